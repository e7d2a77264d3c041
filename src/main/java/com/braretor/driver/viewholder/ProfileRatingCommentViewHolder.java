/*
 * Holds one rating comment row of a profile list. It caches the date and comment text views and a
 * MaterialRatingBar from the materialratingbar library, so the adapter can set the stars and the
 * text for each entry.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProfileRatingCommentViewHolder extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtDate, mTxtComment;
    public MaterialRatingBar mRatingBar;

    public ProfileRatingCommentViewHolder(View itemView) {
        super(itemView);

        mItemView = itemView;
        mTxtDate = mItemView.findViewById(R.id.itemProfileRating_txt_date);
        mTxtComment = mItemView.findViewById(R.id.itemProfileRating_txt_comment);
        mRatingBar = mItemView.findViewById(R.id.itemProfileRating_ratingBar);

    }
}
