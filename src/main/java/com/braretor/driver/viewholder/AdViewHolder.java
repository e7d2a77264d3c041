/*
 * Holds one ad row of a RecyclerView list and caches its description, date and call text views, so
 * binding a recycled row needs no new lookups.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public TextView mTxtDesc, mTxtDate, mTxtCall;
    public View mItemView;

    public AdViewHolder(View itemView) {
        super(itemView);


        // Gives the adapter the whole row view in its own field, next to the itemView field
        // inherited from the base class.
        mItemView = itemView;

        mTxtDesc = itemView.findViewById(R.id.itemAd_txt_desc);
        mTxtDate = mItemView.findViewById(R.id.itemAd_txt_date);
        mTxtCall = mItemView.findViewById(R.id.itemAd_txt_call);
    }
}
