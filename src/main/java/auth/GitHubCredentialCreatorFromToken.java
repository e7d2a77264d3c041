/*
 * Rebuilds a GitHubCredential from a SafeParcel whose only known field is the token at id 1.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GitHubCredentialCreatorFromToken implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String token = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			// Any other id is skipped; if id 1 never appears, the token stays null and the
			// GitHubCredential constructor throws.
			if (SafeParcelReader.getFieldId(header) != 1) {
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				token = SafeParcelReader.createString(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new GitHubCredential(token);
	}

	@Override
	public final Object[] newArray(int size) {
		return new GitHubCredential[size];
	}
}
