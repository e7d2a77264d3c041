/*
 * Holds the views of one call row: a status block that ApprovingDialogHolder builds from the same
 * item view, and an actions card with a countdown, text fields and accept and decline buttons.
 * Both cards start hidden, so binding code has to make one of them visible.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.braretor.driver.R;

public class CallViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public CardView actionsLayout;
    public CircularProgressIndicator countdownView;
    public TextView distance;
    public TextView detailText;
    public TextView nameText;
    public TextView amountText;
    public TextView accept;
    public TextView decline;
    public ApprovingDialogHolder statusBlock;

    public CallViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        // Built first, on the same root, so the status card is already hidden before the actions
        // card is found and hidden as well.
        statusBlock = new ApprovingDialogHolder(view);

        actionsLayout = view.findViewById(R.id.dialogYalaCustomerCall_card_call);
        actionsLayout.setVisibility(View.GONE);
        countdownView = view.findViewById(R.id.dialogYalaCustomerCall_progress);
        // Any progress value set on the indicator is drawn against this maximum of 40, so a value
        // of 20 fills half the ring.
        countdownView.setMaxProgress(40);
        nameText = view.findViewById(R.id.dialogYalaCustomerCall_txt_customerAddress);
        detailText = view.findViewById(R.id.dialogYalaCustomerCall_txt_deliveryPrice);
        distance = view.findViewById(R.id.dialogYalaCustomerCall_txt_distance);
        amountText = view.findViewById(R.id.dialogYalaCustomerCall_txt_orderValue);
        accept = view.findViewById(R.id.dialogYalaCustomerCall_txt_accept);
        decline = view.findViewById(R.id.dialogYalaCustomerCall_txt_decline);

    }

}
