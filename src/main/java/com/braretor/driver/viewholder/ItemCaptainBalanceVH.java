/*
 * Caches the date, text and value views of one balance entry row in a RecyclerView, plus the row
 * view itself, so an adapter can bind each entry without repeated lookups.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemCaptainBalanceVH extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtDate, mTxtText, mTxtValue;

    public ItemCaptainBalanceVH(View itemView) {
        super(itemView);

        mItemView = itemView;

        mTxtDate = mItemView.findViewById(R.id.itemCaptainBalance_txt_date);
        mTxtText = mItemView.findViewById(R.id.itemCaptainBalance_txt_text);
        mTxtValue = mItemView.findViewById(R.id.itemCaptainBalance_txt_value);
    }
}
