package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import app.delivery.TimeUtils;

import com.google.firebase.database.Exclude;

/**
 * One chat message of an order, stored under Message/<orderId>/<messageId>. The sender is the id
 * of the user who wrote it; type is "text" or "record".
 */
@Keep
public class Message {
    public String sender;
    public String message;
    public String type;
    /**
     * Holds either the server-time placeholder before writing or the stored Long after reading,
     * so it is typed Object.
     */
    public Object date;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public Message() {
    }

    /**
     * Leaves date null; call setDate() before writing so the message gets the server's time.
     */
    public Message(String sender, String message, String type) {
        this.sender = sender;
        this.message = message;
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    /**
     * Excluded from mapping; this returns 0 if the date is null, a placeholder, or not a Long.
     */
    @Exclude
    public long getDate() {
        try {
            // Unboxing cast: a null date throws a NullPointerException and a placeholder map
            // throws a ClassCastException, both giving 0.
            return (long) date;
        } catch (Exception err) {
            return 0;
        }
    }

    /**
     * Sets a placeholder that becomes the real time only on write.
     */
    public void setDate() {
        // Until the message is read back, getDate() on this object returns 0.
        this.date = TimeUtils.getServerValues();
    }
}
