/*
 * Runs after the order batch commits. It marks the per-driver order document as created, sends a
 * store event and an area broadcast through FcmNotifier, schedules the trip reminder and finally
 * reopens the busy gate. The four strings are the display fields ActiveOrderCheck read before
 * removing them from the order map.
 */
package com.braretor.driver.tracker;

import android.text.TextUtils;

import com.braretor.driver.R;

import app.delivery.FcmNotifier;

import app.driver.util.DriverUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnSuccessListener;

class SaveSuccessListener implements OnSuccessListener<Void> {

    final ActiveOrderCheck activeCheck;
    final String branchName;
    final String storeId;
    final String restaurantName;
    final String branchArea;

    SaveSuccessListener(final ActiveOrderCheck activeCheck, final String branchName, final String storeId, final String restaurantName, final String branchArea) {
        this.activeCheck = activeCheck;
        this.branchName = branchName;
        this.storeId = storeId;
        this.restaurantName = restaurantName;
        this.branchArea = branchArea;
    }

    @Override
    public void onSuccess(Void aVoid) {

        Map orderUpdate = new HashMap();
        orderUpdate.put("order_id", activeCheck.timeCheck.orderId);
        orderUpdate.put("created", true);
        orderUpdate.put("driver_name", DriverUtils.getCurrentUserName());

        // The update's result is not awaited; the listener continues straight on.
        activeCheck.timeCheck.service.orderDocRef.update(orderUpdate);


        logOrderEvent();

        // Notify the branch area, or "all" when no area is set
        sendOrderNotification();

        DriverUtils.startTripReminder(activeCheck.timeCheck.orderId, activeCheck.timeCheck.service.getApplicationContext());

        // busy is cleared last, after every publishing call has been issued, so a new order
        // snapshot is handled only once this one has been announced.
        activeCheck.timeCheck.service.busy = false;
    }

    private void sendOrderNotification(){

        Map msg = new HashMap();
        msg.put("ntf_type", "new_order");
        msg.put("yalaType", "0");

        msg.put("title", activeCheck.timeCheck.service.getString(R.string.top_delivery_order));

        // The body has three lines, branch, restaurant and captain, each label taken from string
        // resources and joined to its value by " : ".
        String temp = activeCheck.timeCheck.service.getString(R.string.the_branch)+" : " + branchName;

        temp += "\n" + activeCheck.timeCheck.service.getString(R.string.restaurant) +" : " + restaurantName;
        temp += "\n" + activeCheck.timeCheck.service.getString(R.string.captain) +" : " + DriverUtils.getCurrentUserName();

        msg.put("body", temp);

        FcmNotifier.sendToArea(msg, TextUtils.isEmpty(branchArea) ? "all" : branchArea);

    }

    private void logOrderEvent(){

        Map<String, String> params = new HashMap<>();
        params.put("driver_name", DriverUtils.getCurrentUserName());
        params.put("branch_name", branchName);
        params.put("order_id", activeCheck.timeCheck.orderId);

        // storeId picks the "store" recipient, and params carry the driver name, branch name and
        // order id.
        FcmNotifier.sendToToken("store", storeId, "yala_a_new_method_order_created", params, true);


    }
}
