package app.ui.itemholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

/**
 * Caches all views of one order row. The row keeps both each text view and the layout around it.
 */
public class OrderViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public LinearLayout rootLayout;
    public LinearLayout buttonsLayout;
    public LinearLayout customerNameLayout;
    public LinearLayout buyerRegionLayout;
    public LinearLayout orderValueLayout;
    public TextView date;
    public TextView restaurant;
    public TextView branch;
    public TextView callRestaurant;
    public TextView chat;
    public TextView tracking;
    public TextView details;

    public TextView customerName;
    public TextView callCustomer;

    public TextView buyerRegion;

    public TextView orderValue;

    public OrderViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        date = view.findViewById(R.id.itemOrderLevel_txt_date);
        restaurant = view.findViewById(R.id.itemOrderLevel_txt_restaurant);
        branch = view.findViewById(R.id.itemOrderLevel_txt_branch);
        callRestaurant = view.findViewById(R.id.itemOrderLevel_txt_callRestaurant);
        callCustomer = view.findViewById(R.id.itemOrderLevel_txt_callCustomer);
        chat = view.findViewById(R.id.itemOrderLevel_txt_chat);
        tracking = view.findViewById(R.id.itemOrderLevel_txt_tracking);
        details = view.findViewById(R.id.itemOrderLevel_txt_details);

        // The layouts let callers hide a whole section, such as customer name, buyer region or
        // order value, not just its text.
        rootLayout = view.findViewById(R.id.itemOrderLevel_lin_root);
        buttonsLayout = view.findViewById(R.id.itemOrderLevel_lin_buttons);
        customerNameLayout = view.findViewById(R.id.itemOrderLevel_lin_customerName);
        buyerRegionLayout = view.findViewById(R.id.itemOrderLevel_lin_buyerRegion);
        buyerRegion = view.findViewById(R.id.itemOrderLevel_txt_buyerRegion);
        orderValueLayout = view.findViewById(R.id.itemOrderLevel_lin_orderValue);
        orderValue = view.findViewById(R.id.itemOrderLevel_txt_orderValue);
        customerName = view.findViewById(R.id.itemOrderLevel_txt_customerName);
    }
}
