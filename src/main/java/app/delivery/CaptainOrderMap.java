/*
 * Shows what a captain marker on the map stands for. showCaptainLocation takes the captain id from
 * the marker title and reads its position. It labels the signed-in driver with the you_here text,
 * or reads another captain's name, then showOrderInfo loads that captain's shipping orders. When
 * the first order is at status "0" or "1", showRestaurantInfo adds the store name, an optional
 * branch name and the order count; otherwise only the label is shown. Tapping the snackbar zooms
 * onto the captain, and for other captains a call action reads their phone and dials it.
 */
package app.delivery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import app.driver.util.DriverUtils;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import com.google.android.gms.maps.GoogleMap;

public class CaptainOrderMap
{
    /**
     * Map that is zoomed onto the captain when the snackbar is tapped.
     */
    private GoogleMap mapController;
    private ProgressRelativeLayout parentLayout;
    /**
     * Marker whose title holds the captain id and whose position is the captain's point.
     */
    private com.google.android.gms.maps.model.Marker captainLocation;
    /**
     * Set by callCaptain and read by dialPhone, so dialPhone has a number only after a successful
     * phone lookup.
     */
    private String captainPhone;
    Activity activity;
    
    public CaptainOrderMap(com.google.android.gms.maps.model.Marker captainLocation , GoogleMap mapController , ProgressRelativeLayout parentLayout , Activity activity)
    {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.mapController = mapController;
        this.captainLocation = captainLocation;
    }
    
