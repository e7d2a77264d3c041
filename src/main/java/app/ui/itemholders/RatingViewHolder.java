/*
 * Caches the date, comment text and MaterialRatingBar of one rating row, looked up once when the
 * holder is created, so binding a recycled row only sets the rating value and the texts.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView date;
    public TextView commentText;
    public MaterialRatingBar ratingBar;

    public RatingViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        date = view.findViewById(R.id.itemProfileRating_txt_date);
        commentText = view.findViewById(R.id.itemProfileRating_txt_comment);
        ratingBar = view.findViewById(R.id.itemProfileRating_ratingBar);
    }
}
