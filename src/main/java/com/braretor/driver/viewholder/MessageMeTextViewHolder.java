/*
 * Caches the message and date text views of one chat message row, using the itemMessageMeText ids,
 * plus the row view so the adapter can bind the row.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class MessageMeTextViewHolder extends RecyclerView.ViewHolder {

    public View mItemView;
    public TextView mTxtMessage, mTxtDate;

    public MessageMeTextViewHolder(View itemView) {
        super(itemView);

        mItemView = itemView;

        mTxtMessage = mItemView.findViewById(R.id.itemMessageMeText_txt_message);
        mTxtDate = mItemView.findViewById(R.id.itemMessageMeText_txt_date);
    }
}
