/*
 * Credential that pairs a non-empty token and secret under provider id "twitter.com". It parcels
 * them as fields 1 and 2, which TwitterCredentialCreator reads back, and copy builds a new
 * instance from the same pair.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zo;

public class TwitterAuthCredential extends AuthCredential {

    @RecentlyNonNull
    public static final Parcelable.Creator<TwitterAuthCredential> CREATOR
            = new TwitterCredentialCreator();

    private String token;
    private String secret;

    TwitterAuthCredential(String token, String secret) {
        // Both values go through checkNotEmpty, so a null or empty token or secret throws
        // IllegalArgumentException before the object exists.
        this.token = Preconditions.checkNotEmpty(token);
        this.secret = Preconditions.checkNotEmpty(secret);
    }

    public static zo toAssertionRequest(TwitterAuthCredential twitterAuthCredential, String value) {
        Preconditions.checkNotNull(twitterAuthCredential);
        // The token goes in the second argument, the provider id in the third, the secret in the
        // fifth and value in the seventh; the other arguments are null.
        return new zo(null, twitterAuthCredential.token, twitterAuthCredential.getProviderId(), null, twitterAuthCredential.secret, null, value, null, null);
    }

    @Override
    public String getProviderId() {
        return "twitter.com";
    }

    @Override
    @RecentlyNonNull
    public final AuthCredential copy() {
        return new TwitterAuthCredential(this.token, this.secret);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 1 and 2 must match the order TwitterCredentialCreator expects for token and secret.
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        SafeParcelWriter.writeString(parcel, 2, this.secret, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
