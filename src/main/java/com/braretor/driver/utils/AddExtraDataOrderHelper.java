/*
 * Walks a driver through each of their orders at level "shipping", one full-screen dialog at a
 * time, to collect missing extra data and write it back to each order's Firestore document. The
 * data is customer name, bill number, bill image, buyer region and, for some branches, a
 * tiny-order option. run() queries the driver's shipping orders into mListShipping, and loopOrders
 * then walks mIndex through them, skipping orders that already have a task or buyer region. For
 * the others it loads the branch, the optional tiny-order options and the branch tariffs before
 * calling showDialog. After a save the list is queried again from the start; when mIndex reaches
 * the end the listener receives COMPLETE. A camera result reaches this class only through
 * setSelectedBillImage, which needs a dialog to have been shown first.
 */
package com.braretor.driver.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.braretor.driver.R;
import com.braretor.driver.adapter.CustomerRegionsAP;
import com.braretor.driver.fbmodel.Branch;
import com.braretor.driver.fbmodel.BranchTariffs;
import com.braretor.driver.fbmodel.BuyerRegion;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.TinyOrder;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.ExtraDataListener;
import com.vlonjatg.progressactivity.ProgressLinearLayout;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExtraDataOrderHelper {

    /**
     * Static, so it is shared by every instance; dismiss() closes whichever dialog was created
     * last, and showDialog calls it first so only one dialog is open at a time.
     */
    public static AlertDialog mAlert;
    public static final int NOT_REQUIRED = 2;
    /**
     * Status passed to onCheckedListener once every loaded shipping order has been stepped past.
     */
    public static final int COMPLETE = 3;
    /**
     * Position in mListShipping of the order being handled; set to 0 after each successful load.
     */
    private int mIndex = 0;
    private Activity mActivity;
    private ExtraDataListener mListener;
    /**
     * Reused across reloads: resetListShipping clears it instead of replacing it.
     */
    private List<Order> mListShipping;
    /**
     * Tariff flags and values for the current order's branch; afterTinyOrder replaces a null
     * result with an empty instance, so showDialog can read it without a null check.
     */
    private BranchTariffs mBranchTariffs;
    private Order mOrder;
    /**
     * Read from the dialog on submit and kept in fields so the nested afterUploadBill can use them
     * after an asynchronous upload.
     */
    private String mCustomerName;
    private String mBillNumber;
    /**
     * Set from outside by setSelectedBillImage and cleared by loopOrders for each order.
     */
    private Uri mSelectedBillImage;
    /**
     * Set by the region adapter callback and cleared by its "change" action and by loopOrders.
     */
    private BuyerRegion mSelectedRegion;
    private List<BuyerRegion> mRegions;

    private ProgressRelativeLayout mRoot;
    private RecyclerView mRecycler;
    private ProgressLinearLayout mRootRegions;
    private TextView mTxtBillImage;

    /**
     * Stores references only; the same regions list is offered in the dialog of every order.
     */
    public AddExtraDataOrderHelper(Order model, Activity activity, List<BuyerRegion> regions, ExtraDataListener listener) {
        mActivity = activity;
        mOrder = model;
        mListener = listener;
        mRegions = regions;
    }

    /**
     * Entry point; the work is asynchronous, and results arrive through the listener.
     */
    public void run() {
        loadShippingOrders();
    }

    private void loadShippingOrders() {
        // The order given to the constructor must belong to the signed-in driver, because its
        // driverId is the filter for the query below.
        if (!mOrder.getDriverId().equals(Auth.getDriverID())) {
            Mtd.toast(R.string.error_data, mActivity);
            mListener.onDismissedListener();
            return;
        }
        // Cleared before querying so that a reload after a save does not append duplicates to the
        // previous results.
        resetListShipping();
        Mtd.query("Order")

                .whereEqualTo("driverId", mOrder.getDriverId())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        // A query that fails Mtd.isQuery is handled like an empty result: the
                        // listener is dismissed with a missing-info toast.
                        if (Mtd.isQuery(documentSnapshots)) {
                            for (DocumentSnapshot snapshot : documentSnapshots.getDocuments()) {
                                // The id is copied from the snapshot into the model because later
                                // writes address the document by order.getId().
                                if (Mtd.isDoc(snapshot) && !TextUtils.isEmpty(snapshot.getId())) {
                                    Order order = snapshot.toObject(Order.class);
                                    if (order != null) {
                                        order.setId(snapshot.getId());
                                        mListShipping.add(order);
                                    }
                                }
                            }
                            // For example, three loaded orders start at mIndex 0, and loopOrders
                            // then decides for each one whether it needs a dialog.
                            if (!mListShipping.isEmpty()) {
                                mIndex = 0;
                                loopOrders();
                            } else {
                                mListener.onDismissedListener();
                                Mtd.toast(R.string.missid_info, mActivity);
                            }
                        } else {
                            mListener.onDismissedListener();
                            Mtd.toast(R.string.missid_info, mActivity);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        mListener.onDismissedListener();
                        Mtd.toast(R.string.error_while_handling_data, mActivity);
                    }
                });
    }

    private void resetListShipping() {
        if (mListShipping != null) {
            mListShipping.clear();
        } else {
            mListShipping = new ArrayList<>();
        }
    }

    /**
     * Skipped orders raise mIndex and recurse synchronously, while an order that needs data waits
     * on the network and then the dialog. For example, in a list of three where the first two have
     * a task, the index goes 0, 1, 2 and a dialog opens for the third; after its save the reload
     * skips it because it now has a buyer region, and index 3 ends with COMPLETE.
     */
    private void loopOrders() {
        // Equality is enough because mIndex starts at 0 and only rises by one per step.
        if (mIndex == mListShipping.size()) {
            mListener.onCheckedListener(COMPLETE);
            return;
        }
        final Order order = mListShipping.get(mIndex);
        // Cleared for every order so an image or region picked for a previous order is never saved
        // under this one.
        mSelectedBillImage = null;
        mSelectedRegion = null;
        // An order failing this check stops the whole walk rather than being skipped.
        if (Mtd.isThisOrderOk(order)) {
            // Orders that already have a task, or already have a buyer region, need no extra data.
            if (!TextUtils.isEmpty(order.getTask())) {
                mIndex++;
                loopOrders();
            } else if (!TextUtils.isEmpty(order.getBuyerRegionId())) {
                mIndex++;
                loopOrders();
            } else {
                // The branch decides whether tiny-order options apply, and an empty lookup ends
                // the walk with a toast.
                Branch.Database.getSingleBranchFor(order.getStoreId(), order.getBranchId(), new Branch.Listener() {
                    @Override
                    public void onListener(List<Branch> list) {
                        if (list.isEmpty()) {
                            mListener.onDismissedListener();
                            dismissLoading();
                            Mtd.toast(R.string.not_found_branch, mActivity);
                        } else {
                            final Branch branch = list.get(0);
                            // Tiny-order branches load the options before the dialog opens; other
                            // branches pass null, which hides the radio group.
                            if (branch.isTinyOrder()) {
                                TinyOrder.Database.getAll(new TinyOrder.Database.Listener() {
                                    @Override
                                    public void onSuccess(Map<String, TinyOrder> tinyOrders) {
                                        afterTinyOrder(branch, tinyOrders);
                                    }

                                    @Override
                                    public void onFailure() {
                                        mListener.onDismissedListener();
                                        dismissLoading();
                                        Mtd.toast(R.string.not_found_branch, mActivity);
                                    }
                                });
                            } else {
                                afterTinyOrder(branch, null);
                            }
                        }
                    }

                    // Loads the branch tariffs and then opens the dialog; if none exist, an empty
                    // BranchTariffs keeps the flags and values at their defaults.
                    private void afterTinyOrder(final Branch branch, final Map<String, TinyOrder> tinyOrders) {
                        BranchTariffs.Database.getBranchTariffs(order.getStoreId(), order.getBranchId(), new BranchTariffs.Listener() {
                            @Override
                            public void onResult(BranchTariffs branchTariffs) {
                                if (branchTariffs != null) {
                                    mBranchTariffs = branchTariffs;
                                } else {
                                    mBranchTariffs = new BranchTariffs();
                                }
                                // The feature read starts here and the dialog opens without
                                // waiting for it, so the defaultTariff override reaches
                                // mBranchTariffs whenever that read completes.
                                handelTariffValue(order);
                                showDialog(order, branch, tinyOrders);
                            }

                            @Override
                            public void onFailure() {
                                mListener.onDismissedListener();
                                dismissLoading();
                                Mtd.toast(R.string.error_while_handling_data, mActivity);
                            }
                        });
                    }
                });
            }
        } else {
            mListener.onDismissedListener();
            Mtd.toast(R.string.missid_info, mActivity);
        }
    }

    /**
     * Reads the document Feature/planetDiscount. Only when its boolean field "actice" is true and
     * the order has an addedBalance does that balance replace the default tariff. A failed read, a
     * missing field or a false flag leaves the tariffs unchanged, and Boolean.TRUE.equals treats
     * null as false.
     */
    private void handelTariffValue(Order order) {
        Mtd.fs().collection("Feature").document("planetDiscount").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    Boolean plantDiscount = task.getResult().getBoolean("actice");
                    if ( Boolean.TRUE.equals(plantDiscount)) {
                        if (order != null && order.getAddedBalance() != null) {
                            updateTariffValue(order.getAddedBalance());
                        }
                    }
                }
            }
        });
    }


    /**
     * Only defaultTariff changes; a matching per-area tariff still takes precedence in
     * afterUploadBill.
     */
    private void updateTariffValue(String addedBalance) {
        if (mBranchTariffs != null) {
            mBranchTariffs.defaultTariff = addedBalance;
        }
    }

    private void showDialog(final Order order, final Branch branch, final Map<String, TinyOrder> tinyOrders) {
        // Closes the dialog of the previous order before building the next one.
        dismiss();
        View rootView;
        // If building or showing the dialog throws, the walk ends with a failure toast and the
        // listener is dismissed.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity, R.style.DialogFullScreen);
            alertDialog.setCancelable(false);
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_extra_data_order, null);
            alertDialog.setView(rootView);

            mAlert = alertDialog.create();
            mAlert.show();
        } catch (Exception e) {
            Mtd.toast(R.string.onFailure, mActivity);
            mListener.onDismissedListener();
            return;
        }
        final EditText edtCustomerName = rootView.findViewById(R.id.dialogExtraDataOrder_edt_customerName);
        final EditText edtBillNumber = rootView.findViewById(R.id.dialogExtraDataOrder_edt_billNumber);
        mTxtBillImage = rootView.findViewById(R.id.dialogExtraDataOrder_txt_receiptImage);
        // The bill image button starts visible only when the tariffs require an image; choosing a
        // tiny option can reveal it later.
        mTxtBillImage.setVisibility(mBranchTariffs.isRequiredBillImage ? View.VISIBLE : View.GONE);
        mRecycler = rootView.findViewById(R.id.dialogExtraDataOrder_recycler_customerRegions);

        mRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(manager);

        mRoot = rootView.findViewById(R.id.dialogExtraDataOrder_pRlv_root);
        mRootRegions = rootView.findViewById(R.id.dialogExtraDataOrder_pLin_regionsRoot);

        TextView txtTitle = rootView.findViewById(R.id.dialogExtraDataOrder_txt_title);
        txtTitle.setText(mActivity.getString(R.string.order_info) + "  #" + order.getNumericOrderId());

        TextView txtNegative = rootView.findViewById(R.id.dialogExtraDataOrder_txt_negative);
        TextView txtPositive = rootView.findViewById(R.id.dialogExtraDataOrder_txt_positive);

        edtCustomerName.setVisibility(mBranchTariffs.isRequiredCustomerName ? View.VISIBLE : View.GONE);
        edtBillNumber.setVisibility(mBranchTariffs.isRequiredBillNumber ? View.VISIBLE : View.GONE);

        RadioGroup rgTinyOrder = rootView.findViewById(R.id.dialogExtraDataOrder_rg_tinyOrder);
        RadioButton rbA = rootView.findViewById(R.id.dialogExtraDataOrder_rb_tinyOrder_a);
        RadioButton rbB = rootView.findViewById(R.id.dialogExtraDataOrder_rb_tinyOrder_b);
        // The radio group is shown only for a tiny-order branch whose options actually loaded.
        if (!branch.isTinyOrder() || tinyOrders == null || tinyOrders.size() <= 0) {
            rgTinyOrder.setVisibility(View.GONE);
        } else {
            rgTinyOrder.setVisibility(View.VISIBLE);

            // The options are keyed by the names of TinyOrder.Ids a and b. Dashes are removed only
            // for display, so a tariff "-5" reads "5" on the button while the raw value is what
            // gets saved.
            TinyOrder tinyA = tinyOrders.get(TinyOrder.Ids.a.name());
            String texA = tinyA.getName() + "\n" + mActivity.getString(R.string.tiny_orders_a_2)
                    + " " + tinyA.getTariff().replaceAll("-", "") + " " + mActivity.getString(R.string.tiny_orders_a_3);
            rbA.setText(tinyA.isQueue() ? texA + " / " + mActivity.getString(R.string.tiny_orders_a_4) : texA);

            TinyOrder tinyB = tinyOrders.get(TinyOrder.Ids.b.name());
            String textB = tinyB.getName() + "\n" + mActivity.getString(R.string.tiny_orders_b_2)
                    + " " + tinyB.getTariff().replaceAll("-", "") + " " + mActivity.getString(R.string.tiny_orders_b_3);
            rbB.setText(tinyB.isQueue() ? textB + " / " + mActivity.getString(R.string.tiny_orders_b_4) : textB);
        }

        // Either tiny option makes a bill image required on submit, so the button is forced
        // visible; any other state goes back to the tariff flag.
        rgTinyOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dialogExtraDataOrder_rb_tinyOrder_a || checkedId == R.id.dialogExtraDataOrder_rb_tinyOrder_b) {
                    mTxtBillImage.setVisibility(View.VISIBLE);
                } else {
                    mTxtBillImage.setVisibility(mBranchTariffs.isRequiredBillImage ? View.VISIBLE : View.GONE);
                }
            }
        });
        showRegions(rootView);

        mTxtBillImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the camera permission is missing, this click only requests it with request
                // code 11 and does not open the camera.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(mActivity, permissions, 11);
                } else {
                    openCamera();
                }
            }
        });

        txtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown before validation, and each failed check restores the content
                // view.
                showLoading();
                mCustomerName = edtCustomerName.getText().toString().trim();
                // The checks run in a fixed order: name, bill number, image, region. Each failure
                // shows a toast and notifies the listener, but leaves the dialog open so the
                // driver can correct the input and submit again.
                if (mBranchTariffs.isRequiredCustomerName && TextUtils.isEmpty(mCustomerName)) {
                    dismissLoading();
                    Mtd.toast(R.string.enter_customer_name, mActivity);
                    mListener.onDismissedListener();
                    return;
                }

                mBillNumber = edtBillNumber.getText().toString().trim();
                if (mBranchTariffs.isRequiredBillNumber && TextUtils.isEmpty(mBillNumber)) {
                    dismissLoading();
                    mListener.onDismissedListener();
                    Mtd.toast(R.string.enter_bill_number, mActivity);
                    return;
                }

                // An image is required when the tariffs demand one, or when the branch uses tiny
                // orders and option a or b is checked.
                if (mSelectedBillImage == null && (
                        (mBranchTariffs.isRequiredBillImage)
                                || (branch.isTinyOrder() && (rgTinyOrder.getCheckedRadioButtonId() == R.id.dialogExtraDataOrder_rb_tinyOrder_a || rgTinyOrder.getCheckedRadioButtonId() == R.id.dialogExtraDataOrder_rb_tinyOrder_b)))) {
                    dismissLoading();
                    mListener.onDismissedListener();
                    Mtd.toast(R.string.enter_bill_image, mActivity);
                    return;
                }

                if (mSelectedRegion == null) {
                    dismissLoading();
                    mListener.onDismissedListener();
                    Mtd.toast(R.string.select_buyer_region_please, mActivity);
                    return;
                }

                // The image is stored under BillImage/<orderId>.png, so uploading again for the
                // same order writes to the same path.
                if (mSelectedBillImage != null) {
                    StorageReference ref = FirebaseStorage.getInstance().getReference()
                            .child("BillImage")
                            .child(order.getId() + ".png");
                    Mtd.uploadImage(mSelectedBillImage, ref, mActivity, new Mtd.ImageUploaderListener() {
                        @Override
                        public void onUploaded(String url) {
                            afterUploadBill(url);
                        }

                        @Override
                        public void onFailure() {
                            dismiss();
                            mListener.onDismissedListener();
                            dismissLoading();
                            Mtd.toast(R.string.can_not_process_image, mActivity);
                        }
                    });

                } else {
                    afterUploadBill(null);
                }

            }

            // Builds one update map for the order. Name, bill number and image URL are added only
            // when non-empty, so a blank field never overwrites a stored value.
            private void afterUploadBill(String url) {
                WriteBatch batch = Mtd.batch();
                Map<String, Object> maps = new HashMap<>();

                if (!TextUtils.isEmpty(mCustomerName)) {
                    maps.put("customerName", mCustomerName);
                }
                if (!TextUtils.isEmpty(mBillNumber)) {
                    maps.put("billNumber", mBillNumber);
                }
                if (!TextUtils.isEmpty(url)) {
                    maps.put("billImage", url);
                }

                // Region and area fields are always written, and the presence of buyerRegionId is
                // what makes loopOrders skip this order after the reload.
                maps.put(Order.buyerRegionId_KEY, mSelectedRegion.getId());
                maps.put(Order.buyerRegionName_KEY, mSelectedRegion.getName());
                maps.put(Order.customerAreaId_KEY, mSelectedRegion.getAreaId());
                maps.put(Order.customerAreaName_KEY, mSelectedRegion.getAreaName());

                // A tariff is written only if the order has none. The priority is tiny option a,
                // then tiny option b, then the per-area tariff whose areaID equals the selected
                // region's id, then defaultTariff. For example, region id "r1" with an entry "r1"
                // set to "7" stores "7"; with no matching entry the default is stored.
                if (TextUtils.isEmpty(order.getTariff())) {
                    if (branch.isTinyOrder() && rgTinyOrder.getCheckedRadioButtonId() == R.id.dialogExtraDataOrder_rb_tinyOrder_a) {
                        TinyOrder tiny = tinyOrders.get(TinyOrder.Ids.a.name());
                        maps.put("tariff", tiny.getTariff());
                        maps.put("tinyId", tiny.getId());
                        maps.put("tinyQueue", tiny.isQueue());
                        maps.put("tinyName", tiny.getName());
                    } else if (branch.isTinyOrder() && rgTinyOrder.getCheckedRadioButtonId() == R.id.dialogExtraDataOrder_rb_tinyOrder_b) {
                        TinyOrder tiny = tinyOrders.get(TinyOrder.Ids.b.name());
                        maps.put("tariff", tiny.getTariff());
                        maps.put("tinyId", tiny.getId());
                        maps.put("tinyQueue", tiny.isQueue());
                        maps.put("tinyName", tiny.getName());
                    } else {
                        for (BranchTariffs.AreaTariff tariff : mBranchTariffs.areasTariff) {
                            if (tariff.areaID.equals(mSelectedRegion.getId())) {
                                maps.put("tariff", tariff.tariff);
                                break;
                            }
                        }

                        if (!maps.containsKey("tariff")) {
                            maps.put("tariff", mBranchTariffs.defaultTariff);
                        }
                    }
                }

                // A single-document batch; update, unlike set, fails when the document does not
                // exist.
                batch.update(Mtd.fs().collection("Order").document(order.getId()), maps);

                batch.commit()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // On success the list is queried again from Firestore instead of
                                // just raising mIndex, so the walk works from fresh order state.
                                dismiss();
                                mListener.onDismissedListener();
                                loadShippingOrders();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failed commit ends the walk with no retry and no toast.
                                dismiss();
                                mListener.onDismissedListener();
                                dismissLoading();
                            }
                        });
            }
        });

        // Cancelling ends the whole walk, not only the current order.
        txtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                dismiss();
                mListener.onDismissedListener();
            }
        });
    }

    /**
     * Exceptions are swallowed, which covers mAlert still being null before the first dialog.
     */
    private void dismiss() {
        try {
            mAlert.dismiss();
        } catch (Exception ignore) {
        }
    }

    /**
     * The picked image is returned to the activity; it reaches this class only when
     * setSelectedBillImage is called.
     */
    private void openCamera() {
        ImagePicker.with(mActivity).cameraOnly().start();
    }

    /**
     * mRoot is assigned in showDialog, so these two methods depend on a dialog having been built.
     */
    private void showLoading() {
        mRoot.showLoading();
    }

    private void dismissLoading() {
        mRoot.showContent();
    }

    /**
     * Fills the region list. Selecting a region records it and replaces the list with a summary
     * panel, whose "change" action clears the selection and brings the list back.
     */
    private void showRegions(View mainView) {
        final CustomerRegionsAP ap = new CustomerRegionsAP(mActivity,
                mRegions,
                new CustomerRegionsAP.Listener() {
                    @Override
                    public void onSelectedRegion(BuyerRegion region) {
                        mSelectedRegion = region;
                        mRootRegions.showError(
                                R.drawable.map_done_color_512px,
                                region.getName(),
                                region.getAreaName(),
                                mActivity.getString(R.string.change),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mSelectedRegion = null;
                                        mRootRegions.showContent();
                                    }
                                }
                        );
                    }
                });
        mRecycler.setAdapter(ap);

        EditText edtSearch = mainView.findViewById(R.id.dialogExtraDataOrder_edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the visible list from ap.mMainList. An empty normalised
                // key restores all regions, otherwise regions whose normalised name contains the
                // key are shown. No match leaves the list empty; for example, text matching two
                // region names shows just those two.
                ap.mList.clear();
                ap.notifyDataSetChanged();
                String key = Mtd.handleSearchText(s.toString().trim());
                if (TextUtils.isEmpty(key)) {
                    ap.mList.clear();
                    ap.mList.addAll(ap.mMainList);
                    ap.notifyDataSetChanged();
                    return;
                }
                List<BuyerRegion> lst = new ArrayList<>();
                for (int i = 0; i < ap.mMainList.size(); i++) {
                    if (Mtd.handleSearchText(ap.mMainList.get(i).getName()).contains(key)) {
                        lst.add(ap.mMainList.get(i));
                    }
                }
                if (lst.size() > 0) {
                    ap.mList.addAll(lst);
                    ap.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Called by the host after the camera returns. It recolours the button to show an image is
     * attached, and it needs mTxtBillImage, so a dialog must already have been shown.
     */
    public void setSelectedBillImage(Uri selectedBillImage) {
        mSelectedBillImage = selectedBillImage;
        mTxtBillImage.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        Mtd.setTextIconColor(mTxtBillImage, R.color.colorPrimary);
    }
}
