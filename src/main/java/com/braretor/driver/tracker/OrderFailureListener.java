/*
 * Failure handler for the shipping-orders query started in OrderTimeCheck: it reopens the
 * service's busy gate and shows the generic failure toast, so the next order snapshot can be
 * processed.
 */
package com.braretor.driver.tracker;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import com.google.android.gms.tasks.OnFailureListener;

class OrderFailureListener implements OnFailureListener {
    final OrderTimeCheck timeCheck;

    OrderFailureListener(final OrderTimeCheck timeCheck) {
        this.timeCheck = timeCheck;
    }

    @Override
    public void onFailure(Exception error) {
        timeCheck.service.busy = false;
        DriverUtils.postToastResourceSafe(R.string.onFailure, timeCheck.service.getBaseContext());
    }
}
