/*
 * Checks runtime permissions and, on API 33 and above, requests POST_NOTIFICATIONS and then
 * FOREGROUND_SERVICE through TedPermission. The caller's Listener is reached only after both are
 * held. If either request is denied, the loading indicator is dismissed and the listener is never
 * called.
 */
package com.braretor.driver.global;

import static android.Manifest.permission.FOREGROUND_SERVICE;
import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.braretor.driver.debug.DEBUG;

import java.util.List;

public class Perm {

    /**
     * Combines every result with &&, so an empty array returns true. After the first denied
     * permission, short-circuiting skips the remaining checks.
     */
    public static boolean has(String[] permissions, Context context) {
        boolean hasPermission = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            hasPermission = hasPermission && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }




    /** ONLY API 33+ START */
    public interface Listener { void onListened(boolean success, String message); }
    /**
     * Below API 33, success is reported immediately without any request.
     */
    public static void askNotificationPermissions(Context context, Listener listener) {
        if (Build.VERSION.SDK_INT < 33) {
            DEBUG.log("askNotificationPermissions less");
            listener.onListened(true, null);
            return;
        }
        DEBUG.log("askNotificationPermissions more");
        
        // If the permission is already granted, the prompt is skipped and the chain moves straight
        // to the foreground-service stage.
        if (has(new String[] { POST_NOTIFICATIONS }, context)) {
            DEBUG.log("askNotificationPermissions a");
            afterNotificationPermission(context, listener);
        } else {
            DEBUG.log("askNotificationPermissions b");
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    DEBUG.log("askNotificationPermissions onPermissionGranted");
                    afterNotificationPermission(context, listener);
                }

                @Override
                public void onPermissionDenied(@NonNull List<String> deniedPermissions) {
                    DEBUG.log("askNotificationPermissions deniedPermissions");
                    Mtd.dismissLoading();
                }
            };

            TedPermission.create()
                    .setPermissionListener(permissionListener)
                    .setPermissions(POST_NOTIFICATIONS)
                    .check();
        }
    }
    /**
     * This second stage is reached only once notification permission is held. It uses the same
     * check-then-request pattern.
     */
    private static void afterNotificationPermission(Context context, Listener listener) {
        if (has(new String[] { FOREGROUND_SERVICE }, context)) {
            afterForegroundPermission(listener);
        } else {
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() { afterForegroundPermission(listener); }

                @Override
                public void onPermissionDenied(@NonNull List<String> deniedPermissions) {
                    Mtd.dismissLoading();
                }
            };

            TedPermission.create()
                    .setPermissionListener(permissionListener)
                    .setPermissions(FOREGROUND_SERVICE).check();
        }
    }
    private static void afterForegroundPermission(Listener listener) {
        // Every shown path reports success as true with a null message.
        listener.onListened(true,null);
    }








}
