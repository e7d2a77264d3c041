// Stand-in for FirebaseUI's com.firebase.ui.auth.AuthUI: builds the sign-in intent for the chosen providers (handled by
// SignInStandInActivity through FirebaseAuthUIActivityResultContract) and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.providers";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        // Only FirebaseAuth is signed out, and the returned task is already complete; FirebaseUI's
        // signOut also signs out of Google and Facebook, asynchronously.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** One sign-in provider. */
    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    public class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                providers.add(config.providerId);
            }
            return this;
        }

        public Intent build() {
            return new Intent().putStringArrayListExtra(EXTRA_PROVIDERS, providers);
        }
    }
}
