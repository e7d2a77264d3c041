package com.braretor.driver;

import android.app.Activity;
import android.app.KeyguardManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * Robolectric's KeyguardManager calls back without checking for the null callback that the platform
 * accepts (TrackingAV and HomeAV pass null); on an unlocked device there is nothing to dismiss.
 */
@Implements(KeyguardManager.class)
public class KeyguardShadow extends ShadowKeyguardManager {

    @Implementation
    @Override
    protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        if (callback != null) {
            super.requestDismissKeyguard(activity, callback);
        }
    }
}
