/*
 * Holds one date cell of a shift list and keeps its root LinearLayout and its day-of-week and
 * day-of-month text views, each found in the row by id.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemShiftDateVH extends RecyclerView.ViewHolder {

    public LinearLayout mLinRoot;
    public TextView mTxtDayOfWeek, mTxtDayOfMonth;
    public ItemShiftDateVH(View itemView) {
        super(itemView);


        mLinRoot = itemView.findViewById(R.id.itemShiftDate_lin_root);
        mTxtDayOfWeek = itemView.findViewById(R.id.itemShiftDate_txt_dayOfWeek);
        mTxtDayOfMonth = itemView.findViewById(R.id.itemShiftDate_txt_dayOfMonth);
    }
}
