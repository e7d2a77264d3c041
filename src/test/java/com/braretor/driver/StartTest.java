package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.SplashAV;
import com.braretor.driver.fbmodel.User;
import com.google.firebase.auth.FirebaseAuth;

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
        if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAV.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void switchedOnVersionWithCompleteCaptainLeadsToHome() {
        data("{'database': {'AppVersion': {'driver': {'1': {'on': true}}},"
                + " 'Administration': {'sign_out': {'driver': {'is': 'false'}}},"
                + " 'Captain': {'c1': {'name': 'Sam Driver', 'phone': '+201000000001', 'driverType': 'small'}}}}");
        // signed in before: the Firebase user and the record cached in Paper at that sign-in
        FirebaseAuth.getInstance().signInForTest("c1", "phone", "+201000000001");
        User cached = new User();
        cached.setName("Sam Driver");
        Paper.book().write("c1", cached);
        Robolectric.buildActivity(SplashAV.class).setup();
        idle();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeAV.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", Paper.book().<User>read("c1").getId());
    }
}
