/*
 * Follows connectivity changes. When DriverUtils.isOnline reports false, a new AppSession is
 * stopped; otherwise one is started. Each broadcast builds its own AppSession, so nothing is kept
 * between calls.
 */
package com.braretor.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.driver.util.DriverUtils;

import session.AppSession;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = DriverUtils.isOnline(context);
        if (!online) {
            AppSession session = new AppSession(true,context);
            session.stop(false);
        } else {
            AppSession session = new AppSession(true,context);
            session.start();
        }

    }
}
