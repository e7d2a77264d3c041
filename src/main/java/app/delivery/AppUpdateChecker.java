/*
 * Gates the driver app on a version record kept in the realtime database and, when that record
 * blocks the running version, shows a full-screen dialog that sends the user to the store listing.
 * checkAppVersion reads the node for the installed version name. A missing version name, a missing
 * node or a cancelled read calls finishAffinity, closing the app's activities. A switched-off or
 * unreadable record opens showUpdateDialog, and an enabled record lets the app carry on untouched.
 * The dialog's only button calls openStoreListing.
 */
package app.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.AppVersion;

import app.driver.util.DriverUtils;

public class AppUpdateChecker {


    public static void checkAppVersion(final Activity activity){

        DriverUtils.dismissPrimaryDialog();

        String versionName=DriverUtils.getAppVersionName(activity);

        // Without a version name there is no node to look up, so the app is closed instead of
        // being left unchecked.
        if(TextUtils.isEmpty(versionName)){

            DriverUtils.postToastResource(R.string.missid_info,activity);

            activity.finishAffinity();

            return;

        }

        DriverUtils.getRealtimeDatabase().child("AppVersion").child("driver").child(versionName)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {

                        DriverUtils.postToastResource(R.string.onFailure,activity);

                        activity.finishAffinity();

                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {

                        if(DriverUtils.hasDatabaseValue(snapshot)){

                            AppVersion version=snapshot.getValue(AppVersion.class);

                            // A record that exists but deserializes to null is treated like a
                            // switched-off one, so the dialog still appears, with its default
                            // message.
                            if(version==null || !version.isOn()){

                                showUpdateDialog(version==null ? null : version.getMessage(),activity);

                            }

                        }
                        else{

                            DriverUtils.postToastResource(R.string.missid_info,activity);

                            activity.finishAffinity();

                        }

                    }
                });

    }

    public static void openStoreListing(Activity activity) {

        // The outer try catches failures of the web fallback, such as no app being able to open
        // the link, and only logs them.
        try{

            String myPackageName=activity.getPackageName();

            try{

                // The market scheme opens an installed store app; if none handles it,
                // ActivityNotFoundException drops through to the web listing for the same package
                // name.
                activity.startActivity(new Intent(Intent.ACTION_VIEW
                        , Uri.parse("market://details?id="+myPackageName)));

            }
            catch (ActivityNotFoundException e){

                activity.startActivity(new Intent(Intent.ACTION_VIEW
                        ,Uri.parse("https://play.google.com/store/apps/details?id="
                        +myPackageName)));

            }

        }
        catch (Exception e){

            e.printStackTrace();

        }

    }

    public static void showUpdateDialog(String message, final Activity activity) {

        // A null or empty message from the record is replaced by the bundled default update text.
        if(TextUtils.isEmpty(message)){

            message=activity.getString(R.string.top_delivery_update_message);

        }

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // The dialog can't be cancelled, so the back button does not dismiss it; the update button
        // is the only way out.
        dialog.setCancelable(false);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update_app
                , null);

        dialog.setContentView(dialogView);

        TextView dialogTitle = dialogView.findViewById(R.id.dialogUpdateApp_txt_title),
                dialogMessage = dialogView.findViewById(R.id.dialogUpdateApp_txt_message),
                dialogUpdate=dialogView.findViewById(R.id.dialogUpdateApp_txt_update);

        dialogMessage.setText(message);

        dialogUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                openStoreListing(activity);


            }
        });

        dialog.show();

    }

}
