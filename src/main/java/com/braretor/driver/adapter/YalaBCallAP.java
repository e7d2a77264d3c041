/*
 * Shows incoming delivery calls as ringing cards in a RecyclerView, each counting down with its
 * own CountDownTimer until it is accepted, declined or expires. addCall appends a call and starts
 * its ringing timer. onBindViewHolder fills the card and records the holder in mMapHolder under
 * the callId, so the timer's ticks can update the progress circle without a rebind. Accepting
 * cancels the ringing timer, switches the card to the approving state, sends an approval
 * notification and starts a 40-second approval timer; removeCall cancels both timers, drops the
 * holder entry and the list item, and tells the listener. listen must set a listener before
 * addCall or removeCall run, since both call it directly.
 */
package com.braretor.driver.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.IFaceDouble;
import com.braretor.driver.interf.YalaBCallListener;
import com.braretor.driver.localmodel.YalaBCallData;
import com.braretor.driver.ntf.FcmHP;
import com.braretor.driver.ntf.Ntf;
import com.braretor.driver.tracker.GpsHP;
import com.braretor.driver.utils.Auth;
import com.braretor.driver.utils.DirectionsHP;
import com.braretor.driver.utils.MoneyHP;
import com.braretor.driver.viewholder.ItemYalaBCallVH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YalaBCallAP extends RecyclerView.Adapter<ItemYalaBCallVH> {
    private static final String TAG = "YalaBCallAPTAG";
    private Context mContext;
    private List<YalaBCallData> mList;
    /**
     * Holder last bound for each callId: written in onBindViewHolder, read by the ringing timer's
     * ticks and cleared by removeCall.
     */
    private Map<String, ItemYalaBCallVH> mMapHolder;

    /**
     * Receives onAddCall, onRemoveCall and onStopRing; set through listen.
     */
    private YalaBCallListener mListener;

    public YalaBCallAP(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        mMapHolder = new HashMap<>();
    }

    @Override
    public ItemYalaBCallVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds both the ringing card and the approving
        // card; binding decides which one is visible.
        return (new ItemYalaBCallVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_yala_customer_call, parent, false)));
    }

    @Override
    public void onBindViewHolder(final ItemYalaBCallVH holder, int position) {
        // A null item or one without a callId is left unbound.
        if (mList.size() <= 0) return;
        final YalaBCallData callData = mList.get(position);
        if (callData == null || TextUtils.isEmpty(callData.callId)) return;

        // Rebinding a call replaces its entry, so the ringing timer updates the holder most
        // recently bound to it.
        mMapHolder.put(callData.callId, holder);
        // durationLeft is in milliseconds and the progress shows whole seconds: 15500 ms shows as
        // 15, because long division truncates.
        holder.mCircularProgress.setCurrentProgress(callData.durationLeft / 1000);

        // VIEW_TYPE 0 is the ringing card and 1 the approving card. addCall always sets 0 and
        // accepting sets 1.
        if (callData.VIEW_TYPE == 0) {
            holder.mCardCall.setVisibility(View.VISIBLE);
            holder.mApprovingVH.mCardApproving.setVisibility(View.GONE);
            // The address falls back to the region name, then to the written-on-bill text.
            if (!TextUtils.isEmpty(callData.customerAddress)) {
                holder.mTxtCustomerAddress.setText(callData.customerAddress);
            } else if (!TextUtils.isEmpty(callData.customerRegionName)) {
                holder.mTxtCustomerAddress.setText(callData.customerRegionName);
            } else {
                holder.mTxtCustomerAddress.setText(mContext.getString(R.string.written_on_bill));
            }

            if (!TextUtils.isEmpty(callData.deliveryPrice)) {
                holder.mTxtDeliveryPrice.setText(MoneyHP.ui(callData.deliveryPrice));
            } else {
                holder.mTxtDeliveryPrice.setText(mContext.getString(R.string.written_on_bill));
            }

            String branchLatLngStr = callData.branchLatLng;
            // branchLatLng is read as "lat,lng" text: "31.95,35.91" splits into 31.95 for latitude
            // and 35.91 for longitude.
            String split[] = branchLatLngStr.split(",");
            LatLng branchLatlng = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
            LatLng driverLatLngLocalDB = GpsHP.getLatLngLocalDB();

            // Distance is requested only when a driver location is stored; otherwise the distance
            // text is left as it is.
            if (driverLatLngLocalDB != null) {
                DirectionsHP.getDistance(branchLatlng, driverLatLngLocalDB, "driving", mContext, new IFaceDouble() {
                    @Override
                    public void onSuccess(double result) {
                        // The result is divided by 1000 before formatting, so 2350 becomes 2.35.
                        result /= 1000;
                        result = Mtd.distanceFormatter(result);
                        holder.mTxtDistance.setText(Mtd.distanceUI(result));
                    }

                    @Override
                    public void onFailure(String message) {
                        Mtd.toast(message, mContext);
                    }

                    @Override
                    public void onEmpty() {
                        Mtd.toast(R.string.missid_info, mContext);
                    }
                });
            }

            // Bottom Info
            if (!TextUtils.isEmpty(callData.orderValue)) {
                holder.mTxtOrderValue.setText(MoneyHP.ui(callData.orderValue));
            } else {
                holder.mTxtOrderValue.setText(mContext.getString(R.string.from_20_to_40_jod));
            }

            if (!TextUtils.isEmpty(callData.areaName)) {
                holder.mTxtArea.setVisibility(View.VISIBLE);
                holder.mTxtArea.setText(callData.areaName);
            } else {
                holder.mTxtArea.setVisibility(View.GONE);
            }

            // isBagRequired is text: exactly "true" shows the required label, and any other
            // non-empty value shows the optional label.
            if (!TextUtils.isEmpty(callData.isBagRequired)) {
                holder.mTxtBag.setVisibility(View.VISIBLE);
                if (callData.isBagRequired.equals("true")) {
                    holder.mTxtBag.setText(R.string.delivery_bag_required);
                } else {
                    holder.mTxtBag.setText(R.string.delivery_bag_optional);
                }
            } else {
                holder.mTxtBag.setVisibility(View.GONE);
            }

            holder.mTxtAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String callId = callData.callId;
                    Log.d(TAG, "Accept Call: " + callId);

                    final Map<String, Object> map;
                    // When offline, the call is dropped rather than accepted, so no approval
                    // notification is sent.
                    if(!Mtd.isConnected(mContext)){
                        removeCall(callId);
                        return;
                    }

                    // The ringing timer is cancelled first so its onFinish cannot remove the call
                    // while approval is pending; VIEW_TYPE 1 keeps the approving card visible on
                    // later rebinds.
                    callData.timerRinging.cancel();
                    callData.VIEW_TYPE = 1;
                    holder.mApprovingVH.mCardApproving.setVisibility(View.VISIBLE);
                    holder.mCardCall.setVisibility(View.GONE);
                    holder.mApprovingVH.mTxtMessage.setText(R.string.hiring);

                    map = new HashMap<>();
                    map.put("driverId", Auth.getDriverID());
                    map.put("call_id", callId);
                    // Sends the approval notification to the call's sender, carrying this driver's
                    // id and the call id.
                    FcmHP.Database.setNotification(null, null, Ntf.ST_Type.yala_customer_approval.name(),
                            callData.senderType, callData.senderId, null, map);
                    Log.v(TAG, "Approval Sent: " + callId);

                    // The null check keeps a repeated accept from starting a second approval
                    // timer.
                    if (callData.timerApproving == null) {
                        // Runs 40000 ms with 1000 ms ticks; the ticks do nothing, and only
                        // onFinish has an effect.
                        callData.timerApproving = new CountDownTimer(40000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                // When the timer runs out with no hiring, ringing stops, the
                                // spinner hides and a submit button appears that removes the call;
                                // any exception while updating ends in a failure toast.
                                try {
                                    mListener.onStopRing();
                                    holder.mApprovingVH.mSpin.setVisibility(View.GONE);
                                    holder.mApprovingVH.mTxtMessage.setText(R.string.you_did_not_hired_for_order);
                                    holder.mApprovingVH.mTxtSubmit.setVisibility(View.VISIBLE);
                                    holder.mApprovingVH.mTxtSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            removeCall(callId);
                                        }
                                    });
                                } catch (Exception e) {
                                    Mtd.toastThread(R.string.onFailure, mContext);
                                }
                            }
                        };
                        callData.timerApproving.start();
                    }
                }
            });

            // Decline Call
            holder.mTxtDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Decline Call: " + callData.callId);
                    // Declining only removes the call locally; no notification is sent.
                    removeCall(callData.callId);
                }
            });
        } else if (callData.VIEW_TYPE == 1) {
            holder.mCardCall.setVisibility(View.GONE);
            holder.mApprovingVH.mCardApproving.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return (mList.size());
    }

    public void addCall(final YalaBCallData callData) {
        // A duplicate callId is ignored, so a repeated call neither restarts its timer nor adds a
        // row.
        for (YalaBCallData currentData : mList) {
            if (currentData.callId.equals(callData.callId)) return;
        }

        callData.VIEW_TYPE = 0;
        // Rings for the call's remaining durationLeft and writes the remaining time back on each
        // one-second tick, so a rebind shows the current countdown.
        callData.timerRinging = new CountDownTimer(callData.durationLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callData.durationLeft = millisUntilFinished;
                // Until the call has been bound, ticks only update durationLeft.
                if (mMapHolder.containsKey(callData.callId)) {
                    if (mMapHolder.get(callData.callId).mCircularProgress.getVisibility() != View.VISIBLE) {
                        mMapHolder.get(callData.callId).mCircularProgress.setVisibility(View.VISIBLE);
                    }
                    mMapHolder.get(callData.callId).mCircularProgress.setCurrentProgress(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                // Expiry removes the call the same way a decline does.
                removeCall(callData.callId);
            }
        };
        callData.timerRinging.start();
        mList.add(callData);
        // notifyDataSetChanged rebinds every row, and that rebinding is what fills mMapHolder for
        // the new call.
        notifyDataSetChanged();
        mListener.onAddCall();
    }

    public void removeCall(String callId) {
        // addCall keeps callIds unique, so at most one item matches and is removed in place.
        for (int i = 0; i < mList.size(); i++) {
            YalaBCallData activeCall = mList.get(i);
            if (activeCall.callId.equals(callId)) {
                // Every call added through addCall has a ringing timer, so only timerApproving
                // needs a null check.
                activeCall.timerRinging.cancel();
                if (activeCall.timerApproving != null) {
                    activeCall.timerApproving.cancel();
                }
                if (mMapHolder.containsKey(callId)) {
                    mMapHolder.remove(callId);
                }
                mList.remove(i);
                notifyDataSetChanged();
                Log.d(TAG, "Call Removed: " + callId);
            }
        }
        // The listener is told even when no call matched the id.
        mListener.onRemoveCall();
    }

    public void listen(YalaBCallListener listener) {
        this.mListener = listener;
    }

    public int callsSize() {
        return (mList.size());
    }

    public void removeAllCalls() {
        if (mList != null) {
            // The ids are copied first because removeCall changes mList, and removing during a
            // for-each over it would throw ConcurrentModificationException.
            List<String> allCallIds = new ArrayList<>();
            for (YalaBCallData currentData : mList) {
                allCallIds.add(currentData.callId);
            }

            for (String callId : allCallIds) {
                removeCall(callId);
            }
        }
    }
}
