/*
 * Starts the splash screen under Robolectric with version 1 of the driver app switched on and
 * checks which screen it opens next. With nobody signed in it must open the login screen. With a
 * signed-in driver who has a captain record under d1 and no forced sign-out, it must open home and
 * leave that driver's User cached in Paper under key d1.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.SplashAV;
import com.braretor.driver.fbmodel.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.paperdb.Paper;

public class StartTest extends AppTest {

    @Test
    public void switchedOnVersionWithNoUserLeadsToLogin() {
        data("{'database': {'AppVersion': {'driver': {'1': {'on': true}}}}}");
        SplashAV splash = Robolectric.buildActivity(SplashAV.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The launch is looked for on the splash activity's shadow first and then on the
        // application's shadow, because the next screen may be recorded on either.
        if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAV.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void switchedOnVersionWithCompleteCaptainLeadsToHome() {
        data("{'database': {'AppVersion': {'driver': {'1': {'on': true}}},"
                + " 'Administration': {'sign_out': {'driver': {'is': 'false'}}},"
                + " 'Captain': {'d1': {'name': 'Sam Driver', 'phone': '+201000000001', 'driverType': 'small'}}}}");
        signInSami();
        Robolectric.buildActivity(SplashAV.class).setup();
        idle();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeAV.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", Paper.book().<User>read("d1").getId());
    }
}
