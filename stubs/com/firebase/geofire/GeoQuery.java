// Stand-in for GeoFire's com.firebase.geofire.GeoQuery: the keys under a GeoFire location whose stored point lies
// within radius km (haversine) of the centre, kept up to date from child listeners of the Realtime Database stand-in.
package com.firebase.geofire;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoQuery {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private final GeoFire geoFire;
    private final GeoLocation center;
    private final double radius;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();
    private final Map<String, GeoLocation> inside = new HashMap<>();
    private ChildEventListener childListener;
    private boolean ready;

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radius = radius;
    }

    /** The first listener starts the query; a later one is told the keys already inside, then ready. */
    public void addGeoQueryEventListener(final GeoQueryEventListener listener) {
        // Adding the same listener twice registers it twice here, while GeoFire's GeoQuery throws
        // IllegalArgumentException.
        listeners.add(listener);
        if (childListener != null) {
            if (ready) {
                for (Map.Entry<String, GeoLocation> e : inside.entrySet()) {
                    listener.onKeyEntered(e.getKey(), e.getValue());
                }
                listener.onGeoQueryReady();
            }
            return;
        }
        childListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                update(snapshot.getKey(), location(snapshot));
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                update(snapshot.getKey(), location(snapshot));
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                update(snapshot.getKey(), null);
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
                for (GeoQueryEventListener l : new ArrayList<>(listeners)) {
                    l.onGeoQueryError(error);
                }
            }
        };
        // This listens to every child of the location reference and filters by distance in update,
        // whereas GeoFire queries only the geohash ranges that cover the circle.
        geoFire.reference.addChildEventListener(childListener);
        final ChildEventListener started = childListener;
        geoFire.reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (childListener == started) {
                    ready = true;
                    for (GeoQueryEventListener l : new ArrayList<>(listeners)) {
                        l.onGeoQueryReady();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                started.onCancelled(error);
            }
        });
    }

    public void removeAllListeners() {
        listeners.clear();
        if (childListener != null) {
            geoFire.reference.removeEventListener(childListener);
            childListener = null;
        }
        inside.clear();
        ready = false;
    }

    private void update(String key, GeoLocation location) {
        GeoLocation before = inside.get(key);
        boolean in = location != null && distanceKm(center, location) <= radius;
        if (in) {
            inside.put(key, location);
        } else {
            inside.remove(key);
        }
        for (GeoQueryEventListener l : new ArrayList<>(listeners)) {
            if (in && before == null) {
                l.onKeyEntered(key, location);
            } else if (in && (before.latitude != location.latitude || before.longitude != location.longitude)) {
                l.onKeyMoved(key, location);
            } else if (!in && before != null) {
                l.onKeyExited(key);
            }
        }
    }

    private static GeoLocation location(DataSnapshot snapshot) {
        Object l = snapshot.child("l").getValue();
        if (l instanceof List && ((List<?>) l).size() == 2 && ((List<?>) l).get(0) instanceof Number
                && ((List<?>) l).get(1) instanceof Number) {
            return new GeoLocation(((Number) ((List<?>) l).get(0)).doubleValue(), ((Number) ((List<?>) l).get(1)).doubleValue());
        }
        return null;
    }

    static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
