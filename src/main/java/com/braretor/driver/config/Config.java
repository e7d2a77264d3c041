/*
 * String keys that name configuration values: multi-call, interval, tracking and self-tracking
 * interval.
 */
package com.braretor.driver.config;

public class Config {

    public static final String multi_call_LABEL = "multi_call";
    public static final String interval_LABEL = "interval";
    public static final String tracking_LABEL = "tracking";
    public static final String self_tracking_interval_LBL = "selfTrackingInterval";
}
