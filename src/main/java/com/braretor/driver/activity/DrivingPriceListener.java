/*
 * Reads the DrivingPrice rates once after the captain picks a new customer location, then passes
 * them to a driving-distance request. TrackingAV.updateCustomerAddress shows the progress dialog
 * and registers this listener. DrivingDistanceCallback later reads the activity and newLatLng
 * fields. Each path that ends here dismisses the dialog and shows a toast, so a cancelled read or
 * missing rates never leave the dialog open.
 */
package com.braretor.driver.activity;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.DrivingPrice;

import app.delivery.DirectionsFetcher;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import app.driver.util.DriverUtils;

class DrivingPriceListener implements ValueEventListener {
    final TrackingAV activity;
    final LatLng newLatLng;

    DrivingPriceListener(TrackingAV activity, LatLng newLatLng) {
        this.activity = activity;
        this.newLatLng = newLatLng;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        DriverUtils.dismissSecondaryDialog();
        DriverUtils.postToastResource(R.string.onFailure, activity);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!DriverUtils.hasDatabaseValue(snapshot)) {
            DriverUtils.dismissSecondaryDialog();
            DriverUtils.postToastResource(R.string.missid_info, activity);
            return;
        }
        DrivingPrice drivingPrice = snapshot.getValue(DrivingPrice.class);
        if (!DriverUtils.hasDrivingPrice(drivingPrice)) {
            DriverUtils.dismissSecondaryDialog();
            DriverUtils.postToastResource(R.string.missid_info, activity);
            return;
        }
        // The route runs from the order's store location to the newly picked point in "driving"
        // mode. The rates travel with the callback.
        DirectionsFetcher.requestDistance(
                DriverUtils.toLatLng(activity.order.getStoreLatLng()),
                newLatLng,
                "driving",
                activity,
                new DrivingDistanceCallback(this, drivingPrice)
        );
    }
}
