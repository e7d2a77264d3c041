package auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class ActionCodeUrlCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Field ids start at 2, to match ActionCodeUrl.writeToParcel.
        int size = q4.b_2.A(parcel);
        String linkUrl = null;
        String social = null;
        boolean startSign = false;
        boolean firstTimeUser = false;
        while (parcel.dataPosition() < size) {
            int reader = q4.b_2.s(parcel);
            int k = q4.b_2.k(reader);
            if (k == 2) {
                linkUrl = q4.b_2.e(parcel, reader);
            } else if (k == 3) {
                social = q4.b_2.e(parcel, reader);
            } else if (k == 4) {
                startSign = q4.b_2.l(parcel, reader);
            } else if (k != 5) {
                q4.b_2.z(parcel, reader);
            } else {
                firstTimeUser = q4.b_2.l(parcel, reader);
            }
        }
        q4.b_2.j(parcel, size);
        // The constructor rebuilds the Uri from the string, so it is not written to the parcel
        // separately.
        return new ActionCodeUrl(linkUrl, social, startSign, firstTimeUser);
    }

    @Override
    public final Object[] newArray(int arraySize) {
        return new ActionCodeUrl[arraySize];
    }
}
