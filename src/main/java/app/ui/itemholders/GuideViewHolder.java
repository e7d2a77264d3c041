/*
 * Caches the avatar image and the title and message text views of one guide row, looked up once at
 * construction, and keeps the row root in view next to them.
 */
package app.ui.itemholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.braretor.driver.R;

public class GuideViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public ShapeableImageView avatar;
    public TextView title;
    public TextView message;

    public GuideViewHolder(@NonNull View itemView) {
        super(itemView);

        view = itemView;

        avatar = view.findViewById(R.id.guideItem_img_avatar);
        title = view.findViewById(R.id.guideItem_txt_title);
        message = view.findViewById(R.id.guideItem_txt_message);
    }
}
