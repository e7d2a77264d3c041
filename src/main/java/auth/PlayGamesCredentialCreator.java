package auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlayGamesCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String serverAuthCode = null;
        // Any field other than 1 is skipped.
        int end = q4.b_2.A(parcel);
        while (parcel.dataPosition() < end) {
            int header = q4.b_2.s(parcel);
            if (q4.b_2.k(header) != 1) {
                q4.b_2.z(parcel, header);
            } else {
                serverAuthCode = q4.b_2.e(parcel, header);
            }
        }
        q4.b_2.j(parcel, end);
        // A parcel without field 1 fails here, because the constructor rejects a missing code.
        return new PlayGamesAuthCredential(serverAuthCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlayGamesAuthCredential[size];
    }
}
