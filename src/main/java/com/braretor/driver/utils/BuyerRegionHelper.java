/*
 * Makes the driver pick a buyer region for each of their orders at level "shipping" that has
 * neither a task nor a buyer region. run queries those orders from Firestore into mListShipping.
 * loopOrders then moves mIndex forward past orders that need nothing and stops at the first that
 * needs a choice by showing a picker. A successful save reloads the whole list and starts again
 * from index 0. The walk therefore repeats until every order is skipped, and then the listener's
 * onCompletedListener fires. The list and index live on the instance and are rebuilt by every
 * load.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.BuyerRegion;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.BuyerRegionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyerRegionHelper {
    private Activity mActivity;
    /**
     * Used only for the owner check and as the driverId value in the query. The order itself is
     * not updated unless it also appears in the query results.
     */
    private Order mOrder;
    private BuyerRegionListener mListener;
    public BuyerRegionHelper(Order order, Activity activity, BuyerRegionListener listener) {
        mActivity = activity;
        mOrder = order;
        mListener = listener;
    }
    /**
     * Null until the first load. resetShippingList either creates it or clears it.
     */
    private List<Order> mListShipping;
    /**
     * Position of the next order to examine in mListShipping. It is reset to 0 after every load
     * that returns orders.
     */
    private int mIndex = 0;
    public void run(){
        loadShippingOrders();
    }
    private void loadShippingOrders(){
        // The order must belong to the driver stored by Auth. Otherwise a toast is shown, nothing
        // is queried, and the listener is never called.
        if (!mOrder.getDriverId().equals(Auth.getDriverID())){
            Mtd.toast(R.string.error_data, mActivity);
        }
        else {
            // The list is cleared before the query so that a reload after a save does not keep
            // entries from the previous load.
            resetShippingList();
            Mtd.query("Order")
                    .whereEqualTo("driverId",mOrder.getDriverId())
                    .whereEqualTo("level","shipping")
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // A result rejected by Mtd.isQuery gets the same toast as an empty
                            // list. In both cases the walk does not start.
                            if (Mtd.isQuery(queryDocumentSnapshots)){
                                List<DocumentSnapshot> dsL = queryDocumentSnapshots.getDocuments();
                                for (DocumentSnapshot ds : dsL){
                                    if (Mtd.isDoc(ds)
                                            && !TextUtils.isEmpty(ds.getId())){
                                        Order order = ds.toObject(Order.class);
                                        if (order != null){
                                            // toObject does not fill in the document id. It is
                                            // copied in so that the later batch update targets the
                                            // correct Order document.
                                            order.setId(ds.getId());
                                            mListShipping.add(order);
                                        }
                                    }
                                }
                                // If every document was filtered out, the driver sees missid_info
                                // and onCompletedListener is not called.
                                if (!mListShipping.isEmpty()){
                                    mIndex = 0;
                                    loopOrders();
                                }
                                else {
                                    Mtd.toast(R.string.missid_info, mActivity);
                                }
                            }
                            else {
                                Mtd.toast(R.string.missid_info, mActivity);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Mtd.toast(R.string.error_while_handling_data, mActivity);
                        }
                    });
        }
    }
    private void resetShippingList(){
        if (mListShipping != null){
            mListShipping.clear();
        }
        else {
            mListShipping =new ArrayList<>();
        }
    }
    private void loopOrders(){
        // Example: three orders where index 0 has a task, index 1 has a region and index 2 has
        // neither. The walk goes 0 → 1 → 2 and shows the dialog. After the save and reload, all
        // three are skipped, mIndex reaches 3, which equals size, and completion fires.
        if (mIndex == mListShipping.size()){
            //complete
            mListener.onCompletedListener();
        }
        else {
            Order order = mListShipping.get(mIndex);
            // An order rejected by isThisOrderOk stops the walk with a toast. Later orders are not
            // visited and completion is not signalled.
            if (Mtd.isThisOrderOk(order)){
                if (!TextUtils.isEmpty(order.getTask())){
                    mIndex +=1;//order has task
                    // Each skipped order adds one level of recursion, so the stack depth grows
                    // with the number of orders skipped in a row.
                    loopOrders();
                }
                else {
                    if (!TextUtils.isEmpty(order.getBuyerRegionId())){
                        mIndex +=1;
                        loopOrders();
                    }
                    else {
                        // The walk pauses here. It resumes only through a successful save in the
                        // dialog, which reloads the list.
                        showDialog(order);
                    }
                }
            }
            else {
                Mtd.toast(R.string.missid_info, mActivity);
            }
        }
    }

    private void showDialog(Order order) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setCancelable(false);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_buyer_region, null);

        RadioGroup radioGroup = view.findViewById(R.id.dialogBuyerRegion_radioGroup);
        TextView negativeTV = view.findViewById(R.id.dialogBuyerRegion_txt_negative);
        TextView positiveTV = view.findViewById(R.id.dialogBuyerRegion_txt_positive);
        TextView titleTV = view.findViewById(R.id.dialogBuyerRegion_txt_title);

        titleTV.setText(mActivity.getString(R.string.order_info) + "\n" + order.getNumericOrderId());

        // The radio buttons and the search watcher are added only inside this callback. Until it
        // delivers, the dialog has no choices, and confirming just asks the driver to select a
        // region.
        BuyerRegion.Database.getAll(new BuyerRegion.FullListener() {
            @Override
            public void onListener(Map<String, BuyerRegion> map, List<BuyerRegion> list, List<String> listKeys) {
                // With no regions, the toast is shown and no search watcher is attached. The
                // dialog stays open with nothing to pick, so only the cancel button leads
                // anywhere.
                if (list.size() <= 0) {
                    Mtd.toast(R.string.no_buyer_regions, mActivity);
                }
                else {
                    for (int index = 0; index < list.size(); index++) {
                        RadioButton radioButton = new RadioButton(mActivity);
                        radioButton.setText(list.get(index).getName());
                        // The tag carries the region id and the text carries its name. Both are
                        // read back from the checked button when the driver confirms.
                        radioButton.setTag(list.get(index).getId());
                        // getDimension returns pixels, and dividing by density turns them into the
                        // scaled unit that setTextSize(float) expects. For example, 18 px at
                        // density 2.0 gives 18 / 2 = 9.
                        radioButton.setTextSize(mActivity.getResources().getDimension(com.intuit.ssp.R.dimen._9ssp) / mActivity.getResources().getDisplayMetrics().density);
                        radioGroup.addView(radioButton);
                    }

                    EditText editText = view.findViewById(R.id.dialogBuyerRegion_edt_search);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every keystroke rebuilds the group from scratch. Any earlier
                            // selection is lost, so the driver must pick again after typing.
                            radioGroup.removeAllViews();
                            String keyWord = s.toString().trim();
                            if (TextUtils.isEmpty(keyWord)) {
                                for (int index = 0; index < list.size(); index++) {
                                    RadioButton radioButton = new RadioButton(mActivity);
                                    radioButton.setText(list.get(index).getName());
                                    radioButton.setTag(list.get(index).getId());
                                    radioButton.setTextSize(mActivity.getResources().getDimension(com.intuit.ssp.R.dimen._9ssp) / mActivity.getResources().getDisplayMetrics().density);
                                    radioGroup.addView(radioButton);
                                }
                            }
                            else {
                                List<BuyerRegion> listFiltered = new ArrayList<>();
                                for (int index = 0; index < list.size(); index++) {
                                    String name = list.get(index).getName();
                                    // The match is a case-sensitive substring test against the
                                    // trimmed keyword. For example, "Nor" matches "North Gate" but
                                    // not "north gate".
                                    if (name.contains(keyWord)){
                                        listFiltered.add(list.get(index));
                                    }
                                }

                                // When nothing matches, the group stays empty and confirming gives
                                // the select_buyer_region_please toast.
                                if (!listFiltered.isEmpty()) {
                                    for (int index = 0; index < listFiltered.size(); index++) {
                                        RadioButton radioButton = new RadioButton(mActivity);
                                        radioButton.setText(listFiltered.get(index).getName());
                                        radioButton.setTag(listFiltered.get(index).getId());
                                        radioButton.setTextSize(mActivity.getResources().getDimension(com.intuit.ssp.R.dimen._9ssp) / mActivity.getResources().getDisplayMetrics().density);
                                        radioGroup.addView(radioButton);
                                    }
                                }
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable s) {}
                    });
                }
            }
        });
        alertDialog.setView(view);
        positiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When nothing is checked, getCheckedRadioButtonId returns -1. findViewById then
                // finds nothing and the else branch toasts. RadioGroup gives each added button a
                // generated id, which is what makes this lookup work.
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton!=null){
                    String buyerRegionId = radioButton.getTag().toString().trim();
                    String buyerRegionName = radioButton.getText().toString().trim();
                    if (TextUtils.isEmpty(buyerRegionId)
                            || TextUtils.isEmpty(buyerRegionName)) {
                        Mtd.toast(R.string.select_buyer_region_please,mActivity);
                    }
                    else {
                        // The batch holds a single update that writes only the region id and name
                        // fields. A Firestore update fails if the document no longer exists.
                        WriteBatch batch = Mtd.batch();
                        Map<String,Object> map = new HashMap<>();
                        map.put( Order.buyerRegionId_KEY , buyerRegionId);
                        map.put(Order.buyerRegionName_KEY , buyerRegionName);
                        DocumentReference reference = Mtd.fs().collection("Order")
                                .document(order.getId());
                        batch.update(reference, map);
                        // The connection is checked before the dialog is dismissed, so an offline
                        // driver stays in the dialog and can retry.
                        if (!Mtd.isConnected(mActivity)){
                            Mtd.toast(R.string.check_your_internet_connection, mActivity);
                        }
                        else {
                            // The dialog closes before the commit finishes. If the commit fails,
                            // only a toast is shown and the walk stops, so run must be called
                            // again.
                            Mtd.dismissAlert();
                            batch.commit()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The list is reloaded rather than mIndex being
                                            // advanced. The saved order then has a buyerRegionId
                                            // and is skipped, and the walk goes on to the next
                                            // order without one.
                                            loadShippingOrders();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Mtd.toast(R.string.error_while_handling_data,mActivity);
                                        }
                                    });
                        }
                    }
                }
                else {
                    Mtd.toast(R.string.select_buyer_region_please,mActivity);
                }
            }
        });
        negativeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling ends the walk. onCompletedListener is not called, and any remaining
                // orders keep no region until run is called again.
                Mtd.dismissAlert();
            }
        });
        Mtd.showAlert(alertDialog);
    }
}
