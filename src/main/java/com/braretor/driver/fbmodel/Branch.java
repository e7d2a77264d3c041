package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * A store branch from Branch/<storeId>/<branchId>.
 */
@Keep
public class Branch {
    public String name;
    public String address;
    /**
     * Null when the record holds no position, so check before placing it on a map.
     */
    public CmLatLng latLng;
    /**
     * The work area key.
     */
    public String area;
    /**
     * Only set for kitchen branches.
     */
    public Kitchen kitchen;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public Branch() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public CmLatLng getLatLng() {
        return latLng;
    }

    /**
     * Compare with a work area key, not with its display name.
     */
    public String getArea() {
        return area;
    }

    public Kitchen getKitchen() {
        return kitchen;
    }
}
