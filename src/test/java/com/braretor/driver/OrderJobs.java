package com.braretor.driver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.fbmodel.User;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.delivery.ScreenLauncher;
import io.paperdb.Paper;

/** Shared pieces of the order-screen tests: the signed-in driver d1, the order list and the texts a view shows. */
public final class OrderJobs {

    private OrderJobs() {
    }

    /** The stand-in data every screen's resume checks read: this version (1) switched on, no forced sign-out. */
    public static final String APP = "'AppVersion': {'driver': {'1': {'on': true}}},"
            + " 'Administration': {'sign_out': {'driver': {'is': 'false'}}}";

    /** Driver d1, a "small" (car) driver in area a1, signed in on device1 with the record cached as the login leaves it. */
    public static void signInDriver() {
        // Every device has an id; the sign-in check files the device info under it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        FirebaseAuth.getInstance().signInForTest("d1", "phone", "+962700000001");
        User user = new User();
        user.setName("Sami Driver");
        user.setPhone("+962700000001");
        user.setDriverType("small");
        user.area = "a1";
        Paper.book().write("d1", user);
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Opens the order list the way the program does (ScreenLauncher.startOrderLevel, as the sign-in flow and FCM start it). */
    public static OrderLevelAV openOrderList() {
        ScreenLauncher.startOrderLevel(RuntimeEnvironment.getApplication(), true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrderLevelAV list = Robolectric.buildActivity(OrderLevelAV.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }
}
