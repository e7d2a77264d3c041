/*
 * Generic OAuth credential type whose construction rules come entirely from
 * ProviderAuthCredential.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public class OAuthCredential extends ProviderAuthCredential{
    public OAuthCredential(@RecentlyNonNull String idToken , @RecentlyNonNull String detail) {
        super(idToken , detail);
    }
}
