/*
 * Base for provider credentials. It forwards detail to the c7.j_2 superclass and stores an id
 * token, which checkNotEmpty requires to be non-empty.
 */
package auth;

import com.google.android.gms.common.internal.Preconditions;

public class ProviderAuthCredential extends c7.j_2 {

    private final String idToken;

    public ProviderAuthCredential(String idToken, String detail){
        super(detail);
        this.idToken = Preconditions.checkNotEmpty(idToken);
    }

    public String getIdToken(){
        return idToken;
    }
}
