package auth;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads the token from field 1, matching GitHubCredential.writeToParcel.
 */
public final class GitHubCredentialCreatorFromToken implements Parcelable.Creator {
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
		// A missing or empty token makes the constructor throw.
		return new GitHubCredential(token);
	}

	@Override
	public final Object[] newArray(int size) {
		return new GitHubCredential[size];
	}
}
