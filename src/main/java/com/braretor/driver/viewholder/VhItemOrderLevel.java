/*
 * Caches the views of one order-level row: a date text, a data text and five action texts for
 * calling the restaurant, calling the customer, chat, tracking and details. An adapter fills these
 * texts and can attach a handler to each action through these public fields.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class VhItemOrderLevel extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtDate, mTxtCallRestaurant, mTxtCallCustomer, mTxtChat,
            mTxtTracking, mTxtDetails, mTxtData;

    public VhItemOrderLevel(View itemView) {
        super(itemView);
        // Stored before the lookups because each of them searches inside this row view.
        mItemView=itemView;

        mTxtDate = mItemView.findViewById(R.id.itemOrderLevel_txt_date);
        mTxtCallRestaurant = mItemView.findViewById(R.id.itemOrderLevel_txt_callRestaurant);
        mTxtCallCustomer = mItemView.findViewById(R.id.itemOrderLevel_txt_callCustomer);
        mTxtChat = mItemView.findViewById(R.id.itemOrderLevel_txt_chat);
        mTxtTracking = mItemView.findViewById(R.id.itemOrderLevel_txt_tracking);
        mTxtDetails = mItemView.findViewById(R.id.itemOrderLevel_txt_details);
        mTxtData= mItemView.findViewById(R.id.itemOrderLevel_txt_data);
    }
}
