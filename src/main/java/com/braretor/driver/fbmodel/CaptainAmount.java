package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * The captain's amount in CaptainAmount/<uid>, kept as text like the other prices.
 */
@Keep
public class CaptainAmount {
    /**
     * Parse before doing arithmetic; a record without this field leaves it null.
     */
    public String amount;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public CaptainAmount() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
