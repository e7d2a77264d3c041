/*
 * Walks a driver's shipping orders and stops on each one that still lacks a buyer region or a
 * customer name, showing a blocking dialog to collect them. loadExtraData must run first: it
 * stores the store's delivery-price settings and then calls loadShippingOrders. That method
 * queries the driver's shipping orders into a list, and processNextOrder advances orderIndex
 * through it recursively. Saving the dialog writes the order and reloads the whole list, so the
 * walk restarts at zero and skips orders already filled in. The callback gets status 3 at the end
 * of the walk and status 2 when the store has no extra-data node.
 */
package app.delivery;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.OrderExtraData;
import com.braretor.driver.fbmodel.StoreOrderExtraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.delivery.callback.OrderCallback;
import app.driver.util.DriverUtils;

public class OrderProcessor {

    /**
     * This is the seed order: its store id selects the extra-data node, and its driver id filters
     * the shipping query.
     */
    private Order order;
    /**
     * Created on first use by clearOrderList and reused across reloads.
     */
    private List<Order> orders;
    /**
     * Position of the order processNextOrder is checking; it is reset to zero on every successful
     * reload.
     */
    private int orderIndex=0;
    /**
     * Package-private so BuyerRegionCallback and the search listeners can build views and post
     * toasts with it.
     */
    Activity activity;
    /**
     * Set by loadExtraData before any dialog opens; showExtraDataDialog parses its delivery price
     * and depends on it being set.
     */
    private StoreOrderExtraData storeExtraData;
    private OrderCallback listener;


    public OrderProcessor(Order order1, Activity activity1, OrderCallback listener1){

        activity=activity1;
        order=order1;
        listener=listener1;

    }

