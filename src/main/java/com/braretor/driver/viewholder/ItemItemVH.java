/*
 * Caches the single title text view of a generic list row, together with the row view, for an
 * adapter to bind.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemItemVH  extends RecyclerView.ViewHolder{

    public TextView mTxtTitle;
    public  View mItemView;
    public ItemItemVH(View itemView) {
        super(itemView);

        mItemView=itemView;

        mTxtTitle=mItemView.findViewById(R.id.itemItem_txt_title);
    }
}
