/*
 * Wires up the views of an item-picking dialog: a title, select-all and done texts, a search field
 * and a list. The constructor also sets the search field's input type from the caller's value. It
 * gives the list a vertical linear layout, so an adapter can be attached right away.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class DialogItemsVH {

    public View mItemView;
    public TextView mTxtTitle, mTxtSelectAll, mTxtDone;
    public EditText mEdtSearch;
    public RecyclerView mRecycler;

    public DialogItemsVH(View itemView, int searchInputType) {

        mItemView = itemView;

        mTxtTitle = mItemView.findViewById(R.id.dialogItems_txt_title);
        mTxtSelectAll = mItemView.findViewById(R.id.dialogItems_txt_selectAll);
        mTxtDone = mItemView.findViewById(R.id.dialogItems_txt_done);

        mEdtSearch = mItemView.findViewById(R.id.dialogItems_edt_search);
        // Applies the caller's InputType flags unchanged, and the class sets no default of its
        // own, so each caller chooses what the search field accepts.
        mEdtSearch.setInputType(searchInputType);

        mRecycler = mItemView.findViewById(R.id.dialogItems_recycler_items);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that changes to the adapter's content do not change the list's own
        // size, so the list can skip measuring itself again on item updates.
        mRecycler.setHasFixedSize(true);

    }
}
