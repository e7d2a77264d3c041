package auth;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads only field 1 as the token; any other field is skipped.
 */
public final class TokenCredentialCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.validateObjectHeader(parcel);
		String token = null;
		while (parcel.dataPosition() < end) {
			int header = ParcelReader.readHeader(parcel);
			if (ParcelReader.getFieldId(header) != 1) {
				ParcelReader.skipUnknownField(parcel, header);
			} else {
				token = ParcelReader.createString(parcel, header);
			}
		}
		ParcelReader.ensureAtEnd(parcel, end);
		// The token may stay null if field 1 is absent.
		return new FacebookAuthCredential(token);
	}

	@Override
	public final Object[] newArray(int size) {
		return new FacebookAuthCredential[size];
	}
}
