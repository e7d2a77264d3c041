package com.braretor.driver.interf;

/**
 * Reports which item was checked by position, or that the chooser was dismissed.
 */
public interface ExtraDataListener {
    void onCheckedListener(int position);
    void onDismissedListener();
}
