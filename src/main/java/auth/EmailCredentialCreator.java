package auth;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Field ids 1 to 5 must stay in step with EmailAuthCredential.writeToParcel.
 */
public final class EmailCredentialCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.validateObjectHeader(parcel);
		String email = null;
		String password = null;
		String emailLink = null;
		String sessionToken = null;
		boolean linked = false;
		while (parcel.dataPosition() < end) {
			int header = ParcelReader.readHeader(parcel);
			switch (ParcelReader.getFieldId(header)) {
				case 1:
					email = ParcelReader.createString(parcel, header);
					break;
				case 2:
					password = ParcelReader.createString(parcel, header);
					break;
				case 3:
					emailLink = ParcelReader.createString(parcel, header);
					break;
				case 4:
					sessionToken = ParcelReader.createString(parcel, header);
					break;
				case 5:
					linked = ParcelReader.readBoolean(parcel, header);
					break;
				default:
					ParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		ParcelReader.ensureAtEnd(parcel, end);
		// The constructor rejects an empty email or a parcel lacking both password and link.
		return new EmailAuthCredential(email, password, emailLink, sessionToken, linked);
	}

	@Override
	public final Object[] newArray(int size) {
		return new EmailAuthCredential[size];
	}
}
