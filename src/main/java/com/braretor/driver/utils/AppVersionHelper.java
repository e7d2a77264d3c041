/*
 * Blocks the driver app when its installed version is switched off remotely. checkVersion reads
 * the record under AppVersion/driver keyed by the version name from Mtd.getAppVersion. A record
 * that maps to null, or whose isOn() is false, leads to a full-screen update dialog that cannot be
 * cancelled and whose only button opens the store listing. An empty version name, a snapshot
 * rejected by Mtd.isThisDsOk, or a cancelled read shows a toast and closes the whole task with
 * finishAffinity instead.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.AppVersion;
import com.braretor.driver.global.Mtd;

public class AppVersionHelper {
    public static void checkVersion(Activity activity){
        Mtd.dismissAlert();
        String appVersion = Mtd.getAppVersion(activity);
        if (TextUtils.isEmpty(appVersion)){
            Mtd.toast(R.string.missid_info, activity);
            activity.finishAffinity();
        }
        else {
            // This is a single-value read, so the listener runs once and is then removed. A later
            // change to the record has no effect until checkVersion runs again.
            Mtd.db().child("AppVersion").child("driver").child(appVersion).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (Mtd.isThisDsOk(dataSnapshot)){
                        AppVersion appVersionSS= dataSnapshot.getValue(AppVersion.class);
                        // A snapshot that passes isThisDsOk but deserialises to null is handled
                        // like a disabled version. When isOn() is true nothing is shown and the
                        // app simply carries on.
                        if (appVersionSS == null || !appVersionSS.isOn()){
                            // Passing null here makes showUpdateVersionDialog use the default
                            // update text.
                            showUpdateVersionDialog(appVersionSS != null ? appVersionSS.getMessage() : null, activity);
                        }
                    }
                    else {
                        Mtd.toast(R.string.missid_info, activity);
                        activity.finishAffinity();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Mtd.toast(R.string.onFailure, activity);
                    activity.finishAffinity();
                }
            });
        }
    }
    public static void showUpdateVersionDialog(String message, Activity activity){
        // An empty or null message from the server record falls back to the bundled
        // top_delivery_update_message string.
        if (TextUtils.isEmpty(message)){
            message = activity.getString(R.string.top_delivery_update_message);
        }
        // The full-screen theme together with setCancelable(false) means the back button cannot
        // close the dialog. The update button is the only way out.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alertDialog.setCancelable(false);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_app, null);
        alertDialog.setView(view);
        TextView titleTV = (TextView) view.findViewById(R.id.dialogUpdateApp_txt_title);
        TextView messageTV = (TextView) view.findViewById(R.id.dialogUpdateApp_txt_message);
        TextView updateTV = (TextView) view.findViewById(R.id.dialogUpdateApp_txt_update);
        messageTV.setText(message);


        updateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mtd.dismissAlert();
                // The alert is dismissed before the store opens, so returning to the app without
                // updating leaves no dialog until checkVersion runs again.
                launchPlayStore(activity);
            }
        });
        Mtd.showAlert(alertDialog);
    }
    public static void launchPlayStore(Activity activity) {
        try {
            String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market: URI is handled by an installed store app. If no activity can handle
                // it, ActivityNotFoundException falls through to the https store page for the same
                // package name.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (Exception e) {
            // Any other failure, including the web fallback failing to start, is only printed. The
            // user then stays on the screen.
            e.printStackTrace();
        }
    }
}
