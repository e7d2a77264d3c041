/*
 * Checks two power settings that restrict background work and asks the driver to change them.
 * These are whether the app is still subject to battery optimisation and whether battery saver is
 * on. checkBatteryOptimization opens the system exemption prompt directly and falls back to a
 * dialog only when no screen handles it. checkBatterySaver always shows a dialog when saver mode
 * is on. Both dialogs cannot be cancelled, and their single button calls finishAffinity when given
 * an Activity, so the app closes rather than continuing with the setting unchanged.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;

public class BatteryOptimization {

    public static boolean isBatteryOptimizationEnabled(Context context) {
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations is true when the app is exempt. The negation makes this
        // return true while the app is still optimised, which is the case that needs action.
        return !powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    public static void showDisableBatteryOptimizationDialog(Context context) {
        try {
            Intent intent = new Intent();
            // Opens the system prompt for this package only. The user's answer is not read back
            // here, so a refusal is only detected the next time checkBatteryOptimization runs.
            intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showManualDisableBatteryOptimizationDialog(context);
        }
    }

    private static void showManualDisableBatteryOptimizationDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.attention_please);
        builder.setMessage(R.string.disable_battery_optimization_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // With a non-Activity context the button just closes the dialog and the app
                    // keeps running.
                    if (context instanceof Activity) {
                        ((Activity) context).finishAffinity();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        Mtd.showAlert(builder);
    }
    public static void checkBatteryOptimization(Activity activity){
        if (isBatteryOptimizationEnabled(activity)){
            showDisableBatteryOptimizationDialog(activity);
        }
    }

    public static boolean isBatterySaverOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode reports the system-wide battery saver, not a setting specific to this
        // app.
        return powerManager.isPowerSaveMode();
    }
    public static void checkBatterySaver(Activity activity){
        if (isBatterySaverOn(activity)){
            showStopBatterySaverDialog(activity);
        }
    }

    public static void showStopBatterySaverDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.attention_please);
        alertDialog.setMessage(R.string.disable_battery_saver_message);
        alertDialog.setIcon(R.drawable.battery_color_128px);
        alertDialog.setCancelable(false);
        // The OK button does not open battery settings. With an Activity context it closes the
        // app, and the driver must turn saver off themselves before relaunching.
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (context instanceof Activity){
                        ((Activity)context).finishAffinity();
                    }
                } catch (Exception ignored){}
            }
        });
        Mtd.showAlert(alertDialog);
    }
}