    private void loadShippingOrders(){

        // Only the signed-in driver may process these orders; on a mismatch the walk stops with a
        // toast and the listener is not called.
        if(!order.getDriverId().equals(DriverUtils.getCurrentUserId())){

            DriverUtils.postToastResource(R.string.error_data,activity);
            return;

        }

        // Emptying the list first keeps a reload after a save from duplicating orders.
        clearOrderList();

        DriverUtils.noOp();

        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId",order.getDriverId()).whereEqualTo("level","shipping")
                .get().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
            @Override
            public void onSuccess(com.google.firebase.firestore.QuerySnapshot queryDocumentSnapshots) {

                if(DriverUtils.hasDocuments(queryDocumentSnapshots)){

                    for(com.google.firebase.firestore.DocumentSnapshot curSnapshot:
                            queryDocumentSnapshots.getDocuments()){

                        // Documents that fail validation or have no id are dropped, because the id
                        // is needed later to update the order.
                        if(!DriverUtils.isValidSnapshot(curSnapshot)
                        || TextUtils.isEmpty(curSnapshot.getId())){

                            continue;

                        }

                        Order curOrder=curSnapshot.toObject(Order.class);

                        if(curOrder!=null){

                            curOrder.setId(curSnapshot.getId());
                            orders.add(curOrder);

                        }

                    }

                    // The walk starts only if at least one order was kept; otherwise the toast
                    // below fires and the listener is not called.
                    if(orders.size()>0){

                        orderIndex=0;
                        processNextOrder();
                        return;

                    }

                }

                DriverUtils.postToastResource(R.string.missid_info,activity);

            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                DriverUtils.postToastResource(R.string.error_while_handling_data,activity);

            }
        });

    }

    /**
     * Each call handles one order. The walk pauses on an order that needs the dialog and resumes
     * only through the reload after a successful save.
     */
    private void processNextOrder(){

        // Reaching the list size, including a list that is already fully checked, ends the walk.
        if(orderIndex==orders.size()){

            //all orders are processed loop has ended
            //call the listener to inform him
            listener.onStatusChanged(3);
            return;

        }

        Order order=orders.get(orderIndex);

        // An order that fails the completeness check ends the walk with a toast, and the remaining
        // orders are left unchecked.
        if(DriverUtils.isOrderComplete(order)){

            // The dialog opens only for an order with no task that is also missing its region id,
            // its extra data or its customer name; for example, an order that has a task but no
            // region is skipped.
            if(TextUtils.isEmpty(order.getTask()) && (TextUtils.isEmpty(order.getBuyerRegionId())
            || order.getExtraData()==null ||
                    TextUtils.isEmpty(order.getExtraData().getCustomerName()))){

                //this order is new (no task value) show dialog to get customerInfo and region

                showExtraDataDialog(order.getId());

            }
            else{

                // Orders that are filled in, or that have a task, are passed over by moving the
                // index forward and recursing.
                orderIndex++;
                processNextOrder();

            }

        }
        else{

            DriverUtils.postToastResource(R.string.missid_info,activity);

        }

    }

    private void clearOrderList(){

        if(orders!=null){

            orders.clear();

        }
        else{

            orders=new ArrayList<>();

        }

    }

    /**
     * Shows exactly one of the two views: the form's top section, or the text that brings it back.
     */
    final void toggleTopSection(boolean shouldShowTopSection, LinearLayout topSection,
                 TextView showTopHideMap){

        if(shouldShowTopSection){

            topSection.setVisibility(View.VISIBLE);

            showTopHideMap.setVisibility(View.GONE);

        }
        else{

            topSection.setVisibility(View.GONE);

            showTopHideMap.setVisibility(View.VISIBLE);

        }

    }

    private void showExtraDataDialog(String orderID){

        // Parsed once and captured by the bill watcher below, so each keystroke only adds it
        // instead of parsing it again.
        float deliveryPrice=Float.parseFloat(storeExtraData.getDeliveryPrice());

        androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(activity);

        // The dialog can't be cancelled, so only the two text buttons close it.
        builder.setCancelable(false);


        View dialogView= LayoutInflater.from(activity).inflate(R.layout.dialog_extra_data_order,null);

        EditText customerName=dialogView.findViewById(R.id.dialogExtraDataOrder_edt_customerName),
                billValue=dialogView.findViewById(R.id.dialogExtraDataOrder_edt_billValue),
            billNumber=dialogView.findViewById(R.id.dialogExtraDataOrder_edt_billNumber);

        RadioGroup buyerRegionsGroup=dialogView.findViewById(R.id.dialogExtraDataOrder_radioGroup);

        TextView showTopHideMap=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_showTop);

        final LinearLayout topSection=dialogView.findViewById(R.id.dialogExtraDataOrder_lin_top);

        // The dialog opens with the top section visible; focusing the search field collapses it,
        // and tapping the show-top text restores it.
        toggleTopSection(true,topSection,showTopHideMap);

        showTopHideMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleTopSection(true,topSection,showTopHideMap);

            }
        });

        ((TextView)dialogView.findViewById(R.id.dialogExtraDataOrder_txt_title))
                .setText(activity.getString(R.string.order_info)+"\n"+orderID);


        final TextView negativeText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_negative),
            positiveText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_positive),
                deliveryPriceText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_deliveryPrice),
                totalText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_total);

        deliveryPriceText.setText(storeExtraData.getDeliveryPrice());

        totalText.setTextColor(ContextCompat.getColor(activity,R.color.dark_grey));
        totalText.setText(storeExtraData.getDeliveryPrice());

        //listen to changes in billValue to update the total text
        billValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                try{

                    // The total is the bill plus the delivery price, rounded to two places; for
                    // example, a bill of 10.5 and a price of 2 show 12.5 in green. Text that
                    // doesn't parse, including an empty field, resets the total to the plain
                    // delivery price in grey.
                    float value=Float.parseFloat(charSequence.toString().trim());

                    value+=deliveryPrice;

                    totalText.setText(""+DriverUtils.roundFloat(value,2));
                    totalText.setTextColor(ContextCompat.getColor(activity,R.color.sea_green));

                }
                catch (Exception e){

                    totalText.setText(storeExtraData.getDeliveryPrice());
                    totalText.setTextColor(ContextCompat.getColor(activity,R.color.dark_grey));

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Regions load asynchronously. The radio group stays empty until BuyerRegionCallback fills
        // it, so saving before then fails the region check.
        DriverUtils.getRealtimeDatabase().child("BuyerRegion")
                .addListenerForSingleValueEvent(new BuyerRegionCallback(this,buyerRegionsGroup
                        ,dialogView,topSection,showTopHideMap));

        builder.setView(dialogView);

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //save the customer name and the buyer region of the order

                String customerNameText=customerName.getText().toString().trim();

                // The checks run in this order: name, checked button, tag. Each failure posts a
                // toast and keeps the dialog open, and a missing name also brings the top section
                // back into view.
                if(TextUtils.isEmpty(customerNameText)){

                    toggleTopSection(true,topSection,showTopHideMap);

                    DriverUtils.postToastResource(R.string.enter_customer_name,activity);
                    return;

                }

                RadioButton radioButton=buyerRegionsGroup.findViewById(buyerRegionsGroup.getCheckedRadioButtonId());

                if(radioButton==null){

                    DriverUtils.postToastResource(R.string.select_buyer_region_please,activity);
                    return;

                }
                // The tag holds the region id set by BuyerRegionCallback or SearchTextWatcher.
                final String regionID=radioButton.getTag().toString().trim();

                if(TextUtils.isEmpty(regionID)){

                    DriverUtils.postToastResource(R.string.select_buyer_region_please,activity);
                    return;

                }

                //update buyer region

                 WriteBatch firestoreBatch=DriverUtils.getFirestoreWriteBatch();

                // Only buyerRegionId and extraData are written, and the new extra-data object
                // carries just the customer name.
                Map<String,Object> updateMap=new HashMap<>();

                updateMap.put("buyerRegionId",regionID);

                OrderExtraData orderExtraData=new OrderExtraData();

                orderExtraData.setCustomerName(customerNameText);

                updateMap.put("extraData",orderExtraData);

                firestoreBatch.update(DriverUtils.getFirestore().collection("Order")
                        .document(orderID),updateMap);

                // Connectivity is checked after the batch is built, but nothing is sent while
                // offline, and the dialog stays open so the user can retry.
                if(!DriverUtils.isOnline(activity)){

                    DriverUtils.postToastResource(R.string.check_your_internet_connection,
                            activity);

                    return;

                }
                else{

                    DriverUtils.dismissPrimaryDialog();

                }

                // On success the orders are reloaded from scratch, which is how the walk moves
                // past this order; on failure there is only a toast, and the walk stays stopped.
                firestoreBatch.commit().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        loadShippingOrders();

                    }
                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data,
                                activity);
                    }
                });

            }
        });





        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling closes the dialog and ends the walk without calling the listener.
                DriverUtils.dismissPrimaryDialog();

            }
        });


        DriverUtils.showDialog(builder);

    }

    /*
    This method loads the store's extra data, then iterates through the orders and makes sure that
    each order has extra data (not null) and the buyer region already selected
     */
    public void loadExtraData(){

        // Cleared first so a price from an earlier load is not kept if this read fails or finds
        // nothing.
        storeExtraData=null;

        DriverUtils.getRealtimeDatabase().child("ExtraDataOrder")
                .child(order.getStoreId()).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {

                DriverUtils.postToastResource(R.string.error_while_handling_data,activity);

            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {

                if(DriverUtils.hasDatabaseValue(snapshot)){

                    StoreOrderExtraData extraData=snapshot.getValue(StoreOrderExtraData.class);

                    // A store record without a delivery price stops here, because the dialog's
                    // total depends on parsing that price.
                    if(extraData!=null && !TextUtils.isEmpty(extraData.getDeliveryPrice())) {

                        storeExtraData=extraData;
                        loadShippingOrders();

                    }
                    else{

                        DriverUtils.postToastResource(R.string.missid_info,activity);

                    }
                }
                else{

                    /*
                    Firebase node ExtraDataOrder has no data for this store,
                    inform the listener
                     */
                    listener.onStatusChanged(2);

                }

            }
        });

    }




}
