package com.braretor.driver.interf;

/**
 * Reports a status code (AddExtraDataOrderHelper.COMPLETE) or that the dialog was dismissed.
 */
public interface ExtraDataListener {
    void onCheckedListener(int status);
    void onDismissedListener();
}
