/*
 * Shows one delivery task in a bottom sheet, using the task id kept in the fragment arguments.
 * onViewCreated binds the views, then loadTask fetches the task document from Firestore. On
 * success it fills the order id, dates and prices, then loadRelatedInfo starts one-shot Realtime
 * Database reads for the customer, the branch with its work area, and the restaurant, and
 * setupItemsList shows the picks. The shared task field stays null until the document arrives, so
 * the copy button and the related loaders depend on it. Failures and missing data are reported as
 * toasts through the activity field.
 */
package app.task.details;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PickDetailsAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Branch;
import com.braretor.driver.fbmodel.Task;
import com.braretor.driver.fbmodel.WorkArea;

import app.delivery.PriceFormatter;
import app.delivery.TimeUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.driver.util.DriverUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;

public class TaskDetailsSheet extends BottomSheetDialogFragment {

    private TextView restaurantPayText;
    private TextView customerAddressText;
    private TextView customerPhoneText;
    private TextView branchAreaText;
    private TextView branchAddressText;
    private TextView branchNameText;
    private TextView restaurantNameText;
    private TextView restaurantPhoneText;
    private TextView numericOrderIdText;
    private TextView taskDateText;
    private TextView taskTimeText;
    private TextView sinceText;
    private TextView orderPriceText;
    private TextView deliveryPriceText;
    private TextView totalText;
    private TextView duesText;
    private RecyclerView itemsRecycler;

    private ImageView copyButton;
    private View rootView;
    /**
     * Reassigned in onViewCreated, so callbacks always use the current host rather than the one
     * passed to the constructor.
     */
    private Activity activity;

    private String taskId;
    /**
     * Null until loadTask succeeds; it also stays unset or invalid if the document has no picks,
     * in which case nothing else reads it except the copy button's guard.
     */
    private Task task;

    /**
     * The no-argument constructor lets the framework recreate the fragment. In that case taskId
     * comes back from the arguments and activity is the new host.
     */
    public TaskDetailsSheet() {
    }

    /**
     * activity is used for toasts, the clipboard, the layout manager and the adapter. It is the
     * activity that shows the sheet, the fragment's own host.
     */
    public TaskDetailsSheet(String taskId, Activity activity) {
        this.activity = activity;
        this.taskId = taskId;
        Bundle arguments = new Bundle();
        arguments.putString("taskId", taskId);
        setArguments(arguments);
    }

    /**
     * Called only after task is set and has at least one pick. The three loaders run their reads
     * concurrently with no order among the callbacks; each writes its own views, so arrival order
     * does not matter.
     */
    private void loadRelatedInfo() {
        loadCustomer();
        loadBranch();
        loadRestaurant();
    }

