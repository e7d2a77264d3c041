// Stand-in for FirebaseUI's com.firebase.ui.auth.IdpResponse: the outcome of a finished or failed sign-in (none when it
// was cancelled).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_PROVIDER = "com.firebase.ui.auth.provider";
    static final String EXTRA_ERROR = "com.firebase.ui.auth.error";

    private final String providerType;
    private final String error;

    private IdpResponse(String providerType, String error) {
        this.providerType = providerType;
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        String provider = resultIntent == null ? null : resultIntent.getStringExtra(EXTRA_PROVIDER);
        return provider == null ? null : new IdpResponse(provider, resultIntent.getStringExtra(EXTRA_ERROR));
    }
}
