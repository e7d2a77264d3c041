/*
 * Loads the signed-in driver's orders for one level (shipping, completed or canceled) from the
 * Order collection, newest startTime first, into an adapter, and switches a progress layout
 * between loading, content, empty and error states. loadLevel records the requested level in
 * mLevel and dispatches to one of three loaders. Each loader clears the list, shows loading and
 * runs a one-shot query; on its answer it first checks that mLevel still names its level, so a
 * slow earlier answer cannot overwrite a newer tab. Documents are kept only when readable,
 * carrying an id and passing Mtd.isThisOrderOk, and the document id is copied into the order.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.adapter.ApOrderLevel;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.global.Mtd;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class HpOrderLoader {
    private Activity mActivity;
    private ApOrderLevel mAdapter;
    private ProgressRelativeLayout mRoot;
    // The level asked for last. An answer for an earlier level that arrives later is dropped.
    private String mLevel;

    public HpOrderLoader(ApOrderLevel adapter, ProgressRelativeLayout root, Activity activity) {
        mActivity = activity;
        mAdapter = adapter;
        mRoot = root;
    }

    /**
     * Any other level string is stored but starts no query, so late answers for earlier levels are
     * still dropped and the list is left as it was; a null level throws from the switch.
     */
    public void loadLevel(String level) {
        mLevel = level;
        switch (level) {
            case "shipping":
                loadShipping();
                break;
            case "completed":
                loadCompleted();
                break;
            case "canceled":
                loadCanceled();
                break;
        }
    }

    private void loadCanceled() {
        // Loading is shown and the list cleared before the query, so orders of the previous level
        // are not left on screen while this one loads.
        mRoot.showLoading();
        mAdapter.clearList();
        Mtd.query("Order")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .whereEqualTo("driverId", Auth.getDriverID())
                .whereEqualTo("level", "canceled")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        // Dropped when another level has been asked for since; e.g.
                        // loadLevel("canceled") then loadLevel("completed") ignores the canceled
                        // answer.
                        if (!"canceled".equals(mLevel)) {
                            return;
                        }
                        if (Mtd.isQuery(snapshot)) {
                            List<Order> new_orders = new ArrayList<>();
                            // The id is taken from the document, not from its fields, and set on
                            // each order that passes the checks.
                            for (DocumentSnapshot document : snapshot) {
                                if (Mtd.isDoc(document) && !TextUtils.isEmpty(document.getId())) {
                                    Order order = document.toObject(Order.class);
                                    if (Mtd.isThisOrderOk(order)) {
                                        order.setId(document.getId());
                                        new_orders.add(order);
                                    }
                                }
                            }
                            // Content is shown only when at least one order survives the filter;
                            // otherwise the same empty view appears as for an unusable snapshot.
                            if (new_orders.size() > 0) {
                                mRoot.showContent();
                                mAdapter.setList(new_orders);
                            } else {
                                mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.empty_canceled_orders), null);
                            }
                        } else {
                            mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.empty_canceled_orders), null);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure for an outdated level is ignored as well; for the current one
                        // a failure message is shown with no button.
                        if (!"canceled".equals(mLevel)) {
                            return;
                        }
                        mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.onFailure), null);
                    }
                });
    }

    /**
     * Same steps as loadCanceled for level "completed", with its own empty message.
     */
    private void loadCompleted() {
        mRoot.showLoading();
        mAdapter.clearList();
        Mtd.query("Order")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .whereEqualTo("driverId", Auth.getDriverID())
                .whereEqualTo("level", "completed")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        if (!"completed".equals(mLevel)) {
                            return;
                        }
                        if (Mtd.isQuery(snapshot)) {
                            List<Order> new_orders = new ArrayList<>();
                            for (DocumentSnapshot doc : snapshot) {
                                if (Mtd.isDoc(doc) && !TextUtils.isEmpty(doc.getId())) {
                                    Order order = doc.toObject(Order.class);
                                    if (Mtd.isThisOrderOk(order)) {
                                        order.setId(doc.getId());
                                        new_orders.add(order);
                                    }
                                }
                            }
                            if (new_orders.size() > 0) {
                                mRoot.showContent();
                                mAdapter.setList(new_orders);
                            } else {
                                mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.empty_completed_orders), null);
                            }
                        } else {
                            mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.empty_completed_orders), null);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (!"completed".equals(mLevel)) {
                            return;
                        }
                        mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.onFailure), null);
                    }
                });

    }

    /**
     * Same steps as the other loaders, except that an empty result calls showEmpty(), while a
     * failure still uses the plain empty view.
     */
    private void loadShipping() {
        mRoot.showLoading();
        mAdapter.clearList();
        Mtd.query("Order")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .whereEqualTo("driverId", Auth.getDriverID())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        if (!"shipping".equals(mLevel)) {
                            return;
                        }
                        if (Mtd.isQuery(snapshot)) {
                            List<Order> new_orders = new ArrayList<>();
                            for (DocumentSnapshot doc : snapshot) {
                                if (Mtd.isDoc(doc) && !TextUtils.isEmpty(doc.getId())) {
                                    Order order = doc.toObject(Order.class);
                                    if (Mtd.isThisOrderOk(order)) {
                                        order.setId(doc.getId());
                                        new_orders.add(order);
                                    }
                                }
                            }
                            if (new_orders.size() > 0) {
                                mRoot.showContent();
                                mAdapter.setList(new_orders);
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (!"shipping".equals(mLevel)) {
                            return;
                        }
                        mRoot.showEmpty(R.drawable.alert_color_512px, mActivity.getString(R.string.onFailure), null);
                    }
                });
    }

    /**
     * The error state is used here instead of the empty state because it carries a button, which
     * opens the home screen through AvLauncher.
     */
    private void showEmpty() {
        mRoot.showError(R.drawable.alert_color_512px,
                mActivity.getString(R.string.empty_shipping_orders),
                null,
                mActivity.getString(R.string.the_home),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AvLauncher.launchHomeAV(mActivity);
                    }
                });
    }
}
