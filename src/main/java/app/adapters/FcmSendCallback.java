/*
 * Handles the answer to the approval push: unless the response body reports a success count of
 * exactly 1, the call is removed. On success it starts a 40 second ApprovalTimer with one-second
 * ticks for the call, which ApprovalTimer uses to reach the card when the wait ends.
 */
package app.adapters;

import android.util.Log;

import com.braretor.driver.fcm.FCMResponse;

import models.CallRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FcmSendCallback implements Callback<FCMResponse> {
    final ApprovalRequestCallback approvalRequest;

    FcmSendCallback(ApprovalRequestCallback approvalRequest) {
        this.approvalRequest = approvalRequest;
    }

    @Override
    public void onResponse(Call<FCMResponse> fcmCall, Response<FCMResponse> fcmResponse) {
        if (fcmResponse == null || fcmResponse.body() == null || fcmResponse.body().success != 1) {
            this.approvalRequest.acceptListener.adapter.removeCall(this.approvalRequest.callId);
        } else {
            Log.v("YalaBCallAPTAG", "Approval Sent: " + this.approvalRequest.callId);
            CallRequest call = this.approvalRequest.acceptListener.call;
            // The null check keeps a second successful answer from starting another timer;
            // removeCall cancels whichever timer is stored here.
            if (call.approvalTimer == null) {
                call.approvalTimer = new ApprovalTimer(this, 40000L, 1000);
                this.approvalRequest.acceptListener.call.approvalTimer.start();
            }
        }
    }

    @Override
    public void onFailure(Call<FCMResponse> fcmCall, Throwable th) {
        // A network failure is handled like a rejected send.
        this.approvalRequest.acceptListener.adapter.removeCall(this.approvalRequest.callId);
    }
}
