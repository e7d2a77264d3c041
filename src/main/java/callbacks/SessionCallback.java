package callbacks;

/**
 * Told when the online session has started or stopped.
 */
public interface SessionCallback {
    void onStarted();
    void onStopped();
}
