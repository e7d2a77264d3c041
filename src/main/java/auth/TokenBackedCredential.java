/*
 * GitHub credential subtype that also keeps an access token. Unlike the id token, the access token
 * is not checked and may be null or empty.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public final class TokenBackedCredential extends GithubAuthCredential {
    private final String accessToken;


    public TokenBackedCredential(@RecentlyNonNull String idToken, @RecentlyNonNull String detail, String accessToken) {
        super(idToken, detail);
        this.accessToken = accessToken;
    }



}
