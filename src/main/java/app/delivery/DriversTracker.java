/*
 * Shows other drivers on a Google map from two GeoFire location nodes, one feeding car markers and
 * one feeding bike markers, limited to drivers whose area matches the signed-in driver's cached
 * area. startTracking reads the cached driver and installs a marker-click sheet, then reads the
 * tracking config once. Only when that config enables driver tracking does it load the
 * priority-driver list and then start both geo queries. Each query event passes through
 * checkDriverArea before a marker is added, moved or removed, and moves are animated between
 * stored route points over half the configured interval. Markers and route points live in parallel
 * maps keyed by driver id, which stopTracking empties after detaching the query listeners.
 */
package app.delivery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import app.driver.util.DriverUtils;
import app.driver.util.NotificationPatterns;
import callbacks.DriverAreaCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Tracking;
import com.braretor.driver.fbmodel.User;
import session.AppSession;
import sheet.DriverTrackingSheet;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriversTracker {
    /**
     * The active geo queries; each start method detaches the previous query's listeners before
     * replacing it.
     */
    private GeoQuery carQuery, bikeQuery;
    private FragmentActivity activity;
    /**
     * One marker per visible driver id. The marker title also holds the id, which the click sheet
     * reads back.
     */
    private Map<String, Marker> carMarkers, bikeMarkers;
    /**
     * For each driver, origin is where the marker animation starts and destination is where it
     * ends. Add and remove keep these maps in step with the marker maps.
     */
    private Map<String, RoutePoints> carRoutes, bikeRoutes;
    /**
     * Cache of driver id to area, read from the Captain node. A null value records a driver with
     * no area, and entries persist across stopTracking and startTracking.
     */
    private Map<String, String> driverAreas;
    /**
     * One 60 by 110 pixel icon shared by car and bike markers.
     */
    private Bitmap markerIcon;
    /**
     * carGeoFire reads the Car_Location node and feeds car markers; vanGeoFire reads Van_Location
     * and feeds bike markers.
     */
    private GeoFire carGeoFire, vanGeoFire;
    /**
     * Set by watchTracking. animateMarker reads its interval, and the queries that lead there
     * start only after it is assigned.
     */
    private Tracking tracking;
    /**
     * The signed-in driver's area, from the local Paper cache; only drivers with the same area are
     * shown.
     */
    private String area;
    /**
     * Makes the camera centre on the user's own car at most once per tracking session;
     * startTracking and stopTracking reset it.
     */
    private boolean cameraMoved;
    private GoogleMap map;
    /**
     * Ids from the PriorityDrivers collection. clearPriorityDrivers creates the list lazily, so
     * the add methods depend on loadPriorityDrivers having run first.
     */
    private List<String> priorityDrivers;
    /**
     * Centre of both geo queries, fixed at the default location; the queries use an unbounded
     * radius.
     */
    private GeoLocation userLocation;

    public DriversTracker(GoogleMap map, FragmentActivity activity) {
        this.activity = activity;
        userLocation = new GeoLocation(NotificationPatterns.DEFAULT_LOCATION.latitude, NotificationPatterns.DEFAULT_LOCATION.longitude);
        carGeoFire = new GeoFire(DriverUtils.getRealtimeDatabase().child("Car_Location"));
        vanGeoFire = new GeoFire(DriverUtils.getRealtimeDatabase().child("Van_Location"));
        this.map = map;
        // Each clear helper creates its map when it is still null, so these calls initialise the
        // four maps.
        clearCarMarkers();
        clearCarRoutes();
        clearBikeMarkers();
        clearBikeRoutes();
        // The drawable must be a BitmapDrawable or the cast throws; the last argument turns off
        // filtering while scaling.
        markerIcon = Bitmap.createScaledBitmap(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.car_marker)).getBitmap(), 60, 110, false);
        driverAreas = new HashMap<>();
    }

    /**
     * Passing null for both points removes the driver's route; any other pair replaces it. For
     * example, addCar passes the same point twice, so the route starts with origin equal to
     * destination.
     */
    private void updateCarRoute(String driverId, LatLng from, LatLng to) {
        if (from == null && to == null) {
            if (carRoutes.get(driverId) != null) {
                carRoutes.remove(driverId);
            }
        } else {
            carRoutes.put(driverId, new RoutePoints(from, to));
        }
    }

    private void addBike(final String driverId, final GeoLocation location) {
        // Priority drivers are only shown when they are the current user
        if (priorityDrivers.contains(driverId) && !driverId.equals(DriverUtils.getCurrentUserId()))
            return;
        // Seeds a zero-length route at the entry point so a later move has an origin.
        updateBikeRoute(driverId, new LatLng(location.latitude, location.longitude), new LatLng(location.latitude, location.longitude));
        bikeMarkers.put(driverId, map.addMarker(new MarkerOptions().position(new LatLng(location.latitude, location.longitude)).flat(true).icon(BitmapDescriptorFactory.fromBitmap(markerIcon)).title(driverId)));
    }

    private void addCar(final String driverId, final GeoLocation location) {
        // Priority drivers are only shown when they are the current user
        if (priorityDrivers.contains(driverId) && !driverId.equals(DriverUtils.getCurrentUserId()))
            return;
        updateCarRoute(driverId, new LatLng(location.latitude, location.longitude), new LatLng(location.latitude, location.longitude));
        carMarkers.put(driverId, map.addMarker(new MarkerOptions().position(new LatLng(location.latitude, location.longitude)).flat(true).icon(BitmapDescriptorFactory.fromBitmap(markerIcon)).title(driverId)));
        // Center the camera once on the current user's own marker
        if (driverId.equals(DriverUtils.getCurrentUserId()) && !cameraMoved) {
            cameraMoved = true;
            // Flat, north-up view at zoom 18 on the user's own position.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(location.latitude, location.longitude))
                    .tilt(0f)
                    .zoom(18f)
                    .bearing(0f)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Detaches the query listeners first so no further events add markers. It then removes each
     * marker from the map, because clearing the map alone would only drop the references. When
     * error is true, the failure toast is also shown; this happens on geo query errors.
     */
    private void clearBikes(boolean error) {
        stopBikeQuery();
        for (Map.Entry<String, Marker> entry : bikeMarkers.entrySet())
            entry.getValue().remove();
        clearBikeMarkers();
        clearBikeRoutes();
        if (error)
            DriverUtils.postToastResource(R.string.onFailure, activity);
    }

    /**
     * Car counterpart of clearBikes, with the same order of steps.
     */
    private void clearCars(boolean error) {
        stopCarQuery();
        for (Map.Entry<String, Marker> entry : carMarkers.entrySet())
            entry.getValue().remove();
        clearCarMarkers();
        clearCarRoutes();
        if (error)
            DriverUtils.postToastResource(R.string.onFailure, activity);
    }

    /**
     * Removing a driver that has no marker only drops its route, if it has one.
     */
    private void removeBike(String driverId) {
        updateBikeRoute(driverId, null, null);
        if (bikeMarkers.get(driverId) != null) {
            bikeMarkers.get(driverId).remove();
            bikeMarkers.remove(driverId);
        }
    }

    private void removeCar(String driverId) {
        updateCarRoute(driverId, null, null);
        if (carMarkers.get(driverId) != null) {
            carMarkers.get(driverId).remove();
            carMarkers.remove(driverId);
        }
    }

    private void watchTracking() {
        // A single read, not a live listener, so config changes after startTracking take effect
        // only when startTracking runs again.
        DriverUtils.getRealtimeDatabase().child("Config").child("tracking").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // tracking is stored only after validation. A missing or invalid value leaves the
                // queries unstarted and shows the missing-info toast.
                if (DriverUtils.hasDatabaseValue(dataSnapshot) && DriverUtils.isTrackingValid(dataSnapshot.getValue(Tracking.class))) {
                    tracking = dataSnapshot.getValue(Tracking.class);
                    // When driver tracking is off, nothing further starts, so no markers appear.
                    if (tracking.isDriverTracker()) loadPriorityDrivers();
                } else
                    DriverUtils.postToastResource(R.string.missid_info, activity);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DriverUtils.postToastResource(R.string.onFailure, activity);
            }
        });
    }

    private void startBikeQuery() {
        stopBikeQuery();
        // Bike markers come from the Van_Location node. The infinite radius puts no distance limit
        // on the query.
        bikeQuery = vanGeoFire.queryAtLocation(userLocation, Double.POSITIVE_INFINITY);
        bikeQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onGeoQueryReady() {
                android.util.Log.d("DriversTrackerHP", "onGeoQueryReady|Bike");
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                android.util.Log.d("DriversTrackerHP", "onGeoQueryError|Bike: " + error.getMessage());
                clearBikes(true);
            }

            @Override
            public void onKeyExited(final String key) {
                android.util.Log.d("DriversTrackerHP", "onKeyExited|Bike: " + key);
                // Exits are area-checked too, so a driver whose area does not match never had a
                // marker to remove.
                checkDriverArea(key, new DriverAreaCallback() {
                    @Override
                    public void onMatch() {
                        removeBike(key);
                    }
                });
            }

            @Override
            public void onKeyMoved(final String key, final GeoLocation location) {
                android.util.Log.d("DriversTrackerHP", "onKeyMoved|Bike: " + key);
                checkDriverArea(key, new DriverAreaCallback() {
                    @Override
                    public void onMatch() {
                        // The route origin becomes the marker's current position and the
                        // destination becomes the new fix. If no marker exists, moveBike adds one
                        // instead of animating.
                        if (bikeMarkers.get(key) != null)
                            updateBikeRoute(key, bikeMarkers.get(key).getPosition(), new LatLng(location.latitude, location.longitude));
                        moveBike(key, location);
                    }
                });
            }

            @Override
            public void onKeyEntered(final String key, final GeoLocation location) {
                android.util.Log.d("DriversTrackerHP", "onKeyEntered|Bike: " + key);
                checkDriverArea(key, new DriverAreaCallback() {
                    @Override
                    public void onMatch() {
                        // Removing first keeps a re-entered key from leaving an older marker on
                        // the map, because addBike overwrites the map entry without removing the
                        // marker it held.
                        removeBike(key);
                        addBike(key, location);
                    }
                });
            }
        });
    }

    private void startCarQuery() {
        stopCarQuery();
        // Same flow as startBikeQuery, but against the Car_Location node and the car maps; only
        // car entries can move the camera.
        carQuery = carGeoFire.queryAtLocation(userLocation, Double.POSITIVE_INFINITY);
        carQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onGeoQueryReady() {
                android.util.Log.d("DriversTrackerHP", "onGeoQueryReady|Car");
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                android.util.Log.d("DriversTrackerHP", "onGeoQueryError|Car: " + error.getMessage());
                clearCars(true);
            }

            @Override
            public void onKeyExited(final String key) {
                android.util.Log.d("DriversTrackerHP", "onKeyExited|Car: " + key);
                checkDriverArea(key, new DriverAreaCallback() {
                    @Override
                    public void onMatch() {
                        removeCar(key);
                    }
                });
            }

            @Override
            public void onKeyMoved(final String key, final GeoLocation location) {
                android.util.Log.d("DriversTrackerHP", "onKeyMoved|Car: " + key);
                checkDriverArea(key, new DriverAreaCallback() {
                    @Override
                    public void onMatch() {
                        if (carMarkers.get(key) != null)
                            updateCarRoute(key, carMarkers.get(key).getPosition(), new LatLng(location.latitude, location.longitude));
                        moveCar(key, location);
                    }
                });
            }

            @Override
            public void onKeyEntered(final String key, final GeoLocation location) {
                android.util.Log.d("DriversTrackerHP", "onKeyEntered|Car: " + key);
                checkDriverArea(key, new DriverAreaCallback() {
                    @Override
                    public void onMatch() {
                        removeCar(key);
                        addCar(key, location);
                    }
                });
            }
        });
    }

    // Runs the callback only for drivers of the current area; areas are cached per driver
    private void checkDriverArea(final String driverId, final DriverAreaCallback callback) {
        android.util.Log.d("DriversTrackerHP", "isDriverMyArea: " + driverId);
        // On a cache hit the callback runs synchronously. Otherwise it runs later, from the
        // database read, and each uncached call starts its own read.
        if (driverAreas.containsKey(driverId)) {
            // A cached null or empty area never matches.
            if (!TextUtils.isEmpty(driverAreas.get(driverId)) && driverAreas.get(driverId).equals(area)) {
                callback.onMatch();
            }
        } else {
            DriverUtils.getRealtimeDatabase().child("Captain").child(driverId).child("area").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    String area = null;
                    // The value is trimmed before comparing, so surrounding whitespace does not
                    // stop a match.
                    if (DriverUtils.hasDatabaseValue(dataSnapshot) && !TextUtils.isEmpty(dataSnapshot.getValue().toString().trim())) {
                        area = dataSnapshot.getValue().toString().trim();
                        if (area.equals(DriversTracker.this.area)) {
                            callback.onMatch();
                        }
                    }
                    // Cached even when empty or absent, so a driver without an area is fetched
                    // only once.
                    driverAreas.put(driverId, area);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Nothing is cached on cancel, so the next event for this driver reads the
                    // area again.
                    DriverUtils.postToastResource(R.string.onFailure, activity);
                }
            });
        }
    }

    private void showDriverSheet() {
        // Installed on each startTracking. Every tap on a marker triggers two reads before the
        // sheet appears.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker titles are driver ids, set in addCar and addBike.
                final String driverId = marker.getTitle();
                DriverUtils.getRealtimeDatabase().child("Captain").child(driverId).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            final String driverName = dataSnapshot.getValue().toString().trim();
                            final Map<String, String> params = new HashMap<>();
                            // The signed-in driver is shown with the localized "you" string
                            // instead of their name.
                            params.put("name", driverId.equals(DriverUtils.getCurrentUserId()) ? activity.getString(R.string.you) : driverName);
                            // Counts this driver's Order documents at the shipping level. For
                            // example, three matching documents give order_size "3", and none give
                            // "0".
                            DriverUtils.getFirestoreCollection("Order").whereEqualTo("driverId", driverId).whereEqualTo("level", "shipping").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot snapshot) {
                                    String orderSize = "0";
                                    if (DriverUtils.hasDocuments(snapshot))
                                        orderSize = snapshot.getDocuments().size() + "";
                                    params.put("order_size", orderSize);
                                    new DriverTrackingSheet(params).show(activity.getSupportFragmentManager(), "DRIVER_TRACKING_SHEET_TAG");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DriverUtils.postToastResource(R.string.onFailure, activity);
                                }
                            });

                        } else {
                            DriverUtils.postToastResource(R.string.missid_info, activity);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.onFailure, activity);
                    }
                });
                // Returning true consumes the click, so the map's default marker behaviour does
                // not run.
                return true;
            }
        });
    }

    private void loadPriorityDrivers() {
        // Empties the list before refilling it, so a repeated startTracking does not keep stale
        // ids.
        clearPriorityDrivers();
        DriverUtils.getFirestore().collection("PriorityDrivers").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                if (DriverUtils.hasDocuments(snapshot))
                    for (DocumentSnapshot document : snapshot.getDocuments())
                        if (DriverUtils.isValidSnapshot(document))
                            priorityDrivers.add(document.getId());
                // The queries start only after the list is filled, because addCar and addBike
                // filter on it. On failure, neither query starts.
                startCarQuery();
                startBikeQuery();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                DriverUtils.postToastResource(R.string.onFailure, activity);
            }
        });
    }

    private void moveBike(String driverId, GeoLocation location) {
        if (bikeMarkers.get(driverId) == null) {
            addBike(driverId, location);
        } else {
            // Relies on onKeyMoved having just set the route, with origin at the marker's current
            // position and destination at the new fix.
            LatLng from = bikeRoutes.get(driverId).origin;
            LatLng to = bikeRoutes.get(driverId).destination;
            Location locationFrom = new Location("gps");
            locationFrom.setLatitude(from.latitude);
            locationFrom.setLongitude(from.longitude);
            Location locationTo = new Location("gps");
            locationTo.setLatitude(to.latitude);
            locationTo.setLongitude(to.longitude);
            // bearingTo gives degrees east of true north from origin to destination; the flat
            // marker uses that as its rotation.
            animateMarker(driverId, to, from, locationFrom.bearingTo(locationTo), false);
        }
    }

    private void moveCar(String driverId, GeoLocation location) {
        if (carMarkers.get(driverId) == null) {
            addCar(driverId, location);
        } else {
            LatLng from = carRoutes.get(driverId).origin;
            LatLng to = carRoutes.get(driverId).destination;
            Location locationFrom = new Location("gps");
            locationFrom.setLatitude(from.latitude);
            locationFrom.setLongitude(from.longitude);
            Location locationTo = new Location("gps");
            locationTo.setLatitude(to.latitude);
            locationTo.setLongitude(to.longitude);
            animateMarker(driverId, to, from, locationFrom.bearingTo(locationTo), true);
        }
    }

    private void stopBikeQuery() {
        if (bikeQuery != null)
            bikeQuery.removeAllListeners();
    }

    private void stopCarQuery() {
        if (carQuery != null)
            carQuery.removeAllListeners();
    }

    /**
     * Creates the list on first use and reuses it afterwards; the four map helpers below follow
     * the same pattern.
     */
    private void clearPriorityDrivers() {
        if (priorityDrivers != null)
            priorityDrivers.clear();
        else
            priorityDrivers = new ArrayList<>();
    }

    private void clearBikeMarkers() {
        if (bikeMarkers != null)
            bikeMarkers.clear();
        else
            bikeMarkers = new HashMap<>();
    }

    private void clearBikeRoutes() {
        if (bikeRoutes != null)
            bikeRoutes.clear();
        else
            bikeRoutes = new HashMap<>();
    }

    private void clearCarMarkers() {
        if (carMarkers != null)
            carMarkers.clear();
        else
            carMarkers = new HashMap<>();
    }

    private void clearCarRoutes() {
        if (carRoutes != null)
            carRoutes.clear();
        else
            carRoutes = new HashMap<>();
    }

    private void updateBikeRoute(String driverId, LatLng from, LatLng to) {
        if (from == null && to == null) {
            if (bikeRoutes.get(driverId) != null) {
                bikeRoutes.remove(driverId);
            }
        } else {
            bikeRoutes.put(driverId, new RoutePoints(from, to));
        }
    }

    /**
     * Returns silently when there is no active session, and with a toast when offline. Without a
     * cached driver that has an area, nothing starts either.
     */
    public void startTracking() {
        if (!AppSession.isActive()) {
            return;
        } else if (!DriverUtils.isOnline(activity)) {
            DriverUtils.postToastResource(R.string.check_your_internet_connection, activity);
            return;
        }
        // Reads the driver saved locally under the current user id, with null as the default.
        final User driver = Paper.book().read(DriverUtils.getCurrentUserId(), null);
        if (driver != null && !TextUtils.isEmpty(driver.getArea())) {
            area = driver.getArea();
            showDriverSheet();
            // Reset so that the first entry of the user's own car in this session centres the
            // camera.
            cameraMoved = false;
            watchTracking();
        }
    }

    /**
     * Leaves the marker click listener, tracking config, area cache and priority list in place.
     */
    public void stopTracking() {
        clearCars(false);
        clearBikes(false);
        cameraMoved = false;
    }

    // Moves the marker step by step from one point to the other over half the tracking interval
    void animateMarker(final String id, final LatLng toPosition, final LatLng fromPosition, float rotation, final boolean car) {
        // The no-argument Handler posts to the calling thread's looper, which then runs every
        // frame.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final android.view.animation.Interpolator interpolator = new android.view.animation.AccelerateDecelerateInterpolator();
        // For example, an interval of 4000 gives 2000 ms, which is about 125 frames at the 16 ms
        // delay below.
        final float durationInMs = tracking.getInterval() / 2.0F;
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Ends the loop once the marker is gone, for example after an exit event or
                // stopTracking.
                if ((car ? carMarkers : bikeMarkers).get(id) == null) {
                    return;
                }
                (car ? carMarkers : bikeMarkers).get(id).setRotation(rotation);
                elapsed = SystemClock.uptimeMillis() - start;
                // t stops at 1 on the last frame, so the marker lands on the target; v eases the
                // position along the line.
                t = Math.min(1f, elapsed / durationInMs);
                // The accelerate-decelerate curve eases in and out. For example, with a 2000 ms
                // duration, 1000 ms gives t 0.5 and v 0.5, while 500 ms gives t 0.25 and v about
                // 0.15.
                v = interpolator.getInterpolation(t);
                // A linear blend of the two points, straight in latitude and longitude rather than
                // along a great circle.
                LatLng currentPosition = new LatLng(
                        fromPosition.latitude * (1 - v) + toPosition.latitude * v,
                        fromPosition.longitude * (1 - v) + toPosition.longitude * v
                );
                (car ? carMarkers : bikeMarkers).get(id).setPosition(currentPosition);
                // Reschedules about every 16 ms until t reaches 1, and only the last frame makes
                // the marker visible. Every frame also sets the route origin to the target, so
                // after the last frame origin equals destination.
                if (t < 1) {
                    handler.postDelayed(this, 16);
                } else {
                    (car ? carMarkers : bikeMarkers).get(id).setVisible(true);
                }
                (car ? carRoutes : bikeRoutes).get(id).origin = toPosition;
            }
        });
    }
}
