/*
 * Caches the message and date views found by the itemMessageMeText ids; OtherMessageViewHolder
 * does the same with the itemMessageOtherText ids, one holder per row type.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class MyMessageViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public TextView message;
    public TextView date;

    public MyMessageViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        message = view.findViewById(R.id.itemMessageMeText_txt_message);
        date = view.findViewById(R.id.itemMessageMeText_txt_date);
    }
}
