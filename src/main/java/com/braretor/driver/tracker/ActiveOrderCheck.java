/*
 * Success handler for the query of this driver's orders at the "shipping" level. With none, it
 * claims the pending order in one Firestore batch; otherwise it drops it. The commit's outcome
 * goes to SaveSuccessListener or SaveFailureListener, which reset the service's busy flag.
 */
package com.braretor.driver.tracker;

import android.util.Log;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import app.driver.util.DriverUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnSuccessListener;

class ActiveOrderCheck implements OnSuccessListener<QuerySnapshot> {

    final OrderTimeCheck timeCheck;

    ActiveOrderCheck(final OrderTimeCheck timeCheck){
        this.timeCheck = timeCheck;
    }

    @Override
    public void onSuccess(QuerySnapshot snapshots) {
        if(!DriverUtils.hasDocuments(snapshots)){

            saveOrder();

        }else{

            // A shipping order already exists, so the pending one is dropped and busy is cleared
            // for the next snapshot.
            timeCheck.service.busy = false;

            Log.d("GPSServiceTAG", "I AM BUSY");
        }
    }

    private void saveOrder(){

        // These are read before the removals below, so the display values reach the notifications
        // while only storeId stays in the map written to Order.
        String storeId = timeCheck.data.get("storeId").toString();
        String branchName = timeCheck.data.get("branchName").toString();
        String branchArea = timeCheck.data.get("branchArea").toString();
        String restaurantName = timeCheck.data.get("restaurantName").toString();

        timeCheck.data.remove("branchName");
        timeCheck.data.remove("branchArea");
        timeCheck.data.remove("restaurantName");

        WriteBatch batch = DriverUtils.getFirestoreWriteBatch();

        DocumentReference order = DriverUtils.getFirestore().collection("Order").document(timeCheck.orderId);
        batch.set(order, timeCheck.data);

        Map driverOrder = new HashMap();
        // set without merge replaces the whole Driver_Order document, leaving this order as its
        // only entry.
        driverOrder.put(timeCheck.orderId, "0");

        DocumentReference driverOrderRef = DriverUtils.getFirestore().collection("Driver_Order").document(DriverUtils.getCurrentUserId());
        batch.set(driverOrderRef, driverOrder);


        batch.commit().addOnSuccessListener(new SaveSuccessListener(
                ActiveOrderCheck.this,
                        branchName,
                        storeId,
                        restaurantName,
                        branchArea
        ))
        .addOnFailureListener(new SaveFailureListener(ActiveOrderCheck.this))
        ;
    }
}
