/*
 * Marks every order the signed-in driver has at level "shipping" as completed, after a
 * confirmation dialog. loadShippingOrders resets shared state and loads the orders.
 * processNextOrder then walks them one by one across asynchronous callbacks: it queues a balance
 * entry per order in one WriteBatch, sums earnings and collects customer messages. Once the walk
 * passes the last order, saveDeliveryResults adds the completion writes and commits. Only a
 * successful commit credits earnings, writes bonus entries to the Realtime Database and sends
 * store, branch and customer notifications. The fields batch, orders, pendingMessages,
 * currentIndex and earnings are shared by these steps, so each run must begin at
 * loadShippingOrders.
 */
package app.delivery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.firestore.WriteBatch;
import app.driver.util.DriverUtils;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainBalance;
import com.braretor.driver.fbmodel.CaptainLastOrder;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.Task;
import com.braretor.driver.fbmodel.Token;
import com.braretor.driver.fcm.DataMessage;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptainDelivery
{
    /**
     * One batch per run. Every Firestore write of the run (balances, task levels, order
     * completions and the last-order reset) is queued here and committed together in
     * saveDeliveryResults, so a run that stops before commit leaves Firestore unchanged.
     */
    private WriteBatch batch;
    private Activity activity;
    private ProgressRelativeLayout progressLayout;
    private String storeId,driverId,branchId,storeName,storePhone;
    /**
     * Customer messages queued by notifyCustomer. They are sent only after the batch commits, so
     * customers are not notified of a delivery whose writes failed.
     */
    private List<DataMessage> pendingMessages;
    private List<Order> orders;
    /**
     * Position in orders of the order being processed. It is set to -1 before the walk, so the
     * first processNextOrder call moves it to 0 and also resets earnings.
     */
    private int currentIndex;
    /**
     * Signed running total of the balance values added in this run; app-profit and company-fee
     * deductions enter as negatives. It is credited through CaptainAmountUpdater after commit.
     */
    private double earnings = 0.0;
    
    public CaptainDelivery(String driverId , String storeId
            , String branchId , String storeName , String storePhone
            , ProgressRelativeLayout progressLayout , Activity activity)
    {
        this.activity = activity;
        this.progressLayout = progressLayout;
        this.driverId = driverId;
        this.storeId = storeId;
        this.branchId = branchId;
        this.storeName = storeName;
        this.storePhone = storePhone;
    }
    
    /**
     * Sends one completion notice for the whole run to the driver's area. With no branch it sends
     * at once. With a branch it first reads Branch/storeId/branchId/name, adds branch_name when
     * that name is present and non-empty, and sends from the listener.
     */
    private void sendBranchNotification(int completedOrdersCount)
    {
        Map<String,String> map = new HashMap<>();
        map.put("ntf_type","completed");
        map.put("orderType","branch");
        map.put("driver_name", DriverUtils.getCurrentUserName());
        map.put("driver_phone", DriverUtils.getCurrentUserPhone());
        map.put("store_phone",this.storePhone);
        map.put("order_size", String.valueOf(completedOrdersCount));
        map.put("store_name", this.storeName);
        if (TextUtils.isEmpty(this.branchId))
        {
            FcmNotifier.sendToArea(map, DriverUtils.getDriverArea());
        }
        else
        {
            DriverUtils.getRealtimeDatabase()
                    .child("Branch")
                    .child(this.storeId)
                    .child(this.branchId)
                    .child("name")
                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                    {
                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                        {
                            if (DriverUtils.hasDatabaseValue(dataSnapshot))
                            {
                                String name = dataSnapshot.getValue().toString();
                                if (!TextUtils.isEmpty(name))
                                {
                                    map.put("branch_name",name);
                                }
                            }
                            // Sent whether or not the name was found, so a missing branch name
                            // only drops the branch_name key.
                            FcmNotifier.sendToArea(map,DriverUtils.getDriverArea());
                        }
                    });
        }
    }
    
    /**
     * Notifies the store through its token entry with the joined order-id text and the order
     * count, e.g. size 3 for three loaded orders.
     */
    private void sendStoreNotification(String orderImplode , long size)
    {
        Map<String,String> map = new HashMap<>();
        map.put("order_id",orderImplode);
        map.put("order_size",String.valueOf(size));
        map.put("sender_name", DriverUtils.getCurrentUserName());
        FcmNotifier.sendToToken("store"
                                        , this.storeId
                                        , "completed"
                                        , map , false);
    }
    
    /**
     * Entry point after the driver confirms. The resets must come before the query, because the
     * success listener appends into orders and the walk writes into batch and pendingMessages.
     */
    private void loadShippingOrders()
    {
        resetOrders();
        initBatch();
        resetPendingMessages();
        DriverUtils.noOp();
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "shipping").get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>()
                {
                    @Override
                    public void onSuccess(com.google.firebase.firestore.QuerySnapshot queryDocumentSnapshots) {
                        if (DriverUtils.hasDocuments(queryDocumentSnapshots))
                        {
                            for (com.google.firebase.firestore.DocumentSnapshot document : queryDocumentSnapshots.getDocuments())
                            {
                                // Documents that fail the snapshot check or have no id are
                                // skipped, so orders may hold fewer entries than the query
                                // returned.
                                if (DriverUtils.isValidSnapshot(document) && !TextUtils.isEmpty(document.getId()))
                                {
                                    Order order = document.toObject(Order.class);
                                    if (order != null)
                                    {
                                        // The id comes from the document path, not the stored
                                        // fields. Later writes use it to address the Order,
                                        // Driver_Order and balance entries.
                                        order.setId(document.getId());
                                        orders.add(order);
                                    }
                                }
                            }
                            // With no usable order, the run ends with the missing-info toast and
                            // closes the activity instead of committing an empty batch.
                            if (orders.size() > 0)
                            {
                                // -1 makes processNextOrder start at index 0 with earnings set to
                                // zero.
                                currentIndex = -1;
                                processNextOrder();
                                return;
                            }
                        }
                        DriverUtils.dismissSecondaryDialog();
                        DriverUtils.postToastResource(R.string.missid_info, activity);
                        activity.finish();
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DriverUtils.dismissSecondaryDialog();
                        // The leading number marks which step failed: 1 for this query, 2 for the
                        // commit and 3 for the task read.
                        Toast.makeText(activity, "1\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    /**
     * Builds the task_completed payload for one customer and looks up their token under
     * Token/customer/customerId. The message is only queued here. Both the data and cancel paths
     * call processNextOrder, so a missing token or a cancelled lookup does not stall the walk.
     */
    private void notifyCustomer(String msg,String imploded,String customerId)
    {
        Map<String, String> ntf = new HashMap<>();
        ntf.put("ntf_type", "task_completed");
        ntf.put("receiver_id", customerId);
        ntf.put("title", msg);
        ntf.put("message", imploded);
        DriverUtils.getRealtimeDatabase()
                .child("Token")
                .child("customer")
                .child(customerId)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError)
                    {
                        processNextOrder();
                    }
        
                    @Override
                    public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                    {
                        if (DriverUtils.hasDatabaseValue(dataSnapshot))
                        {
                            Token token = dataSnapshot.getValue(Token.class);
                            if (token != null && !TextUtils.isEmpty(token.getToken()))
                            {
                                DataMessage message = new DataMessage(token.getToken(),ntf);
                                pendingMessages.add(message);
                            }
                        }
                        processNextOrder();
                    }
                });
    }
    
    /**
     * Runs once currentIndex passes the last order. For each order with an id it queues level
     * completed plus a server endTime, and deletes the order's key from the driver's Driver_Order
     * document. It also adds a Bonus_Store path for the Realtime Database. It then resets
     * CaptainLastOrder and commits.
     */
    private void saveDeliveryResults()
    {
        DriverUtils.noOp();
        final Map<String,Object> bonusStore = new HashMap<>();
        String orderImplode = DriverUtils.getBlankText();
        for (int i = 0; i < this.orders.size() ; i++)
        {
            Order order = orders.get(i);
            String orderId = order.getId();
            // Orders without an id add no writes and no text, but they still count in
            // orders.size() for the notifications.
            if (!TextUtils.isEmpty(orderId))
            {
                // move order to completed level ..
                Map<String, Object> orderMap = new HashMap<>();
                orderMap.put("level","completed");
                orderMap.putAll(TimeUtils.serverTimestampMap("endTime"));
                this.batch.update(DriverUtils.getFirestore()
                        .collection("Order")
                        .document(orderId), orderMap);
                // -------------------------------------------------------------
                // remove completed order from captain..
                Map<String, Object> driverOrderMap = new HashMap<>();
                // FieldValue.delete removes only this order's field, leaving the driver's other
                // entries in that document.
                driverOrderMap.put(orderId, com.google.firebase.firestore.FieldValue.delete());
                this.batch.update(DriverUtils.getFirestore()
                        .collection("Driver_Order")
                        .document(DriverUtils.getCurrentUserId())
                        ,driverOrderMap);
                // -------------------------------------------------------------
                // update bonus_store when order complete..
                if (!TextUtils.isEmpty(this.branchId))
                {
                    bonusStore.put("Bonus_Store/"+"branch"+"/"+this.branchId+"/"+orderId, TimeUtils.getServerValues());
                }
                else if (!TextUtils.isEmpty(this.storeId))
                {
                    bonusStore.put("Bonus_Store/"+"store"+"/"+this.storeId+"/"+orderId, TimeUtils.getServerValues());
                }
                else
                {
                    // With neither id set, the run stops before commit, so none of the writes
                    // queued so far are applied.
                    DriverUtils.dismissSecondaryDialog();
                    DriverUtils.postToastResource(R.string.missid_info,activity);
                    activity.finish();
                    return;
                }
                // -------------------------------------------------------------
                // prepare data for notifications ..
                if (TextUtils.isEmpty(orderImplode))
                {
                    orderImplode = orderImplode + "( " + orderId + " )";
                }
                else
                {
                    orderImplode = orderImplode + "، " + activity.getString(R.string.and_order_nom) + " ( " + orderId + " )";
                }
            }
        }
        // clear captain last order
        this.batch.set(DriverUtils.getFirestore()
                .collection("CaptainLastOrder")
                .document(DriverUtils.getCurrentUserId()), new CaptainLastOrder());
        // -------------------------------------------------------------
        // commit ..
        
        final String orderImplodeFinal = orderImplode;
        
        // The commit applies every queued write together. On failure none are applied, and the
        // only result is the toast.
        this.batch.commit()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid) {
        
                        // on driver complete order..
                        CaptainAmountUpdater captainAmountUpdater = new CaptainAmountUpdater(DriverUtils.getCurrentUserId(), earnings , activity);
                        captainAmountUpdater.addAmount();
                        // Bonus entries go to the Realtime Database separately, after the
                        // Firestore commit, so they are outside the batch.
                        DriverUtils.getRealtimeDatabase().updateChildren(bonusStore);
                        DriverUtils.stopTripSound();
                        progressLayout.showError(R.drawable.ic_order_delivered
                                , activity.getString(R.string.buyer_received_order_successfully)
                                , null , activity.getString(R.string.the_home), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view) {
                                        DriverUtils.openHome(activity);
                                    }
                                });
                        // --------------------------------------
                        // send notifications ..
                        sendStoreNotification(orderImplodeFinal, orders.size());
                        sendBranchNotification(orders.size());
                        // Customer messages queued during the walk are sent only at this point.
                        sendPendingMessages();
                        // ---------------------------------------
                        DriverUtils.dismissSecondaryDialog();
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DriverUtils.dismissSecondaryDialog();
                        Toast.makeText(activity, "2\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    /**
     * Builds a confirmation dialog that is not cancelable, so the driver must tap yes or no. Yes
     * replaces it with a progress dialog and starts the load; no just closes it.
     */
    private void showDeliverDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog
                .Builder(activity);
        builder.setCancelable(false);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_deliver, null);
        TextView yes = v.findViewById(R.id.dialogDeliver_txt_positive);
        TextView no = v.findViewById(R.id.dialogDeliver_txt_negative);
        builder.setView(v);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverUtils.dismissPrimaryDialog();
                DriverUtils.showProgressDialog(activity);
                loadShippingOrders();
            }
        });
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                DriverUtils.dismissPrimaryDialog();
            }
        });
        DriverUtils.showDialog(builder);

    }
    
    /**
     * Ends the run on bad data. The batch is left uncommitted, so no write from this run takes
     * effect.
     */
    private void showErrorAndFinish(String err)
    {
        DriverUtils.dismissSecondaryDialog();
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
    
    /**
     * Advances currentIndex and handles one order. Non-task orders call this method again
     * directly; task orders call it again after their async reads end in notifyCustomer. With two
     * orders: -1 resets earnings and moves to 0, the next call moves to 1, and the call after that
     * reaches 2, which is at least the size, so saveDeliveryResults runs.
     */
    private void processNextOrder()
    {
        if (this.currentIndex == -1)
        {
            this.earnings = 0.0;
        }
        this.currentIndex =  this.currentIndex + 1;
        if (this.currentIndex >= this.orders.size())
        {
            saveDeliveryResults();
        }
        else
        {
            final Order order = this.orders.get(this.currentIndex);
            // Orders with a task id take the task path. It reads the Task document, queues an
            // AppProfit balance, sets the task's level to 4, then fetches the restaurant name for
            // the customer message.
            if (!TextUtils.isEmpty(order.getTask()))
            {
                // get task data
                DriverUtils.getFirestore()
                        .collection("Task")
                        .document(order.getTask())
                        .get()
                        .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>()
                        {
                            @Override
                            public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                                if (DriverUtils.isValidSnapshot(documentSnapshot))
                                {
                                    Task task = documentSnapshot.toObject(Task.class);
                                    // Both restaurant and customer are required because the name
                                    // lookup and the customer message key on them; otherwise the
                                    // run ends.
                                    if (task != null && !TextUtils.isEmpty(task.getRestaurant()) && !TextUtils.isEmpty(task.getCustomer()))
                                    {
                                        // task data loaded successfully
                                        // --------------------------------------------
                                        // add CaptainBalance ..
                                        CaptainBalance captainBalance = new CaptainBalance();
                                        captainBalance.setText(activity.getString(R.string.captain_complete_offerat_order));
                                        // App profit is stored negated, as a deduction. If
                                        // parsePrice returns 5.0, the balance holds the formatted
                                        // -5.0 and earnings drops by 5.
                                        double app_profit = PriceFormatter.parsePrice(task.getAppProfit()) * (-1);
                                        captainBalance.setValue(PriceFormatter.formatPrice(app_profit));
                                        captainBalance.setType("AppProfit");
                                        // Keyed by order id, so running again for the same order
                                        // overwrites its entry rather than adding another.
                                        batch.set(DriverUtils.getFirestore()
                                                .collection("CaptainBalance")
                                                .document(DriverUtils.getCurrentUserId())
                                                .collection("balances")
                                                .document(order.getId())
                                                , captainBalance);
                                        // -------------------------------------------
                                        earnings = earnings + app_profit;
                                        // --------------------------------------------
                                        // set task level..
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("level", "4");
                                        batch.update(DriverUtils.getFirestore()
                                                .collection("Task")
                                                .document(task.getId())
                                                , map);
                                        // --------------------------------------------
                                        // notify customer ..
                                        final String msg = activity.getString(R.string.your_order_delivered);
                                        // ------------------------------------------------------------
                                        DriverUtils.getRealtimeDatabase()
                                                .child("Restaurant")
                                                .child(task.getRestaurant())
                                                .child("name")
                                                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener()
                                                {
                                                    @Override
                                                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                                                        notifyCustomer(msg, DriverUtils.getBlankText(), task.getCustomer());
                                                    }

                                                    @Override
                                                    public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot)
                                                    {
                                                        if (DriverUtils.hasDatabaseValue(dataSnapshot))
                                                        {
                                                            String restaurant = dataSnapshot.getValue().toString().trim();
                                                            if (!TextUtils.isEmpty(restaurant))
                                                            {
                                                                notifyCustomer(msg, restaurant, task.getCustomer());
                                                                return;
                                                            }
                                                        }
                                                        notifyCustomer(msg, DriverUtils.getBlankText(), task.getCustomer());
                                                    }
                                                });
                                    }
                                    else
                                    {
                                        showErrorAndFinish("empty task");
                                    }
                                }
                                else
                                {
                                    showErrorAndFinish("empty task doc");
                                }
                            }
                        })
                        .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                showErrorAndFinish("3\n" + e.getMessage());
                            }
                        });
            }
            else
            {
                // not tasks order ..
                // --------------------------------------------------------------------
                final CaptainBalance captainBalance = new CaptainBalance();
                String text = "";
                String value = "";
                // yalaType "0" credits the order's tariff as is. "1" deducts the company's
                // percentage fee on the delivery price. Any other value ends the run. In the "1"
                // case, a ratio that is empty or not above zero leaves text and value empty, so no
                // balance entry is written.
                if (order.getYalaType().equals("0"))
                {
                    // ------------------------------------------------------------------------
                    // Captain Balance ..
                    text = activity.getString(R.string.captain_complete_top_delivery_order_a);
                    value = order.getTariff();
                    // ------------------------------------------------------------------------
                }
                else if (order.getYalaType().equals("1"))
                {
                    // get percentage
                    if (!TextUtils.isEmpty(order.getCompanyRatio()))
                    {
                        // For ratio "10", the text ends in " %10 (fee)" and the value is "-" plus
                        // the fee string from calculatePercentFee, e.g. "-3" if it returns "3".
                        double company_ratio = Double.parseDouble(order.getCompanyRatio());
                        if (company_ratio > 0)
                        {
                            // -----------------------------------------------------------
                            text = activity.getString(R.string.captain_complete_top_delivery_order_b_after_deduct_company_ratio)
                                    + " %" + order.getCompanyRatio()
                                    + " (" + DriverUtils.calculatePercentFee(order.getCompanyRatio(), order.getDeliveryPrice()) + ")";
                            value = "-" + DriverUtils.calculatePercentFee(order.getCompanyRatio(), order.getDeliveryPrice());
                        }
                    }
                }
                else
                {
                    showErrorAndFinish(activity.getString(R.string.error_data));
                    return;
                }
                // Only an entry with both text and value is written and counted; earnings adds the
                // parsed value, which is negative in the fee case.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(value))
                {
                    // ------------------------------------------------------------------------
                    captainBalance.setText(text);
                    captainBalance.setValue(value);
                    this.batch.set(DriverUtils.getFirestore()
                            .collection("CaptainBalance")
                            .document(DriverUtils.getCurrentUserId())
                            .collection("balances")
                            .document(order.getId())
                            , captainBalance);
                    // ------------------------------------------------------------------------
                    earnings = earnings + PriceFormatter.parsePrice(captainBalance.getValue());
                }

                // Non-task orders move on at once, without waiting on any callback.
                processNextOrder();
            }
        }
    }
    
    /**
     * Sends each queued customer message in list order.
     */
    private void sendPendingMessages()
    {
        for (int i = 0; i < this.pendingMessages.size() ; i++)
        {
            DataMessage message = this.pendingMessages.get(i);
            FcmNotifier.sendMessage(message);
        }
    }
    
    /**
     * Empties any messages left from an earlier run so they are not sent twice.
     */
    private void resetPendingMessages()
    {
        if (pendingMessages != null)
        {
            pendingMessages.clear();
        }
        else
        {
            pendingMessages = new ArrayList<>();
        }
    }
    
    /**
     * Clears orders from an earlier run so the new query's results are not appended after stale
     * ones.
     */
    private void resetOrders()
    {
        if (this.orders != null)
        {
            this.orders.clear();
        }
        else
        {
            this.orders = new ArrayList<>();
        }
    }
    
    /**
     * Takes a fresh batch for each run, since a Firestore WriteBatch cannot be committed again
     * once committed.
     */
    private void initBatch()
    {
        batch = null;
        batch = DriverUtils.getFirestoreWriteBatch();
    }
    
    /**
     * Only shows the confirmation dialog; nothing is read or written until the driver taps yes.
     */
    public void start()
    {
        showDeliverDialog();
    }
}
