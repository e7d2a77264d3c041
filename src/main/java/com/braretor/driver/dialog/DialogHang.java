/*
 * Shows a non-cancelable full-screen dialog while the current user has not seen the ad or still
 * requires booking; otherwise it reports through Listener.onHangNotRequired. Calls share the
 * single static dialog field, and run closes any dialog already showing before it decides, so at
 * most one hang dialog is open. Each required action gets its own button, which closes the dialog
 * and launches the matching screen, so context must be an Activity.
 */
package com.braretor.driver.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;
import com.braretor.driver.debug.DEBUG;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.Auth;
import com.braretor.driver.utils.AvLauncher;

public class DialogHang {
    /**
     * The last dialog shown, shared across all calls; null before the first one is shown.
     */
    public static AlertDialog dialog;

    public static void run(final Context context, final Listener listener) {
        final User currentUser = Auth.getCurrentUser();
        // Either flag alone is enough to show the dialog, and only the button for each required
        // action is shown.
        boolean isAdRequired = !currentUser.isSeenAd();
        boolean isRequireBook = currentUser.isRequireBook();

        if (!isAdRequired && !isRequireBook) {
            // Closes a dialog left from an earlier run, for example once both requirements have
            // been met.
            dismiss();
            // Listener :
            if (listener != null) {
                listener.onHangNotRequired();
            }
        } else {
            dismiss();
            AlertDialog.Builder builder;
            View view;
            // If building or showing the dialog fails, a failure toast appears and no buttons are
            // wired.
            try {
                builder = new AlertDialog.Builder(context, R.style.DialogFullScreen);
                builder.setCancelable(false);
                view = LayoutInflater.from(context).inflate(R.layout.dialog_hang, null);
                builder.setView(view);
                dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                Mtd.toast(R.string.onFailure, context);
                return;
            }
            // VARIABLES
            View btnAd = view.findViewById(R.id.dialogHang_btn_ad);
            View btnBook = view.findViewById(R.id.dialogHang_btn_book);

            // Do
            if (isAdRequired) {
                btnAd.setVisibility(View.VISIBLE);
                btnAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // The cast needs context to be an Activity.
                        AvLauncher.launchAdsAV((Activity) context);
                    }
                });
            } else {
                btnAd.setVisibility(View.GONE);
            }

            if (isRequireBook) {
                btnBook.setVisibility(View.VISIBLE);
                btnBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        AvLauncher.launchShiftsAV((Activity) context);
                    }
                });
            } else {
                btnBook.setVisibility(View.GONE);
            }
        }
    }

    public static void dismiss() {
        // The call is wrapped because dialog is null before the first run; failures are only
        // logged.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            DEBUG.log(e.getMessage());
        }
    }

    public interface Listener {
        /**
         * Called only when neither the ad nor booking is required.
         */
        void onHangNotRequired();
    }
}
