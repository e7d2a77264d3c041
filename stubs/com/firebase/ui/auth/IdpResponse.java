// Stand-in for FirebaseUI's com.firebase.ui.auth.IdpResponse: the outcome of a finished or failed sign-in (none when it
// was cancelled). The app only tells whether there is one.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_PROVIDER = "com.firebase.ui.auth.provider";

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null || resultIntent.getStringExtra(EXTRA_PROVIDER) == null ? null : new IdpResponse();
    }
}
