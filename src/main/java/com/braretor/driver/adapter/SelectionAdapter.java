/*
 * Lists one selection group's items, with each item's name and its price formatted by MoneyHP.
 * OptionsAdapter creates one for each group row it binds.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.localmodel.ReadableSelection;
import com.braretor.driver.utils.MoneyHP;
import com.braretor.driver.viewholder.ItemSelectionVH;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<ItemSelectionVH> {

    private Activity mActivity;
    private List<ReadableSelection.Item> mList;

    public SelectionAdapter(List<ReadableSelection.Item> list, Activity activity) {
        this.mList = list;
        this.mActivity = activity;
    }

    @Override
    public ItemSelectionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemSelectionVH(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_selection,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(ItemSelectionVH holder, int position) {

        ReadableSelection.Item model = mList.get(position);

        // A null item returns early and leaves the holder showing whatever it was bound to before.
        if (model == null) {
            return;
        }

        // Empty fields are cleared, so a reused holder keeps no earlier name or price.
        if (!TextUtils.isEmpty(model.name)) {
            holder.mTxtName.setText(model.name);
        } else {
            holder.mTxtName.setText("");
        }

        // Only a non-empty price string is passed to MoneyHP.ui; otherwise the field is cleared.
        if (!TextUtils.isEmpty(model.price)) {
            holder.mTxtPrice.setText(MoneyHP.ui(model.price));
        } else {
            holder.mTxtPrice.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
