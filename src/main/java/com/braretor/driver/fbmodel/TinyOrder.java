/*
 * Models a small order record stored in Firestore and loads the whole collection into a map.
 * Database.getAll queries the collection named by Firebase.ST_Col.TinyOrder and converts each
 * document that passes Mtd.isDoc into a TinyOrder. It then hands the map, keyed by document id, to
 * the listener's onSuccess, or calls onFailure when the query fails.
 */
package com.braretor.driver.fbmodel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.global.Firebase;
import com.braretor.driver.global.Mtd;

import java.util.HashMap;
import java.util.Map;

public class TinyOrder {
    public String name;
    public String id;
    public String tariff;
    public boolean queue;

    public TinyOrder(String id, String tariff, boolean queue, String name) {
        this.id = id;
        this.tariff = tariff;
        this.queue = queue;
        this.name = name;
    }
    /**
     * No-argument constructor that Firestore's toObject needs to create instances before filling
     * their fields.
     */
    public TinyOrder() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public boolean isQueue() {
        return queue;
    }

    public void setQueue(boolean queue) {
        this.queue = queue;
    }

    public static class Database {
        /**
         * Callbacks for getAll; one of the two is called per completed query, and failure carries
         * no error detail.
         */
        public interface Listener {
            void onSuccess(Map<String, TinyOrder> tinyOrders);

            void onFailure();
        }

        public static void getAll(Listener listener) {
            Mtd.fs().collection(Firebase.ST_Col.TinyOrder.name()).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        Map<String, TinyOrder> tinyOrders = new HashMap<>();
                        for (DocumentSnapshot doc : task.getResult().getDocuments())
                            if (Mtd.isDoc(doc)) {
                                TinyOrder model = doc.toObject(TinyOrder.class);
                                // The document id replaces whatever id the stored data held, so
                                // map keys are unique within the collection.
                                model.setId(doc.getId());
                                tinyOrders.put(model.getId(), model);
                            }
                        listener.onSuccess(tinyOrders);
                    } else listener.onFailure();
                }
            });
        }


    }

    public enum Ids {
        FirstId, SecondId
    }

}
