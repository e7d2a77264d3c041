/*
 * Times the wait for the customer's approval once the request was sent; ticks do nothing and only
 * the finish acts. When it ends, the call's card switches to a not-hired message with a button
 * that removes the call through CallDismissListener. removeCall cancels the timer stored on the
 * call, so onFinish runs only for a call still listed.
 */
package app.adapters;

import android.os.CountDownTimer;
import android.view.View;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

class ApprovalTimer extends CountDownTimer {
    final FcmSendCallback fcmCallback;

    ApprovalTimer(FcmSendCallback fcmCallback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fcmCallback = fcmCallback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The card's views are reached through the callback chain; any exception while changing
        // them shows a failure toast instead of ending the app.
        try {
            this.fcmCallback.approvalRequest.acceptListener.holder.statusBlock.spinner.setVisibility(View.GONE);
            this.fcmCallback.approvalRequest.acceptListener.holder.statusBlock.statusText.setText(R.string.you_did_not_hired_for_order);
            this.fcmCallback.approvalRequest.acceptListener.holder.statusBlock.statusButton.setVisibility(View.VISIBLE);
            this.fcmCallback.approvalRequest.acceptListener.holder.statusBlock.statusButton.setOnClickListener(new CallDismissListener(this));
        } catch (Exception e) {
            DriverUtils.postToastResourceSafe(R.string.onFailure, this.fcmCallback.approvalRequest.acceptListener.adapter.context);
        }
    }
}