    /**
     * Reads Captain/captainId/phone. A non-empty value is stored in captainPhone and dialed. An
     * absent or empty value shows the missing-info toast, and a cancelled read shows the
     * handling-error toast.
     */
    private void callCaptain(String captainId)
    {
        if (TextUtils.isEmpty(captainId))
        {
            return;
        }
        DriverUtils.getRealtimeDatabase()
                .child("Captain")
                .child(captainId)
                .child("phone")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data,activity);
                    }

                    @Override
                    public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                    {
                        if (DriverUtils.hasDatabaseValue(dataSnapshot))
                        {
                            String phone = dataSnapshot.getValue().toString();
                            if (!TextUtils.isEmpty(phone))
                            {
                                captainPhone = phone;
                                dialPhone();
                                return;
                            }
                        }
                        DriverUtils.postToastResource(R.string.missid_info,activity);
                    }
                });
    }
    
    /**
     * Uses the first "shipping" order to add store and branch details, but only when its status is
     * "0" or "1". Otherwise it shows just the state. A query failure shows the error toast.
     */
    private void showOrderInfo(final String captainId , final LatLng captainPoints , final String state)
    {
        DriverUtils.noOp();
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", captainId)
                .whereEqualTo("level", "shipping").get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>()
                {
                    @Override
                    public void onSuccess(com.google.firebase.firestore.QuerySnapshot queryDocumentSnapshots) {
                        if (DriverUtils.hasDocuments(queryDocumentSnapshots))
                        {
                            // Counts all of the captain's shipping orders as text, e.g. "3" for
                            // three documents, though only the first document's details are shown.
                            String size = queryDocumentSnapshots.getDocuments().size() + "";
                            // Takes whichever document the query returns first; the query sets no
                            // ordering.
                            Order order = queryDocumentSnapshots.getDocuments().get(0).toObject(Order.class);
                            if (order != null && !TextUtils.isEmpty(order.getStatus())
                                    && !TextUtils.isEmpty(order.getStoreId()))
                            {
                                if (order.getStatus().equals("0") || 
                                        order.getStatus().equals("1"))
                                {
                                    showRestaurantInfo(order, captainId, state, captainPoints, size);
                                    return;
                                }
                            }
                        }
                        showSnackbar(captainId,state,captainPoints);
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data,activity);
                    }
                });
    }
    
    /**
     * Shows the text as a long snackbar. The call action is added only for a captain other than
     * the signed-in driver, so drivers are never offered a call to themselves.
     */
    final void showSnackbar(final String captainId , final String state , final LatLng captainPoints)
    {
        final Snackbar snackbar = Snackbar.make(parentLayout, state, Snackbar.LENGTH_LONG);
        if (!captainId.equals(DriverUtils.getCurrentUserId()))
        { 
            snackbar.setAction(R.string.call, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callCaptain(captainId);
                }
            });
        }
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // Allows up to ten lines. The full branch text from showRestaurantInfo is nine lines (five
        // text lines joined by blank lines) when the state is one line.
        textView.setMaxLines(10);
        snackbarView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Zoom 22 asks for the closest view; the map clamps it to the largest zoom it
                // supports.
                mapController.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(captainPoints, 22));
            }
        });
        snackbar.show();
    }
    
    
    /**
     * Formats order details for the snackbar. Status "0" maps to the go_to text and "1" to the
     * out_of text. It reads Restaurant/storeId/name, and also Branch/storeId/branchId/name when
     * the order has a branch, before building the text.
     */
    private void showRestaurantInfo(Order order, final String captainId , final String state
            , final LatLng captainPoints , final String ordersSize)
    {
        // format state .. 
        String orderState = DriverUtils.getBlankText();
        if (order.getStatus().equals("0"))
        {
            orderState = this.activity.getString(R.string.go_to);
        }
        else if (order.getStatus().equals("1"))
        {
            orderState = this.activity.getString(R.string.out_of);
        }

        final String captainState = orderState;

        DriverUtils.getRealtimeDatabase()
                .child("Restaurant")
                .child(order.getStoreId())
                .child("name")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        // A cancelled restaurant read shows the error toast and then falls back to
                        // the plain state text.
                        DriverUtils.postToastResource(R.string.error_while_handling_data,activity);
                        showSnackbar(captainId,state,captainPoints);
                    }

                    @Override
                    public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                    {
                        // A missing restaurant name becomes an empty string, so the store line
                        // still appears, with nothing after the colon.
                        final String restaurantName = DriverUtils.hasDatabaseValue(dataSnapshot)
                                ? dataSnapshot.getValue().toString() : "";
                        if (!TextUtils.isEmpty(order.getBranchId()))
                        {
                            DriverUtils.getRealtimeDatabase()
                                    .child("Branch")
                                    .child(order.getStoreId())
                                    .child(order.getBranchId())
                                    .child("name")
                                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                                    {
                                        @Override
                                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                                            // If the branch read is cancelled, the text is shown
                                            // without the branch line.
                                            DriverUtils.postToastResource(R.string.error_while_handling_data,activity);
                                            String expression = state
                                                    + "\n\n" + captainState
                                                    + "\n\n" + activity.getString(R.string.the_store)
                                                    + ":  " + restaurantName
                                                    + "\n\n" + activity.getString(R.string.order_size) + " ( " + ordersSize + " )";
                                            showSnackbar(captainId,expression,captainPoints);
                                        }

                                        @Override
                                        public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                                        {
                                            String branchName = "";
                                            if (DriverUtils.hasDatabaseValue(dataSnapshot))
                                            {
                                                branchName = dataSnapshot.getValue().toString();
                                            }
                                            // Example with state "Sam", branch "North", store
                                            // "Cafe" and 2 orders: the name, the status text, the
                                            // branch line, the store line and the order size ( 2
                                            // ), each separated by a blank line.
                                            String expression = state
                                                    + "\n\n" + captainState
                                                    + "\n\n" + activity.getString(R.string.the_branch) + ":  " + branchName
                                                    + "\n\n" + activity.getString(R.string.the_store) + ":  " + restaurantName
                                                    + "\n\n" + activity.getString(R.string.order_size) + " ( " + ordersSize + " )";
                                            showSnackbar(captainId,expression,captainPoints);
                                        }
                                    });
                        }
                        else
                        {
                            String expression = state
                                    + "\n\n" + captainState
                                    + "\n\n" + activity.getString(R.string.the_store) + ":  " + restaurantName
                                    + "\n\n" + activity.getString(R.string.order_size) + " ( " + ordersSize + " )";
                            showSnackbar(captainId,expression,captainPoints);
                        }
                    }
                });
    }
    
    /**
     * Calls captainPhone. Before API 23 the CALL_PHONE permission is granted at install, so the
     * intent starts directly. From 23 on, a missing runtime grant sends the permission request
     * with code 8356 and returns without calling; this method does not retry by itself.
     */
    public void dialPhone()
    {
        Intent intent;
        if (Build.VERSION.SDK_INT < 23)
        {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + captainPhone));
        }
        else
        {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 8356);
                return;
            }
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + captainPhone));
        }
        activity.startActivity(intent);
    }
    
    /**
     * Returns silently when the marker, its title or its position is missing.
     */
    public void showCaptainLocation()
    {
        if (captainLocation == null)
        {
            return;
        }
        final String captainId = this.captainLocation.getTitle();
        if (TextUtils.isEmpty(captainId))
        {
            return;
        }
        final LatLng captainPoints = this.captainLocation.getPosition();
        if (captainPoints == null)
        {
            return;
        }
        // The signed-in driver is labelled with you_here, with no name lookup; other captains need
        // their name from Captain/id/name.
        if (captainId.equals(DriverUtils.getCurrentUserId()))
        {
            this.showOrderInfo(captainId, captainPoints, activity.getString(R.string.you_here));
        }
        else
        {
            DriverUtils.getRealtimeDatabase()
                    .child("Captain")
                    .child(captainId)
                    .child("name")
                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                    {
                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            DriverUtils.postToastResource(R.string.error_while_handling_data,activity);
                        }
        
                        @Override
                        public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                        {
                            // An existing but empty name shows the missing-info toast, and a
                            // missing node shows the not-found-user toast; neither case shows a
                            // snackbar.
                            if (dataSnapshot.exists() && dataSnapshot.getValue() != null)
                            {
                                String name = dataSnapshot.getValue().toString();
                                if (!TextUtils.isEmpty(name))
                                {
                                    showOrderInfo(captainId, captainPoints, name);
                                    return;
                                }
                                else
                                {
                                    DriverUtils.postToastResource(R.string.missid_info,activity);
                                }
                            }
                            else
                            {
                                DriverUtils.postToastResource(R.string.not_found_user,activity);
                            }
                        }
                    });
        }
    }
}
