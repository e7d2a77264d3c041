/*
 * Holds one shift row of a RecyclerView and caches its root LinearLayout and its area, date and
 * book text views, each found by id in the inflated row.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemDriverShiftVH extends RecyclerView.ViewHolder {

    public LinearLayout mLinRoot;
    public TextView mTxtArea, mTxtDate, mTxtBook;

    /**
     * All the ids share the itemShift prefix, so the row view passed in must come from the layout
     * that defines them.
     */
    public ItemDriverShiftVH(View itemView) {
        super(itemView);

        mLinRoot = itemView.findViewById(R.id.itemShift_lin_root);
        mTxtArea = itemView.findViewById(R.id.itemShift_txt_area);
        mTxtDate = itemView.findViewById(R.id.itemShift_txt_date);
        mTxtBook = itemView.findViewById(R.id.itemShift_txt_book);
    }
}
