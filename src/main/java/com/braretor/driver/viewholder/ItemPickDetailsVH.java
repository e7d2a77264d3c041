/*
 * Caches the meal, notes, quantity and options text views of one pick-details row, plus the row
 * view, so an adapter can fill each line of an order without repeated lookups.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemPickDetailsVH extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtMeal, mTxtNotes, mTxtQuantity,mTxtOptions;

    public ItemPickDetailsVH(View itemView) {
        super(itemView);

        mItemView = itemView;
        mTxtMeal = mItemView.findViewById(R.id.itemPickDetails_txt_meal);
        mTxtNotes = mItemView.findViewById(R.id.itemPickDetails_txt_notes);
        mTxtQuantity = mItemView.findViewById(R.id.itemPickDetails_txt_quantity);
        // The options field is bound to the view that has the selections id.
        mTxtOptions = mItemView.findViewById(R.id.itemPickDetails_txt_selections);
    }
}
