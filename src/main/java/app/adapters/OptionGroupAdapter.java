/*
 * Shows the chosen options of an ordered meal as groups, each row a name above a nested list of
 * the group's item names. Each bind builds a fresh SelectionAdapter from the group's items and
 * sets it on the holder's inner RecyclerView. PickDetailsAdapter creates it with the groups it
 * derived from a pick and the meal data.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

import models.OptionGroup;
import app.ui.itemholders.OptionGroupViewHolder;

import java.util.List;

public class OptionGroupAdapter extends RecyclerView.Adapter<OptionGroupViewHolder> {
    private List<OptionGroup> groups;
    private Activity activity;

    /**
     * The list is stored as given, not copied, so the row count follows the caller's list.
     */
    public OptionGroupAdapter(List<OptionGroup> groups, Activity activity) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(OptionGroupViewHolder holder, int index) {
        OptionGroup group = groups.get(index);
        // A group with no name or no items shows an empty row, clearing what the recycled holder
        // last showed.
        if (group == null || TextUtils.isEmpty(group.getName()) || group.getItems() == null || group.getItems().size() <= 0) {
            holder.group.setText("");
            holder.recycler.setAdapter(null);
            return;
        }

        holder.group.setText(group.getName());
        // A new adapter per bind means a recycled holder never keeps the items of the group it
        // showed before.
        SelectionAdapter selectionAdapter = new SelectionAdapter(group.getItems(), activity);
        holder.recycler.setAdapter(selectionAdapter);
    }

    @Override
    public OptionGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false));
    }
}
