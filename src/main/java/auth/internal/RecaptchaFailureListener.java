/*
 * Handles a failed reCAPTCHA token request: it logs the error message, then hands callback.c a
 * RecaptchaResponse built from two null arguments instead of propagating the failure.
 */
package auth.internal;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class RecaptchaFailureListener implements OnFailureListener {
    final x5.m_2 callback;

    RecaptchaFailureListener(RecaptchaVerifier verifier, x5.m_2 taskSource) {
        this.callback = taskSource;
    }

    @Override
    public final void onFailure(Exception e) {
        Log.e(RecaptchaVerifier.TAG, String.format("Failed to get reCAPTCHA token with error [%s]- calling backend without app verification", e.getMessage()));
        this.callback.c(new RecaptchaResponse(null, null));
    }
}
