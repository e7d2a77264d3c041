/*
 * Shows a captain's balance entries. Each row has a full date, a description and an amount
 * coloured by its sign. setList replaces the whole contents through clear(), and getList exposes
 * the live list.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainBalance;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.MoneyHP;
import com.braretor.driver.utils.TimeHP;
import com.braretor.driver.viewholder.ItemCaptainBalanceVH;

import java.util.ArrayList;
import java.util.List;

public class CaptainBalanceAP extends RecyclerView.Adapter<ItemCaptainBalanceVH> {

    private Activity mActivity;
    private List<CaptainBalance> mList;

    public CaptainBalanceAP(Activity activity) {
        mActivity = activity;
        mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemCaptainBalanceVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemCaptainBalanceVH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_captain_balance
                        , parent
                        , false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemCaptainBalanceVH holder, int position) {
        CaptainBalance model = mList.get(position);

        // model.getDate() is dereferenced directly, so every entry needs a date.
        holder.mTxtDate.setText(TimeHP.fullDateFromMillis(model.getDate().getTime()));
        holder.mTxtText.setText(model.getText());
        holder.mTxtValue.setText(MoneyHP.strToStr(model.getValue()));

        // Mtd.isNegativeNom decides the colour. Both branches set it, because a recycled row would
        // otherwise keep the colour of the entry it showed before.
        if(Mtd.isNegativeNom(model.getValue())){
            holder.mTxtValue.setTextColor(ContextCompat.getColor(mActivity
                    , R.color.money_minus_color));
        }else{
            holder.mTxtValue.setTextColor(ContextCompat.getColor(mActivity
                    , R.color.money_plus_color));
        }

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setList(List<CaptainBalance> list){
        // clear() already notifies once, so setList refreshes twice: first empty, then filled. The
        // given list is copied, not kept.
        clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * The live list is returned, so any change made through it needs a notify call on this adapter
     * to appear.
     */
    public List<CaptainBalance> getList(){
        return mList;
    }
}
