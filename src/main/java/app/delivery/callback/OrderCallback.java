package app.delivery.callback;

/**
 * Told by OrderProcessor how its run ended: 2 when the store asks no extra order data, 3 when every
 * shipping order has been processed.
 */
public interface OrderCallback {
    /**
     * status uses the codes described above, 2 or 3.
     */
    void onStatusChanged(int status);
}