    private void loadBranch() {
        // The node path is Branch/restaurant/branch, so both keys are needed; without them the
        // sheet silently leaves the branch views as the layout set them.
        if (TextUtils.isEmpty(task.getRestaurant()) || TextUtils.isEmpty(task.getBranch())) {
            return;
        }
        DriverUtils.getRealtimeDatabase().child("Branch")
                .child(task.getRestaurant())
                .child(task.getBranch())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Unlike the customer and restaurant loaders, a missing branch node is
                        // reported to the user with the missing-info toast.
                        if (!DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            DriverUtils.postToastResource(R.string.missid_info, activity);
                            return;
                        }

                        Branch branch = dataSnapshot.getValue(Branch.class);

                        if (branch == null) {
                            DriverUtils.postToastResource(R.string.missid_info, activity);
                            return;
                        }

                        // Each empty field is skipped rather than cleared, so the view keeps
                        // whatever text it already had.
                        if (!TextUtils.isEmpty(branch.getName())) {
                            branchNameText.setText(branch.getName());
                        }

                        if (!TextUtils.isEmpty(branch.getAddress())) {
                            branchAddressText.setText(branch.getAddress());
                        }

                        // The area key comes from the branch record, so the work-area read can
                        // only start inside this callback; a branch without an area leaves the
                        // area view untouched and shows no toast.
                        if (!TextUtils.isEmpty(branch.getArea())) {

                            DriverUtils.getRealtimeDatabase().child("WorkArea")
                                    .child(branch.getArea())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (!DriverUtils.hasDatabaseValue(dataSnapshot)) {
                                                DriverUtils.postToastResource(R.string.missid_info, activity);
                                                return;
                                            }

                                            WorkArea workArea = dataSnapshot.getValue(WorkArea.class);

                                            // A work-area record whose area text is empty counts
                                            // as missing info, just like an absent record.
                                            if (workArea == null || TextUtils.isEmpty(workArea.getArea())) {
                                                DriverUtils.postToastResource(R.string.missid_info, activity);
                                                return;
                                            }

                                            branchAreaText.setText(workArea.getArea());
                                        }

                                        @Override
                                        public void onCancelled(final DatabaseError error) {
                                            DriverUtils.postToastResource(R.string.onFailure, activity);
                                        }
                                    });
                        }

                    }

                    @Override
                    public void onCancelled(final DatabaseError error) {
                        DriverUtils.postToastResource(R.string.onFailure, activity);
                    }
                });
    }

    private void loadCustomer() {
        // The address is resolved from the delivery coordinates before the phone read is started,
        // so it appears without waiting for the database.
        customerAddressText.setText(DriverUtils.getAddressFromLatLng(DriverUtils.toLatLng(task.getDeliveryLatLng()), activity));

        DriverUtils.getRealtimeDatabase().child("Customer")
                .child(task.getCustomer())
                .child("phone")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            return;
                        }

                        // toString accepts any stored type, so a phone saved as a number still
                        // shows as text; trimming lets a whitespace-only value fall into the empty
                        // check below.
                        String phone = dataSnapshot.getValue().toString().trim();

                        if (!TextUtils.isEmpty(phone)) {
                            customerPhoneText.setText(phone);
                        }
                    }

                    @Override
                    public void onCancelled(final DatabaseError error) {
                        DriverUtils.postToastResource(R.string.onFailure, activity);
                    }
                });
    }

    private void loadRestaurant() {

        if (TextUtils.isEmpty(task.getRestaurant())) {
            return;
        }

        // Name and phone are fetched by two separate reads of child nodes, and either may complete
        // first.
        DriverUtils.getRealtimeDatabase().child("Restaurant")
                .child(task.getRestaurant())
                .child("name")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            return;
                        }

                        // As with the phone values, a whitespace-only name is trimmed to empty and
                        // ignored.
                        String name = dataSnapshot.getValue().toString().trim();

                        if (!TextUtils.isEmpty(name)) {
                            restaurantNameText.setText(name);
                        }
                    }

                    @Override
                    public void onCancelled(final DatabaseError error) {
                        DriverUtils.postToastResource(R.string.onFailure, activity);
                    }
                });

        DriverUtils.getRealtimeDatabase().child("Restaurant")
                .child(task.getRestaurant())
                .child("phone")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            return;
                        }

                        String phone = dataSnapshot.getValue().toString().trim();

                        if (!TextUtils.isEmpty(phone)) {
                            restaurantPhoneText.setText(phone);
                        }
                    }

                    @Override
                    public void onCancelled(final DatabaseError error) {
                        DriverUtils.postToastResource(R.string.onFailure, activity);
                    }
                });
    }

    /**
     * Must run before loadTask and setupCopyButton, because their callbacks write to these fields;
     * it reads from rootView, which onViewCreated sets first.
     */
    private void bindViews() {
        restaurantPayText = rootView.findViewById(R.id.sheetTaskDetails_txt_restaurantPay);
        customerAddressText = rootView.findViewById(R.id.sheetTaskDetails_txt_customerAddress);
        customerPhoneText = rootView.findViewById(R.id.sheetTaskDetails_txt_customerPhone);
        branchAreaText = rootView.findViewById(R.id.sheetTaskDetails_txt_branchArea);
        branchAddressText = rootView.findViewById(R.id.sheetTaskDetails_txt_branchAddress);
        branchNameText = rootView.findViewById(R.id.sheetTaskDetails_txt_branchName);
        restaurantNameText = rootView.findViewById(R.id.sheetTaskDetails_txt_restaurantName);
        restaurantPhoneText = rootView.findViewById(R.id.sheetTaskDetails_txt_restaurantPhone);
        copyButton = rootView.findViewById(R.id.sheetTaskDetails_img_copyNumericOrderId);
        numericOrderIdText = rootView.findViewById(R.id.sheetTaskDetails_txt_numericOrderId);
        taskDateText = rootView.findViewById(R.id.sheetTaskDetails_txt_taskDate);
        taskTimeText = rootView.findViewById(R.id.sheetTaskDetails_txt_taskTime);
        sinceText = rootView.findViewById(R.id.sheetTaskDetails_txt_since);
        orderPriceText = rootView.findViewById(R.id.sheetTaskDetails_txt_priceOrder);
        deliveryPriceText = rootView.findViewById(R.id.sheetTaskDetails_txt_priceDelivery);
        totalText = rootView.findViewById(R.id.sheetTaskDetails_txt_total);
        duesText = rootView.findViewById(R.id.sheetTaskDetails_txt_dues);

        itemsRecycler = rootView.findViewById(R.id.sheetTaskDetails_recycler_items);
        itemsRecycler.setHasFixedSize(true);
        // The layout manager takes the host activity as its context, which is why activity must
        // already be refreshed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemsRecycler.setLayoutManager(mLayoutManager);

    }

    /**
     * The listener can fire before the task document arrives; the guard then makes the tap do
     * nothing, and it does the same when the task has no order id.
     */
    private void setupCopyButton() {
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task == null || TextUtils.isEmpty(task.getNumericOrderId())) {
                    return;
                }
                DriverUtils.copyToClipboard(task.getNumericOrderId(), activity);
                DriverUtils.postToastResource(R.string.copied_successfully, activity);
            }
        });
    }

    private void setupItemsList() {
        // The adapter receives the whole task. It is built only after the picks check, so the list
        // is never bound to a task without picks.
        PickDetailsAdapter pickDetailsAdapter = new PickDetailsAdapter(task, activity);
        itemsRecycler.setAdapter(pickDetailsAdapter);
    }

    private void loadTask() {
        // With no id, nothing is fetched and every view keeps its layout text.
        if (TextUtils.isEmpty(taskId)) {
            DriverUtils.postToastResource(R.string.missid_info, activity);
            return;
        }

        DriverUtils.getFirestore().collection("Task")
                .document(taskId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(final DocumentSnapshot documentSnapshot) {
                // An unusable snapshot is reported with the generic failure toast and leaves task
                // unset.
                if (!DriverUtils.isValidSnapshot(documentSnapshot)) {
                    DriverUtils.postToastResource(R.string.onFailure, activity);
                    return;
                }

                task = documentSnapshot.toObject(Task.class);

                // A task without picks is treated as a failure. No fields are filled and the
                // related loaders are not started, although task has already been assigned.
                if (task == null || task.getPicks() == null
                        || task.getPicks().size() <= 0) {
                    DriverUtils.postToastResource(R.string.onFailure, activity);
                    return;
                }

                if (!TextUtils.isEmpty(task.getNumericOrderId())) {
                    numericOrderIdText.setText(task.getNumericOrderId());
                }

                // All three date views come from the same timestamp. The relative "since" text is
                // computed once at bind time and does not update while the sheet stays open.
                if (task.getDatePlaced() != null) {
                    taskDateText.setText(TimeUtils.formatDate(task.getDatePlaced().getTime()));
                    taskTimeText.setText(TimeUtils.formatTime(task.getDatePlaced().getTime()));
                    sinceText.setText(TimeUtils.timeAgo(task.getDatePlaced().getTime(), activity));
                }

                // The order price shown includes the task's extra rate as a percentage, which may
                // have decimals; a task without an extra rate shows the order price unraised.
                String priceOrder = PriceFormatter.formatPrice(DriverUtils.addPercentage(task.getPriceOrder(), TextUtils.isEmpty(task.getExtraRate()) ? 0 : PriceFormatter.parsePrice(task.getExtraRate())));
                // The raised order price string is reused below, so the total uses the same value
                // that is displayed.
                orderPriceText.setText(priceOrder);
                deliveryPriceText.setText(PriceFormatter.normalizePrice(task.getPriceDelivery()));
                restaurantPayText.setText(PriceFormatter.normalizePrice(task.getRestaurantPay()));

                // The total is the raised order price plus the delivery price; restaurant pay and
                // captain dues are not part of it. For example, if the extra rate raises an order
                // price of 100 to 110 and delivery is 15, the total shows 125.
                totalText.setText(PriceFormatter.normalizePrice(DriverUtils.addPrices(priceOrder,
                        task.getPriceDelivery())));

                // Dues are shown on their own, normalized like the other prices but not added into
                // the total.
                duesText.setText(PriceFormatter.normalizePrice(task.getCaptainPay()));

                // Started only here, because every loader reads keys such as restaurant, branch
                // and customer from the fetched task.
                loadRelatedInfo();

                setupItemsList();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                DriverUtils.postToastResource(R.string.onFailure, activity);
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment itself attaches the returned view to the
        // sheet container.
        return inflater.inflate(R.layout.sheet_task_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        // A sheet recreated by the system keeps only its arguments and gets a new host.
        activity = getActivity();
        // Reading the id from the arguments rather than trusting the field covers the recreated
        // case, where the no-argument constructor left taskId unset.
        taskId = getArguments().getString("taskId");

        // Views are bound first, because the Firestore callbacks and the click listener write to
        // them. Setting the copy button up after the fetch starts is harmless, since the fetch is
        // asynchronous and the listener checks for a null task.
        bindViews();
        loadTask();
        setupCopyButton();
    }
}
