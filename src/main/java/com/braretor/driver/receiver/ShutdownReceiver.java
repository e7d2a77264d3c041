/*
 * Stops an AppSession for the context whenever this receiver gets a broadcast, passing false to
 * stop as the other receivers do.
 */
package com.braretor.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import session.AppSession;

public class ShutdownReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        AppSession session = new AppSession(true, context);
        session.stop(false);
    }

}
