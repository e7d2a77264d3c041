/*
 * Shows driver shifts with two row layouts, chosen per item by its status. getItemViewType maps a
 * HOLIDAY status to the holiday layout and every other status to the shift layout.
 * onBindViewHolder then casts by holder class. On a shift row, an AVAILABLE shift gets a booking
 * button that opens DialogBookShift, and a successful booking is passed on to the listener given
 * to the constructor. Every other status gets display text from its STATES_status value and no
 * click action.
 */
package com.braretor.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.braretor.driver.R;
import com.braretor.driver.apis.APIs;
import com.braretor.driver.debug.DEBUG;
import com.braretor.driver.fbmodel.DriverShift;
import com.braretor.driver.utils.DialogBookShift;
import com.braretor.driver.viewholder.ItemDriverShiftVH;
import com.braretor.driver.viewholder.ItemShiftHolidayVH;

import java.util.ArrayList;
import java.util.List;

public class DriverShiftAP extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These ids link getItemViewType to onCreateViewHolder; both must use the same values.
     */
    public final int ITEM_VIEW_TYPE_SHIFT = 0;
    public final int ITEM_VIEW_TYPE_HOLIDAY = 1;

    public Activity mActivity;
    public List<DriverShift> mList;
    /**
     * This listener is only told of bookings whose dialog reports isSucceeded; failed attempts
     * never reach it.
     */
    private APIs.DoApiListener mListener;

    public DriverShiftAP(Activity activity, APIs.DoApiListener listener) {
        mList = new ArrayList<>();
        mActivity = activity;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HOLIDAY) {
            return new ItemShiftHolidayVH(LayoutInflater
                    .from(mActivity).inflate(R.layout.item_holiday
                            , parent
                            , false));
        }
        return new ItemDriverShiftVH(LayoutInflater
                .from(mActivity).inflate(R.layout.item_driver_shift
                        , parent
                        , false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        DriverShift model = mList.get(position);

        if (holder instanceof ItemDriverShiftVH) {
            ItemDriverShiftVH holderDriverShift = (ItemDriverShiftVH) holder;
            holderDriverShift.mTxtArea.setText(model.getAreaName());
            holderDriverShift.mTxtDate.setText(model.display.duration);
            View.OnClickListener listener = null;
            // These defaults are overwritten by both status branches, so they only act as
            // fallbacks.
            int bgColor = R.color.white;
            int color = R.color.white;
            String txt = "";

            if (model.getStatus().equals(DriverShift.STATES_status.AVAILABLE.name())) {
                txt = mActivity.getString(R.string.select_shift);
                bgColor = R.color.shift_color;
                color = R.color.white;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new DialogBookShift(model, mActivity).show(new APIs.DoApiListener() {
                            @Override
                            public void onListened(boolean isResultOk, boolean isSucceeded, String failedMessage) {
                                // A failed booking is dropped here, so the caller sees only
                                // successful results.
                                if (isSucceeded)
                                    mListener.onListened(isResultOk, isSucceeded, failedMessage);
                            }
                        });
                    }
                };
            } else {

                // Non-available shifts swap the colours: a white background with shift-coloured
                // text, the reverse of the available button.
                bgColor = R.color.white;
                color = R.color.shift_color;

                try {
                    // valueOf throws for a status that is not a STATES_status name, and the catch
                    // then leaves txt as "". An unknown status shows a blank button.
                    txt = DriverShift.STATES_status.valueOf(model.getStatus()).toText(mActivity, model);
                } catch (Exception e) {
                }
            }

            holderDriverShift.mTxtBook.setText(txt);
            // For non-available shifts, listener is null, which removes a booking listener left on
            // a recycled row.
            holderDriverShift.mTxtBook.setOnClickListener(listener);
            holderDriverShift.mTxtBook.setBackgroundColor(ContextCompat.getColor(mActivity, bgColor));
            holderDriverShift.mTxtBook.setTextColor(ContextCompat.getColor(mActivity, color));

            holderDriverShift.mLinRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (DEBUG.isDebugging()) {
                        DEBUG.log("shift: " + new Gson().toJson(model));
                    }
                    // The long press is logged only when debugging, and returning false leaves the
                    // event unconsumed for other handlers.
                    return false;
                }
            });
        } else if (holder instanceof ItemShiftHolidayVH) {
            // Holiday rows take no data from the model; only the debug long-press is attached.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (DEBUG.isDebugging()) {
                        DEBUG.log("shift: " + new Gson().toJson(model));
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        DriverShift model = mList.get(position);

        // For example, a status of "HOLIDAY" returns 1 and inflates item_holiday, while
        // "AVAILABLE" returns 0 and inflates item_driver_shift.
        if (model.getStatus().equals(DriverShift.STATES_status.HOLIDAY.name())) {
            return ITEM_VIEW_TYPE_HOLIDAY;
        }

        return ITEM_VIEW_TYPE_SHIFT;

    }
}
