/*
 * Lists incoming customer calls as cards, each with its own countdown; a call leaves the list when
 * its countdown ends, when it is declined, or when the approval flow fails or is dismissed.
 * addCall starts a per-call timer whose ticks update the card found through the id-to-holder map,
 * and removeCall cancels both timers, drops the mapping and tells the listener. Accepting hands
 * the call to CallAcceptListener, which sets state 1 so a rebind keeps the waiting card.
 * setListener must be called before addCall or removeCall, since both call the listener without a
 * check.
 */
package app.adapters;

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

import app.delivery.DirectionsFetcher;
import app.delivery.PriceFormatter;

import callbacks.CallsChangedListener;
import callbacks.DirectionsCallback;

import models.CallRequest;

import io.paperdb.Paper;

import app.ui.itemholders.CallViewHolder;

import app.driver.util.DriverUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerCallAdapter extends RecyclerView.Adapter<CallViewHolder> {
    private List<CallRequest> calls;
    Context context;
    private CallsChangedListener listener;
    /**
     * Maps a call id to the holder currently showing it, so timer ticks touch only cards that are
     * bound; bind replaces entries and removal deletes them.
     */
    private Map<String, CallViewHolder> viewHolders;

    @Override
    public int getItemCount() {
        return calls.size();
    }

    /**
     * A call whose id is already listed is ignored, so a repeated delivery neither duplicates the
     * row nor starts a second timer.
     */
    public void addCall(final CallRequest call) {
        for (CallRequest cl : calls) {
            if (cl.id.equals(call.id)) {
                return;
            }
        }

        // State 0 shows the accept and decline actions; the countdown runs from the call's
        // remainingMillis and removes the call when it reaches zero.
        call.state = 0;
        call.countDownTimer =
                new CountDownTimer(call.remainingMillis, 1000) {
                    @Override
                    public void onFinish() {
                        removeCall(call.id);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Storing the time left lets a later bind show the right progress;
                        // progress is whole seconds, so 12500 ms shows 12.
                        call.remainingMillis = millisUntilFinished;
                        if (viewHolders.containsKey(call.id)) {
                            if (viewHolders.get(call.id).countdownView.getVisibility() != View.VISIBLE) {
                                viewHolders.get(call.id).countdownView.setVisibility(View.VISIBLE);
                            }
                            viewHolders.get(call.id).countdownView.setCurrentProgress(millisUntilFinished / 1000);
                        }
                    }
                };
        call.countDownTimer.start();

        calls.add(call);
        notifyDataSetChanged();

        listener.onCallAdded();
    }

    public int getCallCount() {
        return calls.size();
    }

    public CustomerCallAdapter(Context context) {
        this.context = context;
        calls = new ArrayList<>();
        viewHolders = new HashMap<>();
    }

    public void setListener(CallsChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CallViewHolder holder, int position) {
        // An empty list or a call without id leaves the holder untouched.
        if (calls.size() <= 0) {
            return;
        }

        final CallRequest call = calls.get(position);
        if (call == null || TextUtils.isEmpty(call.id)) {
            return;
        }
        // Remembers which holder shows this call so timer ticks can update it directly; a call the
        // holder showed before lets go of it.
        viewHolders.values().remove(holder);
        viewHolders.put(call.id, holder);

        // Shows the stored remaining time at once rather than waiting up to a second for the next
        // tick.
        holder.countdownView.setCurrentProgress(call.remainingMillis / 1000);

        if (call.state == 0) {
            holder.actionsLayout.setVisibility(View.VISIBLE);
            holder.statusBlock.statusContent.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(call.customerName)) {
                holder.nameText.setText(call.customerName);
            } else {
                holder.nameText.setText("-");
            }

            if (!TextUtils.isEmpty(call.detail)) {
                holder.detailText.setText(PriceFormatter.formatPriceSpan(call.detail));
            } else {
                holder.detailText.setText("-");
            }

            // location is stored as "lat,lng"
            String[] parts = call.location.split(",");
            final LatLng branchLocation = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            // The driver's last position is read from Paper storage under latlng; without it no
            // distance is requested and the distance text keeps whatever the holder showed.
            LatLng driverLocation = Paper.book().read("latlng", null);
            if (driverLocation != null) {
                DirectionsFetcher.requestDistance(branchLocation, driverLocation, "driving", context, new DirectionsCallback() {
                    @Override
                    public void onError(String error) {
                        DriverUtils.postToast(error, context);
                    }

                    @Override
                    public void onNoResult() {
                        DriverUtils.postToastResource(R.string.missid_info, context);
                    }

                    @Override
                    public void onDistance(double meters) {
                        // Meters become kilometres before formatting, for example 2350 m gives
                        // 2.35.
                        double distance = meters / 1000;
                        holder.distance.setText(DriverUtils.buildKmSpan(DriverUtils.formatDistance(distance)));
                    }
                });
            }

            if (!TextUtils.isEmpty(call.amount)) {
                holder.amountText.setText(PriceFormatter.formatPriceSpan(call.amount));
            } else {
                holder.amountText.setText("-");
            }


            // A new accept listener per bind carries this holder and call, so the waiting state is
            // drawn on the card that was tapped.
            holder.accept.setOnClickListener(new CallAcceptListener(this, call, holder));
            holder.decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("YalaBCallAPTAG", "Decline Call: " + call.id);
                    removeCall(call.id);
                }
            });
        } else if (call.state == 1) {
            // An accepted call keeps its actions hidden and the status block shown whenever its
            // row is bound again.
            holder.actionsLayout.setVisibility(View.GONE);
            holder.statusBlock.statusContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CallViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_yala_customer_call, viewGroup, false));
    }

    /**
     * Ids are copied first because removeCall changes the list while it would be walked; each
     * removal notifies the listener once.
     */
    public void clearCalls() {
        if (calls == null) {
            return;
        }
        List<String> callIds = new ArrayList<>();
        for (CallRequest cl : calls) {
            callIds.add(cl.id);
        }
        for (String id : callIds) {
            removeCall(id);
        }
    }


    /**
     * Cancels both timers so no pending finish acts on a removed call; an id that is not listed
     * changes nothing, yet the listener is still told a call was removed.
     */
    public void removeCall(String callId) {
        for (int i = 0; i < calls.size(); ++i) {
            CallRequest call = calls.get(i);
            if (call.id.equals(callId)) {
                call.countDownTimer.cancel();
                if (call.approvalTimer != null) {
                    call.approvalTimer.cancel();
                }

                if (viewHolders.containsKey(callId)) {
                    viewHolders.remove(callId);
                }
                calls.remove(i);
                notifyDataSetChanged();
                Log.d("YalaBCallAPTAG", "Call Removed: " + callId);
            }
        }
        listener.onCallRemoved();
    }
}
