package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.SplashAV;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
