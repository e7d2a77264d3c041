package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * A customer's phone number from CustomerPhone/<customerId>.
 */
@Keep
public class CustomerPhone {
    /**
     * Null when the record holds no phone field.
     */
    public String phone;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public CustomerPhone() {
    }

    public String getPhone() {
        return phone;
    }
}
