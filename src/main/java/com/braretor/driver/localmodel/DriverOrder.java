/*
 * Turns one Firestore document per driver into a list of order-status pairs and hands the list to
 * a callback. Database.getAll reads the driver's document, makes one DriverOrder per field, and
 * calls Listener.onListen exactly once when the read completes.
 */
package com.braretor.driver.localmodel;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.global.Mtd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DriverOrder {
    public String orderID,status;

    public interface Listener{
        void onListen(List<DriverOrder>orders);
    }

    public static class Database{
        private static final String TAG = "DriverOrder.Database";

        /**
         * The listener is invoked on success and failure alike; an unsuccessful read, or a
         * document that Mtd.isDoc rejects, yields an empty list, never null.
         */
        public static void getAll(String driverUid,final Listener listener){
            Mtd.fs().collection("Driver_Order").document(driverUid)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            List<DriverOrder>orders=new ArrayList<>();
                            if (task.isSuccessful()&& Mtd.isDoc(task.getResult())){
                                // Each field name becomes the order id and its value, turned into
                                // text, the status; a document with fields a1 = 0 and b2 = 1 gives
                                // two orders, with statuses "0" and "1".
                                for(Map.Entry<String, Object> it:task.getResult().getData().entrySet()){
                                    DriverOrder order=new DriverOrder();
                                    order.orderID=it.getKey();
                                    order.status=it.getValue().toString();
                                    orders.add(order);
                                }
                            }
                            listener.onListen(orders);
                        }
                    });
        }
    }
}
