package auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProviderCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String secondValue = null;
        String firstValue = null;
        // Unknown field ids are skipped, so data written with extra fields still reads back.
        int end = q4.b_2.A(parcel);
        while (parcel.dataPosition() < end) {
            int header = q4.b_2.s(parcel);
            int fieldId = q4.b_2.k(header);
            if (fieldId == 1) {
                firstValue = q4.b_2.e(parcel, header);
            } else if (fieldId != 2) {
                q4.b_2.z(parcel, header);
            } else {
                secondValue = q4.b_2.e(parcel, header);
            }
        }
        // Throws if the read stopped somewhere other than the recorded end.
        q4.b_2.j(parcel, end);
        return new GenericCredential(firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GenericCredential[size];
    }
}
