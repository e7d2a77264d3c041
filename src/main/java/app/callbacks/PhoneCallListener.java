package app.callbacks;

/**
 * Asks the host screen to call a phone number.
 */
public interface PhoneCallListener {
    /**
     * phone is passed as given, and the implementing screen does the dialling.
     */
    void callPhone(String phone);
}
