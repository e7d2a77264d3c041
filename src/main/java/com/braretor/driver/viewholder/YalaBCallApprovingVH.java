/*
 * Finds the approving card in a given row view, along with its spinner, message and submit text,
 * and hides the card at once. It is not a ViewHolder itself; ItemYalaBCallVH creates it over its
 * own row view.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braretor.driver.R;

public class YalaBCallApprovingVH {

    public CardView mCardApproving;
    public SpinKitView mSpin;
    public TextView mTxtMessage, mTxtSubmit;

    public YalaBCallApprovingVH(View itemView) {
        mCardApproving = itemView.findViewById(R.id.dialogYalaCustomerCall_card_approving);
        // Hidden on construction, so the card shows only after a caller makes it visible.
        mCardApproving.setVisibility(View.GONE);
        mSpin = itemView.findViewById(R.id.dialogYalaCustomerCall_approving_spin);
        mTxtMessage = itemView.findViewById(R.id.dialogYalaCustomerCall_approving_txt_message);
        mTxtSubmit = itemView.findViewById(R.id.dialogYalaCustomerCall_approving_txt_ok);
    }
}
