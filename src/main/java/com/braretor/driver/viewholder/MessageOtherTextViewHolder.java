/*
 * Mirrors MessageMeTextViewHolder but looks up the itemMessageOtherText ids, so the two message
 * rows stay separate layouts and view types.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class MessageOtherTextViewHolder extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtMessage, mTxtDate;

    public MessageOtherTextViewHolder(View itemView) {
        super(itemView);

        mItemView = itemView;

        mTxtMessage = mItemView.findViewById(R.id.itemMessageOtherText_txt_message);
        mTxtDate = mItemView.findViewById(R.id.itemMessageOtherText_txt_date);
    }
}
