/*
 * Rebuilds an EmailAuthCredential from a SafeParcel, reading fields 1 to 5 in any order and
 * skipping unknown ids.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailCredentialCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String email = null;
		String password = null;
		String emailLink = null;
		String sessionToken = null;
		boolean linked = false;
		// Reads one header at a time until the end offset taken from the object header; if a field
		// id appears twice, the last value is kept.
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					email = SafeParcelReader.createString(parcel, header);
					break;
				case 2:
					password = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					emailLink = SafeParcelReader.createString(parcel, header);
					break;
				case 4:
					sessionToken = SafeParcelReader.createString(parcel, header);
					break;
				case 5:
					linked = SafeParcelReader.readBoolean(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Throws unless the read position lands exactly on the recorded end.
		SafeParcelReader.ensureAtEnd(parcel, end);
		// Missing fields stay null or false, so a Parcel with no email, or with neither a password
		// nor a link, makes the constructor throw.
		return new EmailAuthCredential(email, password, emailLink, sessionToken, linked);
	}

	@Override
	public final Object[] newArray(int size) {
		return new EmailAuthCredential[size];
	}
}
