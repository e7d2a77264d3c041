/*
 * Holds tracking settings: a switch for driver tracking, a switch for restaurant tracking, an
 * interval and a radius, with an empty and a full constructor and plain accessors.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

@Keep
public class Tracking {
    /**
     * All four fields are primitives, so an instance built empty reads false, false, 0 and 0.0
     * rather than null; no range is checked, so a negative interval or radius is stored as given.
     */
    public boolean driverTracker;
    public boolean restaurantTracker;
    public int interval;
    public double radius;

    public Tracking() {

    }

    public Tracking(boolean driverTracker, boolean restaurantTracker, int interval, double radius) {
        this.driverTracker = driverTracker;
        this.restaurantTracker = restaurantTracker;
        this.interval = interval;
        this.radius = radius;
    }

    public int getInterval() {
        return interval;
    }

    public double getRadius() {
        return radius;
    }

    public boolean isDriverTracker() {
        return driverTracker;
    }

    public boolean isRestaurantTracker() {
        return restaurantTracker;
    }

    public void setDriverTracker(boolean driverTracker) {
        this.driverTracker = driverTracker;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setRestaurantTracker(boolean restaurantTracker) {
        this.restaurantTracker = restaurantTracker;
    }
}
