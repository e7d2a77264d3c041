package com.braretor.driver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braretor.driver.activity.OrderLevelAV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.delivery.ScreenLauncher;

/** Shared pieces of the order-screen tests: the stand-in app settings and the order list. */
public final class OrderJobs {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private OrderJobs() {
    }

    /** The stand-in data every screen's resume checks read: this version (1) switched on, no forced sign-out. */
    public static final String APP = "'AppVersion': {'driver': {'1': {'on': true}}},"
            + " 'Administration': {'sign_out': {'driver': {'is': 'false'}}}";

    /** Opens the order list the way the program does (ScreenLauncher.startOrderLevel, as the sign-in flow and FCM start it). */
    public static OrderLevelAV openOrderList() {
        // Started from the application context, so the intent is read off the application's shadow
        // rather than an activity's.
        ScreenLauncher.startOrderLevel(RuntimeEnvironment.getApplication(), true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrderLevelAV list = Robolectric.buildActivity(OrderLevelAV.class, intent).setup().get();
        // Lets the list's loads finish before the caller asserts on it.
        ShadowLooper.idleMainLooper();
        return list;
    }
}
