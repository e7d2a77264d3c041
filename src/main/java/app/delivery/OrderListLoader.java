/*
 * Fills an OrderAdapter with the signed-in driver's orders at one level, read from the Firestore
 * Order collection newest startTime first, and moves a ProgressRelativeLayout through its loading,
 * content and empty states. loadByStatus dispatches to one of three loaders. The loaders run the
 * same query with a different level filter and empty-state message. Each one clears the adapter
 * before querying, keeps only documents that pass isValidSnapshot, have an id and pass
 * isOrderComplete, and copies the document id onto each Order. Results arrive in Firestore
 * callbacks, where the Activity is used only to look up message strings.
 */
package app.delivery;

import android.app.Activity;
import android.text.TextUtils;

import app.adapters.OrderAdapter;
import app.driver.util.DriverUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class OrderListLoader {

    /**
     * Adapter, layout and activity are supplied once by the constructor and shared by all three
     * loaders.
     */
    private OrderAdapter adapter;
    private ProgressRelativeLayout progressLayout;
    private Activity activity;

    public OrderListLoader(OrderAdapter adapter, ProgressRelativeLayout layout, Activity activity) {
        this.activity = activity;
        this.adapter = adapter;
        progressLayout = layout;
    }

    /**
     * Only "shipping", "completed" and "canceled" trigger a load; any other string leaves the
     * adapter and layout untouched, and a null status throws NullPointerException from the string
     * switch.
     */
    public void loadByStatus(String status) {
        switch (status) {
            case "shipping":
                loadShippingOrders();
                break;
            case "completed":
                loadCompletedOrders();
                break;
            case "canceled":
                loadCanceledOrders();
                break;
        }
    }

    private void loadCanceledOrders() {
        // Loading is shown and the adapter cleared before the query is issued, so rows from a
        // previously selected status are gone while the result is pending.
        progressLayout.showLoading();
        adapter.clearOrders();
        // Two equality filters combined with orderBy on startTime; Firestore requires a composite
        // index for this query shape, and when it is missing the failure listener runs.
        DriverUtils.getFirestoreCollection("Order")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "canceled")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (DriverUtils.hasDocuments(queryDocumentSnapshots)) {
                            List<Order> orders = new ArrayList<>();
                            for (DocumentSnapshot doc : queryDocumentSnapshots) {
                                // Documents that fail the snapshot check or have an empty id are
                                // skipped without affecting the rest.
                                if (DriverUtils.isValidSnapshot(doc) && !TextUtils.isEmpty(doc.getId())) {
                                    Order order = doc.toObject(Order.class);
                                    // Orders rejected by isOrderComplete are dropped silently; the
                                    // Firestore document id is written into each kept Order so the
                                    // adapter can refer to it.
                                    if (DriverUtils.isOrderComplete(order)) {
                                        order.setId(doc.getId());
                                        orders.add(order);
                                    }
                                }
                            }
                            // An empty filtered list falls through to the empty state, just like
                            // an empty snapshot: three documents that all fail isOrderComplete
                            // still show empty_canceled_orders.
                            if (orders.size() > 0) {
                                progressLayout.showContent();
                                adapter.setOrders(orders);
                                return;
                            }

                        }
                        progressLayout.showEmpty(R.drawable.ic_add_alert_black_24dp, activity.getString(R.string.empty_canceled_orders), null);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A query failure reuses the empty layout with the generic onFailure text; there
                // is no retry, and the adapter stays cleared.
                progressLayout.showEmpty(R.drawable.ic_add_alert_black_24dp, activity.getString(R.string.onFailure), null);
            }
        });
    }

    /**
     * Same flow as loadCanceledOrders, with level "completed" and the empty_completed_orders
     * message.
     */
    private void loadCompletedOrders() {
        progressLayout.showLoading();
        adapter.clearOrders();
        DriverUtils.getFirestoreCollection("Order")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "completed")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (DriverUtils.hasDocuments(queryDocumentSnapshots)) {
                            List<Order> orders = new ArrayList<>();
                            for (DocumentSnapshot doc : queryDocumentSnapshots) {
                                if (DriverUtils.isValidSnapshot(doc) && !TextUtils.isEmpty(doc.getId())) {
                                    Order order = doc.toObject(Order.class);
                                    // The same filters as the canceled loader apply, so a
                                    // completed order that fails isOrderComplete is not shown.
                                    if (DriverUtils.isOrderComplete(order)) {
                                        order.setId(doc.getId());
                                        orders.add(order);
                                    }
                                }
                            }
                            if (orders.size() > 0) {
                                progressLayout.showContent();
                                adapter.setOrders(orders);
                                return;
                            }

                        }
                        // Reached both when the snapshot holds no documents and when every
                        // document was filtered out.
                        progressLayout.showEmpty(R.drawable.ic_add_alert_black_24dp, activity.getString(R.string.empty_completed_orders), null);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressLayout.showEmpty(R.drawable.ic_add_alert_black_24dp, activity.getString(R.string.onFailure), null);
            }
        });
    }

    /**
     * Same flow again, with level "shipping" and the empty_shipping_orders message.
     */
    private void loadShippingOrders() {
        progressLayout.showLoading();
        adapter.clearOrders();
        DriverUtils.getFirestoreCollection("Order")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (DriverUtils.hasDocuments(queryDocumentSnapshots)) {
                            List<Order> orders = new ArrayList<>();
                            for (DocumentSnapshot doc : queryDocumentSnapshots) {
                                if (DriverUtils.isValidSnapshot(doc) && !TextUtils.isEmpty(doc.getId())) {
                                    Order order = doc.toObject(Order.class);
                                    if (DriverUtils.isOrderComplete(order)) {
                                        order.setId(doc.getId());
                                        orders.add(order);
                                    }
                                }
                            }
                            // Content is shown before setOrders, so the layout switches away from
                            // loading even while the adapter is being filled.
                            if (orders.size() > 0) {
                                progressLayout.showContent();
                                adapter.setOrders(orders);
                                return;
                            }

                        }
                        progressLayout.showEmpty(R.drawable.ic_add_alert_black_24dp, activity.getString(R.string.empty_shipping_orders), null);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressLayout.showEmpty(R.drawable.ic_add_alert_black_24dp, activity.getString(R.string.onFailure), null);
            }
        });
    }

}
