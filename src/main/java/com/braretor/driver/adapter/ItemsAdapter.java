/*
 * A RecyclerView adapter that lists ItemModel titles in either single-select or multi-select mode.
 * In single mode a tap reports the item's id to the listener and colours its title; in multi mode
 * a tap toggles the id in mListMulti, which callers read back through getListMulti. The
 * constructor copies the starting items into mListMain, while mList is the caller's own list,
 * which setList empties and refills in place.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.localmodel.ItemModel;
import com.braretor.driver.viewholder.ItemItemVH;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemItemVH> {

    private Activity mActivity;
    private final List<ItemModel> mListMain;
    private List<ItemModel> mList;

    private boolean mIsMulti;
    private SelectedListener mListener;
    private List<String> mListMulti;


    public interface SelectedListener {
        void onSelected(String id);
    }

    public ItemsAdapter(List<ItemModel> itemModels, Activity activity, boolean isMulti, List<String> multiList, SelectedListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        mListMain = new ArrayList<>();
        mListMain.addAll(itemModels);
        this.mList = itemModels;

        mIsMulti = isMulti;
        if (isMulti) {
            // mListMulti is created only in multi mode and stays null otherwise, so each use below
            // is guarded by mIsMulti first.
            mListMulti = new ArrayList<>();
            if (multiList != null && multiList.size() > 0) { // keep only ids that exist in the main list
                for (String id : multiList) {
                    boolean found = false;
                    for (ItemModel item : mListMain) {
                        if (item.getId().equals(id)) {
                            found = true;
                        }
                    }
                    if (found) {
                        mListMulti.add(id);
                    }
                }
            }
        }
    }

    @Override
    public ItemItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemItemVH(LayoutInflater.from(mActivity).inflate(R.layout.item_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemItemVH holder, int position) {

        ItemModel model = mList.get(position);

        if (Mtd.isThisItemOk(model) && holder != null) {

            // Binding only ever sets the selected colour and never resets it to black, so keeping
            // each holder out of the recycled pool stops a coloured title from appearing on
            // another row.
            holder.setIsRecyclable(false);

            if (!TextUtils.isEmpty(model.getTitle())) {
                holder.mTxtTitle.setText(model.getTitle());
            }

            if (mIsMulti && mListMulti.contains(model.getId())) {
                selectText(holder.mTxtTitle);
            }

            // The listener captures the model bound here, so a tap always acts on this row's id.
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!mIsMulti) { // single
                        mListener.onSelected(model.getId());
                        selectText(holder.mTxtTitle);

                    } else { // multi
                        // Taps toggle the id. For example, with id "7" already chosen, a tap
                        // removes it and turns the text black, and the next tap adds it back and
                        // colours it.
                        if (mListMulti.contains(model.getId())) {
                            mListMulti.remove(model.getId());
                            deSelectText(holder.mTxtTitle);
                        } else {
                            mListMulti.add(model.getId());
                            selectText(holder.mTxtTitle);
                        }
                    }


                }
            });


        }

    }

    private void selectText(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
    }

    private void deSelectText(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    // get the main list
    public List<ItemModel> getMainList() {
        return mListMain;
    }

    // set the displayed list
    public void setList(List<ItemModel> list) {
        // mList is the list given to the constructor, so this also clears and refills that
        // caller's list. mListMain keeps the original items.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns null in single mode.
     */
    public List<String> getListMulti() {
        return mListMulti;
    }

}
