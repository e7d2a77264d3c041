/*
 * Final Yahoo credential type that forwards its id token and detail to ProviderAuthCredential,
 * which requires the token to be non-empty.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public final class YahooAuthCredential extends ProviderAuthCredential {
    public YahooAuthCredential(@RecentlyNonNull String idToken , @RecentlyNonNull String detail) {
        super(idToken , detail);
    }
}
