package callbacks;

/**
 * Called when a driver works in the same area as the current driver.
 */
public interface DriverAreaCallback {
    void onMatch();
}
