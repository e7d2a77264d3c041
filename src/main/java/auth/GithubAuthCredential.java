/*
 * GitHub credential type that adds nothing to ProviderAuthCredential; TokenBackedCredential
 * extends it.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public class GithubAuthCredential extends ProviderAuthCredential {
    public GithubAuthCredential(@RecentlyNonNull String idToken,@RecentlyNonNull String detail) {
        super(idToken, detail);
    }
}
