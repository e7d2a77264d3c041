/*
 * Runs a driver's pickup at a store: a confirmation dialog, a GeoFire check that the driver is
 * within 0.5 km of the store, then a pass over the driver's shipping orders. The pass queues
 * Firestore updates in one WriteBatch and collects customer notifications. The steps chain through
 * async callbacks: showPickupDialog, checkArrival, startDelivery, then processNextOrder once per
 * order (each step continued through notifyCustomer), and finally finishPickup. The batch, orders,
 * messages and currentIndex are instance state shared across these callbacks and reset only in
 * startDelivery. Nothing is written until finishPickup commits the batch, and the store and
 * customers are notified only after that commit succeeds.
 */
package app.delivery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.driver.util.DriverUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.Task;
import com.braretor.driver.fbmodel.Token;
import com.braretor.driver.fcm.DataMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class PickupFlow {

    private Activity activity;
    /**
     * Created fresh by refreshBatch once orders are found, filled by processNextOrder and
     * finishPickup, and committed once at the end.
     */
    private WriteBatch batch;
    /**
     * The centre of the GeoFire arrival query.
     */
    private LatLng location;
    private List<Order> orders;
    /**
     * Customer notifications queued during the pass and sent only after the batch commits, so
     * customers are not told about a pickup that failed to save.
     */
    private List<DataMessage> messages;
    /**
     * Position in orders; startDelivery sets it to -1 so the first increment in processNextOrder
     * lands on 0.
     */
    private int currentIndex;
    /**
     * Kept so cancelQuery can detach listeners before a new query starts and as soon as the first
     * ready or error event arrives.
     */
    private GeoQuery geoQuery;
    private String storeId;

    /**
     * storeId is used only to address the store's pickup notification; location is the point the
     * arrival check measures against.
     */
    public PickupFlow(String storeId  , LatLng location, Activity activity) {
        this.activity = activity;
        this.location = location;
        this.storeId  = storeId;
    }

    /**
     * Entry point; everything past the dialog runs only if the driver confirms it.
     */
    public void start() {
        showPickupDialog();
    }

    /**
     * Notifies the store under Token/store/storeId as a normal-priority shipment_picked message
     * that carries the bracketed id list and the number of orders picked.
     */
    private void notifyPickedUp(String orderId, long orderSize) {

        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("order_size", String.valueOf(orderSize));
        map.put("sender_name", DriverUtils.getCurrentUserName());
        FcmNotifier.sendToToken("store", storeId,
                "shipment_picked", map, false);
    }

    private void checkArrival() {
        DriverUtils.showProgressDialog(activity);
        // An empty location node means the session lacks the data needed for the query, so the
        // driver is sent to log in again instead.
        String node = DriverUtils.getLocationCollection();
        if (TextUtils.isEmpty(node)) {
            DriverUtils.relogin(activity);
            return;
        }
        GeoFire geoFire = new GeoFire(DriverUtils.getRealtimeDatabase().child(node));
        // Detaches any earlier query before replacing it, so an old listener cannot call
        // startDelivery a second time.
        cancelQuery();
        // The GeoFire radius is in kilometres, so drivers must be within 500 m of the store's
        // coordinates.
        geoQuery = geoFire.queryAtLocation(new GeoLocation(location.latitude, location.longitude), 0.5);
        // Keys of drivers found around the store location
        final List<String> nearbyIds = new ArrayList<>();
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onGeoQueryReady() {
                // GeoFire calls onGeoQueryReady after onKeyEntered has fired for every key already
                // inside the radius, so nearbyIds is complete here. Cancelling stops later
                // movements from running this branch again.
                cancelQuery();
                // The driver counts as arrived only if their own user id is among the keys found
                // near the store.
                if (nearbyIds.contains(DriverUtils.getCurrentUserId())) {
                    startDelivery();
                } else {
                    DriverUtils.dismissSecondaryDialog();
                    DriverUtils.postToastResource(R.string.you_did_not_arrived_to_store, activity);
                }
            }

            @Override
            public void onGeoQueryError(DatabaseError databaseError) {
                // A query error closes the progress dialog and shows the database message; the
                // driver can confirm again to retry.
                DriverUtils.dismissSecondaryDialog();
                cancelQuery();
                DriverUtils.postToast(databaseError.getMessage(), activity);
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                // Collects each key inside the radius until the ready event decides.
                nearbyIds.add(key);
            }
        });
    }

    /**
     * Reads the customer's token once and, if it is present, queues a task_delivering message
     * whose title and message are the given strings; it is sent later by sendPendingMessages.
     * Every outcome, including a cancelled read or a missing token, continues with
     * processNextOrder, so a customer without a token does not stop the pickup.
     */
    private void notifyCustomer(final String title, final String message, final String customerId) {
        final Map<String, String> map = new HashMap<>();
        map.put("ntf_type", "task_delivering");
        map.put("receiver_id", customerId);
        map.put("title", title);
        map.put("message", message);
        DriverUtils.getRealtimeDatabase()
                .child("Token")
                .child("customer")
                .child(customerId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read skips this customer's notification but keeps the chain
                        // going.
                        processNextOrder();
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            Token token = snapshot.getValue(Token.class);
                            if (token != null && !TextUtils.isEmpty(token.getToken())) {
                                DataMessage msg = new DataMessage(token.getToken(), map);
                                messages.add(msg);
                            }
                        }
                        processNextOrder();
                    }
                });
    }

    /**
     * For each order, sets status "1" and a server pickTime on its Order document and writes the
     * order id with value "1" into this driver's Driver_Order document. These join the Task
     * updates already in the batch, and Firestore applies a committed batch all together or not at
     * all.
     */
    private void finishPickup() {
        String ids = "";
        // Counts and updates every collected order, including any that processNextOrder skipped
        // because it had no task.
        long orderSize = orders.size();
        for (int i = 0; i < orders.size(); i++) {
            String id = orders.get(i).getId();

            Map<String, Object> map = new HashMap<>();
            map.put("status", "1");
            map.putAll(TimeUtils.serverTimestampMap("pickTime"));
            batch.update(DriverUtils.getFirestore().collection("Order").document(id), map);

            Map<String, Object> driverMap = new HashMap<>();
            driverMap.put(id, "1");
            // Every iteration updates the same Driver_Order document, each adding one field keyed
            // by the order id.
            batch.update(DriverUtils.getFirestore().collection("Driver_Order").document(DriverUtils.getCurrentUserId()), driverMap);

            // Builds "( id1 )، <and order> ( id2 )" for the store notification
            ids = TextUtils.isEmpty(ids) ? ids + "( " : ids + "، " +
                    activity.getString(R.string.and_order_nom) + " ( ";
            // The ternary only decides the prefix: an empty ids gets "( ", otherwise the
            // separator, the and_order_nom text and " ( " are appended first. For ids A then B
            // this yields "( A )" and then the joined form for B.
            ids += id + " )";
        }
        final String finalIds = ids;
        // On success, the trip sound stops, the store gets one message covering all orders, the
        // queued customer messages go out, and the activity is recreated.
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                DriverUtils.stopTripSound();
                DriverUtils.dismissSecondaryDialog();
                notifyPickedUp(finalIds, orderSize);
                sendPendingMessages();
                activity.recreate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed commit writes nothing, so showFailure only informs the driver and
                // restarts the activity.
                showFailure();
            }
        });
    }

    /**
     * A non-cancelable dialog: only the positive button goes on to checkArrival, and the negative
     * button just closes it without changing any state.
     */
    private void showPickupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_pickup, null);
        TextView btnPositive =
                view.findViewById(R.id.dialogPickup_txt_positive);
        TextView btnNegative = view.findViewById(R.id.dialogPickup_txt_negative);
        builder.setView(view);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is closed before checkArrival opens the progress dialog.
                DriverUtils.dismissPrimaryDialog();
                checkArrival();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.dismissPrimaryDialog();
            }
        });
        DriverUtils.showDialog(builder);
    }

    private void showFailure() {
        DriverUtils.dismissSecondaryDialog();
        DriverUtils.postToastResource(R.string.onFailure, activity);
        DriverUtils.restartActivity(activity);
    }

    /**
     * Handles one order per call. It recurses directly for orders without a task and through
     * Firestore and database callbacks otherwise, and passing the last index calls finishPickup.
     * For example, with orders [A without task, B with task] and currentIndex -1, A is skipped at
     * 0, B is fetched at 1, its notifyCustomer call raises the index to 2, and 2 ≥ 2 finishes.
     */
    private void processNextOrder() {
        currentIndex++;
        if (currentIndex >= orders.size()) {
            finishPickup();
            return;
        }
        Order order = orders.get(currentIndex);
        // Orders with no task id are skipped rather than aborting the pickup.
        if (order == null || TextUtils.isEmpty(order.getTask())) {
            processNextOrder();
        } else {
            DriverUtils.getFirestore()
                    .collection("Task")
                    .document(order.getTask()).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // A missing or invalid Task document, or one lacking a restaurant or
                            // customer, aborts the whole pickup through showFailure, and the
                            // uncommitted batch is abandoned.
                            if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                                final Task task = documentSnapshot.toObject(Task.class);
                                if (task != null && !TextUtils.isEmpty(task.getRestaurant())
                                        && !TextUtils.isEmpty(task.getCustomer())) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("level", "3");
                                    // Queues the task's level change to "3"; it is written only
                                    // when finishPickup commits.
                                    batch.update(DriverUtils.getFirestore().collection("Task").document(task.getId()), map);

                                    final String message = activity.getString(R.string.your_order_on_the_way_to_you);
                                    // The store name is read from Restaurant/<id>/name and becomes
                                    // the notification's message text. A cancelled read or a blank
                                    // name falls back to getBlankText, so notifyCustomer is still
                                    // reached and the chain continues.
                                    DriverUtils.getRealtimeDatabase()
                                            .child("Restaurant")
                                            .child(task.getRestaurant())
                                            .child("name")
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    notifyCustomer(message, DriverUtils.getBlankText(), task.getCustomer());
                                                }

                                                @Override
                                                public void onDataChange(DataSnapshot snapshot) {
                                                    if (DriverUtils.hasDatabaseValue(snapshot)) {
                                                        // getValue is turned into a string, so a name stored
                                                        // as any scalar type is accepted.
                                                        String storeName = snapshot.getValue().toString().trim();
                                                        if (!TextUtils.isEmpty(storeName)) {
                                                            notifyCustomer(message, storeName, task.getCustomer());
                                                            return;
                                                        }
                                                    }
                                                    notifyCustomer(message, DriverUtils.getBlankText(), task.getCustomer());
                                                }
                                            });
                                    // Returning here skips showFailure below; the chain continues
                                    // from the database callback instead.
                                    return;
                                }

                            }
                            showFailure();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showFailure();
                }
            });
        }
    }

    /**
     * Sends each queued message as its own asynchronous request; an empty list sends nothing.
     */
    private void sendPendingMessages() {
        for (int i = 0; i < messages.size(); i++) {
            FcmNotifier.sendMessage(messages.get(i));
        }
    }

    /**
     * Clears the previous run's orders and messages, then loads all of this driver's shipping
     * orders and starts the per-order pass.
     */
    private void startDelivery() {
        resetOrders();
        resetMessages();
        DriverUtils.noOp();
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "shipping")
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if (DriverUtils.hasDocuments(queryDocumentSnapshots)) {
                    // A new batch for each run means updates queued by an earlier, abandoned
                    // attempt are never committed.
                    refreshBatch();
                    // With no orderBy, documents come in Firestore's default document-id order,
                    // and that order sets the order of processing.
                    for (DocumentSnapshot doc : queryDocumentSnapshots.getDocuments()) {
                        if (DriverUtils.isValidSnapshot(doc) && !TextUtils.isEmpty(doc.getId())) {
                            Order order = doc.toObject(Order.class);
                            if (DriverUtils.isOrderComplete(order)) {
                                order.setId(doc.getId());
                                orders.add(order);
                            }
                        }
                    }
                    if (orders.size() > 0) {
                        currentIndex = -1;
                        processNextOrder();
                        return;
                    }
                }
                // Reached when the query finds no documents or none pass the filters; the driver
                // gets the missid_info toast and the activity restarts.
                DriverUtils.dismissSecondaryDialog();
                DriverUtils.postToastResource(R.string.missid_info, activity);
                DriverUtils.restartActivity(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Unlike the empty case, a query failure only toasts and leaves the activity as it
                // is.
                DriverUtils.dismissSecondaryDialog();
                DriverUtils.postToastResource(R.string.onFailure, activity);
            }
        });
    }

    /**
     * Clears the list in place when it already exists, otherwise creates it; either way messages
     * is empty afterwards.
     */
    private void resetMessages() {
        if (messages != null) {
            messages.clear();
        } else {
            messages = new ArrayList<>();
        }
    }

    /**
     * Same as resetMessages, for the orders list.
     */
    private void resetOrders() {
        if (orders != null) {
            orders.clear();
        } else {
            orders = new ArrayList<>();
        }
    }

    /**
     * Drops any previous batch and takes a new, empty one from DriverUtils.
     */
    private void refreshBatch() {
        batch = null;
        batch = DriverUtils.getFirestoreWriteBatch();
    }

    /**
     * Removes every listener and forgets the query; with no query present it only sets the field
     * to null.
     */
    private void cancelQuery() {
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
        }
        geoQuery = null;
    }
}
