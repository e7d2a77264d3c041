/*
 * Server-time callback for one order snapshot. It compares the server time with the order's
 * startTime and, when the order is recent enough, queries the driver's orders at the "shipping"
 * level with ActiveOrderCheck and OrderFailureListener as handlers. The no-value, error and
 * timeout outcomes clear the busy flag.
 */
package com.braretor.driver.tracker;

import android.util.Log;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import callbacks.TimeCallback;

import java.util.Date;
import java.util.Map;

/**
 * Assigns the order when the server time is less than 10 seconds past the order's start time.
 */

class OrderTimeCheck implements TimeCallback {

    final GPSService service;
    final Date startDate;
    /**
     * This is the order document's map, shared by reference; ActiveOrderCheck removes fields from
     * it before writing it.
     */
    final Map data;
    final String orderId;

    OrderTimeCheck(final GPSService service, final Date startDate, final Map data, final String orderId) {
        this.service = service;
        this.startDate = startDate;
        this.data = data;
        this.orderId = orderId;
    }

    @Override
    public void onNoValue() {
        service.busy = false;

        Log.d("GPSServiceTAG", "Time EMPTY");
    }

    @Override
    public void onTime(long serverTime) {

        // Example: a start of 12:00:00.000 and a server time of 12:00:07.500 give 7500 ms, under
        // the 10000 ms limit, so the query runs; at 12:00:12 the 12000 ms difference shows the
        // timeout toast. A server time before the start gives a negative diff, which also passes.
        long diff = serverTime - startDate.getTime();

        if(diff < 10000L ){

            DriverUtils.getFirestoreCollection("Order")
                    .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                    .whereEqualTo("level", "shipping")
                    .get()
                    .addOnSuccessListener(new ActiveOrderCheck(OrderTimeCheck.this))
                    .addOnFailureListener(new OrderFailureListener(OrderTimeCheck.this));

        }else{

            service.busy = false;
            DriverUtils.postToastResourceSafe(R.string.timeout, service.getBaseContext());

        }

    }

    @Override
    public void onError(String error) {
        service.busy = false;
        DriverUtils.postToastResourceSafe(R.string.onFailure, service.getBaseContext());
    }
}
