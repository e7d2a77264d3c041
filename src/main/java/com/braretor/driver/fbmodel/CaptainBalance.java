package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

/**
 * One entry of the account statement in CaptainBalance/<uid>/balances. The date is set by the
 * server when the entry is written.
 */
@Keep
public class CaptainBalance {
    /**
     * Leave this null on a new entry so the server fills in its time; a date set here is written
     * as given.
     */
    @ServerTimestamp
    public Date date;
    public String text;
    /**
     * A signed amount as text; a deduction is negative.
     */
    public String value;
    /**
     * What the entry is for, e.g. "AppProfit".
     */
    public String type;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public CaptainBalance() {
    }

    /**
     * May read null while the entry's write is still pending and the server time is not yet known.
     */
    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }
}
