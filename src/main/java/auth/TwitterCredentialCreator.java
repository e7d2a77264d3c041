package auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class TwitterCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String token = null;
        // Fields 1 and 2 are read back in the layout that TwitterAuthCredential writes.
        int end = q4.b_2.A(parcel);
        String secret = null;
        while (parcel.dataPosition() < end) {
            int header = q4.b_2.s(parcel);
            int fieldId = q4.b_2.k(header);
            if (fieldId == 1) {
                token = q4.b_2.e(parcel, header);
            } else if (fieldId != 2) {
                q4.b_2.z(parcel, header);
            } else {
                secret = q4.b_2.e(parcel, header);
            }
        }
        q4.b_2.j(parcel, end);
        // A missing token or secret makes the constructor throw.
        return new TwitterAuthCredential(token, secret);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TwitterAuthCredential[size];
    }
}
