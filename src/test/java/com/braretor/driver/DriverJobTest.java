package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import io.paperdb.Paper;

/** Set-up shared by the tests of the background jobs: a signed-in driver, its notifications and services. */
public abstract class DriverJobTest extends AppTest {

    /**
     * Marks the session active in Paper's default book under "session_active", the same key
     * HomeTest writes before the area tracker starts.
     */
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
        // Each call consumes a recorded start, so starts of other services skipped here are gone
        // for any later call in the same test.
        while ((next = shadowOf((Application) context).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(serviceClass.getName())) return next;
        }
        return null;
    }

    /**
     * Same as startedService, for stops; null when no stop of that service is left.
     */
    protected Intent stoppedService(Class<?> serviceClass) {
        Intent next;
        while ((next = shadowOf((Application) context).getNextStoppedService()) != null) {
            if (next.getComponent().getClassName().equals(serviceClass.getName())) return next;
        }
        return null;
    }

    /** Gives other threads half a second to hand their answers to the main looper, which runs them. */
    protected static void settle() {
        // The deadline is fixed before waiting, so the wait always lasts the full 500 ms, even
        // when nothing arrives.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
