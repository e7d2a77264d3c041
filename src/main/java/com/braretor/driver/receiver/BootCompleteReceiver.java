/*
 * Starts an AppSession for the given context whenever a broadcast reaches this receiver, whatever
 * its action.
 */
package com.braretor.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import session.AppSession;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppSession session = new AppSession(true, context);
        session.start();
    }
}
