/*
 * Runs each submitted Runnable on the main thread by posting it to a Handler bound to the main
 * Looper. execute returns at once, and the one shared instance is created when the class loads.
 */
package auth.internal;

import android.os.Handler;
import android.os.Looper;


import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor instance = new MainThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    @Override
    public final void execute(Runnable command) {
        mainHandler.post(command);
    }
}
