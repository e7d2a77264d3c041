/*
 * Reads a SafeParcel with seven fields, six strings and one nested zo at field 4, and builds a
 * SignInCredential from them in field-id order.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zo;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GitHubCredentialCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String str = null;
		String str2 = null;
		String str3 = null;
		zo nestedParcelable = null;
		String str4 = null;
		String str5 = null;
		String str6 = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			// Fields may arrive in any order, and each id fills its own variable; ids outside 1 to
			// 7 are skipped, so extra fields from a writer do not break reading.
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					str = SafeParcelReader.createString(parcel, header);
					break;
				case 2:
					str2 = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					str3 = SafeParcelReader.createString(parcel, header);
					break;
				case 4:
					// Hands the nested object to zo.CREATOR; the variable stays null when field 4
					// is absent.
					nestedParcelable = SafeParcelReader.createParcelable(parcel, header, zo.CREATOR);
					break;
				case 5:
					str4 = SafeParcelReader.createString(parcel, header);
					break;
				case 6:
					str5 = SafeParcelReader.createString(parcel, header);
					break;
				case 7:
					str6 = SafeParcelReader.createString(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		// Absent fields are passed as null, and the arguments follow field-id order with the
		// nested object fourth.
		return new SignInCredential(str, str2, str3, nestedParcelable, str4, str5, str6);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SignInCredential[size];
	}
}
