/*
 * Ends the address-edit flow when the Firestore batch with the new price fails: it closes the
 * progress dialog and shows the failure toast in the tracking activity.
 */
package com.braretor.driver.activity;

import com.braretor.driver.R;

import com.google.android.gms.tasks.OnFailureListener;
import app.driver.util.DriverUtils;

class PriceUpdateFailureListener implements OnFailureListener {
    final DrivingDistanceCallback callback;

    PriceUpdateFailureListener(DrivingDistanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        DriverUtils.dismissSecondaryDialog();
        DriverUtils.postToastResource(
                R.string.onFailure,
                callback.outer.activity
        );
    }
}
