/*
 * Combines AuthResultCallback and StatusCallback so one object can receive both.
 */
package auth.internal;

public interface AuthCallbacks extends AuthResultCallback, StatusCallback {
}
