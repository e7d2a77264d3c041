/*
 * Holds a group title and a nested RecyclerView for one option-group row, and gives the inner list
 * a vertical layout manager once at creation, so binding only has to supply an adapter.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class OptionGroupViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView group;
    public RecyclerView recycler;

    public OptionGroupViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        group = view.findViewById(R.id.itemOption_txt_group);
        recycler = view.findViewById(R.id.itemOption_recycler);
        recycler.setHasFixedSize(true);
        // A new manager is made per holder because one layout manager can be attached to only one
        // RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);

    }
}
