/*
 * Shows ReadableSelection groups, each row holding the group's name and a nested list of its
 * items. OptionsAdapter creates a SelectionAdapter for each group row.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.localmodel.ReadableSelection;
import com.braretor.driver.viewholder.ItemOptionVH;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<ItemOptionVH> {

    private Activity mActivity;
    private List<ReadableSelection> mList;

    public OptionsAdapter(List<ReadableSelection> list, Activity activity) {
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public ItemOptionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemOptionVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemOptionVH holder, int position) {

        ReadableSelection model = mList.get(position);

        holder.mTxtGroup.setText(model.name);
        // A fresh SelectionAdapter is set on every bind, so a reused holder's nested list is
        // replaced with this group's items rather than updated.
        SelectionAdapter adapter = new SelectionAdapter(model.items, mActivity);
        holder.mRecycler.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
