/*
 * Runs the driver's order pickup at a store. The driver confirms in a dialog; a GeoFire query then
 * checks whether the driver's location is within 0.5 km of the store. If it is, or on a debug
 * check, or when the driver has no working shifts, the driver's shipping orders are loaded. Each
 * order's offer update is queued one order at a time through chained callbacks, sharing
 * mListOrder, mCounter and mBatch. The last step adds the order updates, commits the batch,
 * notifies the store and recreates the activity.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.debug.DEBUG;
import com.braretor.driver.dialog.DialogInform;
import com.braretor.driver.fbmodel.DriverShift;
import com.braretor.driver.fbmodel.OfferatOrder;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.ntf.FcmHP;
import com.braretor.driver.ntf.Ntf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickupHelper {

    /**
     * Submit control; the paths that stop before the commit is attempted set it enabled again so
     * the driver can retry.
     */
    private final TextView mTxtSubmit;
    private Activity mActivity;
    private List<Order> mListOrder;
    private List<Ntf> mListNtf;
    /**
     * Collects the writes for one pickup so that coPickup commits them together.
     */
    private WriteBatch mBatch;
    /**
     * Index of the order nextOrder is handling; it must start at -1 because nextOrder increments
     * before reading.
     */
    private int mCounter;
    private LatLng mStoreLatLng;
    private String mStoreId;
    /**
     * Active geo query around the store, held so its listeners can be removed once it reports
     * ready or fails.
     */
    private GeoQuery mPickQuery;

    public PickupHelper(TextView txtSubmit, String storeId, LatLng storeLatLng, Activity context){

        mTxtSubmit=txtSubmit;
        mActivity=context;
        mStoreLatLng=storeLatLng;
        mStoreId=storeId;
    }

    public void run(){

        dialogPickup();
    }

    /**
     * Dismisses any loading dialog before asking for confirmation. Confirming starts the location
     * check, and going back re-enables submit.
     */
    private void dialogPickup() {
        Mtd.dismissLoading();

        DialogConfirm.newInstance(
                mActivity.getString(R.string.start_trip),
                mActivity.getString(R.string.pick_order_message),
                mActivity.getString(R.string.start_trip),
                mActivity.getString(R.string.back),
                mActivity)
                .show(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Mtd.dismissAlert();
                        checkStoreRadius();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mTxtSubmit.setEnabled(true);
                        Mtd.dismissAlert();
                    }
                });

    }

    private void checkStoreRadius() {

        Mtd.showLoading(mActivity);
        String locationTbl = Mtd.uLocationTbl();

        DatabaseReference ref = Mtd.db().child(locationTbl);
        final GeoFire geoFire = new GeoFire(ref);
        // Drops the listeners of any earlier query before a new one is stored in mPickQuery.
        resetPickQuery();

        // Matches keys in the location table whose stored position lies within 0.5 km of the
        // store's coordinates.
        mPickQuery = geoFire.queryAtLocation(new GeoLocation(mStoreLatLng.latitude, mStoreLatLng.longitude), 0.5/*km*/);

        // Filled by onKeyEntered. GeoFire reports every key already inside the radius before
        // onGeoQueryReady, so the list is complete when it is checked.
        final List<String> driverList=new ArrayList<>();

        mPickQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                driverList.add(key);
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {

                // Stops listening once the initial result is in, so later movements neither reach
                // driverList nor re-run this check.
                resetPickQuery();

                // A driver within range, or any run where DEBUG.isDebugging() is true, goes
                // straight to pickup.
                if(driverList.contains(Auth.getDriverID())||DEBUG.isDebugging()){
                    pickup();
                }else {

                    // Out of range: the pickup is refused with a notice only when the driver has
                    // working shifts; with an empty shift list it goes ahead.
                    DriverShift.Database.getDriverWorkingShifts(Auth.getDriverID(), new DriverShift.Database.Listener_getDriverWorkingShifts() {
                        @Override
                        public void onResult(List<DriverShift> driverShifts) {
                            if(!driverShifts.isEmpty()){

                                mTxtSubmit.setEnabled(true);
                                Mtd.dismissLoading();
                                DialogInform.newInstance(
                                        mActivity.getString(R.string.you_did_not_arrived_to_store),
                                        null,
                                        null, null,
                                        mActivity).show();
                            }else
                                pickup();
                        }
                    });
                }
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                // On a query error the listeners are dropped, submit is re-enabled and the
                // database error message is shown.
                mTxtSubmit.setEnabled(true);
                Mtd.dismissLoading();
                resetPickQuery();
                Mtd.toast(error.getMessage(),mActivity);
            }
        });
    }

    /**
     * Removes the listeners from the current query, if there is one, and clears the reference. It
     * runs before each new query, on ready and on error.
     */
    private void resetPickQuery() {
        if(mPickQuery!=null) mPickQuery.removeAllListeners();

        mPickQuery=null;
    }

    /**
     * Loads this driver's orders at level "shipping" and keeps the ones that have a document id
     * and pass Mtd.isThisOrderOk. It then starts the per-order chain. When no order is kept, or
     * when the result fails Mtd.isQuery, it shows the missing-info toast and calls Mtd.refreshAV.
     */
    private void pickup() {

        resetListOrder();
        resetListNtf();

        Mtd.query("Order")
                .whereEqualTo("driverId", Auth.getDriverID())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot success_q) {

                        if (Mtd.isQuery(success_q)) {

                            // A new batch is created before any order is examined, so nextOrder
                            // and coPickup write into the same batch.
                            resetMapUpdate();

                            for (DocumentSnapshot doc : success_q.getDocuments()) {
                                if(Mtd.isDoc(doc)){

                                    if(!TextUtils.isEmpty(doc.getId())){

                                        Order order_init=doc.toObject(Order.class);
                                        if(Mtd.isThisOrderOk(order_init)){

                                            // The document id is stored on the order because
                                            // coPickup uses it to address the Order and
                                            // Driver_Order updates.
                                            order_init.setId(doc.getId());

                                            mListOrder.add(order_init);
                                        }
                                    }
                                }
                            }

                            if(!mListOrder.isEmpty()){

                                // Starting at -1 makes the first nextOrder call handle index 0.
                                mCounter=-1;
                                nextOrder();
                            }else {           mTxtSubmit.setEnabled(true);

                                Mtd.dismissLoading();
                                Mtd.toast(R.string.missid_info, mActivity);
                                Mtd.refreshAV(mActivity);
                            }
                        } else {           mTxtSubmit.setEnabled(true);

                            Mtd.dismissLoading();
                            Mtd.toast(R.string.missid_info, mActivity);
                            Mtd.refreshAV(mActivity);

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        mTxtSubmit.setEnabled(true);

                        Mtd.dismissLoading();
                        Mtd.toast(R.string.onFailure, mActivity);
                    }
                });
    }

    /**
     * Clears orders left from a previous attempt, creating the list on first use.
     */
    private void resetListOrder() {
        if (mListOrder != null)
            mListOrder.clear();
        else
            mListOrder = new ArrayList<>();
    }

    private void resetMapUpdate() {
        mBatch=null;
        mBatch= Mtd.batch();
    }

    /**
     * Walks mListOrder one order at a time through asynchronous callbacks: each call advances
     * mCounter, and the current order's callback calls nextOrder again. With two orders, mCounter
     * goes -1, 0, 1 and then 2, which equals the size and triggers coPickup. An order that is null
     * or has no task is skipped by calling nextOrder directly.
     */
    private void nextOrder() {
        mCounter=mCounter+1;
        if(mCounter>=mListOrder.size()){

            coPickup();
        }else {
            Order order =mListOrder.get(mCounter);
            if (order != null&&!TextUtils.isEmpty(order.getTask())) {

                // Fetches the offer linked to the order's task; exactly one match is expected.
                OfferatOrder.Database.getSingle(order.getTask(), new OfferatOrder.Listener() {
                    @Override
                    public void onListenOrders(List<OfferatOrder> list) {
                        // If the offer lookup does not return exactly one entry, the chain stops
                        // here and the batch is never committed; loading is dismissed and submit
                        // enabled again, so the driver can retry.
                        if(list.size()!=1){
                            mTxtSubmit.setEnabled(true);
                            Mtd.dismissLoading();
                            Mtd.toastError(R.string.onFailure,mActivity);
                        }else {
                            OfferatOrder offer= list.get(0);

                            Map<String,Object> map=new HashMap<>();
                            map.put("status","delivering");
                            // Only queued here; the offer's status becomes "delivering" when
                            // coPickup commits the batch.
                            mBatch.update(Mtd.fs().collection("OfferatOrders").document(offer.getId()),map);

                            mActivity.getString(R.string.your_order_on_the_way_to_you);

                            // Both success and cancellation call nextOrder, so a failed read of
                            // the restaurant name does not stop the chain.
                            Mtd.db().child("Restaurant").child(offer.getTdRestaurantId()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    nextOrder();
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                    nextOrder();
                                }
                            });
                        }
                    }
                });
            }else {
                nextOrder();
            }
        }
    }

    private void coAddNtf(String title, String text, String uid) {

        nextOrder();
    }

    private void resetListNtf() {
        if (mListNtf != null)
            mListNtf.clear();
        else
            mListNtf = new ArrayList<>();
    }

    /**
     * For each collected order, adds an Order update that sets status "1" plus the fields from
     * TimeHP.fsTime("pickTime"), and a Driver_Order entry keyed by the order id. It then commits
     * every queued write at once. Firestore applies a batch atomically, and an update fails on a
     * missing document, so one missing document fails the whole commit and leads to error().
     */
    private void coPickup() {
        // Order count captured for the store notification text.
        final long size=mListOrder.size();
        String orderIds="";

        for(int i=0;i<mListOrder.size();i++) {
            String orderid = mListOrder.get(i).getId();

            Map<String, Object> map = new HashMap<>();
            map.put("status", "1");
            map.putAll(TimeHP.fsTime("pickTime"));

            mBatch.update(Mtd.fs().collection("Order").document(orderid), map);

            map = new HashMap<>();
            map.put(orderid, "1");
            mBatch.update(Mtd.fs().collection("Driver_Order").document(Auth.getDriverID()), map);

            // Builds the id list for the store notification, with " , " before each id: orders 101
            // and 102 give " , 101 , 102".
            orderIds = orderIds + " , " + mListOrder.get(i).getNumericOrderId();
        }

        final String finalOrderIds = orderIds;
        mBatch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // On success, loading is dismissed, the store is notified and then the activity is
                // recreated.
                Mtd.dismissLoading();
                sendPickupNtfToStore(finalOrderIds, size);
                mActivity.recreate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                error();
            }
        });

    }

    private void ntfCustomers() {

        for (Ntf ntf : mListNtf) {
            FcmHP.Database.setNotification(ntf);
        }
    }

    /**
     * Failure path for the batch commit: it dismisses loading, shows the failure toast and calls
     * Mtd.refreshAV.
     */
    private void error() {
        Mtd.dismissLoading();
        Mtd.toast(R.string.onFailure, mActivity);
        Mtd.refreshAV(mActivity);
    }

    /**
     * Sends the store a shipment_picked notification carrying refresh_orders=true. The text joins
     * the captain_picked string, the driver's name, the order count, the orders label and the id
     * list. With two orders it ends in "2", the orders label and " , 101 , 102".
     */
    private void sendPickupNtfToStore(String orderIds, long size) {
        Map<String,String> data=new HashMap<>();
        data.put("refresh_orders","true");


        String title = mActivity.getString(R.string.start_trip);
        String text =mActivity.getString(R.string.captain_picked) + " " + Auth.getDriverName() + " " + size + " " + mActivity.getString(R.string.orders) + orderIds;
        FcmHP.Database.setNotification(title,text, Ntf.ST_Type.shipment_picked.name(),"store",mStoreId,null,data);
    }
}
