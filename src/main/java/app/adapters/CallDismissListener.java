/*
 * Removes the call when the driver taps the button shown after the approval wait ran out, reaching
 * the adapter and the call id through the timer's callback chain.
 */
package app.adapters;

import android.view.View;

class CallDismissListener implements View.OnClickListener {
    final ApprovalTimer timer;

    CallDismissListener(ApprovalTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View view) {
        this.timer.fcmCallback.approvalRequest.acceptListener.adapter.removeCall(this.timer.fcmCallback.approvalRequest.callId);
    }
}
