/*
 * Shows a driver's orders. Each row is filled partly from the order itself and partly from
 * Firebase lookups that answer later. onBindViewHolder tags the row's view with its order, and
 * each later update to the row first checks that the tag still holds that same order, so a row
 * recycled for another order ignores late answers. Orders at level "shipping" get track, chat and
 * phone buttons. Those with status "1" also get the customer's phone through showCustomerPhone,
 * which chains a Firestore task read to a Realtime Database read. The adapter owns its list, which
 * setOrders replaces and clearOrders empties.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.BuyerRegion;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.Task;

import app.callbacks.PhoneCallListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import app.delivery.PriceFormatter;
import app.delivery.ScreenLauncher;
import app.delivery.TimeUtils;
import app.driver.util.DriverUtils;
import app.ui.itemholders.OrderViewHolder;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    private List<Order> orders;
    /**
     * Used as the context for toasts, relative times, the task details sheet, tracking and chat.
     */
    private androidx.fragment.app.FragmentActivity host;
    /**
     * Supplied by the caller and used for every call button, for both the store phone and the
     * customer phone.
     */
    private PhoneCallListener listener;

    public OrderAdapter(androidx.fragment.app.FragmentActivity host, PhoneCallListener listener) {
        this.orders = new ArrayList<>();
        this.host = host;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * The customer's phone is reached in two steps. The order's task id loads the Task document
     * from Firestore, and that task's customer id then loads the phone under Customer in the
     * Realtime Database. Each missing piece along the way posts the missid_info toast instead: an
     * invalid snapshot, a null task, an empty customer id or no phone value. A failed Firestore
     * read posts the onFailure toast. A status other than "1" or an empty task id does nothing.
     */
    private void showCustomerPhone(Order order, OrderViewHolder holder) {
        if (!TextUtils.isEmpty(order.getStatus())) {
            if (order.getStatus().equals("1")) {
                if (!TextUtils.isEmpty(order.getTask())) {
                    DriverUtils.getFirestore().collection("Task").document(order.getTask()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot value) {
                            if (DriverUtils.isValidSnapshot(value)) {
                                Task task = value.toObject(Task.class);
                                if (task != null) {
                                    if (!TextUtils.isEmpty(task.getCustomer())) {
                                        DriverUtils.getRealtimeDatabase().child("Customer").child(task.getCustomer()).child("phone").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {
                                                // Compared by reference. If the row has since been
                                                // bound to a different Order object, even one with
                                                // the same data, the phone is not shown there.
                                                if (holder.view.getTag() != order) {
                                                    return;
                                                }
                                                if (DriverUtils.hasDatabaseValue(snapshot)) {
                                                    // The value is trimmed, so a phone made only of
                                                    // spaces counts as empty and gives the missing-info
                                                    // toast.
                                                    String phone = snapshot.getValue().toString().trim();
                                                    if (!TextUtils.isEmpty(phone)) {
                                                        holder.customerPhone.setVisibility(View.VISIBLE);
                                                        holder.customerPhone.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The number is captured when the lookup returns,
                                                                // and each tap calls that number.
                                                                listener.callPhone(phone);
                                                            }
                                                        });
                                                    } else
                                                        DriverUtils.postToastResource(R.string.missid_info, host);
                                                } else
                                                    DriverUtils.postToastResource(R.string.missid_info, host);
                                            }

                                            // A cancelled read shows no toast and leaves the phone
                                            // button hidden.
                                            @Override
                                            public void onCancelled(DatabaseError error) {

                                            }
                                        });
                                    } else
                                        DriverUtils.postToastResource(R.string.missid_info, host);
                                } else
                                    DriverUtils.postToastResource(R.string.missid_info, host);
                            } else
                                DriverUtils.postToastResource(R.string.missid_info, host);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DriverUtils.postToastResource(R.string.onFailure, host);
                        }
                    });
                }
            }
        }
    }

    /**
     * Empties the adapter's own list and redraws every row, so the view shows no orders.
     */
    public void clearOrders() {
        this.orders.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        final Order order = orders.get(position);
        // The lookups below fill the row only while it still shows this order.
        holder.view.setTag(order);

        // A row whose order fails isOrderComplete or has no id is not touched at all, so its views
        // keep what an earlier bind set.
        if (DriverUtils.isOrderComplete(order) && !TextUtils.isEmpty(order.getId())) {
            // These three start hidden on every bind and become visible only when this order's
            // data or lookups supply content. This stops a recycled row from showing the previous
            // order's phone, region or value.
            holder.customerPhone.setVisibility(View.GONE);
            holder.regionLayout.setVisibility(View.GONE);
            holder.valueLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getTask())) {
                holder.taskButton.setVisibility(View.VISIBLE);
                holder.taskButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DriverUtils.showTaskDetailsSheet(order.getTask(), host);

                    }
                });
                // An order linked to a task gets a distinct background and a button that opens the
                // task details sheet. The other branch restores the default card and removes the
                // old click handler.
                holder.background.setBackgroundResource(R.drawable.bg_item_order_level_offerat);
            } else {
                holder.taskButton.setVisibility(View.GONE);
                holder.taskButton.setOnClickListener(null);
                holder.background.setBackgroundResource(R.drawable.card_bg);
            }

            if (order.getStartTime() != null) {
                // A start time of 0 or less is treated as unset, and the date text is then left as
                // it was.
                if (order.getStartTime().getTime() > 0) {
                    holder.date.setText(TimeUtils.timeAgo(order.getStartTime().getTime(), host));
                }
            }

            if (!TextUtils.isEmpty(order.getStoreId())) {
                // The store name is read once from the path Restaurant/storeId/name. A missing or
                // empty value leaves the text as it was.
                DriverUtils.getRealtimeDatabase().child("Restaurant").child(order.getStoreId()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (holder.view.getTag() != order) {
                            return;
                        }
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            String name = snapshot.getValue().toString();
                            if (!TextUtils.isEmpty(name)) {
                                holder.restaurant.setText(name);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }

            if (!TextUtils.isEmpty(order.getBranchId())) {
                // The branch name sits under the path Branch/storeId/branchId/name, so it depends
                // on the order's store id as well as its branch id.
                DriverUtils.getRealtimeDatabase().child("Branch").child(order.getStoreId()).child(order.getBranchId()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (holder.view.getTag() != order) {
                            return;
                        }
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            String name = snapshot.getValue().toString();
                            if (!TextUtils.isEmpty(name)) {
                                holder.branch.setText(name);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }

            if (!TextUtils.isEmpty(order.getBuyerRegionId())) {
                // The whole region node is read and mapped to BuyerRegion. The region row
                // reappears only when the region has a name, because it was hidden above.
                DriverUtils.getRealtimeDatabase().child("BuyerRegion").child(order.getBuyerRegionId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (holder.view.getTag() != order) {
                            return;
                        }
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            BuyerRegion region = snapshot.getValue(BuyerRegion.class);
                            if (region != null) {
                                if (!TextUtils.isEmpty(region.getName())) {
                                    holder.buyerRegion.setText(region.getName());
                                    holder.regionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }

            if (!TextUtils.isEmpty(order.getOrderValue())) {
                holder.valueLayout.setVisibility(View.VISIBLE);
                // The value is shown as a span built by PriceFormatter.formatPriceSpan.
                holder.orderValue.setText(PriceFormatter.formatPriceSpan(order.getOrderValue()));
            }

            // Only the exact level "shipping" shows the three action buttons. Any other level
            // hides all three.
            if (order.getLevel().equals("shipping")) {
                holder.trackButton.setVisibility(View.VISIBLE);
                holder.chatButton.setVisibility(View.VISIBLE);
                holder.phoneButton.setVisibility(View.VISIBLE);
                holder.phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The store phone is fetched again on every tap, from the store of the
                        // order captured when this listener was set. It is not fetched at bind
                        // time.
                        DriverUtils.getRealtimeDatabase().child("Restaurant").child(order.getStoreId()).child("phone").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (DriverUtils.hasDatabaseValue(snapshot)) {
                                    String phone = snapshot.getValue().toString();
                                    if (!TextUtils.isEmpty(phone)) {
                                        listener.callPhone(phone);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }
                });
                holder.trackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(order.getId())) {
                            ScreenLauncher.startTracking(order.getId(), false, host);
                        }
                    }
                });

                holder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked first, so an offline tap only shows a toast.
                        // Opening the chat room needs both the order id and the store id.
                        if (!DriverUtils.isOnline(host)) {
                            DriverUtils.postToastResource(R.string.check_your_internet_connection, host);
                            return;
                        }
                        if (order != null) {
                            if (!TextUtils.isEmpty(order.getId())) {
                                if (!TextUtils.isEmpty(order.getStoreId())) {
                                    DriverUtils.openChatRoom(order.getId(), order.getStoreId(), host);
                                } else DriverUtils.postToastResource(R.string.missid_info, host);
                            } else DriverUtils.postToastResource(R.string.missid_info, host);
                        } else DriverUtils.postToastResource(R.string.missid_info, host);

                    }
                });

                // The customer's phone is looked up only for shipping orders with status "1".
                // showCustomerPhone checks the status again itself.
                if (order.getStatus().equals("1"))
                    showCustomerPhone(order, holder);

            } else {
                holder.trackButton.setVisibility(View.GONE);
                holder.chatButton.setVisibility(View.GONE);
                holder.phoneButton.setVisibility(View.GONE);
            }

            // The customer block shows only when extra data carries a non-empty customer name. In
            // both other cases it is hidden.
            if (order.getExtraData() != null) {
                if (!TextUtils.isEmpty(order.getExtraData().getCustomerName())) {
                    holder.customerLayout.setVisibility(View.VISIBLE);
                    holder.customerName.setText(order.getExtraData().getCustomerName());
                } else
                    holder.customerLayout.setVisibility(View.GONE);
            } else {
                holder.customerLayout.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_level, viewGroup, false));
    }

    /**
     * The passed orders are copied into the adapter's own list. Later changes to the caller's list
     * show only after another setOrders call.
     */
    public void setOrders(List<Order> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }
}
