package callbacks;

/**
 * Called once the driver has agreed to the regulations and the agreement is stored.
 */
public interface AgreementCallback {
    void onAgreed();
}
