/*
 * Prepares one call row of a RecyclerView by finding the call card, a circular progress indicator
 * and the text views for address, delivery price, distance, area, order value, bag, accept and
 * decline. It also builds a YalaBCallApprovingVH over the same row view, so one row holds both the
 * call card and the approving card. Both cards start hidden.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.braretor.driver.R;

public class ItemYalaBCallVH extends RecyclerView.ViewHolder {

    public View mItemView;
    public YalaBCallApprovingVH mApprovingVH;
    public CircularProgressIndicator mCircularProgress;
    public CardView mCardCall;
    public TextView mTxtCustomerAddress, mTxtDeliveryPrice, mTxtDistance, mTxtArea, mTxtOrderValue,
            mTxtAccept, mTxtDecline,mTxtBag;

    public ItemYalaBCallVH(View itemView) {
        super(itemView);
        mItemView=itemView;

        // Built first from the same row view. Its constructor hides the approving card, just as
        // the call card is hidden below, so the adapter decides which card to show.
        mApprovingVH = new YalaBCallApprovingVH(mItemView);
        mCardCall = mItemView.findViewById(R.id.dialogYalaCustomerCall_card_call);
        mCardCall.setVisibility(View.GONE);
        mCircularProgress = mItemView.findViewById(R.id.dialogYalaCustomerCall_progress);
        // Caps the indicator at 40, so later progress values are measured against that maximum;
        // for example, a progress of 20 draws half the circle.
        mCircularProgress.setMaxProgress(40);
        mTxtCustomerAddress = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_customerAddress);
        mTxtDeliveryPrice = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_deliveryPrice);
        mTxtDistance = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_distance);
        mTxtArea = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_area);
        mTxtOrderValue = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_orderValue);
        mTxtAccept = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_accept);
        mTxtDecline = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_decline);
        mTxtBag = mItemView.findViewById(R.id.dialogYalaCustomerCall_txt_bag);


    }
}
