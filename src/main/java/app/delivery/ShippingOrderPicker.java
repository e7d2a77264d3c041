/*
 * Walks through all of the current driver's orders in the "shipping" level and asks for a buyer
 * region on each one that has neither a task nor a buyerRegionId. It calls the completion listener
 * once none are left. refresh queries Firestore and fills the shared orders list. processNextOrder
 * moves an index through that list and stops at the first order that needs a region, opening a
 * radio-button dialog filled from the BuyerRegion node with a search filter. Confirming writes the
 * region and reloads everything from the start, so orders already updated are skipped on the next
 * pass.
 */
package app.delivery;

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

import app.driver.util.DriverUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.BuyerRegion;
import com.braretor.driver.fbmodel.Order;

import callbacks.CompletionListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The orders list and the index are shared between the load callback, the recursive walk and the
 * dialog's confirm handler. Only one pass should run at a time.
 */
public class ShippingOrderPicker {

    /**
     * Called only when the walk reaches the end of the list. An empty result, an incomplete order,
     * a cancelled dialog or a failed write all end without calling it.
     */
    private CompletionListener callback = null;
    private Order order = null;
    private Activity activity = null;
    /**
     * Created lazily by clearOrders and reused afterwards.
     */
    private List<Order> orders = null;
    /**
     * Cursor into orders. It is reset to 0 after every successful load.
     */
    private int index = 0;

