/*
 * Shows a driver's orders as rows. Each row carries a multi-line time block, a multi-line data
 * block and action buttons chosen by the order's level, task and status. setList copies the given
 * orders into the adapter's own list and refreshes, and clearList empties it. onBindViewHolder
 * rebuilds every text and listener on each bind, and each listener captures the Order at that
 * position, so a recycled row always acts on the order it currently displays. The restaurant phone
 * and the customer phone are fetched only when their call buttons are tapped, not while binding.
 */
package com.braretor.driver.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.braretor.driver.R;
import com.braretor.driver.debug.DEBUG;
import com.braretor.driver.fbmodel.OfferatOrder;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.AvLauncher;
import com.braretor.driver.utils.TimeHP;
import com.braretor.driver.viewholder.VhItemOrderLevel;

import java.util.ArrayList;
import java.util.List;

public class ApOrderLevel extends RecyclerView.Adapter<VhItemOrderLevel> {

    /**
     * The adapter owns this list. setList and clearList are its only writers here, and getList
     * hands out the same live instance.
     */
    private List<Order> mList = new ArrayList<>();
    private FragmentActivity mActivity;

    public ApOrderLevel(FragmentActivity activity) {
        mActivity = activity;
    }

    @NonNull
    @Override
    public VhItemOrderLevel onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VhItemOrderLevel(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_level, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VhItemOrderLevel holder, int position) {
        Order order = mList.get(position);
        // The time block starts empty and gains a start-time line, then either a pick-time line or
        // the "not received yet" text. For an order with a start time and no pick time, it becomes
        // "<ordered_at> // <time> (<ago>)" followed by a newline and the not-received string. With
        // no start time, the text begins with a newline.
        String dateStr = "";
        if (order.getStartTime() != null) {
            dateStr += mActivity.getString(R.string.ordered_at)
                    + " // "
                    + TimeHP.timeFromMillis(order.getStartTime().getTime())
                    + " (" + TimeHP.timeAgo(order.getStartTime().getTime(), mActivity) + ")";
        }
        if (order.getPickTime() != null) {
            dateStr += "\n"
                    + mActivity.getString(R.string.received_at)
                    + " // "
                    + TimeHP.timeFromMillis(order.getPickTime().getTime())
                    + " (" + TimeHP.timeAgo(order.getPickTime().getTime(), mActivity) + ")";

        } else {
            dateStr += "\n" + mActivity.getString(R.string.you_not_received_yet);
        }
        holder.mTxtDate.setText(dateStr);
        // The order number and restaurant lines are always present. Branch, the two customer-area
        // lines and customer name follow in this fixed order, and each is added only when it is
        // non-empty.
        String dataStr = mActivity.getString(R.string.order_number)
                + " // " + order.getNumericOrderId();
        dataStr += "\n"
                + mActivity.getString(R.string.restaurant)
                + " // " + order.getRestaurantName();

        if (!TextUtils.isEmpty(order.getBranchName())) {
            dataStr += "\n"
                    + mActivity.getString(R.string.branch)
                    + " // " + order.getBranchName();
        }

        if (!TextUtils.isEmpty(order.getBuyerRegionNameRes())) {
            dataStr += "\n"
                    + mActivity.getString(R.string.customer_area_restaurant)
                    + " // " + order.getBuyerRegionNameRes();
        }

        if (!TextUtils.isEmpty(order.getBuyerRegionName())) {
            dataStr += "\n"
                    + mActivity.getString(R.string.customer_area_captain)
                    + " // " + order.getBuyerRegionName();
        }

        if (!TextUtils.isEmpty(order.getCustomerName())) {
            dataStr += "\n"
                    + mActivity.getString(R.string.customer_name)
                    + " // " + order.getCustomerName();
        }

        holder.mTxtData.setText(dataStr);

        // Only the "shipping" level shows the tracking, chat and call-restaurant buttons. Every
        // other level hides all three, and their old listeners stay attached but unreachable.
        if (order.getLevel().equals("shipping")) {
            holder.mTxtTracking.setVisibility(View.VISIBLE);
            holder.mTxtChat.setVisibility(View.VISIBLE);
            holder.mTxtCallRestaurant.setVisibility(View.VISIBLE);
            holder.mTxtTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracking needs an order id, so a tap on an order without one does nothing.
                    if (TextUtils.isEmpty(order.getId())) {
                        return;
                    }
                    AvLauncher.trackingAV(order.getId(), false, mActivity);
                }
            });
            holder.mTxtChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked before the ids, so an offline tap shows the
                    // connection message even when the ids are also missing.
                    if (!Mtd.isConnected(mActivity)) {
                        Mtd.toast(R.string.check_your_internet_connection, mActivity);
                        return;
                    }
                    if (order == null || TextUtils.isEmpty(order.getId()) || TextUtils.isEmpty(order.getStoreId())) {
                        Mtd.toast(R.string.missid_info, mActivity);
                    } else {
                        Mtd.launchChatAV(order.getId(), order.getStoreId(), mActivity);
                    }
                }
            });

            holder.mTxtCallRestaurant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a store id there is no path to read the phone from, so the user sees
                    // the missing-info message instead.
                    if (TextUtils.isEmpty(order.getStoreId())) {
                        Mtd.toast(R.string.missid_info, mActivity);
                        return;
                    }
                    // Reads Restaurant/<storeId>/phone once. A single-value listener detaches
                    // after its first result, so repeated taps each start a fresh read.
                    Mtd.db()
                            .child("Restaurant")
                            .child(order.getStoreId())
                            .child("phone")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    DEBUG.log("a");
                                    // A call starts only when the snapshot passes Mtd.isThisDsOk
                                    // and its string value is non-empty. Otherwise the tap ends
                                    // silently.
                                    if (Mtd.isThisDsOk(snapshot)) {
                                        DEBUG.log("b");
                                        String phone = snapshot.getValue().toString();
                                        if (!TextUtils.isEmpty(phone)) {
                                            DEBUG.log("c");
                                            Mtd.call(phone, mActivity);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }
            });
        } else {
            holder.mTxtTracking.setVisibility(View.GONE);
            holder.mTxtChat.setVisibility(View.GONE);
            holder.mTxtCallRestaurant.setVisibility(View.GONE);
        }

        // A non-empty task enables the details button and makes the customer-call button possible.
        // Without a task, both are hidden and the details listener is removed.
        if (!TextUtils.isEmpty(order.getTask())) {
            holder.mTxtDetails.setVisibility(View.VISIBLE);
            holder.mTxtDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvLauncher.launchOfferatOrderDetailsAV(order.getTask(), mActivity);
                }
            });

            // Both branches are set, because a recycled row may still show an earlier order's
            // customer call button.
            if (order.getStatus().equals("1")) {
                holder.mTxtCallCustomer.setVisibility(View.VISIBLE);
                holder.mTxtCallCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The customer phone comes from the OfferatOrder found by the task. The
                        // call is skipped unless exactly one record comes back, so zero or
                        // duplicate matches do nothing.
                        OfferatOrder.Database.getSingle(order.getTask(), new OfferatOrder.Listener() {
                            @Override
                            public void onListenOrders(List<OfferatOrder> orders) {
                                if (orders.size() != 1) {
                                    return;
                                }
                                Mtd.call(orders.get(0).getCustomerPhone(), mActivity);
                            }
                        });
                    }
                });
            } else {
                holder.mTxtCallCustomer.setVisibility(View.GONE);
            }
        } else {
            holder.mTxtDetails.setVisibility(View.GONE);
            holder.mTxtDetails.setOnClickListener(null);
            holder.mTxtCallCustomer.setVisibility(View.GONE);
        }

        // A long press logs the whole order as JSON and returns true, which consumes the event so
        // no other long-click handling runs.
        holder.mItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DEBUG.log("order", new Gson().toJson(order));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * The orders are copied into the adapter's list, so later changes to the caller's list are not
     * shown until setList is called again.
     */
    public void setList(List<Order> orders) {
        mList.clear();
        mList.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * This returns the adapter's own list; changing it without a notify call leaves the rows out
     * of step with the data.
     */
    public List<Order> getList() {
        return mList;
    }
}
