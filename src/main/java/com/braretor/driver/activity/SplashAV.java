/*
 * Startup gate that runs its chain of checks on every onResume. Play Services must be available,
 * battery optimization must be ignored for the app and power saver must be off; on Huawei devices
 * a protected-apps notice is shown once. The device must be online, and the installed version must
 * exist and be enabled under AppVersion/driver. Only then does the flow branch into sign-in
 * handling or logout. A failed step shows a dialog or toast, or closes the app, and does not
 * continue the chain.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.AppVersion;

import app.driver.util.DriverUtils;

import app.delivery.AppUpdateChecker;
import app.delivery.BatteryOptimizer;
import app.delivery.PlayServicesHelper;
import app.delivery.SignInFlow;

import io.paperdb.Paper;

import locale.LocaleWrapper;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Splash Activity
 * Check Play Servies---> check battery optimization---> check connection--->
 * check version---> check SignIn ---> open home or login
 *
 */
public class SplashAV extends AppCompatActivity {

    /**
     * Huawei devices get a non-cancellable dialog until OK stores "protected_alert" = "true"
     * through Paper. That flag skips the dialog on later launches. Every branch ends in
     * checkConnection, on Huawei only after OK is pressed.
     */
    private void checkProtectedApps() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            final String protectedAlert = Paper.book().read("protected_alert",
                    null);
            if (TextUtils.isEmpty(protectedAlert)
                    || !protectedAlert.equals("true")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SplashAV.this);
                builder.setTitle(R.string.huawei_protected_apps_title);
                builder.setMessage(R.string.huawei_protected_apps_message);
                // dialog icon drawable
                builder.setIcon(R.drawable.ic_protected_apps);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Paper.book().write("protected_alert", "true");
                                checkConnection();
                            }
                        });
                builder.show();
            }
            else {
                checkConnection();
            }
        }
        // not a huawei
        else {
            checkConnection();
        }
    }

    /**
     * Looks up AppVersion/driver/<versionName> in a single read. An empty local version name, a
     * cancelled read or a missing node each toast and close every activity in the task through
     * finishAffinity.
     */
    private void checkAppVersion() {
        final String versionName = DriverUtils.getAppVersionName(SplashAV.this);
        if (TextUtils.isEmpty(versionName)) {
            DriverUtils.postToastResource(R.string.missid_info,
                    SplashAV.this);
            finishAffinity();
            return;
        }
        DriverUtils.getRealtimeDatabase()
                .child("AppVersion")
                .child("driver")
                .child(versionName)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.onFailure,
                                SplashAV.this);
                        finishAffinity();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An existing node with isOn true proceeds into the app. A node that fails
                        // to map, or one with isOn false, shows the update dialog; the message is
                        // null in the first case.
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            AppVersion object = dataSnapshot.getValue(AppVersion.class);
                            if (object != null && object.isOn()) {
                                proceedToApp();
                            }
                            else {
                                AppUpdateChecker.showUpdateDialog(object == null ? null : object.getMessage(),
                                        SplashAV.this);
                            }
                        }
                        else {
                            DriverUtils.postToastResource(R.string.missid_info,
                                    SplashAV.this);
                            finishAffinity();
                        }
                    }
                });
    }

    /**
     * When offline, only a toast is shown and the chain stops. It runs again on the next onResume.
     */
    private void checkConnection() {
        if (DriverUtils.isOnline(SplashAV.this)) {
            checkAppVersion();
        }
        else {
            DriverUtils.postToastResource(R.string.check_your_internet_connection,
                    SplashAV.this);
        }
    }

    /**
     * A logged-in driver continues through SignInFlow.checkSignOut. Anyone else goes through
     * DriverUtils.logout.
     */
    private void proceedToApp() {
        if (DriverUtils.isDriverLoggedIn()) {
            new SignInFlow(SplashAV.this, true).checkSignOut();
        }
        else {
            DriverUtils.logout(SplashAV.this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_splash);
        DriverUtils.setStatusBarColorRes(R.color.colorPrimary, this);
    }

    /**
     * Checks run in order: Play Services, then battery optimization, then power saver. The first
     * failing check shows its own dialog or request instead of going on; checkProtectedApps runs
     * only when all three pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PlayServicesHelper.isPlayServicesAvailable(SplashAV.this)) {
            if (!BatteryOptimizer.isBatteryOptimized(SplashAV.this)) {
                if (!BatteryOptimizer.isPowerSaveOn(SplashAV.this)) {
                    checkProtectedApps();
                }
                else {
                    // if they are using power saving mode
                    BatteryOptimizer.showPowerSaverDialog(this);
                }
            }
            else {
                BatteryOptimizer.requestIgnoreBatteryOptimization(SplashAV.this);
            }
        }
        else {
            PlayServicesHelper.checkPlayServices(SplashAV.this);
        }
    }
}
