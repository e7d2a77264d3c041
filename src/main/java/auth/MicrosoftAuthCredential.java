/*
 * Final Microsoft credential type that only forwards its id token and detail to
 * ProviderAuthCredential.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public final class MicrosoftAuthCredential extends ProviderAuthCredential {

    public MicrosoftAuthCredential(@RecentlyNonNull String idToken, @RecentlyNonNull String detail) {
        super(idToken, detail);
    }
}
