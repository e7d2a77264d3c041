// Stand-in for FirebaseUI's com.firebase.ui.auth.IdpResponse: the outcome of a finished sign-in (none when it was cancelled).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_PROVIDER = "com.firebase.ui.auth.provider";

    private final String providerType;

    private IdpResponse(String providerType) {
        this.providerType = providerType;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        String provider = resultIntent == null ? null : resultIntent.getStringExtra(EXTRA_PROVIDER);
        return provider == null ? null : new IdpResponse(provider);
    }

    @Override
    public String toString() {
        return "IdpResponse{providerType=" + providerType + "}";
    }
}
