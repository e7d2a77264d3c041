package callbacks;

/**
 * Receives the server time read back by TimeUtils.syncServerTime: exactly one of the three is
 * called.
 */
public interface TimeCallback {
    void onTime(long serverTime);
    void onNoValue();
    void onError(String error);
}
