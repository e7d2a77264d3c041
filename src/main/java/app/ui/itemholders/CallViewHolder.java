package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.braretor.driver.R;

/**
 * Holds the views of the call card and of the approving panel that share this item view.
 */
public class CallViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public CardView card;
    public CircularProgressIndicator progress;
    public TextView distance;
    public TextView deliveryPrice;
    public TextView customerAddress;
    public TextView orderValue;
    public TextView accept;
    public TextView decline;
    public ApprovingDialogHolder approving;

    public CallViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        // The approving lookups run on the same item view, so this layout must hold both cards.
        approving = new ApprovingDialogHolder(view);

        card = view.findViewById(R.id.dialogYalaCustomerCall_card_call);
        // Starts hidden, so callers must show it explicitly.
        card.setVisibility(View.GONE);
        progress = view.findViewById(R.id.dialogYalaCustomerCall_progress);
        // Progress values set on this indicator are read against a maximum of 40.
        progress.setMaxProgress(40);
        customerAddress = view.findViewById(R.id.dialogYalaCustomerCall_txt_customerAddress);
        deliveryPrice = view.findViewById(R.id.dialogYalaCustomerCall_txt_deliveryPrice);
        distance = view.findViewById(R.id.dialogYalaCustomerCall_txt_distance);
        orderValue = view.findViewById(R.id.dialogYalaCustomerCall_txt_orderValue);
        accept = view.findViewById(R.id.dialogYalaCustomerCall_txt_accept);
        decline = view.findViewById(R.id.dialogYalaCustomerCall_txt_decline);

    }

}
