package com.braretor.driver.tracker;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import x5.g_2;

/**
 * Handles a failure of the active-order query. It releases busy so that later order snapshots are
 * processed again.
 */
class OrderFailureListener implements g_2 {
    final OrderTimeCheck timeCheck;

    OrderFailureListener(final OrderTimeCheck timeCheck) {
        this.timeCheck = timeCheck;
    }

    @Override
    public void c(Exception error) {
        timeCheck.service.busy = false;
        DriverUtils.postToastResourceSafe(R.string.onFailure, timeCheck.service.getBaseContext());
    }
}
