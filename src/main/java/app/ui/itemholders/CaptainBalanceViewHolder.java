/*
 * Caches the date, text and value views of one balance row, so an adapter binding many rows finds
 * each child once per holder rather than on every bind.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class CaptainBalanceViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView date;
    public TextView text;
    public TextView value;


    public CaptainBalanceViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        date = view.findViewById(R.id.itemCaptainBalance_txt_date);
        text = view.findViewById(R.id.itemCaptainBalance_txt_text);
        value = view.findViewById(R.id.itemCaptainBalance_txt_value);

    }
}
