/*
 * Rebuilds an OtpCredential from a safe parcel. It reads strings for ids 1, 2 and 4 and a long for
 * id 3, then passes them to the constructor in id order.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenCredentialCreator2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = SafeParcelReader.validateObjectHeader(parcel);
        String field2 = null;
        String field4 = null;
        // Stays 0 when id 3 is absent; the string fields default to null.
        long field3 = 0;

        String field1 = null;
        while (parcel.dataPosition() < size) {
            int reader = SafeParcelReader.readHeader(parcel);
            int k = SafeParcelReader.getFieldId(reader);
            if (k == 1) {
                field1 = SafeParcelReader.createString(parcel, reader);
            } else if (k == 2) {
                field2 = SafeParcelReader.createString(parcel, reader);
            } else if (k == 3) {
                field3 = SafeParcelReader.readLong(parcel, reader);
            } else if (k != 4) {
                SafeParcelReader.skipUnknownField(parcel, reader);
            } else {
                field4 = SafeParcelReader.createString(parcel, reader);
            }
        }
        // Throws unless reading ended at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new OtpCredential(field1, field2, field3, field4);
    }
    @Override
    public final Object[] newArray(int arraySize) {
        return new OtpCredential[arraySize];
    }
}
