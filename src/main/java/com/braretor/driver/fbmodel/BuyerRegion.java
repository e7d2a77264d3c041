package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * A buyer region from BuyerRegion/<id>. id is not part of the stored value: readers set it
 * from the record key.
 */
@Keep
public class BuyerRegion {
    public String id;
    public String name;
    public String areaId;
    public String areaName;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public BuyerRegion() {
    }

    public String getId() {
        return id;
    }

    /**
     * Readers call this after mapping, since the key is not a stored field; until then id is null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
