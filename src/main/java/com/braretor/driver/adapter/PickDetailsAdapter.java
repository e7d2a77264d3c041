/*
 * Lists the CartItems of an order for pickup, showing the meal name, the names of its chosen
 * options, the quantity and the note. Rows are read from mList, a copy made when the adapter is
 * built.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CartItem;
import com.braretor.driver.viewholder.ItemPickDetailsVH;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickDetailsAdapter extends RecyclerView.Adapter<ItemPickDetailsVH> {

    private Activity mActivity;
    private List<CartItem> mItems, mList;

    public PickDetailsAdapter(List<CartItem> mItems, Activity mActivity) {
        this.mActivity = mActivity;
        this.mItems = mItems;

        // Rows come from this snapshot, so later additions to or removals from the caller's list
        // do not change what is shown or counted.
        this.mList = new ArrayList<>();
        this.mList.addAll(mItems);
    }

    @Override
    public ItemPickDetailsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemPickDetailsVH(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pick_details, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(ItemPickDetailsVH holder, int position) {

        CartItem model = mList.get(position);

        if (model == null) {
            return;
        }


        holder.mTxtMeal.setText(model.getName());


        // set options
        holder.mTxtOptions.setText("");
        if (model.getSelections() != null) {

            // Each map entry holds a list of option maps, and only their "name" values are read.
            // For example, options {"name":"Cheese"} and {"name":"Onion"} produce
            // "Cheese\nOnion\n".
            Map<String, List<Map<String, String>>> map = model.getSelections();

            for (Map.Entry<String, List<Map<String, String>>> optionEntry : map.entrySet()) {

                List<Map<String, String>> options = optionEntry.getValue();

                for (Map<String, String> option : options) { // for each option

                    // Each option name is appended to the text already there, one per line; the
                    // text is cleared above, so a recycled holder shows none of its old options.
                    holder.mTxtOptions.setText(holder.mTxtOptions.getText() + option.get("name") + "\n");

                }

            }
        }


        // For example, an amount of 2 shows as "X   2".
        holder.mTxtQuantity.setText("X   " + model.getAmount());


        // A null or empty note shows the not_found string, so a reused holder never keeps an
        // earlier note.
        if (!TextUtils.isEmpty(model.getNote())) {
            holder.mTxtNotes.setText(model.getNote());
        } else {
            holder.mTxtNotes.setText(mActivity.getString(R.string.not_found));
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
