/*
 * Static factory that wraps a token in a FacebookAuthCredential; an empty or null token throws
 * IllegalArgumentException.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public class FacebookAuthProvider {
    public static AuthCredential withAccessToken(@RecentlyNonNull String token) {
        return new FacebookAuthCredential(token);
    }
}
