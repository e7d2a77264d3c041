/*
 * Holds one region row of a RecyclerView, keeping its root LinearLayout and the region and area
 * text views so the adapter can bind them.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemCustomerRegionVH extends RecyclerView.ViewHolder {

    public LinearLayout mLinRoot;
    public TextView mTxtRegion, mTxtArea;
    /**
     * Looks each view up by id within itemView; if the row layout lacks one of these ids, that
     * field stays null.
     */
    public ItemCustomerRegionVH(View itemView) {
        super(itemView);


        mLinRoot = itemView.findViewById(R.id.itemCustomerRegion_lin_root);
        mTxtRegion = itemView.findViewById(R.id.itemCustomerRegion_txt_region);
        mTxtArea = itemView.findViewById(R.id.itemCustomerRegion_txt_area);
    }
}
