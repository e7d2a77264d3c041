/*
 * Lists profile ratings, each as a star bar, an optional comment and a relative date from TimeHP.
 * Holders are made non-recyclable while attached to the window and recyclable again once detached.
 */
package com.braretor.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.localmodel.LocalRating;
import com.braretor.driver.utils.TimeHP;
import com.braretor.driver.viewholder.ProfileRatingCommentViewHolder;

import java.util.List;

public class ProfileRatingsAdapter extends RecyclerView.Adapter<ProfileRatingCommentViewHolder> {

    private List<LocalRating> mList;

    private final Context mContext;

    public ProfileRatingsAdapter(List<LocalRating> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public ProfileRatingCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with no parent means the row root's layout attributes are not resolved against
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_rating, null);

        if (v != null) {
            return new ProfileRatingCommentViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ProfileRatingCommentViewHolder holder, int position) {

        LocalRating model = mList.get(position);

        if (holder == null || model == null) {
            return;
        }

        // rating
        if (!TextUtils.isEmpty(model.getRating().getStars())) {
            // Stars arrive as text. For example, "4.5" fills four and a half stars, and a
            // non-numeric string makes Float.parseFloat throw NumberFormatException.
            holder.mRatingBar.setRating(Float.parseFloat(model.getRating().getStars()));
        } else {
            holder.mRatingBar.setRating(0);
        }

        // comment
        if (!TextUtils.isEmpty(model.getRating().getComment())) {
            // Visibility is set in both branches, so a reused holder does not keep a hidden or
            // shown state from an earlier rating.
            holder.mTxtComment.setVisibility(View.VISIBLE);
            holder.mTxtComment.setText(model.getRating().getComment());
        } else {
            holder.mTxtComment.setVisibility(View.GONE);
        }

        // date
        holder.mTxtDate.setText(TimeHP.timeAgo(model.getRating().getDate(), mContext));


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onViewAttachedToWindow(ProfileRatingCommentViewHolder holder) {
        // RecyclerView counts setIsRecyclable calls, so each false here is balanced by the true on
        // detach, and the holder becomes recyclable again once it is off screen.
        holder.setIsRecyclable(false);
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ProfileRatingCommentViewHolder holder) {
        holder.setIsRecyclable(true);
        super.onViewDetachedFromWindow(holder);
    }
}
