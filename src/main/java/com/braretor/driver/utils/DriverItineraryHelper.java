/*
 * Turns a tapped map marker into a snackbar describing that driver. The marker title is used as
 * the driver id and the driver's name comes from the Realtime Database. A Firestore query for
 * shipping-level orders decides whether to add where the driver is heading. Control runs from run
 * to checkDriverOrder, to showDriverDirection when an order qualifies, and then to showDriverBar;
 * a failed or empty lookup falls back to a shorter snackbar or to a toast. For other drivers the
 * snackbar offers a call action, which fetches the phone number into mPhoneNom and hands it to
 * Mtd.call.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.global.Mtd;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

public class DriverItineraryHelper {

    private Activity mActivity;
    private ProgressRelativeLayout mProgress;
    private GoogleMap mMap;
    private Marker mMarker;
    /**
     * Phone number fetched by callDriver. call reads it, so it is null until a phone lookup has
     * succeeded.
     */
    private String mPhoneNom;

    public DriverItineraryHelper(Marker marker, GoogleMap googleMap, ProgressRelativeLayout progressRelativeLayout, Activity activity) {
        mActivity = activity;
        mProgress = progressRelativeLayout;
        mMap = googleMap;
        mMarker = marker;
    }

    /**
     * Returns silently if the marker, its title or its position is missing, since the title serves
     * as the driver id and the position as the camera target.
     */
    public void run(){
        if (mMarker == null){
            return;
        }
        String title = mMarker.getTitle();
        if (TextUtils.isEmpty(title)){
            return;
        }
        LatLng latLng = mMarker.getPosition();
        if (latLng == null){
            return;
        }

        String driverID = title;
        LatLng position = latLng;

        // For the signed-in driver no name lookup is needed; the you_here string stands in for the
        // name. showDriverBar later leaves out the call action for this same id.
        if (driverID.equals(Auth.getDriverID())){
            checkDriverOrder(driverID,position,mActivity.getString(R.string.you_here));
        }
        else {
            // Reads Captain/<id>/name once. A missing node gives the not-found toast and an empty
            // name the missing-info toast; neither shows a snackbar.
            Mtd.db().child("Captain").child(driverID).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists() && snapshot.getValue()!= null){
                        String name = snapshot.getValue().toString();
                        if (!TextUtils.isEmpty(name)){
                            checkDriverOrder(driverID,position,name);
                        }
                        else {
                            Mtd.toast(R.string.missid_info,mActivity);
                        }
                    }
                    else {
                        Mtd.toast(R.string.not_found_user,mActivity);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Mtd.toast(R.string.error_while_handling_data,mActivity);
                }
            });
        }

    }

    private void checkDriverOrder(String driverID,LatLng position,String name) {
        // Looks only at orders in the "shipping" level assigned to this driver. A query failure
        // falls back to the name-only snackbar.
        Mtd.query("Order").whereEqualTo("driverId",driverID).whereEqualTo("level","shipping").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (Mtd.isQuery(queryDocumentSnapshots)){
                            // orderSize counts every matching shipping order, but only the first
                            // document supplies the status, store and branch. For example, three
                            // matches show "( 3 )" with details taken from the first one.
                            String orderSize = queryDocumentSnapshots.getDocuments().size()+"";
                            Order order = queryDocumentSnapshots.getDocuments().get(0).toObject(Order.class);
                            if (order != null && !TextUtils.isEmpty(order.getStatus()) && !TextUtils.isEmpty(order.getStoreId())){
                                // Only statuses "0" and "1" get direction text. Any other status,
                                // a missing store id or an order that fails to map gives the
                                // name-only bar.
                                if (order.getStatus().equals("0") || order.getStatus().equals("1")){

                                    showDriverDirection(order,driverID,name,position,orderSize);
                                }
                                else {
                                    showDriverBar(driverID,name,position);
                                }
                            }
                            else {
                                showDriverBar(driverID,name,position);
                            }
                        }
                        else {
                            showDriverBar(driverID,name,position);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                showDriverBar(driverID,name,position);
            }
        });
    }

    private void showDriverDirection(Order order, String driverID, String name, LatLng position,String orderSize) {
        // checkDriverOrder only sends statuses "0" and "1" here, so one of the branches below
        // always replaces this starting value.
        String direction = Mtd.initString();
        if (order.getStatus().equals("0")){
            direction = mActivity.getString(R.string.go_to);
        }
        else if (order.getStatus().equals("1")){
            direction = mActivity.getString(R.string.out_of);
        }

        // Copied into a final local because the anonymous listeners below can only capture
        // effectively final variables. finalStoreName exists for the same reason.
        String finalDirection = direction;
        Mtd.db().child("Restaurant").child(order.getStoreId()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing store name leaves an empty string rather than stopping, so the message
                // is still shown with a blank store.
                String storeName = "";
                if (Mtd.isThisDsOk(snapshot)){
                    storeName = snapshot.getValue().toString();
                }

                // With a branch id, the branch name is read from Branch/<storeId>/<branchId>/name
                // before the message is built. Without one, the message skips the branch line.
                if (!TextUtils.isEmpty(order.getBranchId())){
                    String finalStoreName = storeName;
                    Mtd.db().child("Branch").child(order.getStoreId()).child(order.getBranchId()).child("name")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    String finalMessage;
                                    String branchName = "";
                                    if (Mtd.isThisDsOk(snapshot)){
                                        branchName = snapshot.getValue().toString();
                                    }
                                    // Parts are separated by blank lines: the name, the direction
                                    // text, then branch, store, and the order size in parentheses
                                    // such as "( 2 )".
                                    finalMessage = name + "\n\n" + finalDirection + "\n\n"
                                            + mActivity.getString(R.string.the_branch) +
                                            ":  " + branchName + "\n\n" + mActivity.getString(R.string.the_store) +
                                            ":  " + finalStoreName + "\n\n" + mActivity.getString(R.string.order_size) +
                                            " ( " + orderSize + " )";
                                    showDriverBar(driverID,finalMessage,position);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    Mtd.toast(R.string.error_while_handling_data,mActivity);
                                    // If the branch read fails, the message is built without the
                                    // branch line, so the store and order count are still shown.
                                    String finalMessage;
                                    finalMessage = name + "\n\n" + finalDirection + "\n\n"
                                            + mActivity.getString(R.string.the_store) +
                                            ":  " + finalStoreName + "\n\n" + mActivity.getString(R.string.order_size) + " ( " + orderSize + " )";
                                    showDriverBar(driverID,finalMessage,position);
                                }
                            });
                }
                else {
                    String finalMessage;
                    finalMessage = name + "\n\n" + finalDirection + "\n\n" +
                            mActivity.getString(R.string.the_store) +
                            ":  " + storeName + "\n\n" + mActivity.getString(R.string.order_size) + " ( " + orderSize + " )";
                    showDriverBar(driverID,finalMessage,position);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Mtd.toast(R.string.error_while_handling_data,mActivity);
                // When the store read fails, the direction details are dropped and only the name
                // is shown.
                showDriverBar(driverID,name,position);
            }
        });
    }

    private void showDriverBar(String driverID,String name, LatLng position) {
        Snackbar snackbar = Snackbar.make(mProgress,name,Snackbar.LENGTH_LONG);
        // The call action is offered only for other drivers' markers, not the signed-in driver's
        // own.
        if (!driverID.equals(Auth.getDriverID())){
            snackbar.setAction(R.string.call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDriver(driverID);
                }
            });
        }

        View view = snackbar.getView();
        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
        // Raises the snackbar's line limit so the multi-line direction message is not cut short.
        textView.setMaxLines(10);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the snackbar moves the camera to the marker's position at
                // zoom level 22.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position,22));
            }
        });
        snackbar.show();
    }

    private void callDriver(String driverID) {
        if (TextUtils.isEmpty(driverID)){
            return;
        }

        // The phone number is read when the action is tapped, not when the bar is built. An empty
        // or unusable value gives the missing-info toast and no call.
        Mtd.db().child("Captain").child(driverID).child("phone").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (Mtd.isThisDsOk(snapshot)){
                    String phone = snapshot.getValue().toString();
                    if (!TextUtils.isEmpty(phone)){
                        mPhoneNom = phone;
                        call();
                    }
                    else {
                        Mtd.toast(R.string.missid_info,mActivity);
                    }
                }
                else {
                    Mtd.toast(R.string.missid_info,mActivity);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Mtd.toast(R.string.error_while_handling_data,mActivity);
            }
        });
    }

    /**
     * Public entry that dials mPhoneNom through Mtd.call; callDriver reaches it only after storing
     * a non-empty number.
     */
    public void call(){
        Mtd.call(mPhoneNom,mActivity);
    }
}
