// Stand-in for GeoFire's com.firebase.geofire.GeoFire, built on the Realtime Database stand-in: each key is stored as
// <ref>/<key> = {"g": geohash, "l": [latitude, longitude]}, and queries look at the real distances.
package com.firebase.geofire;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GeoFire {

    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    final DatabaseReference reference;

    public GeoFire(DatabaseReference reference) {
        this.reference = reference;
    }

    /** Stores the location of a key; the listener, if any, is told on the main thread. */
    public void setLocation(final String key, GeoLocation location, final CompletionListener completionListener) {
        Map<String, Object> value = new HashMap<>();
        value.put("g", geoHash(location, 10));
        value.put("l", Arrays.asList(location.latitude, location.longitude));
        Task<Void> write = reference.child(key).setValue(value);
        if (completionListener != null) {
            write.addOnCompleteListener(task -> completionListener.onComplete(key,
                    task.isSuccessful() ? null : DatabaseError.fromException(task.getException())));
        }
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }

    /** The usual base-32 geohash, alternating longitude and latitude bits. */
    static String geoHash(GeoLocation location, int precision) {
        double[] lat = {-90, 90};
        double[] lng = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0, ch = 0;
        while (hash.length() < precision) {
            double[] range = even ? lng : lat;
            double value = even ? location.longitude : location.latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }
}
