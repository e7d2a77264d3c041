/*
 * Takes the driving distance from the store to a newly picked customer location and writes a
 * repriced order back to Firestore. DrivingPriceListener creates it with the fetched rates, and
 * this class reaches the activity and the new location through that listener. One batch updates
 * buyerLatLng, distance and deliveryPrice on the order document. The commit result then goes to
 * PriceUpdateSuccessListener or PriceUpdateFailureListener, and those close the progress dialog.
 * An error or an empty result closes the dialog here and shows a toast.
 */
package com.braretor.driver.activity;

import android.util.Log;

import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.DrivingPrice;

import callbacks.DirectionsCallback;
import app.delivery.PriceFormatter;
import app.driver.util.DriverUtils;

import java.util.HashMap;
import java.util.Map;

class DrivingDistanceCallback implements DirectionsCallback {
    final DrivingPriceListener outer;
    final DrivingPrice price;

    DrivingDistanceCallback(DrivingPriceListener outer, DrivingPrice price) {
        this.outer = outer;
        this.price = price;
    }

    @Override
    public void onError(String error) {
        DriverUtils.dismissSecondaryDialog();
        DriverUtils.postToast(error, outer.activity);
    }

    @Override
    public void onNoResult() {
        DriverUtils.dismissSecondaryDialog();
        DriverUtils.postToastResource(R.string.missid_info, outer.activity);
    }

    // Reprices the order as standard fee plus per-kilometre fee for the new driving distance
    @Override
    public void onDistance(double distance) {
        // Divides by 1000, so a distance of 6000 gives 6.0 km.
        double distanceInKm = distance / 1000;
        // If parsePrice reads standard as 1.5 and kilo as 0.25, then 6.0 km gives 1.5 + 0.25 × 6.0
        // = 3.0. That sum is turned into a string and parsed again, so the stored price goes
        // through the same parser as the rates.
        double deliveryPrice = PriceFormatter.parsePrice(
                String.valueOf(
                        PriceFormatter.parsePrice(price.getStandard())
                                + PriceFormatter.parsePrice(price.getKilo()) * distanceInKm
                )
        );
        Map<String, Object> updateData = new HashMap<>();
        updateData.put("buyerLatLng", DriverUtils.toCmLatLng(outer.newLatLng));
        updateData.put("distance", String.valueOf(distanceInKm));
        updateData.put("deliveryPrice", String.valueOf(deliveryPrice));
        Log.d(
                "TrackingAVTAG",
                "Update Order: (" + outer.newLatLng.latitude + ", " + outer.newLatLng.longitude + ") " + distanceInKm + ", " + deliveryPrice
        );
        WriteBatch batch = DriverUtils.getFirestoreWriteBatch();
        batch.update(DriverUtils.getFirestore().collection("Order").document(outer.activity.order.getId()), updateData);
        batch.commit()
                .addOnSuccessListener(new PriceUpdateSuccessListener(this, distanceInKm, deliveryPrice))
                .addOnFailureListener(new PriceUpdateFailureListener(this));
    }
}
