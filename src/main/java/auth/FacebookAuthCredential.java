/*
 * Credential that holds one non-empty access token under provider id "facebook.com". It can be
 * copied, parcelled as field 1, and turned into a zo by toAssertionRequest.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zo;

public class FacebookAuthCredential extends AuthCredential {
    @RecentlyNonNull
    public static final Parcelable.Creator<FacebookAuthCredential> CREATOR = new TokenCredentialCreator();

    private final String accessToken;

    FacebookAuthCredential(String accessToken) {
        // checkNotEmpty throws on a null or empty token, so every constructed instance, copies
        // included, holds a token.
        this.accessToken = Preconditions.checkNotEmpty(accessToken);
    }

    public static zo toAssertionRequest(FacebookAuthCredential credential , String value) {
        Preconditions.checkNotNull(credential);
        // Puts the token in the second argument, the provider id in the third and value in the
        // seventh; all other arguments are null.
        return new zo(null, credential.accessToken, credential.getProviderId(), null, null, null, value, null, null);
    }

    @Override
    public String getProviderId() {
        return "facebook.com";
    }

    @Override
    @RecentlyNonNull
    public final AuthCredential copy() {
        // Returns a new instance built from the same token, not this object.
        return new FacebookAuthCredential(this.accessToken);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.accessToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

}
