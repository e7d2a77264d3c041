package callbacks;

/**
 * Receives the driving distance in metres from DirectionsFetcher, or why there is none.
 */
public interface DirectionsCallback {
    void onDistance(double distance);
    void onNoResult();
    void onError(String error);
}
