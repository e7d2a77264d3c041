package app.driver.util;

import com.google.android.gms.maps.model.LatLng;

public class NotificationPatterns {

    /**
     * Amman, Jordan: the map position used before the driver's own location is known.
     */
    public static LatLng DEFAULT_LOCATION = new LatLng(31.9539, 35.9106);

    public static long[] vibrationPattern = new long[]{1000, 1000, 1000, 1000, 1000};
}
