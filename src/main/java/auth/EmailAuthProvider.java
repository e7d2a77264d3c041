/*
 * Static factories that build an EmailAuthCredential either from a pair of non-empty strings or
 * from an email plus a checked email link.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

public class EmailAuthProvider {
    /**
     * Both values must be non-empty; null or "" throws IllegalArgumentException.
     */
    public static AuthCredential withPassword(@RecentlyNonNull String mobNo , @RecentlyNonNull String code) {
        Preconditions.checkNotEmpty(mobNo);
        Preconditions.checkNotEmpty(code);
        return new EmailAuthCredential( mobNo, code , null , null , false);
    }

    public static AuthCredential withEmailLink(@RecentlyNonNull String email , @RecentlyNonNull String emailLink) {
        // The link is checked with EmailAuthCredential.isEmailLink before construction, so an
        // invalid link throws and no credential is made. The second constructor argument is passed
        // as null.
        if (!EmailAuthCredential.isEmailLink(emailLink)) {
            throw new IllegalArgumentException("Given link is not a valid email link. Please use FirebaseAuth#isSignInWithEmailLink(String) to determine this before calling this function");
        }
        return new EmailAuthCredential( email , null , emailLink , null , false);
    }
}
