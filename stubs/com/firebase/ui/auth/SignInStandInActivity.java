// Stand-in for FirebaseUI's sign-in screens: signs in the user named by the stub.auth.* system properties through the
// first requested provider and finishes with RESULT_OK, or finishes with RESULT_CANCELED (no response) when none is set.
// Like FirebaseUI, it fails (RESULT_CANCELED with an error response) when the device has no network.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class SignInStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS);
        String provider = providers == null || providers.isEmpty() ? null : providers.get(0);
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (provider != null && (network == null || !network.isConnected())) {
            setResult(RESULT_CANCELED, new Intent().putExtra(IdpResponse.EXTRA_PROVIDER, provider));
        } else if (provider != null && FirebaseAuth.getInstance().signInFromSettings(provider)) {
            setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_PROVIDER, provider));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
