package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * The captain's uptime record in CaptainUptime/<uid>. online holds the time the captain went
 * online and is null while offline, so a new record starts offline.
 */
@Keep
public class CaptainUptime {
    /**
     * Any non-null value counts as online when the session reads this record.
     */
    public Date online;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public CaptainUptime() {
    }

    public Date getOnline() {
        return online;
    }

    public void setOnline(Date online) {
        this.online = online;
    }
}
