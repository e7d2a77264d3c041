/*
 * Lets the driver ask for an order to be cancelled while it is in the shipping level, from a
 * footer text view on the tracking screen. The constructor hides that view, and showCancelButton
 * shows it only for a level of "shipping", a status of "0" and no earlier cancel request. Tapping
 * it opens a confirm dialog. On confirm, the code re-reads the order from Firestore and repeats
 * the check. It then chains three single Realtime Database reads (Captain, Restaurant, Branch) to
 * build a notification text, sends that text to the driver's area and sets cancelRequest on the
 * order. Each read that fails or finds data missing ends the flow with a toast.
 */
package app.delivery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.driver.util.DriverUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Branch;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.User;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one activity and one order. The order field is replaced by the freshly read copy during
 * confirmation, so any later call to showCancelButton checks that newer state.
 */
public class CancelRequestHandler {

    private Activity activity = null;
    private Order order = null;
    /**
     * Looked up once in the constructor from the activity's current layout. The layout must
     * contain this id, or the setVisibility call below throws a NullPointerException.
     */
    private TextView requestCancelView = null;

    /**
     * The button starts hidden and stays hidden until showCancelButton finds the order eligible.
     */
    public CancelRequestHandler(Activity activity, Order order) {
        this.activity = activity;
        this.order = order;

        this.requestCancelView = activity.findViewById(R.id.avTracking_txt_footer_requestCancel);
        requestCancelView.setVisibility(View.GONE);
    }

    /**
     * Builds the yes/back confirmation dialog. The positive handler runs the whole cancel flow:
     * check connectivity, re-read the order, collect contact text, notify and write.
     */
    private void showCancelDialog () {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through the positive or negative text views.
        alertDialog.setCancelable(false);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);

        TextView txt_title = dialogView.findViewById(R.id.dialogConfirm_txt_title);
        TextView txt_positive = dialogView.findViewById(R.id.dialogConfirm_txt_positive);
        TextView txt_negative = dialogView.findViewById(R.id.dialogConfirm_txt_negative);

        alertDialog.setView(dialogView);

