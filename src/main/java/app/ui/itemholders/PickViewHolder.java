/*
 * Caches the text fields of one pick row, the layout that wraps the weight text, and a nested
 * options list. The inner RecyclerView gets a vertical LinearLayoutManager here, once per holder,
 * so binding code only has to set an adapter and the texts.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class PickViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView category;
    public TextView meal;
    public TextView description;
    public TextView notes;
    public TextView quantity;
    public TextView options;
    public TextView weight;
    public LinearLayout weightLayout;

    public RecyclerView optionsRecycler;

    public PickViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        category = view.findViewById(R.id.itemPickDetails_txt_category);
        meal = view.findViewById(R.id.itemPickDetails_txt_meal);
        description = view.findViewById(R.id.itemPickDetails_txt_desc);
        notes = view.findViewById(R.id.itemPickDetails_txt_notes);
        quantity = view.findViewById(R.id.itemPickDetails_txt_quantity);
        options = view.findViewById(R.id.itemPickDetails_txt_options);
        weight = view.findViewById(R.id.itemPickDetails_txt_weight);
        weightLayout = view.findViewById(R.id.itemPickDetails_lin_weight);
        optionsRecycler = view.findViewById(R.id.itemPickDetails_recycler_options);
        // Fixed size tells RecyclerView that adapter changes do not alter this list's own bounds,
        // so it can skip laying out the parent again on each change.
        optionsRecycler.setHasFixedSize(true);
        // Each holder builds its own manager, since one layout manager cannot serve two
        // RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        optionsRecycler.setLayoutManager(layoutManager);


    }
}
