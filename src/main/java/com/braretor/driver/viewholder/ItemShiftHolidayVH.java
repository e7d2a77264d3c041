/*
 * Wraps a holiday row that has no views to bind, and passes the view straight to
 * RecyclerView.ViewHolder.
 */
package com.braretor.driver.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemShiftHolidayVH extends RecyclerView.ViewHolder {

    public ItemShiftHolidayVH(View itemView) {
        super(itemView);

    }
}
