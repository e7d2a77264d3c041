/*
 * Credential that holds one non-empty server auth code under provider id "playgames.google.com".
 * It is parcelled as field 1 and rebuilt by PlayGamesCredentialCreator.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zo;

public class PlayGamesAuthCredential extends AuthCredential {
    @RecentlyNonNull
    public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR = new PlayGamesCredentialCreator();

 
    private final String serverAuthCode;

    PlayGamesAuthCredential(String serverAuthCode) {
        // checkNotEmpty rejects null and empty codes, so copy and the creator always get a
        // non-empty value or an exception.
        this.serverAuthCode = Preconditions.checkNotEmpty(serverAuthCode);
    }

    public static zo toAssertionRequest(PlayGamesAuthCredential credential , String value) {
        Preconditions.checkNotNull(credential);
        // The code goes in the sixth argument, the provider id in the third and value in the
        // seventh; the remaining arguments are null.
        return new zo(null, null, credential.getProviderId(), null, null, credential.serverAuthCode, value, null, null);
    }

    @Override
    public String getProviderId() {
        return "playgames.google.com";
    }

    @Override
    @RecentlyNonNull
    public final AuthCredential copy() {
        // Creates a new instance from the same code instead of returning this.
        return new PlayGamesAuthCredential(this.serverAuthCode);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.serverAuthCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
