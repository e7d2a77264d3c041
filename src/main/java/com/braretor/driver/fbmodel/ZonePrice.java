package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * One delivery price of a store from Zone_Price/<storeId>: the price and the zones it applies to,
 * keyed by zone id with the zone name as value.
 */
@Keep
public class ZonePrice {
    public String price;
    /**
     * Null when the record lists no zones; look a zone up by its id, the key.
     */
    public Map<String, String> zoneMap;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public ZonePrice() {
    }

    public String getPrice() {
        return price;
    }

    public Map<String, String> getZoneMap() {
        return zoneMap;
    }
}
