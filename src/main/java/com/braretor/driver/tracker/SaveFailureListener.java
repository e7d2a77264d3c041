/*
 * Failure handler for the batch commit in ActiveOrderCheck: none of the success steps run, the
 * busy gate is reopened and a failure toast is shown.
 */
package com.braretor.driver.tracker;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import com.google.android.gms.tasks.OnFailureListener;

class SaveFailureListener implements OnFailureListener {
    final ActiveOrderCheck activeCheck;

    SaveFailureListener(final ActiveOrderCheck activeCheck) {
        this.activeCheck = activeCheck;
    }

    @Override
    public void onFailure(Exception error) {
        activeCheck.timeCheck.service.busy = false;
        DriverUtils.postToastResourceSafe(R.string.onFailure, activeCheck.timeCheck.service.getBaseContext());
    }
}
