package auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenCredentialCreator2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = q4.b_2.A(parcel);
        String field2 = null;
        String field4 = null;
        // A missing field 3 reads back as 0.
        long field3 = 0;

        String field1 = null;
        while (parcel.dataPosition() < size) {
            int reader = q4.b_2.s(parcel);
            int k = q4.b_2.k(reader);
            if (k == 1) {
                field1 = q4.b_2.e(parcel, reader);
            } else if (k == 2) {
                field2 = q4.b_2.e(parcel, reader);
            } else if (k == 3) {
                // Field 3 is read as a long, not as a string like the other fields.
                field3 = q4.b_2.w(parcel, reader);
            } else if (k != 4) {
                q4.b_2.z(parcel, reader);
            } else {
                field4 = q4.b_2.e(parcel, reader);
            }
        }
        // Throws if the read stopped somewhere other than the recorded end.
        q4.b_2.j(parcel, size);
        return new OtpCredential(field1, field2, field3, field4);
    }
    @Override
    public final Object[] newArray(int arraySize) {
        return new OtpCredential[arraySize];
    }
}
