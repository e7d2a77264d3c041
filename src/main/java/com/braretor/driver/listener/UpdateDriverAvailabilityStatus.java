/*
 * Success or failure callbacks, both without any arguments or data.
 */
package com.braretor.driver.listener;

public interface UpdateDriverAvailabilityStatus {
    void onSuccess();
    void onFailure();
}
