// Stand-in for Play services' com.google.android.gms.location.LocationRequest: the asked-for update rate and accuracy.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private long maxWaitTime;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

    public LocationRequest setInterval(long millis) { this.interval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { this.fastestInterval = millis; return this; }

    public LocationRequest setMaxWaitTime(long millis) { this.maxWaitTime = millis; return this; }

    public LocationRequest setSmallestDisplacement(float meters) { this.smallestDisplacement = meters; return this; }

    public long getFastestInterval() { return fastestInterval; }

    public float getSmallestDisplacement() { return smallestDisplacement; }
}
