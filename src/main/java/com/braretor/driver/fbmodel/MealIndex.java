package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * One option item of a meal group, also stored in a pick's chosen options.
 */
@Keep
public class MealIndex {
    public String name;
    /**
     * The price as text, like the other prices.
     */
    public String price;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public MealIndex() {
    }

    public String getName() {
        return name;
    }

    /**
     * Parse before adding to a total; a record without a price leaves it null.
     */
    public String getPrice() {
        return price;
    }
}
