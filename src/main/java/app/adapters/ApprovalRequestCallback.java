/*
 * Looks up the customer's push token after the driver accepts a call and, when a usable token is
 * found, sends the approval request as a data message. A missing record, a record with an empty
 * token or a cancelled read each remove the call from the adapter. The accept listener creates it
 * with the payload and call id, and it hands itself to the send callback, so later steps reach the
 * adapter, call and holder through its fields.
 */
package app.adapters;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.fbmodel.Token;
import com.braretor.driver.fcm.DataMessage;

import app.delivery.FcmNotifier;

import app.driver.util.DriverUtils;

import java.util.Map;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ApprovalRequestCallback implements ValueEventListener {
    final CallAcceptListener acceptListener;
    final Map params;
    final String callId;

    ApprovalRequestCallback(CallAcceptListener acceptListener, Map params, String callId) {
        this.acceptListener = acceptListener;
        this.params = params;
        this.callId = callId;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
            Token userToken = dataSnapshot.getValue(Token.class);
            // A record whose token text is empty cannot be addressed, so it is handled like no
            // record at all.
            if (userToken == null || TextUtils.isEmpty(userToken.getToken())) {
                this.acceptListener.adapter.removeCall(this.callId);
                return;
            }
            DataMessage fcmMessage = FcmNotifier.createDataMessage(userToken.getToken(), this.params);
            // The send runs asynchronously; FcmSendCallback decides whether the approval wait
            // starts or the call is removed.
            FcmNotifier.fcmService().sendMessage(fcmMessage).enqueue(new FcmSendCallback(this));
        } else {
            this.acceptListener.adapter.removeCall(this.callId);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed or denied read ends the call the same way as a missing token.
        this.acceptListener.adapter.removeCall(this.callId);
    }
}
