/*
 * Shows a profile's reviews, each row with a star rating, an optional comment and a relative date
 * built from the review's time. Rows are held out of recycling while they are on screen and
 * released when they leave it.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

import app.delivery.TimeUtils;

import models.Review;
import app.ui.itemholders.RatingViewHolder;

import java.util.List;

public class ProfileRatingAdapter extends RecyclerView.Adapter<RatingViewHolder> {
    private List<Review> ratings;
    private final Context context;

    public ProfileRatingAdapter(List<Review> ratings, Context context) {
        this.ratings = ratings;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, int index) {
        Review rating = ratings.get(index);
        if (holder == null || rating == null) {
            return;
        }

        // Stars arrive as text and are parsed to a float, so 4.5 fills four and a half stars; an
        // empty value leaves the bar as the holder last had it, and text that is not a number
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(rating.getDetails().getStars())) {
            float stars = Float.parseFloat(rating.getDetails().getStars());
            holder.ratingBar.setRating(stars);
        }

        // An empty comment hides the view so the row does not keep space or old text for it.
        if (!TextUtils.isEmpty(rating.getDetails().getComment())) {
            holder.commentText.setVisibility(View.VISIBLE);
            String comment = rating.getDetails().getComment();
            holder.commentText.setText(comment);
        } else {
            holder.commentText.setVisibility(View.GONE);
        }

        long orderDate = rating.getDetails().getDate();
        // The review's date is formatted by TimeUtils.timeAgo with this adapter's context.
        holder.date.setText(TimeUtils.timeAgo(orderDate, context));
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so the layout's root parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_rating, parent, false);
        // If inflation gave no view, no holder is built and null is returned.
        RatingViewHolder holder = null;
        if (view != null) {
            holder = new RatingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RatingViewHolder holder) {
        holder.setIsRecyclable(false);
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RatingViewHolder holder) {
        holder.setIsRecyclable(true);
        super.onViewDetachedFromWindow(holder);
    }
}
