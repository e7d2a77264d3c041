/*
 * Holds one time value as a raw Object, set from TimeUtils.getServerValues() and read back as a
 * long.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import app.delivery.TimeUtils;

import com.google.firebase.database.Exclude;

@Keep
public class YalaCustomerCall {
    public Object date;

    public YalaCustomerCall() {
        super();
    }

    public YalaCustomerCall(Object date) {
        this.date = date;
    }

    /**
     * Yields the value only if date holds a Long; null or any other type is caught and gives 0.
     */
    @Exclude
    public long getDate() {
        try {
            return (long) date;
        } catch (Exception err) {
            return 0;
        }
    }

    public void setDate() {
        this.date = TimeUtils.getServerValues();
    }
}
