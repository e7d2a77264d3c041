package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * The captain's last order in CaptainLastOrder/<uid>. Writing a new, empty one clears it.
 */
@Keep
public class CaptainLastOrder {
    /**
     * Null in a new instance, which is what makes the written record an empty one.
     */
    public String orderId;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public CaptainLastOrder() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
