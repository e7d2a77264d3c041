/*
 * Handles the accept button on a call card by switching the card to a waiting state and starting
 * the approval flow with a single read of the customer's token. The read's answer goes to
 * ApprovalRequestCallback, which keeps this listener, so every later step reaches the adapter, the
 * call and the holder through it.
 */
package app.adapters;

import android.util.Log;
import android.view.View;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import models.CallRequest;

import app.ui.itemholders.CallViewHolder;

import java.util.HashMap;
import java.util.Map;

class CallAcceptListener implements View.OnClickListener {
    final CustomerCallAdapter adapter;
    final CallRequest call;
    final CallViewHolder holder;

    CallAcceptListener(CustomerCallAdapter adapter, CallRequest call, CallViewHolder holder) {
        this.adapter = adapter;
        this.call = call;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        final String callId = call.id;
        Log.d("YalaBCallAPTAG", "Accept Call: " + callId);

        // Offline, no approval can be sent, so the call is dropped at once instead of waiting.
        if (!DriverUtils.isOnline(this.adapter.context)) {
            this.adapter.removeCall(callId);
            return;
        }

        // The countdown is stopped so the call is not removed while awaiting approval, and the
        // call's state keeps the waiting card when the list binds its row again.
        call.countDownTimer.cancel();
        call.state = 1;

        holder.statusBlock.statusContent.setVisibility(View.VISIBLE);
        holder.actionsLayout.setVisibility(View.GONE);
        holder.statusBlock.statusText.setText(R.string.hiring);

        // These entries become the data payload of the message to the customer, naming the
        // notification type, the receiver, this driver and the call.
        final Map<String, Object> params = new HashMap<>();
        params.put("ntf_type", "yala_customer_approval");
        params.put("receiver_id", call.receiverId);
        params.put("driverId", DriverUtils.getCurrentUserId());
        params.put("call_id", callId);

        // Reads Token/<call.token>/<receiverId> once rather than listening for changes.
        DriverUtils.getRealtimeDatabase().child("Token").child(call.token).child(call.receiverId).addListenerForSingleValueEvent(new ApprovalRequestCallback(this, params, callId));
    }
}
