package callbacks;

/**
 * Told by CustomerCallAdapter each time a call is added to or removed from its list.
 */
public interface CallsChangedListener {
    void onCallAdded();
    void onCallRemoved();
}
