/*
 * Package-private pair holding a driver's previous and updated map positions as two plain LatLng
 * fields.
 */
package com.braretor.driver.utils;

import com.google.android.gms.maps.model.LatLng;

class DriverCoordinates {

    LatLng latLngPrevious;
    LatLng latLngUpdated;

    public DriverCoordinates(LatLng latLngPrevious, LatLng latLngUpdated) {
        this.latLngPrevious = latLngPrevious;
        this.latLngUpdated = latLngUpdated;
    }
}
