/*
 * Holds a position as two doubles filled from the stored record; a missing key leaves 0.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * A map position as stored: {lat, lng}.
 */
@Keep
public class CmLatLng {
    public double lat;
    public double lng;

    /**
     * The database client builds the object through this empty constructor.
     */
    public CmLatLng() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
