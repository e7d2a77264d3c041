/*
 * Abstract callback with hooks for an activity starting and stopping.
 * AuthUser.startActivityForSignIn requires one.
 */
package auth;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class ActivityCallbackHandler {

    public abstract void onActivityStarted(@NonNull Activity activity) ;

    public abstract void onActivityStopped(@NonNull Activity activity) ;
}
