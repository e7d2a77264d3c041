/*
 * Caches the message and date views found by the itemMessageOtherText ids; it matches
 * MyMessageViewHolder field for field, so either holder can be filled the same way.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class OtherMessageViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public TextView message;
    public TextView date;

    public OtherMessageViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        message = view.findViewById(R.id.itemMessageOtherText_txt_message);
        date = view.findViewById(R.id.itemMessageOtherText_txt_date);
    }
}
