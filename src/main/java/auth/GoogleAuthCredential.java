/*
 * Google credential type whose id token and detail go unchanged to ProviderAuthCredential.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public class GoogleAuthCredential extends ProviderAuthCredential {
    public GoogleAuthCredential(@RecentlyNonNull String idToken , @RecentlyNonNull String detail) {
        super(idToken , detail);
    }
}
