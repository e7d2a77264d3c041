/*
 * Provider credential that also stores the AuthProviderBase given at construction. As with
 * ProviderAuthCredential, the id token must be non-empty.
 */
package auth;

import androidx.annotation.RecentlyNonNull;

public class MultiFactorCredential extends ProviderAuthCredential {
    private AuthProviderBase multiFactorInfo;

    public MultiFactorCredential(@RecentlyNonNull String idToken , @RecentlyNonNull String detail , @RecentlyNonNull AuthProviderBase multiFactorInfo){
        super(idToken , detail);
        this.multiFactorInfo = multiFactorInfo;
    }
}
