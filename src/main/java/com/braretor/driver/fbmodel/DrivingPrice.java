package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * The driving tariff from DrivingPrice: a standard price plus a price per kilometre, as text.
 */
@Keep
public class DrivingPrice {
    /**
     * Parsed as numbers before use: standard "10" and kilo "2" over 3 km give 16.
     */
    public String standard;
    public String kilo;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public DrivingPrice() {
    }

    public String getStandard() {
        return standard;
    }

    public String getKilo() {
        return kilo;
    }
}
