/*
 * Caches the avatar image, title and message views of one guide row in a RecyclerView, so the
 * adapter can bind each recycled row by field access alone.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.braretor.driver.R;

public class GuideItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is a Material ShapeableImageView, so the avatar's shape comes from its shape appearance
     * and not from this class.
     */
    public ShapeableImageView mImgAvatar;
    public TextView mTxtTitle, mTxtMessage;
    public View mItemView;

    public GuideItemViewHolder(View itemView) {
        super(itemView);

        mItemView = itemView;
        mImgAvatar = mItemView.findViewById(R.id.guideItem_img_avatar);
        mTxtTitle = mItemView.findViewById(R.id.guideItem_txt_title);
        mTxtMessage = mItemView.findViewById(R.id.guideItem_txt_message);
    }
}
