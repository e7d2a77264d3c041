/*
 * Holds the title and price text views of one applied-offer row. The fields are final, so a holder
 * always points at the views found in its own row.
 */
package com.braretor.driver.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;

public class ItemAppliedOfferVH extends RecyclerView.ViewHolder {

    public final TextView mTxtTitle, mTxtPrice;

    public ItemAppliedOfferVH(View itemView) {
        super(itemView);

        mTxtTitle = itemView.findViewById(R.id.itemAppliedOffer_txt_title);
        mTxtPrice = itemView.findViewById(R.id.itemAppliedOffer_txt_price);
    }
}
