/*
 * Checks the splash screen's start-up gates, one case at a time. Each test seeds the data, starts
 * the splash through startSplash and then reads the toasts and the screen it opened. A shipping
 * order sends a signed-in driver to the order level screen and records device info. A switched-off
 * version shows the update dialog, an unknown version toasts and finishes, and no network toasts
 * and stops. A forced sign-out either lets a listed driver through or logs the driver out.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.SplashAV;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

/** SplashAV's start-up checks: connection, version gate and the routing of SignInFlow.checkSignOut. */
public class StartupChecksTest extends AppTest {

    /**
     * Version key '1' is the one the splash finds for this build: the second case shows that a
     * fixture holding only version '2' leads to the missing-info toast.
     */
    private static final String VERSION_ON = "'AppVersion': {'driver': {'1': {'on': true}}}";
    private static final String CAPTAIN = "'Captain': {'d1': {'name': 'Sam Driver', 'phone': '+201000000001', 'driverType': 'small'}}";

    @Test
    public void signedInDriverWithShippingOrderIsRoutedToOrders() {
        data("{'database': {" + VERSION_ON + ", 'Administration': {'sign_out': {'driver': {'is': 'false'}}}, " + CAPTAIN + "},"
                + " 'firestore': {'Order': {'o1': {'driverId': 'd1', 'level': 'shipping'}}}}");
        signInSami();
        startSplash();
        assertEquals(OrderLevelAV.class.getName(), nextScreen());
        // Device info is stored under the driver id and then the Android ID, and the SDK level is
        // compared as a string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), dbValue("Device_Info/driver/d1/" + androidId + "/sdkInt"));
    }

    @Test
    public void versionSwitchedOffShowsUpdateDialogAndMissingVersionClosesApp() {
        data("{'database': {'AppVersion': {'driver': {'1': {'on': false, 'message': 'Get version 2'}}}}}");
        startSplash();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogUpdateApp_txt_message);
        assertEquals("Get version 2", message.getText().toString());
        assertNull(nextScreen());

        // Reseeding with only version 2 leaves no entry for the running version, which takes the
        // other branch of the version gate.
        data("{'database': {'AppVersion': {'driver': {'2': {'on': true}}}}}");
        Activity splash = startSplash();
        assertEquals(context.getString(R.string.missid_info), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void offlineShowsToastAndGoesNoFurther() {
        data("{'database': {" + VERSION_ON + "}}");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the shadow report the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = startSplash();
        assertEquals(context.getString(R.string.check_your_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void forcedSignOutLetsSignedDriversThroughAndLogsOutOthers() {
        data("{'database': {" + VERSION_ON + ", " + CAPTAIN + ","
                + " 'Administration': {'sign_out': {'driver': {'is': 'true', 'signed': {'d1': 1}}}}}}");
        signInSami();
        startSplash();
        assertEquals(HomeAV.class.getName(), nextScreen());

        // Without the signed list the same driver is no longer exempt, so the sign-out path must
        // also clear the auth user, the Paper entry and the whole Device_Info node.
        data("{'database': {" + VERSION_ON + ", " + CAPTAIN + ", 'Administration': {'sign_out': {'driver': {'is': 'true'}}}}}");
        signInSami();
        startSplash();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.relogin)));
        assertEquals(LoginAV.class.getName(), nextScreen());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Paper.book().read("d1", null));
        assertNull(dbValue("Device_Info"));
    }

    /**
     * Builds SplashAV through its whole setup, then idles so its asynchronous checks finish before
     * the caller inspects toasts or started screens.
     */
    private static Activity startSplash() {
        Activity splash = Robolectric.buildActivity(SplashAV.class).setup().get();
        idle();
        return splash;
    }
}
