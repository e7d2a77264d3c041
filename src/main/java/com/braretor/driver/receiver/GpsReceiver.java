/*
 * Reacts to location-provider changes by reading the current provider state and starting or
 * stopping an AppSession. GPS on starts it only when the network provider is also on and the
 * device is online. GPS off stops it.
 */
package com.braretor.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import app.driver.util.DriverUtils;

import session.AppSession;

public class GpsReceiver extends BroadcastReceiver {

    /**
     * Overwritten on each matching broadcast, so they hold only the latest readings.
     */
    boolean gpsEnabled, networkEnabled;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // matches treats the action as a regular expression, and the dots in it match any
        // character.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {

            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // GPS on but network provider off or device offline: nothing is started or stopped.
            if (gpsEnabled){
                if (networkEnabled && DriverUtils.isOnline(mContext)){
                    Log.e("MYLOG", "0");
                    AppSession session = new AppSession(true, mContext);
                    session.setAutoRestart(true);
                    session.start();
                }
            }else {
                Log.e("MYLOG", "1");
                AppSession session = new AppSession(true, mContext);
                // Auto-restart is set on the new session before stop(false) is called.
                session.setAutoRestart(true);
                session.stop(false);
            }
        }
    }
}
