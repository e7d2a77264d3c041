/*
 * Finishes the address-edit flow once the repriced order is committed. It closes the progress
 * dialog, confirms with a toast, has the activity send an area notification with the old and new
 * values, and then restarts the activity so the updated order is loaded.
 */
package com.braretor.driver.activity;

import com.braretor.driver.R;

import com.google.android.gms.tasks.OnSuccessListener;
import app.driver.util.DriverUtils;

class PriceUpdateSuccessListener implements OnSuccessListener<Void> {
    final DrivingDistanceCallback callback;
    final double distanceKm;
    final double deliveryPrice;

    PriceUpdateSuccessListener(
            DrivingDistanceCallback callback,
            double distanceKm,
            double deliveryPrice
    ) {
        this.callback = callback;
        this.distanceKm = distanceKm;
        this.deliveryPrice = deliveryPrice;
    }

    @Override
    public void onSuccess(Void aVoid) {
        DriverUtils.dismissSecondaryDialog();
        DriverUtils.postToastResource(
                R.string.customer_address_edited_successfully,
                callback.outer.activity
        );
        // This runs before the restart, while the activity's order still holds the old address,
        // distance and price that the notification reports as the old values.
        callback.outer.activity.sendCustomerAddressEditedNotification(
                callback.outer.newLatLng,
                distanceKm,
                deliveryPrice
        );
        DriverUtils.restartActivity(callback.outer.activity);
    }
}
