/*
 * Caches the description, date and call-button text views of one list row, found once when the
 * holder is created, so an adapter can fill them on each bind without searching the view tree
 * again.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class AdViewHolder extends RecyclerView.ViewHolder {


    public View view;
    public TextView description;
    public TextView date;
    public TextView callButton;


    public AdViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        description = view.findViewById(R.id.itemAd_txt_desc);
        date = view.findViewById(R.id.itemAd_txt_date);
        callButton = view.findViewById(R.id.itemAd_txt_call);

    }
}
