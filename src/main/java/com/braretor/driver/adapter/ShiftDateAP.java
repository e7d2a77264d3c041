/*
 * Shows a row of shift days, highlighting the day at CLICKED_POSITION and reporting each newly
 * chosen day to the listener. Both a tap and a direct selectDate call take the same path: store
 * the position, rebind all rows so only that row gets the clicked background, then call
 * onDaySelected.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.localmodel.ShiftDate;
import com.braretor.driver.viewholder.ItemShiftDateVH;

import java.util.List;

public class ShiftDateAP extends RecyclerView.Adapter<ItemShiftDateVH> {

    public List<ShiftDate> mList;
    public Activity mActivity;

    /**
     * -1 means no day is selected, so no row matches and every row uses bg_shift_date.
     */
    public int CLICKED_POSITION = -1;

    private Listener mListener;

    public interface Listener {
        void onDaySelected(ShiftDate shiftDate);
    }

    public ShiftDateAP(List<ShiftDate> mList, Activity mActivity, Listener listener) {
        this.mList = mList;
        this.mActivity = mActivity;
        mListener = listener;
    }

    /**
     * A day must be selected first: while CLICKED_POSITION is -1, mList.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public void refresh() {
        // re-select the current day so the listener is notified again
        selectDate(CLICKED_POSITION);
    }

    @Override
    public ItemShiftDateVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemShiftDateVH(LayoutInflater.from(mActivity).inflate(
                R.layout.item_shift_date,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(ItemShiftDateVH holder, final int position) {

        if (CLICKED_POSITION == position) {
            holder.mLinRoot.setBackgroundResource(R.drawable.bg_shift_date_clicked);
        } else {
            holder.mLinRoot.setBackgroundResource(R.drawable.bg_shift_date);
        }


        ShiftDate model = mList.get(position);

        holder.mTxtDayOfWeek.setText(model.dayOfWeek);
        holder.mTxtDayOfMonth.setText(model.dayOfMonth);

        holder.mLinRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the highlighted day does nothing, so the listener is not called again
                // for it. refresh is the way to re-notify it.
                if (CLICKED_POSITION == position) {
                    // same day
                    return;
                }

                selectDate(position);

            }
        });


    }

    public void selectDate(int position) {
        CLICKED_POSITION = position;
        // Rebinding every row removes the clicked background from the previous day before the
        // listener runs.
        notifyDataSetChanged();
        mListener.onDaySelected(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



}
