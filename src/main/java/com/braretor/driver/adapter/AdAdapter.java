/*
 * Shows a list of Ad items as rows. Each row has the ad text, a time label built from the ad date,
 * and a call button that appears only when the ad has a phone number. Callers fill or replace the
 * public mList directly and then must notify the adapter themselves, because no method here does
 * it.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Ad;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.TimeHP;
import com.braretor.driver.viewholder.AdViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdViewHolder> {

    /**
     * Public and mutated by outside code; getItemCount and onBindViewHolder read it live, so edits
     * take effect only after a notify call on this adapter.
     */
    public List<Ad> mList = new ArrayList<>();
    private Activity mActivity;

    public AdAdapter(Activity activity){
        mActivity = activity;
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ad,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
        Ad ad = mList.get(position);
        holder.mTxtDesc.setText(ad.getText());
        // ad.getDate() is dereferenced directly, so every Ad in mList needs a non-null date.
        holder.mTxtDate.setText(TimeHP.timeAgo(ad.getDate().getTime(),mActivity));
        // Both branches are set, because a recycled row may still show an earlier ad's call button.
        if(!TextUtils.isEmpty(ad.getPhone())){
            holder.mTxtCall.setVisibility(View.VISIBLE);
            holder.mTxtCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the phone from the Ad captured for this bind, so a
                    // recycled row calls the number of the ad it now shows.
                    Mtd.call(ad.getPhone(),mActivity);
                }
            });
        } else {
            holder.mTxtCall.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
