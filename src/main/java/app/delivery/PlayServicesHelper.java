/*
 * Checks whether Google Play services is available on the device and reacts when it is not.
 * isPlayServicesAvailable returns true only for a SUCCESS status. checkPlayServices shows the
 * library's resolution dialog when the status allows one. Otherwise it falls back to
 * showUpdateDialog, which opens the store page of the Play services package.
 */
package app.delivery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import app.driver.util.DriverUtils;
import com.braretor.driver.R;

public class PlayServicesHelper {

    public static boolean isPlayServicesAvailable(Activity activity) {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    public static void showUpdateDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.old_google_services);
        builder.setMessage(R.string.old_google_services_message);
        builder.setCancelable(false);
        // The dialog cannot be cancelled, so this button is its only exit.
        builder.setPositiveButton(R.string.continue_ar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Falls back to the web store page when no market app is installed
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://" +
                            "play.google.com/store/apps/details?id=com.google.android.gms" + "&hl=en")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://" +
                            "play.google.com/store/apps/details?id=com.google.android.gms" + "&hl=en")));
                }
            }
        });
        DriverUtils.showDialog(builder);
    }

    public static void checkPlayServices(final Activity activity) {
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        // With a SUCCESS status this still shows the update dialog, because SUCCESS is not a
        // user-resolvable error.
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (googleApiAvailability.isUserResolvableError(status))
            try {
                // The activity receives request code 354 in onActivityResult when the resolution
                // returns. Any exception while building or showing the dialog falls back to the
                // app's own dialog.
                googleApiAvailability.getErrorDialog(activity, status, 354).show();
            } catch (Exception e) {
                showUpdateDialog(activity);
            }
        else showUpdateDialog(activity);
    }

}
