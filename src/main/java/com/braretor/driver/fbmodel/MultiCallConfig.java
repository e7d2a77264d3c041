package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * Config/multi_call: whether a driver may be offered a call while another is still listed.
 */
@Keep
public class MultiCallConfig {
    /**
     * A missing field reads as false, so multiple calls stay off by default.
     */
    public boolean enabled;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public MultiCallConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}
