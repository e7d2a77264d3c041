package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * The switch for one app version, read from AppVersion/driver/<versionName>. A version that is
 * not on may not be used; message tells the driver why.
 */
@Keep
public class AppVersion {
    /**
     * A record without this field reads as false, so the version counts as off.
     */
    public boolean on;
    public String message;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public AppVersion() {
    }

    public boolean isOn() {
        return on;
    }

    public String getMessage() {
        return message;
    }
}
