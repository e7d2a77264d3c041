/*
 * Holds the JSON body that IFCMService.sendMessage posts. Gson, through the converter set up in
 * FCMClient, writes each public field as a key of the same name, and @Keep stops code shrinking
 * from renaming them. The no-argument constructor lets Gson build instances when reading.
 */
package com.braretor.driver.fcm;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class DataMessage {

    public String to;
    public int priority;
    public Map<String, String> data;
    public Map<String, String> android;

    public DataMessage() {
    }

    public DataMessage(String to, int priority, Map<String, String> data, Map<String, String> android) {
        this.to = to;
        this.priority = priority;
        this.data = data;
        this.android = android;
    }

    /**
     * Leaves priority at 0 and android null, and default Gson leaves null fields out of the JSON
     * it writes.
     */
    public DataMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = data;
    }

    public Map<String, String> getAndroid() {
        return android;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public String getTo() {
        return to;
    }

    public void setAndroid(Map<String, String> android) {
        this.android = android;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
