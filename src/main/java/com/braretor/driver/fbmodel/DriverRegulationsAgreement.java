package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * One agreement to the driver regulations, added to DriverRegulationsAgreement.
 */
@Keep
public class DriverRegulationsAgreement {
    /**
     * Set before writing; a record written without it names no driver.
     */
    public String driverId;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public DriverRegulationsAgreement() {
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
}
