package com.braretor.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.braretor.driver.fbmodel.User;
import com.braretor.driver.fcm.FCMClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.StubData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.driver.util.DriverUtils;
import io.paperdb.Paper;
import standin.FcmServer;

/** Shared set-up of the app's tests: empty stand-in data, a device that passes the start-up checks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void setUpDevice() {
        context = RuntimeEnvironment.getApplication();
        StubData.reset();
        Paper.book().destroy();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // A fixed Android ID, so code that reads it gets the same value in every run.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The screens ask to dismiss the keyguard with no callback, which Robolectric accepts only while it is locked.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    @After
    public void tearDownData() {
        StubData.reset();
    }

    /** Driver d1 (Sami, small car, area a1) signed in, the record cached as a finished sign-in leaves it. */
    protected static void signInSami() {
        // The auth user and the cached User record both belong to d1, so a test may read either
        // one.
        FirebaseAuth.getInstance().signInForTest("d1", "phone", "+962790000000");
        User user = new User();
        user.setName("Sami");
        user.setPhone("0790000000");
        user.setDriverType("small");
        user.area = "a1";
        DriverUtils.saveUser(user);
    }

    /** Loads the stand-in databases from JSON with single quotes, for short literals in tests. */
    protected static void data(String json) {
        // Every single quote becomes a double quote, so a value in these literals cannot contain
        // an apostrophe.
        StubData.loadJson(json.replace('\'', '"'));
    }

    protected static void idle() {
        // Runs only the tasks that are due now. Delayed ones wait until a test advances the clock.
        ShadowLooper.idleMainLooper();
    }

    /** The Realtime Database value at a path, read through a listener. */
    protected static Object dbValue(String path) {
        // A one-slot array, so the anonymous listener can hand the value back.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The Firestore document's fields; null when it doesn't exist. */
    protected static Map<String, Object> document(String collection, String id) {
        Task<DocumentSnapshot> get = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        idle();
        // getResult throws if the task failed or is still running, so the test errors instead of
        // seeing null.
        return get.getResult().exists() ? get.getResult().getData() : null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity started; null when none. */
    protected static Intent nextStarted() {
        // Each call takes the intent off Robolectric's queue, so the next call returns the one
        // after it.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The class name of the next activity started; null when none. */
    protected static String nextScreen() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The text of the TextView with the id under the view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped along with all its children. A view that is not attached also
        // counts as not shown.
        if (!view.isShown()) {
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

    /** Runs the main looper until the condition holds or ten seconds pass, for work that other threads (HTTP, AsyncTask) hand back. */
    protected static void waitFor(BooleanSupplier condition) {
        // The ten seconds are wall-clock time, not Robolectric's clock, and the 10 ms sleep gives
        // other threads time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Running out of time does not fail here; the caller's assertions do. This last pass still
        // runs anything posted just as the condition turned true.
        idle();
    }

    /** Points FCMClient at the stand-in server through the fcm.base.url setting. */
    protected static void useFcmServer(FcmServer server) throws Exception {
        // The property has to be set before the client is cleared, because the next client is
        // built from it.
        System.setProperty("fcm.base.url", server.start());
        clearFcmClient();
    }

    protected static void dropFcmServer(FcmServer server) throws Exception {
        System.clearProperty("fcm.base.url");
        clearFcmClient();
        server.stop();
    }

    /** FCMClient keeps the first client it builds; clearing it makes it build the next one from the setting. */
    private static void clearFcmClient() throws Exception {
        // Reaches the static field by its name "retrofit", so renaming that field breaks every
        // test that uses the FCM server.
        Field client = FCMClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        client.set(null, null);
    }
}
