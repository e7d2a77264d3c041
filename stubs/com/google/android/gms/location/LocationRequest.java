// Stand-in for Play services' com.google.android.gms.location.LocationRequest: the asked-for update rate and distance.
// Priority, fastest interval and maximum wait are taken and not kept: the stand-in provider paces updates by the interval.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) { return this; }

    public LocationRequest setInterval(long millis) { this.interval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { return this; }

    public LocationRequest setMaxWaitTime(long millis) { return this; }

    public LocationRequest setSmallestDisplacement(float meters) { this.smallestDisplacement = meters; return this; }

    public long getInterval() { return interval; }

    public float getSmallestDisplacement() { return smallestDisplacement; }
}
