package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * One ad shown to drivers, read from AD/driver/<adId>. The date is the stored time in
 * milliseconds; phone is optional and shows the call button when present.
 */
@Keep
public class AD {
    /**
     * Null when the record has no text; the ad then shows with an empty description.
     */
    public String desc;
    /**
     * A record without a date reads as 0 here, not null.
     */
    public long date;
    public String phone;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public AD() {
    }

    public String getDesc() {
        return desc;
    }

    public long getDate() {
        return date;
    }

    public String getPhone() {
        return phone;
    }
}
