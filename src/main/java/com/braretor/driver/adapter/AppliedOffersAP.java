/*
 * Shows a list of AppliedOffer entries. Each row has the offer's localized name and its value,
 * formatted by MoneyHP with a leading minus sign.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.AppliedOffer;
import com.braretor.driver.utils.MoneyHP;
import com.braretor.driver.viewholder.ItemAppliedOfferVH;

import java.util.List;

public class AppliedOffersAP extends RecyclerView.Adapter<ItemAppliedOfferVH> {

    private Activity mActivity;
    /**
     * The caller's list is stored as given, not copied, so additions or removals the caller makes
     * show up only after the caller notifies this adapter.
     */
    private List<AppliedOffer> mList;

    public AppliedOffersAP(List<AppliedOffer> list, Activity activity) {
        mActivity = activity;
        mList = list;
    }


    @NonNull
    @Override
    public ItemAppliedOfferVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemAppliedOfferVH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_applied_offer
                        , parent
                        , false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAppliedOfferVH holder, int position) {
        AppliedOffer model = mList.get(position);
        holder.mTxtTitle.setText(model.getName().localized(mActivity));
        // The minus sign is prepended to whatever MoneyHP.strToStr returns, whatever the sign of
        // the stored value.
        holder.mTxtPrice.setText("-" + MoneyHP.strToStr(model.getValue()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
