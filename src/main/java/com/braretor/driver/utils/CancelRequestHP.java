/*
 * Lets a driver ask for an order to be cancelled and tells the admins about it. run() shows and
 * wires the header view only while the order is in level "shipping" with status "0" and has no
 * cancel request yet. Confirming the dialog re-reads the order from the Firestore "Order"
 * collection and checks the same condition again. It then reads the captain, the restaurant and
 * the branch from the realtime database one after another, each adding lines to one shared
 * message. Only when all three reads succeed does it send an admin topic notification, set the
 * order's cancelRequest flag and hide the header.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Branch;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.ntf.FcmHP;
import com.braretor.driver.ntf.Ntf;

import java.util.HashMap;
import java.util.Map;

public class CancelRequestHP {

    /**
     * The view that starts the request. It gets a click handler in run() and loses it again, and
     * is hidden, once a request has been sent.
     */
    private TextView mTxtHeaderRequestCancel;
    private Activity mActivity;
    /**
     * Starts as the order given by the caller and is replaced by the copy re-read from Firestore
     * after the user confirms. Every later check and path in the chain uses that copy.
     */
    private Order mOrder;

    /**
     * Only stores references and shows nothing; run() must be called afterwards to wire up the
     * header view.
     */
    public CancelRequestHP(Activity activity, Order order, TextView txtHeaderRequestCancel) {
        mActivity = activity;
        mOrder = order;
        mTxtHeaderRequestCancel = txtHeaderRequestCancel;
    }

    /**
     * When the order does not qualify, the view's visibility and click handler are left as they
     * are, so the layout's own default state decides what the user sees. Example: level "shipping"
     * with status "1" leaves the view untouched.
     */
    public void run() {
        if (mOrder.getLevel().equals("shipping")
                && mOrder.getStatus().equals("0")
                && !mOrder.isCancelRequest()) {
            mTxtHeaderRequestCancel.setVisibility(View.VISIBLE);
            mTxtHeaderRequestCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog();
                }
            });
        }
    }

    /**
     * Builds a confirmation dialog from the shared confirm layout. Because the dialog is not
     * cancelable, it closes only through the Back button or the positive button, each of which
     * calls Mtd.dismissAlert first.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        TextView txtTitle = view.findViewById(R.id.dialogConfirm_txt_title);
        TextView txtPositive = view.findViewById(R.id.dialogConfirm_txt_positive);
        TextView txtNegative = view.findViewById(R.id.dialogConfirm_txt_negative);
        builder.setView(view);

        txtTitle.setText(R.string.do_wanna_cancel_request);

        txtPositive.setText(R.string.cancel_request);
        txtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the connectivity check, so with no connection the user
                // only sees a toast and no loading indicator is shown.
                Mtd.dismissAlert();
                if (Mtd.isConnected(mActivity)) {
                    Mtd.showLoading(mActivity);
                    // The order is fetched again rather than trusted from the constructor, because
                    // its level, status or cancel flag may have changed since the screen was
                    // opened.
                    Mtd.fs().collection("Order")
                            .document(mOrder.getId()).get()
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (Mtd.isDoc(documentSnapshot)) {
                                        Order order = documentSnapshot.toObject(Order.class);
                                        String id = documentSnapshot.getId();
                                        // The document id is needed later, both as the "order_id"
                                        // value in the notification and as the path of the update,
                                        // so an empty id ends the flow here.
                                        if (Mtd.isThisOrderOk(order) && !TextUtils.isEmpty(id)) {
                                            order.setId(id);
                                            mOrder = order;
                                            // Same rule as in run(), now applied to fresh server
                                            // data. If it no longer holds, the else branch tells
                                            // the user the option is gone and refreshes the screen
                                            // instead of sending anything.
                                            if (mOrder.getLevel().equals("shipping")
                                                    && mOrder.getStatus().equals("0")
                                                    && !mOrder.isCancelRequest()) {
                                                // to send it in FCM.
                                                String title = mActivity.getString(R.string.cancel_request);
                                                // Shared by the three nested callbacks below, which
                                                // fill it in a fixed order. After a full run it
                                                // holds five lines: captain name, captain phone,
                                                // restaurant name, restaurant phone and branch
                                                // title.
                                                StringBuilder message = new StringBuilder();

                                                // captain
                                                final DatabaseReference captainRef = Mtd.db().child("Captain").child(mOrder.getDriverId());
                                                // Each read starts only inside the previous one's
                                                // success path, so the lines of the message always
                                                // appear in the same order. A failure at any step
                                                // stops the chain before anything is sent or
                                                // written.
                                                captainRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot ds) {
                                                        if (Mtd.isThisDsOk(ds)) {
                                                            User captain = ds.getValue(User.class);
                                                            // Only a captain that passes Mtd.isThisDriverOk adds
                                                            // the first two lines. Otherwise the chain ends with
                                                            // the missing-info toast.
                                                            if (Mtd.isThisDriverOk(captain)) {
                                                                message.append(mActivity.getString(R.string.captain)).append("  -  ").append(captain.getName());
                                                                message.append("\n").append(mActivity.getString(R.string.phone)).append("  -  ").append(captain.getPhone());

                                                                // store
                                                                final DatabaseReference storeRef = Mtd.db().child("Restaurant").child(mOrder.getStoreId());
                                                                storeRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(DataSnapshot ds) {
                                                                        if (Mtd.isThisDsOk(ds)) {
                                                                            User store = ds.getValue(User.class);
                                                                            // The store needs both a name and a phone. If either
                                                                            // is empty, the request is abandoned with the
                                                                            // missing-info toast rather than sending a
                                                                            // notification without that line.
                                                                            if (store != null && !TextUtils.isEmpty(store.getName())
                                                                                    && !TextUtils.isEmpty(store.getPhone())) {
                                                                                message.append("\n").append(mActivity.getString(R.string.a_restaurant)).append("  -  ").append(store.getName());
                                                                                message.append("\n").append(mActivity.getString(R.string.phone)).append("  -  ").append(store.getPhone());

                                                                                // branch
                                                                                final DatabaseReference branchRef = Mtd.db().child("Branch").child(mOrder.getStoreId()).child(mOrder.getBranchId());
                                                                                branchRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                    @Override
                                                                                    public void onDataChange(DataSnapshot ds) {
                                                                                        if (Mtd.isThisDsOk(ds)) {
                                                                                            Branch branch = ds.getValue(Branch.class);
                                                                                            Mtd.initString();
                                                                                            if (branch != null) {
                                                                                                // The branch title falls back from name to written
                                                                                                // address to an address looked up from the stored
                                                                                                // coordinates. For example, a branch with an empty
                                                                                                // name and the address "Main St" is shown as "Main
                                                                                                // St".
                                                                                                String branchTitle;
                                                                                                if (!TextUtils.isEmpty(branch.getName())) {
                                                                                                    branchTitle = branch.getName();
                                                                                                } else if (!TextUtils.isEmpty(branch.getAddress())) {
                                                                                                    branchTitle = branch.getAddress();
                                                                                                } else {
                                                                                                    branchTitle = Mtd.getFullAddress(Mtd.cmToLatLng(branch.getLatLng()), mActivity);
                                                                                                }
                                                                                                message.append("\n").append(mActivity.getString(R.string.a_branch)).append("  -  ").append(branchTitle);

                                                                                                // extras.
                                                                                                Map<String, Object> data = new HashMap<>();
                                                                                                data.put("order_id", mOrder.getId());
                                                                                                // The notification goes to an admin topic rather
                                                                                                // than to a single device, and carries the
                                                                                                // cancelRequest type so it can be told apart from
                                                                                                // other notifications.
                                                                                                FcmHP.Database.setNotification(title, message.toString(),
                                                                                                        Ntf.ST_Type.cancelRequest.name(), "topic",
                                                                                                        null, FcmHP.TopicsHP.AdminTopics.ADMIN_NTFS_TOPDELIVERY_v2.name(),
                                                                                                        data);
                                                                                                Mtd.dismissLoading();

                                                                                                // mark the order as cancel-requested.
                                                                                                WriteBatch wbUpdate = Mtd.batch();
                                                                                                Map<String, Object> mapUps = new HashMap<>();
                                                                                                mapUps.put(Ntf.ST_Type.cancelRequest.name(), true);
                                                                                                wbUpdate.update(Mtd.fs().collection("Order").document(mOrder.getId()), mapUps);
                                                                                                wbUpdate.commit();

                                                                                                // last things
                                                                                                new SuccessDialogHP(R.string.cancel_request_sent_successfully, mActivity).show();
                                                                                                // Clearing the listener and hiding the view stops a
                                                                                                // second request from being started on this screen
                                                                                                // while the order object is not re-read.
                                                                                                mTxtHeaderRequestCancel.setOnClickListener(null);
                                                                                                mTxtHeaderRequestCancel.setVisibility(View.GONE);
                                                                                            } else {
                                                                                                // A branch record that cannot be read into a Branch
                                                                                                // is treated like missing data, so nothing is sent.
                                                                                                Mtd.dismissLoading();
                                                                                                Mtd.toast(R.string.missid_info, mActivity);
                                                                                            }
                                                                                        } else {
                                                                                            Mtd.dismissLoading();
                                                                                            Mtd.toast(R.string.missid_info, mActivity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onCancelled(DatabaseError error) {
                                                                                        // Failed or cancelled database reads each end the
                                                                                        // chain with the same generic failure toast after
                                                                                        // hiding the loading indicator.
                                                                                        Mtd.dismissLoading();
                                                                                        Mtd.toast(R.string.onFailure, mActivity);
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                Mtd.dismissLoading();
                                                                                Mtd.toast(R.string.missid_info, mActivity);
                                                                            }
                                                                        } else {
                                                                            Mtd.dismissLoading();
                                                                            Mtd.toast(R.string.missid_info, mActivity);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(DatabaseError error) {
                                                                        Mtd.dismissLoading();
                                                                        Mtd.toast(R.string.onFailure, mActivity);
                                                                    }
                                                                });
                                                            } else {
                                                                Mtd.dismissLoading();
                                                                Mtd.toast(R.string.missid_info, mActivity);
                                                            }
                                                        } else {
                                                            Mtd.dismissLoading();
                                                            Mtd.toast(R.string.missid_info, mActivity);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError error) {
                                                        Mtd.dismissLoading();
                                                        Mtd.toast(R.string.onFailure, mActivity);
                                                    }
                                                });
                                            } else {
                                                // The order is still valid but no longer qualifies,
                                                // for example because it left "shipping" or already
                                                // has a request. The screen is refreshed so it shows
                                                // the current state.
                                                Mtd.dismissLoading();
                                                Mtd.toast(R.string.this_power_is_no_longer_available_for_this_order, mActivity);
                                                Mtd.refreshAV(mActivity);
                                            }
                                        } else {
                                            // An order that fails validation or has no id closes
                                            // the whole screen, since nothing on it can be trusted
                                            // anymore.
                                            Mtd.dismissLoading();
                                            Mtd.toast(R.string.missid_info, mActivity);
                                            mActivity.finish();
                                        }
                                    } else {
                                        // A missing document, for example one deleted in the
                                        // meantime, is handled the same way and closes the screen.
                                        Mtd.dismissLoading();
                                        Mtd.toast(R.string.missid_info, mActivity);
                                        mActivity.finish();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only a failure of the first Firestore read reaches this handler,
                            // while later database failures go through each onCancelled.
                            Mtd.dismissLoading();
                            Mtd.toast(R.string.onFailure, mActivity);
                        }
                    });
                } else {
                    Mtd.toast(R.string.check_your_internet_connection, mActivity);
                }
            }
        });
        // Back only closes the dialog and leaves the header wired, so the user can open it again.
        txtNegative.setText(R.string.back);
        txtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mtd.dismissAlert();
            }
        });
        Mtd.showAlert(builder);
    }
}
