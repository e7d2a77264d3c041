/*
 * Declares a single method that receives a Status describing an error.
 */
package auth.internal;

import com.google.android.gms.common.api.Status;

public interface StatusCallback {
    void onError(Status status);
}
