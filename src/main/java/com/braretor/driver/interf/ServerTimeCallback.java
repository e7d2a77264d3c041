/*
 * Three outcomes: a long time value, a failure message, or empty.
 */
package com.braretor.driver.interf;

public interface ServerTimeCallback {

    void onSuccess(long server_time);
    void onFailure(String message);
    void onEmpty();
}
