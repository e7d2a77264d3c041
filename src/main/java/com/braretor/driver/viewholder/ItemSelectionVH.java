/*
 * Holds one selection row of a RecyclerView and caches its name and price text views, plus the row
 * view, so the adapter can bind the row and listen to it.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemSelectionVH extends RecyclerView.ViewHolder {

    public TextView mTxtName, mTxtPrice;
    public View mItemView;

    public ItemSelectionVH(View itemView) {
        super(itemView);

        mItemView = itemView;

        mTxtName = mItemView.findViewById(R.id.itemSelection_txt_name);
        mTxtPrice = mItemView.findViewById(R.id.itemSelection_txt_price);
    }
}
