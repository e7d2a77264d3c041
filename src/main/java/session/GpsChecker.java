package session;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the device's GPS provider is switched on.
 */
public class GpsChecker {

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device without a location service counts as GPS off instead of throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
