package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.braretor.driver.fbmodel.User;
import com.braretor.driver.fcm.FCMClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.FcmServer;

/** Set-up shared by the tests of the background jobs: a signed-in driver and reads of the stand-in data. */
public abstract class DriverJobTest extends AppTest {

    /** Signs in driver d1 ("Sami") and caches the record, as a finished sign-in does. */
    protected static void signIn(String driverType) {
        FirebaseAuth.getInstance().signInForTest("d1", "phone", "+962700000000");
        User user = new User();
        user.setName("Sami");
        user.setPhone("+962700000000");
        user.setDriverType(driverType);
        Paper.book().write("d1", user);
    }

    protected static void goOnline() {
        Paper.book().write("session_active", true);
    }

    protected NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected static void assertComponent(Class<?> component, Intent intent) {
        assertEquals(component.getName(), intent.getComponent().getClassName());
    }

    /** The next start of the given service, skipping other services; null when there is none. */
    protected Intent startedService(Class<?> serviceClass) {
        Intent next;
        while ((next = shadowOf((Application) context).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(serviceClass.getName())) return next;
        }
        return null;
    }

    protected Intent stoppedService(Class<?> serviceClass) {
        Intent next;
        while ((next = shadowOf((Application) context).getNextStoppedService()) != null) {
            if (next.getComponent().getClassName().equals(serviceClass.getName())) return next;
        }
        return null;
    }


    protected static Map<String, Object> document(String collection, String id) {
        Task<DocumentSnapshot> get = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        idle();
        return get.getResult().exists() ? get.getResult().getData() : null;
    }

    /** Runs the main looper until the condition holds, for work that other threads (HTTP, AsyncTask) hand back. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Gives other threads half a second to hand their answers to the main looper, which runs them. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Points FCMClient at the stand-in server. Retrofit answers on the main thread on Android; on this JVM it would
     * answer on OkHttp's thread, so the client is built with the main-thread executor that Android's Retrofit uses.
     */
    protected static void useFcmServer(FcmServer server) throws Exception {
        String url = server.start();
        System.setProperty("fcm.base.url", url);
        Handler main = new Handler(Looper.getMainLooper());
        setFcmClient(new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post).build());
    }

    protected static void dropFcmServer(FcmServer server) throws Exception {
        System.clearProperty("fcm.base.url");
        setFcmClient(null);
        server.stop();
    }

    /** FCMClient keeps the first client it builds; null makes it build the next one from the setting. */
    protected static void setFcmClient(Retrofit retrofit) throws Exception {
        Field client = FCMClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        client.set(null, retrofit);
    }
}