    public ShippingOrderPicker(Order order, Activity activity, CompletionListener callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    /**
     * The order given to the constructor must have a non-null driverId, because equals is called
     * on it.
     */
    private void loadShippingOrders() {
        // Only the driver assigned to the given order may run the walk. Anyone else gets an error
        // toast and nothing is queried.
        if (!order.getDriverId().equals(DriverUtils.getCurrentUserId())) {
            DriverUtils.postToastResource(R.string.error_data, activity);
            return;
        }
        // Clearing before the query keeps results from an earlier pass out of the new list. It
        // also guarantees the list exists before the success callback adds to it.
        clearOrders();
        DriverUtils.noOp();
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", order.getDriverId())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        if (DriverUtils.hasDocuments(querySnapshot)) {
                            for (DocumentSnapshot documentSnapshot : querySnapshot.getDocuments()) {
                                // Documents without valid data or an id are skipped silently. They
                                // do not count toward the emptiness check below.
                                if (DriverUtils.isValidSnapshot(documentSnapshot)
                                        && !TextUtils.isEmpty(documentSnapshot.getId())) {
                                    Order order = documentSnapshot.toObject(Order.class);
                                    if (order != null) {
                                        order.setId(documentSnapshot.getId());
                                        orders.add(order);
                                    }
                                }
                            }
                            // If no usable order remains, the code falls through to the
                            // missing-info toast and the listener is never called.
                            if (orders.size() > 0) {
                                index = 0;
                                processNextOrder();
                                return;
                            }
                        }
                        DriverUtils.postToastResource(R.string.missid_info, activity);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data, activity);
                    }
                });
    }

    // Asks for a buyer region on each order that has neither a task nor a region, one after another
    private void processNextOrder() {
        // Ends the walk. For example, with three orders where the first two already have a task,
        // the index goes 0, 1, 2 and the third opens the dialog. After that order is updated and
        // reloaded, all three are skipped and the index reaches 3, which equals the size.
        if (index == orders.size()) {
            callback.onComplete();
            return;
        }
        Order order = orders.get(index);
        // An incomplete order halts the walk with a toast. Later orders are not visited and the
        // completion listener is not called.
        if (DriverUtils.isOrderComplete(order)) {
            // Both values must be empty. An order with only a task, or only a region, is passed
            // over.
            if (TextUtils.isEmpty(order.getTask()) && TextUtils.isEmpty(order.getBuyerRegionId())) {
                showBuyerRegionDialog(order.getId());
                // The walk pauses here. It resumes only through the reload that follows a
                // successful write in the dialog.
                return;
            }
            ++index;
            // Recursion depth grows by one for each order skipped in a row.
            processNextOrder();
            return;
        }
        DriverUtils.postToastResource(R.string.missid_info, activity);
    }

    private void clearOrders() {
        if (orders != null) {
            orders.clear();
            return;
        }
        orders = new ArrayList<Order>();
    }

    /**
     * Builds the region picker for one order. The order id is shown under the title and captured
     * for the write.
     */
    private void showBuyerRegionDialog(String orderId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setCancelable(false);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_buyer_region, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.dialogBuyerRegion_radioGroup);
        TextView txt_negative = dialogView.findViewById(R.id.dialogBuyerRegion_txt_negative);
        TextView txt_positive = dialogView.findViewById(R.id.dialogBuyerRegion_txt_positive);
        TextView txt_title = dialogView.findViewById(R.id.dialogBuyerRegion_txt_title);
        String title = activity.getString(R.string.order_info) + "\n" + orderId;
        txt_title.setText(title);

        // Regions are read asynchronously while the dialog is shown below, so the radio buttons
        // appear only after this callback runs.
        DriverUtils.getRealtimeDatabase().child("BuyerRegion")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data, activity);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            final List<BuyerRegion> buyerRegions = new ArrayList<>();
                            BuyerRegion buyerRegion;
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                // A child is kept only when it has a value, a non-empty key and a
                                // non-empty name. The key becomes the region id carried in each
                                // button's tag.
                                if (DriverUtils.hasDatabaseValue(child) && !TextUtils.isEmpty(child.getKey())) {
                                    buyerRegion = child.getValue(BuyerRegion.class);
                                    if (buyerRegion != null && !TextUtils.isEmpty(buyerRegion.getName())) {
                                        buyerRegion.setId(child.getKey());
                                        buyerRegions.add(buyerRegion);
                                    }
                                }
                            }
                            RadioButton radioButton;
                            if (buyerRegions.size() > 0) {
                                for (int i = 0; i < buyerRegions.size(); i++) {
                                    radioButton = new RadioButton(activity);
                                    radioButton.setText(buyerRegions.get(i).getName());
                                    radioButton.setTag(buyerRegions.get(i).getId());
                                    // The dimension is in pixels. Dividing by density gives the
                                    // value passed to setTextSize, for example 18 px at density
                                    // 2.0 becomes 9.
                                    radioButton.setTextSize(activity.getResources().getDimension(R.dimen._9ssp)/activity.getResources().getDisplayMetrics().density);
                                    radioGroup.addView(radioButton);
                                }

                                EditText edt_search = dialogView.findViewById(R.id.dialogBuyerRegion_edt_search);
                                // The search watcher rebuilds the whole group on each text change,
                                // so any earlier check is lost when the list is redrawn.
                                edt_search.addTextChangedListener(new TextWatcher() {
                                    public void afterTextChanged(Editable editable) {
                                    }

                                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                                    }

                                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                        radioGroup.removeAllViews();
                                        String query = charSequence.toString().trim();
                                        RadioButton radioButton;
                                        // An empty or whitespace-only query restores the full list
                                        // in its original order.
                                        if (TextUtils.isEmpty(query)) {
                                            for (int i = 0; i < buyerRegions.size(); i++) {
                                                radioButton = new RadioButton(activity);
                                                radioButton.setText(buyerRegions.get(i).getName());
                                                radioButton.setTag(buyerRegions.get(i).getId());
                                                radioButton.setTextSize(activity.getResources().getDimension(R.dimen._9ssp)/activity.getResources().getDisplayMetrics().density);
                                                radioGroup.addView(radioButton);
                                            }
                                            return;
                                        }
                                        List<BuyerRegion> matchingRegions = new ArrayList<>();
                                        for (int j = 0; j < buyerRegions.size(); j++) {
                                            // Case-sensitive substring match. A query with no
                                            // match leaves the group empty, and confirming then
                                            // asks the driver to select a region.
                                            if (buyerRegions.get(j).getName().contains(query)) {
                                                matchingRegions.add(buyerRegions.get(j));
                                            }
                                        }
                                        if (matchingRegions.size() > 0) {
                                            for (int k = 0; k < matchingRegions.size(); k++) {
                                                radioButton = new RadioButton(activity);
                                                radioButton.setText(matchingRegions.get(k).getName());
                                                radioButton.setTag(matchingRegions.get(k).getId());
                                                radioButton.setTextSize(activity.getResources().getDimension(R.dimen._9ssp)/activity.getResources().getDisplayMetrics().density);
                                                radioGroup.addView(radioButton);
                                            }
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        // Reached when the node is empty or holds no usable region. The dialog
                        // still opens, with no options.
                        DriverUtils.postToastResource(R.string.no_buyer_regions, activity);
                    }
                });

        alertDialog.setView(dialogView);

        txt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, getCheckedRadioButtonId gives -1, the lookup returns null
                // and the driver is asked to choose.
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton == null) {
                    DriverUtils.postToastResource(R.string.select_buyer_region_please, activity);
                    return;
                }
                // The tag holds the region key attached when the button was built.
                String buyerRegionId = radioButton.getTag().toString().trim();
                if (TextUtils.isEmpty(buyerRegionId)) {
                    DriverUtils.postToastResource(R.string.select_buyer_region_please, activity);
                    return;
                }

                // update sets only buyerRegionId on this order.
                WriteBatch batch = DriverUtils.getFirestoreWriteBatch();
                Map<String, Object> map = new HashMap<>();
                map.put("buyerRegionId", buyerRegionId);
                batch.update(DriverUtils.getFirestore().collection("Order").document(orderId), map);

                // When offline, the code returns before dismissing, so the dialog stays open and
                // the driver can retry.
                if (!DriverUtils.isOnline(activity)) {
                    DriverUtils.postToastResource(R.string.check_your_internet_connection, activity);
                    return;
                }

                DriverUtils.dismissPrimaryDialog();

                // On success the orders are reloaded and the walk restarts at index 0. The order
                // just updated now has a region and is skipped.
                batch.commit()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                loadShippingOrders();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // The dialog is already closed, so a failed write ends the walk
                                // until refresh is called again.
                                DriverUtils.postToastResource(R.string.error_while_handling_data, activity);
                            }
                        });
            }
        });

        txt_negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back closes the dialog and ends the walk without calling the completion
                // listener.
                DriverUtils.dismissPrimaryDialog();
            }
        });

        DriverUtils.showDialog(alertDialog);
    }

    /**
     * Public entry point. Each call starts a full reload and a new walk.
     */
    public void refresh() {
        loadShippingOrders();
    }
}
