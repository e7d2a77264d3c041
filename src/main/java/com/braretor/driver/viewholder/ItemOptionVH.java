/*
 * Holds one option group row, with a group title above a nested RecyclerView. The constructor
 * gives that inner list its own vertical linear layout, so the adapter only has to attach an inner
 * adapter for each group.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemOptionVH extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtGroup;
    public RecyclerView mRecycler;

    public ItemOptionVH(View itemView) {
        super(itemView);

        mItemView = itemView;

        mTxtGroup = mItemView.findViewById(R.id.itemOption_txt_group);

        mRecycler = mItemView.findViewById(R.id.itemOption_recycler);
        mRecycler.setHasFixedSize(true);
        // A new manager is built for each row from the row's context, because one layout manager
        // cannot serve two RecyclerViews at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mItemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(linearLayoutManager);
    }
}
