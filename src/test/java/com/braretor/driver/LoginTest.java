/*
 * Drives the sign-in flow from SplashAV into LoginAV and checks where each outcome leads. Each
 * test writes database data and picks the uid and phone the sign-in will return through system
 * properties. signIn then taps a provider button, runs SignInStandInActivity on LoginAV's request
 * and feeds its result back. The checks cover the provider on the current user, records in the
 * database and Paper, toasts, and the next screen started.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.RegisterAV;
import com.braretor.driver.activity.SplashAV;
import com.braretor.driver.fbmodel.User;
import com.firebase.ui.auth.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

public class LoginTest extends AppTest {

    static final String VERSION_ON = "'AppVersion': {'driver': {'1': {'on': true}}}";

    /**
     * System properties last for the whole JVM, so clearing them after each test stops one test's
     * uid or phone from signing in the next.
     */
    @After
    public void clearSignInSettings() {
        System.clearProperty(FirebaseAuth.UID_PROPERTY);
        System.clearProperty(FirebaseAuth.PHONE_PROPERTY);
    }

    /** SplashAV with no user leads here. */
    static LoginAV startLogin() {
        // SplashAV runs its full lifecycle, and idle lets its queued work start LoginAV, whose
        // intent nextStarted then returns.
        Robolectric.buildActivity(SplashAV.class).setup();
        idle();
        return Robolectric.buildActivity(LoginAV.class, nextStarted()).setup().get();
    }

    /** Taps a button, runs the sign-in screen it opens and hands that screen's result back to LoginAV. */
    static void signIn(LoginAV login, int button) {
        login.findViewById(button).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // Takes the sign-in screen's start off the queue, so a later nextScreen reports only what
        // LoginAV starts once it has the result.
        nextStarted();
        ShadowActivity signIn = shadowOf(Robolectric.buildActivity(SignInStandInActivity.class, request).create().get());
        // The result goes back with the same request intent, as a real return would, and idle runs
        // whatever LoginAV queues while handling it.
        shadowOf(login).receiveResult(request, signIn.getResultCode(), signIn.getResultIntent());
        idle();
    }

    private static String signedInProvider() {
        // Index 1 is the entry the tests expect to name the chosen provider, such as phone for the
        // phone button.
        return FirebaseAuth.getInstance().getCurrentUser().getProviderData().get(1).getProviderId();
    }

    @Test
    public void phoneSignInWithCompleteRecordOpensHome() {
        data("{'database': {" + VERSION_ON + ","
                + " 'Captain': {'u1': {'name': 'Captain One', 'phone': '+201000', 'driverType': 'small'}}}}");
        System.setProperty(FirebaseAuth.UID_PROPERTY, "u1");
        System.setProperty(FirebaseAuth.PHONE_PROPERTY, "+201000");
        LoginAV login = startLogin();
        signIn(login, R.id.avLogin_txt_loginPhone);
        assertEquals("phone", signedInProvider());
        // A Long under signed/u1 shows the sign-in was recorded for this uid.
        assertTrue(dbValue("Administration/sign_out/driver/signed/u1") instanceof Long);
        assertEquals("Captain One", Paper.book().<User>read("u1").getName());
        assertEquals(HomeAV.class.getName(), nextScreen());
    }

    @Test
    public void signInWithoutRecordOpensRegisterAndIncompleteRecordStays() {
        data("{'database': {" + VERSION_ON + ", 'Captain': {'u3': {'name': 'No Phone'}}}}");
        System.setProperty(FirebaseAuth.UID_PROPERTY, "u2");
        signIn(startLogin(), R.id.avLogin_txt_loginGmail);
        assertEquals("google.com", signedInProvider());
        // u2 has no Captain record, so the driver is sent to registration.
        assertEquals(RegisterAV.class.getName(), nextScreen());

        FirebaseAuth.getInstance().signOut();
        System.setProperty(FirebaseAuth.UID_PROPERTY, "u3");
        LoginAV login = startLogin();
        signIn(login, R.id.avLogin_txt_loginFacebook);
        assertEquals("facebook.com", signedInProvider());
        // u3's record has a name but no phone or driverType, so LoginAV toasts
        // failed_receive_info, caches nothing and opens no screen.
        assertEquals(login.getString(R.string.failed_receive_info), ShadowToast.getTextOfLatestToast());
        assertNull(Paper.book().read("u3"));
        assertNull(nextScreen());
    }

    @Test
    public void cancelledSignInStaysSilentAndFailedOneSaysSo() {
        data("{'database': {" + VERSION_ON + "}}");
        LoginAV login = startLogin();
        // No uid property is set here, so the sign-in is cancelled; an unchanged toast count
        // proves that outcome shows nothing.
        int toasts = ShadowToast.shownToastCount();
        signIn(login, R.id.avLogin_txt_loginPhone);
        assertEquals(toasts, ShadowToast.shownToastCount());

        System.setProperty(FirebaseAuth.UID_PROPERTY, "u4");
        // A uid is set, so the sign-in would return a user, but with no active network LoginAV
        // must report failed_login, leave nobody signed in and write nothing under Administration.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(login, R.id.avLogin_txt_loginGmail);
        assertEquals(login.getString(R.string.failed_login), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextScreen());
        assertNull(dbValue("Administration"));
    }
}
