/*
 * Wraps a list row that has no child views to bind and passes the given view straight to
 * RecyclerView.ViewHolder.
 */
package com.braretor.driver.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerItemVH extends RecyclerView.ViewHolder {

    public EmptyRecyclerItemVH(View itemView) {
        super(itemView);
    }
}
