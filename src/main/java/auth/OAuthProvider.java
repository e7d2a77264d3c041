/*
 * Provider credential with three optional settings: a tenant id, a nested AuthCredential and a
 * pending token. They are set through fluent setters that return this same instance, so calls can
 * be chained.
 */
package auth;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public final  class OAuthProvider extends ProviderAuthCredential {


    /**
     * Null until setTenantId is called; getTenantId then returns the last value set.
     */
    private String tenantId;
    private AuthCredential credential;
    private String pendingToken;

    public OAuthProvider(@RecentlyNonNull String idToken, @RecentlyNonNull String detail){
        super(idToken, detail);
    }

    @RecentlyNullable
    public String getTenantId(){return tenantId;}

    @RecentlyNullable
    public AuthCredential getCredential(){
        return credential;
    }

    @RecentlyNonNull
    public final OAuthProvider setTenantId(@RecentlyNonNull String tenantId){
        this.tenantId = tenantId;
        return this;
    }

    @RecentlyNonNull
    public final OAuthProvider setCredential(@RecentlyNonNull AuthCredential authCredential){
        // Keeps the given reference, so getCredential returns this same object.
        this.credential = authCredential;
        return this;
    }

    @RecentlyNonNull
    public final  OAuthProvider setPendingToken(@RecentlyNonNull String pendingToken){
        this.pendingToken =pendingToken;
        return  this;
    }

}