        txt_title.setText(R.string.do_wanna_cancel_request);
        txt_positive.setText(R.string.cancel_request);
        txt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the connectivity check, so going offline closes
                // it and ends the attempt. The driver must tap the footer again to retry.
                DriverUtils.dismissPrimaryDialog();
                if (!DriverUtils.isOnline(activity)) {
                    DriverUtils.postToastResource(R.string.check_your_internet_connection, activity);
                    return;
                }
                // The order is re-read rather than taken from the cached field, because its level,
                // status or cancelRequest flag may have changed since the button was shown.
                DriverUtils.showProgressDialog(activity);
                DriverUtils.getFirestore().collection("Order").document(order.getId()).get()
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    // An invalid snapshot, an incomplete order or an empty id all
                                    // skip to the block further down that shows the missing-info
                                    // toast and finishes the activity.
                                    if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                                        Order order = documentSnapshot.toObject(Order.class);
                                        String orderId = documentSnapshot.getId();
                                        if (DriverUtils.isOrderComplete(order) && !TextUtils.isEmpty(orderId)) {
                                            order.setId(orderId);
                                            // The local variable shadows the field, so the
                                            // qualified this is needed to store the fresh order
                                            // for later use.
                                            CancelRequestHandler.this.order = order;

                                            // Same three-part eligibility test as
                                            // showCancelButton. For example, level "shipping",
                                            // status "0" and cancelRequest false continue. Status
                                            // "1", or a request already sent, falls to the branch
                                            // that restarts the activity.
                                            if (order.getLevel().equals("shipping") && order.getStatus().equals("0") && !order.isCancelRequest()) {
                                                String title = activity.getString(R.string.cancel_request);
                                                // One final builder is shared by the nested
                                                // listeners, which append lines in a fixed order:
                                                // captain name and phone, then restaurant name and
                                                // phone, then branch.
                                                final StringBuilder message = new StringBuilder();
                                                // The captain record is keyed by the order's
                                                // driverId. Each later read starts only inside the
                                                // previous one's success path, so the reads never
                                                // overlap.
                                                DriverUtils.getRealtimeDatabase().child("Captain").child(order.getDriverId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {
                                                        DriverUtils.dismissSecondaryDialog();
                                                        DriverUtils.postToastResource(R.string.onFailure, activity);
                                                    }

                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        // A missing node or an incomplete captain drops to
                                                        // the missing-info toast after this block. Nothing
                                                        // is sent or written.
                                                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                                                            User captain = dataSnapshot.getValue(User.class);
                                                            if (DriverUtils.isUserComplete(captain)) {
                                                                // Each line has the form label, two spaces, a dash,
                                                                // two spaces, then the value.
                                                                message.append(activity.getString(R.string.captain)).append("  -  ").append(captain.getName());
                                                                message.append("\n").append(activity.getString(R.string.phone)).append("  -  ").append(captain.getPhone());
                                                                // The restaurant record is looked up under the
                                                                // order's storeId.
                                                                DriverUtils.getRealtimeDatabase().child("Restaurant").child(order.getStoreId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onCancelled(DatabaseError databaseError) {
                                                                        DriverUtils.dismissSecondaryDialog();
                                                                        DriverUtils.postToastResource(R.string.onFailure, activity);
                                                                    }

                                                                    @Override
                                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                                                                            User restaurant = dataSnapshot.getValue(User.class);
                                                                            // The restaurant needs both a non-empty name and a
                                                                            // non-empty phone. If either is missing, the flow
                                                                            // stops with the missing-info toast.
                                                                            if (restaurant != null && !TextUtils.isEmpty(restaurant.getName()) && !TextUtils.isEmpty(restaurant.getPhone())) {
                                                                                message.append("\n").append(activity.getString(R.string.a_restaurant)).append("  -  ").append(restaurant.getName());
                                                                                message.append("\n").append(activity.getString(R.string.phone)).append("  -  ").append(restaurant.getPhone());

                                                                                // Branch records are nested under the store id and
                                                                                // then the branch id. Both ids are used as path
                                                                                // segments.
                                                                                DriverUtils.getRealtimeDatabase().child("Branch").child(order.getStoreId()).child(order.getBranchId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                    @Override
                                                                                    public void onCancelled(DatabaseError databaseError) {
                                                                                        DriverUtils.dismissSecondaryDialog();
                                                                                        DriverUtils.postToastResource(R.string.onFailure, activity);

                                                                                    }

                                                                                    @Override
                                                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                                                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                                                                                            Branch branch = dataSnapshot.getValue(Branch.class);
                                                                                            // Fallback chain for the branch label: the name if
                                                                                            // set, else the address, else a place name looked up
                                                                                            // from the branch coordinates. The blank text stays
                                                                                            // only when the branch is null, and that case then
                                                                                            // toasts below instead.
                                                                                            String branchName = DriverUtils.getBlankText();
                                                                                            if (branch != null) {
                                                                                                if (!TextUtils.isEmpty(branch.getName()))
                                                                                                    branchName = branch.getName();
                                                                                                else if (!TextUtils.isEmpty(branch.getAddress()))
                                                                                                    branchName = branch.getAddress();
                                                                                                else
                                                                                                    branchName = DriverUtils.getAddressFromLatLng(DriverUtils.toLatLng(branch.getLatLng()), activity);

                                                                                                message.append("\n").append(activity.getString(R.string.a_branch)).append("  -  ").append(branchName);
                                                                                                // Notification payload: type "cancelRequest", the
                                                                                                // title string, the built multi-line message and the
                                                                                                // order id.
                                                                                                Map<String, String> map = new HashMap<>();
                                                                                                map.put("ntf_type", "cancelRequest");
                                                                                                map.put("title", title);
                                                                                                map.put("message", message.toString());
                                                                                                map.put("order_id", order.getId());

                                                                                                // The notification goes to every recipient of the
                                                                                                // driver's area before the Firestore flag is
                                                                                                // written.
                                                                                                FcmNotifier.sendToArea(map, DriverUtils.getDriverArea());

                                                                                                DriverUtils.dismissSecondaryDialog();

                                                                                                // write request into database
                                                                                                WriteBatch batch = DriverUtils.getFirestoreWriteBatch();
                                                                                                Map<String, Object> updates = new HashMap<>();
                                                                                                updates.put("cancelRequest", Boolean.TRUE);
                                                                                                // update changes only the cancelRequest field. The
                                                                                                // other order fields keep their values.
                                                                                                batch.update(DriverUtils.getFirestore().collection("Order").document(order.getId()), updates);
                                                                                                batch.commit();

                                                                                                new SuccessDialog(R.string.cancel_request_sent_successfully,activity).showDialog();

                                                                                                // Removing the listener and hiding the view stops a
                                                                                                // second request from this screen instance.
                                                                                                requestCancelView.setOnClickListener(null);
                                                                                                requestCancelView.setVisibility(View.GONE);

                                                                                                // Returning here skips the missing-info toast below.
                                                                                                // That toast runs only when the branch node is
                                                                                                // absent or null.
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                        DriverUtils.dismissSecondaryDialog();
                                                                                        DriverUtils.postToastResource(R.string.missid_info, activity);
                                                                                    }
                                                                                });
                                                                                // Ends the restaurant callback once the branch read
                                                                                // is started. The toast after this block is for a
                                                                                // missing or incomplete restaurant.
                                                                                return;
                                                                            }
                                                                        }
                                                                        DriverUtils.dismissSecondaryDialog();
                                                                        DriverUtils.postToastResource(R.string.missid_info, activity);
                                                                    }
                                                                });
                                                                // Ends the captain callback once the restaurant read
                                                                // is started. The toast after this block is for a
                                                                // missing or incomplete captain.
                                                                return;
                                                            }
                                                        }
                                                        DriverUtils.dismissSecondaryDialog();
                                                        DriverUtils.postToastResource(R.string.missid_info, activity);
                                                    }
                                                });
                                                // The remaining work continues inside the captain
                                                // listener, so this success path does nothing more.
                                                return;
                                            }
                                            // The order no longer qualifies. The activity is
                                            // restarted so the screen reloads and shows the
                                            // current order state.
                                            DriverUtils.dismissSecondaryDialog();
                                            DriverUtils.postToastResource(R.string.this_power_is_no_longer_available_for_this_order, activity);
                                            DriverUtils.restartActivity(activity);
                                            return;

                                        }
                                    }
                                    // Reached for an unreadable or incomplete order. The screen is
                                    // closed instead of restarted.
                                    DriverUtils.dismissSecondaryDialog();
                                    DriverUtils.postToastResource(R.string.missid_info, activity);
                                    activity.finish();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // The Firestore read failed, for example through a network or
                                    // permission error. The screen stays open.
                                    DriverUtils.dismissSecondaryDialog();
                                    DriverUtils.postToastResource(R.string.onFailure, activity);
                                }
                            });
            }
        });

        txt_negative.setText(R.string.back);
        txt_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes the dialog. No data is read or written.
                DriverUtils.dismissPrimaryDialog();
            }
        });
        DriverUtils.showDialog(alertDialog);
    }

    /**
     * Shows the footer and attaches the dialog opener only for an eligible order. Otherwise the
     * view keeps its current visibility and listener.
     */
    public void showCancelButton() {
        if (order.getLevel().equals("shipping") && order.getStatus().equals("0") && !order.isCancelRequest()) {
            requestCancelView.setVisibility(View.VISIBLE);
            requestCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancelDialog();
                }
            });
        }
    }

}
