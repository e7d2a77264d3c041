/*
 * Shows guide entries as rows with a rounded avatar, a title and a message. Tapping an avatar
 * opens the image through Mtd.popupPicasso when the guide has an avatar URL. setList replaces the
 * contents through initList, then refreshes.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.CornerFamily;
import com.squareup.picasso.Picasso;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Guide;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.viewholder.GuideItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideItemViewHolder> {

    private List<Guide> mList = new ArrayList<>();
    private Activity mActivity;

    public GuideAdapter(Activity activity) {
        mActivity = activity;
    }

    @NonNull
    @Override
    public GuideItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GuideItemViewHolder holder, int position) {
        Guide model = mList.get(position);
        if (holder == null)
            return;
        // A model that fails Mtd.isThisGuideOk is not bound at all, so none of the steps below run
        // for it.
        if (!Mtd.isThisGuideOk(model))
            return;

        // All four avatar corners are rounded with the computed radius.
        float radius = mActivity.getResources().getDimension(com.intuit.sdp.R.dimen._4sdp);
        holder.mImgAvatar.setShapeAppearanceModel(
                holder.mImgAvatar.getShapeAppearanceModel()
                        .toBuilder()
                        .setTopRightCorner(CornerFamily.ROUNDED, radius)
                        .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                        .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                        .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                        .build());
        if (!TextUtils.isEmpty(model.getAvatar())) {
            // Picasso loads the URL asynchronously into the avatar view.
            Picasso
                    .get()
                    .load(model.getAvatar())
                    .into(holder.mImgAvatar);
        }else{
            // With no avatar, a plain colour resource is set as the image, which replaces an
            // avatar left from a recycled row.
            holder.mImgAvatar.setImageResource(R.color.grey200);
        }
        // Empty titles and messages are cleared, so recycled rows keep no previous text.
        if (!TextUtils.isEmpty(model.getTitle()))
            holder.mTxtTitle.setText(model.getTitle());
        else
            holder.mTxtTitle.setText("");
        if (!TextUtils.isEmpty(model.getMessage()))
            holder.mTxtMessage.setText(model.getMessage());
        else
            holder.mTxtMessage.setText("");

        holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same emptiness check as above keeps a tap on an avatar-less row from opening
                // an empty popup.
                if(!TextUtils.isEmpty(model.getAvatar()))
                    Mtd.popupPicasso(model.getAvatar()
                            , mActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setList(List<Guide> list) {
        // initList empties the current list, or creates one if it is null, before the new items
        // are copied in. The caller's list is not kept.
        initList();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private void initList() {
        // mList starts as a new list, so the null branch only matters if something sets it to
        // null.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
    }
}
