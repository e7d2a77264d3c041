/*
 * Rebuilds a TwitterAuthCredential from a safe parcel. Field 1 becomes the token, field 2 the
 * secret, and any other field is skipped.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TwitterCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String token = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String secret = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                token = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secret = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if decoding did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A missing field stays null, which the constructor rejects with IllegalArgumentException.
        return new TwitterAuthCredential(token, secret);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TwitterAuthCredential[size];
    }
}
