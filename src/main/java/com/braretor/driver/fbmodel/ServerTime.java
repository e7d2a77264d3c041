/*
 * Holds one time value as a raw Object so it can carry either a Long or whatever
 * TimeUtils.getServerValues() returns.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import app.delivery.TimeUtils;

import com.google.firebase.database.Exclude;

@Keep
public class ServerTime {
    public Object date;

    public ServerTime() {
        super();
    }

    public ServerTime(Object date) {
        this.date = date;
    }

    /**
     * Returns the value only when date holds a Long; null or any other type is caught and gives 0.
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
