package com.braretor.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretor.driver.activity.SplashAV;
import com.braretor.driver.fbmodel.User;
import com.google.firebase.StubData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;
import standin.DirectionsServer;
import standin.FcmServer;

/**
 * The start command (README, Commands): the host's part of a run, nothing of the app's own.
 * It loads the stand-in data from -Dstub.data (default stubs/sample.json), starts the stand-in FCM and Directions
 * servers on 127.0.0.1 and points fcm.base.url and maps.base.url at them, and sets up the device: it has an
 * ANDROID_ID, its screen is locked, the app is exempt from battery optimisation and, when -Dstub.auth.uid names a
 * driver, that driver is signed in as after an earlier sign-in (the Firebase user, and the Captain record that
 * LoginAV caches in Paper). Then it launches SplashAV and follows each activity that the app starts, for a few
 * screens at most. For each screen it prints the activity's name, its visible text, any showing dialog's text and
 * the latest new toast, and saves a PNG under target/start/. Left out of the normal test run (pom, surefire
 * excludes); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final int MAX_SCREENS = 5;
    private static final File OUT = new File("target/start");

    private int toastsSeen;

    @Test
    public void start() throws Exception {
        FcmServer fcm = new FcmServer();
        DirectionsServer directions = new DirectionsServer();
        // Set before run so the app's requests reach these local servers. They are cleared before
        // the servers stop.
        System.setProperty("fcm.base.url", fcm.start());
        System.setProperty("maps.base.url", directions.start());
        try {
            run();
        } finally {
            System.clearProperty("fcm.base.url");
            System.clearProperty("maps.base.url");
            fcm.stop();
            directions.stop();
        }
    }

    private void run() throws Exception {
        // Used when -Dstub.data is not given.
        String data = System.getProperty(StubData.DATA_PROPERTY, "stubs/sample.json");
        System.out.println("stand-in data: " + data);
        StubData.load(data);
        Application app = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // A fixed ANDROID_ID, so Settings.Secure lookups return a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A phone that lies locked: HomeAV wakes it and asks to dismiss the keyguard without a callback, which
        // Robolectric's KeyguardManager accepts only while the keyguard is locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // Done before SplashAV is built, so the first screen already finds the signed-in driver.
        signIn(System.getProperty(FirebaseAuth.UID_PROPERTY));
        OUT.mkdirs();

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashAV.class).setup();
        // Screens count from 1, and the loop ends only through one of the returns.
        for (int screen = 1; ; screen++) {
            settle();
            Activity activity = controller.get();
            report(screen, activity);
            Intent next = null;
            // Drains every started intent and keeps the last one, so each screen leads to at most
            // one next screen.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                next = started;
            }
            if (next == null) {
                System.out.println("(no further screen)");
                return;
            }
            ComponentName component = next.getComponent();
            // An intent without a component is implicit and is handled outside the app.
            if (component == null) {
                System.out.println("-> " + next + " (outside the app; stop)");
                return;
            }
            // Stops after reporting MAX_SCREENS (5) screens.
            if (screen == MAX_SCREENS) {
                System.out.println("-> " + component.getClassName() + " (stop after " + MAX_SCREENS + " screens)");
                return;
            }
            System.out.println("-> " + component.getClassName());
            // The old activity is paused and stopped before the next one is built, as when the
            // device moves on.
            controller.pause().stop();
            controller = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
        }
    }

    /** A device where this driver signed in before: the Firebase user, and the record LoginAV caches in Paper. */
    private static void signIn(String uid) {
        if (uid == null || uid.isEmpty()) {
            System.out.println("signed-in user: none");
            return;
        }
        System.out.println("signed-in user: " + uid);
        FirebaseAuth.getInstance().signInForTest(uid, "phone", System.getProperty(FirebaseAuth.PHONE_PROPERTY));
        FirebaseDatabase.getInstance().getReference().child("Captain").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Paper gets a record only when Captain holds this uid.
                        if (snapshot.exists()) {
                            Paper.book().write(uid, snapshot.getValue(User.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Delivers the single value event now, so Paper holds the record before SplashAV is built.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the stand-ins' callbacks and the stand-in servers' answers are in. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 25 ms, about half a second, for background answers to reach the looper.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private void report(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, "   ");
        save(decor, String.format("%02d-%s.png", screen, name));
        int d = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without an owner are reported with every screen.
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                d++;
                System.out.println("   dialog " + d + ":");
                View dialogDecor = dialog.getWindow().getDecorView();
                printTexts(dialogDecor, "      ");
                save(dialogDecor, String.format("%02d-%s-dialog%d.png", screen, name, d));
            }
        }
        // A toast is printed only if one was shown since the last report.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        for (String text : texts) {
            System.out.println(indent + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so text inside hidden containers is left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, String fileName) throws Exception {
        // Bitmap.createBitmap refuses a zero width or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            System.out.println("   (no picture: " + fileName + " has no size)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(OUT, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
