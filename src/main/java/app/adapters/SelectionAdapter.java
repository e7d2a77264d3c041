/*
 * Lists the names of one option group's items inside an OptionGroupAdapter row, one text per item;
 * item prices are not shown.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

import models.OptionItem;
import app.ui.itemholders.SelectionViewHolder;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionViewHolder> {

    private List<OptionItem> selections;
    private Activity activity;

    /**
     * Keeps the caller's list; OptionGroupAdapter passes a group's items built fresh on each meal
     * lookup.
     */
    public SelectionAdapter(List<OptionItem> selections, Activity activity) {
        this.selections = selections;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return selections.size();
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, int index) {
        OptionItem selection = selections.get(index);
        // A null entry clears the text so a recycled row does not show another item's name.
        if (selection == null) {
            holder.name.setText("");
            return;
        }

        // An empty name clears the text from the recycled holder.
        if (!TextUtils.isEmpty(selection.getName())) {
            holder.name.setText(selection.getName());
        } else {
            holder.name.setText("");
        }
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SelectionViewHolder(inflater.inflate(R.layout.item_selection, parent, false));
    }
}
