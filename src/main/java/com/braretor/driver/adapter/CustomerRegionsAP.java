/*
 * Shows buyer regions as tappable rows and reports a tapped region to the Listener passed in at
 * construction. The constructor copies the given regions into two separate lists. mMainList is
 * only written in the constructor, and mList is the list the rows are drawn from.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.BuyerRegion;
import com.braretor.driver.viewholder.ItemCustomerRegionVH;

import java.util.ArrayList;
import java.util.List;

public class CustomerRegionsAP extends RecyclerView.Adapter<ItemCustomerRegionVH> {

    private Activity mActivity;
    /**
     * This copy is kept apart from mList, so any change to mList leaves it and the caller's list
     * as they were. The BuyerRegion objects themselves are shared, not copied.
     */
    public List<BuyerRegion> mMainList;
    /**
     * The rows come from this list. It is public, so outside code may change it, and must notify
     * the adapter afterwards.
     */
    public List<BuyerRegion> mList;
    private Listener mListener;

    public CustomerRegionsAP(Activity activity
            , List<BuyerRegion> list
            , Listener listener) {
        mActivity = activity;
        mListener = listener;
        mMainList = new ArrayList<>();
        mMainList.addAll(list);
        mList = new ArrayList<>();
        mList.addAll(list);
    }



    @NonNull
    @Override
    public ItemCustomerRegionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemCustomerRegionVH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_customer_region
                        , parent
                        , false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemCustomerRegionVH holder, int position) {
        BuyerRegion model = mList.get(position);
        holder.mTxtRegion.setText(model.getName());
        holder.mTxtArea.setText(model.getAreaName());
        holder.mLinRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is used without a null check, so a listener must be given in the
                // constructor or a tap will throw.
                mListener.onSelectedRegion(model);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface Listener{
        void onSelectedRegion(BuyerRegion region);
    }

}
