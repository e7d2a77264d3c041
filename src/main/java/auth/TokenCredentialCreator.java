/*
 * Rebuilds a FacebookAuthCredential from a SafeParcel whose only known field is the token at id 1;
 * other ids are skipped.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenCredentialCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String token = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			// If id 1 appears more than once, the last value wins; if it never appears, null is
			// passed to the constructor.
			if (SafeParcelReader.getFieldId(header) != 1) {
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				token = SafeParcelReader.createString(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new FacebookAuthCredential(token);
	}

	@Override
	public final Object[] newArray(int size) {
		return new FacebookAuthCredential[size];
	}
}
