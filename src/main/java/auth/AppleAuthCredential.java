/*
 * Apple credential type that passes its id token and detail unchanged to ProviderAuthCredential,
 * which rejects an empty token.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public final class AppleAuthCredential extends ProviderAuthCredential {

    public AppleAuthCredential(@RecentlyNonNull String idToken , @RecentlyNonNull String detail) {
        super(idToken , detail);
    }
}
