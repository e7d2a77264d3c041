// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderClient: fed by the device's
// LocationManager GPS provider (under Robolectric, what ShadowLocationManager simulates).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each GPS fix is forwarded as a one-fix LocationResult on the looper. A last known fix, if
     * any, is delivered once first. A new request for the same callback replaces the old one.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        Looper target = looper != null ? looper : Looper.myLooper();
        try {
            // Updates come only from the GPS provider, paced by the interval and smallest
            // displacement; Play services' fused provider also draws on Wi-Fi and cell networks.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                    request.getSmallestDisplacement(), listener, target);
            listeners.put(callback, listener);
            final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                new Handler(target).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.get(callback) == listener) {
                            listener.onLocationChanged(last);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        // The task is already complete here, while Play services completes it once the request is
        // registered.
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
