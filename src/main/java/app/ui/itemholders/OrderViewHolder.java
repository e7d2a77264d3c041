/*
 * Caches every view of one order row: text fields for date, restaurant and branch, text views used
 * as call, chat, tracking and details buttons, and the linear layouts that wrap the customer,
 * region and value sections. Each section's layout is held next to its inner text view, so a
 * section can be hidden as a whole while its text is set separately. All lookups happen once in
 * the constructor, so rebinding a recycled holder does none.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class OrderViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public LinearLayout background;
    public LinearLayout buttonsLayout;
    public LinearLayout customerLayout;
    public LinearLayout regionLayout;
    public LinearLayout valueLayout;
    public TextView date;
    public TextView restaurant;
    public TextView branch;
    public TextView phoneButton;
    public TextView chatButton;
    public TextView trackButton;
    public TextView taskButton;

    public TextView customerName;
    public TextView customerPhone;

    public TextView buyerRegion;

    public TextView orderValue;

    public OrderViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        date = view.findViewById(R.id.itemOrderLevel_txt_date);
        restaurant = view.findViewById(R.id.itemOrderLevel_txt_restaurant);
        branch = view.findViewById(R.id.itemOrderLevel_txt_branch);
        phoneButton = view.findViewById(R.id.itemOrderLevel_txt_callRestaurant);
        // Despite its name, customerPhone holds the view with the call-customer id, the customer
        // counterpart of phoneButton.
        customerPhone = view.findViewById(R.id.itemOrderLevel_txt_callCustomer);
        chatButton = view.findViewById(R.id.itemOrderLevel_txt_chat);
        trackButton = view.findViewById(R.id.itemOrderLevel_txt_tracking);
        taskButton = view.findViewById(R.id.itemOrderLevel_txt_details);

        // Found by id, so this may be the item view itself or a child of it; view always holds the
        // item view passed in.
        background = view.findViewById(R.id.itemOrderLevel_lin_root);
        buttonsLayout = view.findViewById(R.id.itemOrderLevel_lin_buttons);
        customerLayout = view.findViewById(R.id.itemOrderLevel_lin_customerName);
        regionLayout = view.findViewById(R.id.itemOrderLevel_lin_buyerRegion);
        buyerRegion = view.findViewById(R.id.itemOrderLevel_txt_buyerRegion);
        valueLayout = view.findViewById(R.id.itemOrderLevel_lin_orderValue);
        orderValue = view.findViewById(R.id.itemOrderLevel_txt_orderValue);
        customerName = view.findViewById(R.id.itemOrderLevel_txt_customerName);
    }
}
