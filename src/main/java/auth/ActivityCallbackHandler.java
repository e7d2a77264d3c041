package auth;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * Subclasses receive start and stop callbacks for the sign-in activity.
 */
public abstract class ActivityCallbackHandler {

    public abstract void onActivityStarted(@RecentlyNonNull Activity activity) ;

    public abstract void onActivityStopped(@RecentlyNonNull Activity activity) ;
}
