/*
 * Gates the start of location tracking behind a fixed chain of device checks: Google Play Services
 * support, battery optimization off, battery saver off, GPS enabled, foreground location
 * permission, and on Android Q and later background location permission. check stores the listener
 * and walks the chain. Each failing step shows a dialog, opens settings or dismisses loading, and
 * then stops. setAllConditionsPassed is called only from afterLocationsPermission, after the GPS
 * and permission steps succeed. The Android settings screen returns through onActivityResult_GPS,
 * which resumes the chain at the GPS step.
 */
package com.braretor.driver.tracker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.global.Perm;
import com.braretor.driver.utils.BatteryOptimization;
import com.braretor.driver.utils.GooglePlayServices;

import java.util.List;

public class EnableTrackingConditions {

    public Context mContext;
    public Listener mListener;

    public EnableTrackingConditions(Context context) {
        mContext = context;
    }

    /**
     * Re-enters the chain at the GPS step once the settings screen returns. check must already
     * have run so that mListener is set before the chain can reach setAllConditionsPassed.
     */
    public void onActivityResult_GPS(){
        checkGps();
    }

    public void check(Listener listener) {

        mListener = listener;

        // Conditions are tested in a fixed order, and the first one that fails shows its dialog
        // and ends the chain without any callback to the listener.
        if (GooglePlayServices.isGooglePlayServicesSupported(mContext))
        {
            if(!BatteryOptimization.isBatteryOptimizationEnabled(mContext))
            {
                if(!BatteryOptimization.isBatterySaverOn(mContext))
                {
                    checkGps();
                }
                else{
                    BatteryOptimization.showStopBatterySaverDialog(mContext);
                }
            }
            else{
                BatteryOptimization.showDisableBatteryOptimizationDialog(mContext);
            }
        }
        else
        {
            GooglePlayServices.showUpdateGooglePlayServicesDialog(mContext);
        }
    }

    public interface Listener {
        void setAllConditionsPassed();
    }

    private void requestLocationPermission() {

        // When Perm.has reports the fine and coarse permissions, no request is shown and the chain
        // moves straight on to the background step.
        if (Perm.has(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, mContext))
        {
            afterLocationsPermission();
        }
        else
        {
            TedPermission.create()
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            afterLocationsPermission();
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            // A denial ends the chain: loading is dismissed and the listener is
                            // never notified.
                            Mtd.dismissLoading();
                        }
                    })
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();
        }
    }

    private void afterLocationsPermission() {

        // From API 29 (Q), background location is a separate permission. Below that level the
        // foreground grant is enough, so success is reported immediately.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            TedPermission.create()
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                            mListener.setAllConditionsPassed();

                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            Mtd.dismissLoading();
                        }
                    })

                    .setPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    .check();

        }
        else
        {
            mListener.setAllConditionsPassed();
        }

    }

    private void checkGps() {
        if (!(isGpsEnabled(mContext)))
        {
            // Loading is dismissed before the user is sent to settings. The chain continues only
            // when onActivityResult_GPS is called.
            Mtd.dismissLoading();
            showGpsSettingsDialog();
        }
        else
        {
            requestLocationPermission();
        }
    }

    public void showGpsSettingsDialog() {
        try {
            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((Activity)mContext).startActivityForResult(callGPSSettingIntent,6);
            Mtd.toast(R.string.please_enable_gps, mContext);
        } catch (Exception e) {
            Mtd.toast(e.getMessage(), mContext);

        }
    }

    // GPS counts as enabled only in the sensors-only or high-accuracy location modes
    private boolean isGpsEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            // If the setting is missing, the exception is caught and GPS is reported as disabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(),Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // Battery-saving mode, which is network-only, counts as disabled here, so such a device is
        // sent to the settings screen.
        return locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY ||
                locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

}
