/*
 * Shows guide entries as cards, each with a rounded image, a title and a message. Tapping the
 * image opens it in a dialog. An entry that DriverUtils.isGuideComplete rejects is not bound at
 * all, and its row keeps whatever it showed before.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.CornerFamily;
import com.squareup.picasso.Picasso;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Guide;

import app.driver.util.DriverUtils;
import app.ui.itemholders.GuideViewHolder;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideViewHolder> {

    /**
     * Held by reference, so the caller's changes appear only after a notify call on this adapter.
     */
    private List<Guide> guides;
    private Activity activity;

    public GuideAdapter(List<Guide> guides, Activity activity) {
        this.guides = guides;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        final Guide guide = guides.get(position);

        if (holder != null && DriverUtils.isGuideComplete(guide)) {
            // One dimension resource, converted to pixels by getDimension, rounds all four corners
            // equally. The shape is rebuilt from the view's current model on every bind.
            float radius = activity.getResources().getDimension(R.dimen._4sdp);
            holder.avatar.setShapeAppearanceModel(holder.avatar.getShapeAppearanceModel()
                    .toBuilder()
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                    .build());

            // With no image URL the view shows a plain grey colour, so a recycled row does not
            // keep the previous guide's picture. Otherwise Picasso loads the URL into the view.
            if (!TextUtils.isEmpty(guide.getAvatar())) {
                Picasso.get().load(guide.getAvatar()).into(holder.avatar);
            } else holder.avatar.setImageResource(R.color.grey200);

            // An empty title or message leaves the text that the row already had.
            if (!TextUtils.isEmpty(guide.getTitle()))
                holder.title.setText(guide.getTitle());

            if (!TextUtils.isEmpty(guide.getMessage()))
                holder.message.setText(guide.getMessage());

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The URL is checked again on tap, so tapping the grey placeholder opens
                        // no dialog.
                        if (!TextUtils.isEmpty(guide.getAvatar()))
                            DriverUtils.showImageDialog(guide.getAvatar(), activity);
                }
            });
        }
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GuideViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guide, viewGroup, false));
    }
}
