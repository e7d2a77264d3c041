package app.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.driver.util.DriverUtils;

import com.braretor.driver.R;

/**
 * Utility class for handling battery optimization and power save mode
 * Provides methods to check and request battery optimization exemption
 */
public class BatteryOptimizer {

    /**
     * Checks if battery optimization is enabled for the app
     * and requests to ignore it if needed
     * @param activity The current activity
     */
    public static void checkAndRequestIgnore(Activity activity) {
        // Only prompts when the app is not already exempt. Below API 23 isBatteryOptimized returns
        // false, so nothing is shown.
        if(isBatteryOptimized(activity))
            requestIgnoreBatteryOptimization(activity);
    }

    /**
     * Checks and warns the user if power save mode is enabled
     * @param activity The current activity
     */
    public static void checkPowerSaveAndWarn(Activity activity) {
        if (isPowerSaveOn(activity)) {
            showPowerSaverDialog(activity);
        }
    }

    /**
     * Checks if the app is optimized for battery usage
     * @param activity The current activity
     * @return true if the app is battery optimized, false otherwise
     */
    public static boolean isBatteryOptimized(Activity activity) {
        // isIgnoringBatteryOptimizations needs API 23. Older devices are reported as not
        // optimized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = activity.getPackageName();
            PowerManager pM = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            return !pM.isIgnoringBatteryOptimizations(packageName);
        } else
            return false;
    }

    /**
     * Checks if the device is in power save mode
     * @param activity The current activity
     * @return true if power save mode is active, false otherwise
     */
    public static boolean isPowerSaveOn(Activity activity) {
        PowerManager pM = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return pM.isPowerSaveMode();
    }

    /**
     * Requests the system to ignore battery optimizations for this app
     * @param activity The current activity
     */
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        // If no activity handles the request intent, this falls back to a dialog instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showOptimizationDialog(activity);
        }
    }

    /**
     * Non-cancelable dialog whose only button calls finishAffinity, so the user can only leave the
     * app from it.
     */
    private static void showOptimizationDialog(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.attention_please);
        alertDialog.setMessage(R.string.disable_battery_optimization_message);
        alertDialog.setCancelable(false);
        DialogInterface.OnClickListener exitClickListener = (dialog, id) -> activity.finishAffinity();
        alertDialog.setPositiveButton(R.string.exit, exitClickListener);
        DriverUtils.showDialog(alertDialog);
    }

    public static void showPowerSaverDialog(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.attention_please);
        alertDialog.setMessage(R.string.disable_battery_saver_message);
        alertDialog.setIcon(R.drawable.ic_battery_saver);
        alertDialog.setCancelable(false);
        // The OK button also calls finishAffinity, so acknowledging the power saver warning closes
        // every activity in the task.
        DialogInterface.OnClickListener exitClickListener = (dialog, id) -> activity.finishAffinity();
        alertDialog.setPositiveButton(R.string.ok, exitClickListener);
        DriverUtils.showDialog(alertDialog);
    }
}
