/*
 * Looks up a status card, its spinner, message text and button inside a given view, and hides the
 * card at once, so it stays out of sight until code holding this object shows it.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braretor.driver.R;

public class ApprovingDialogHolder {

    public CardView statusContent;
    public SpinKitView spinner;
    public TextView statusText;
    public TextView statusButton;

    public ApprovingDialogHolder(View view) {
        statusContent = view.findViewById(R.id.dialogYalaCustomerCall_card_approving);
        // Hidden right after lookup; if the layout lacks this id, findViewById returns null and
        // this call throws.
        statusContent.setVisibility(View.GONE);
        spinner = view.findViewById(R.id.dialogYalaCustomerCall_approving_spin);
        statusText = view.findViewById(R.id.dialogYalaCustomerCall_approving_txt_message);
        statusButton = view.findViewById(R.id.dialogYalaCustomerCall_approving_txt_ok);


    }
}
