/*
 * Caches the name and price text views of one selection row, found once at construction and reused
 * for each item the holder is recycled into.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class SelectionViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView name;
    public TextView price;

    public SelectionViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        name = view.findViewById(R.id.itemSelection_txt_name);
        price = view.findViewById(R.id.itemSelection_txt_price);
    }
}
