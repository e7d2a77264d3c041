// Stand-in for GeoFire's com.firebase.geofire.GeoLocation: a latitude/longitude pair in degrees.
package com.firebase.geofire;

public final class GeoLocation {

    public final double latitude;
    public final double longitude;

    /**
     * Takes any values; GeoFire's throws IllegalArgumentException when out of range.
     */
    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
