/*
 * Shows the positions of other drivers in the current driver's area as moving markers on a Google
 * Map, fed by two GeoFire location nodes, one for cars and one for vans. track() runs a chain of
 * asynchronous steps: it checks GPS and network, reads the cached user's area, loads the tracking
 * config, then the priority-driver ids, and only then opens both geo queries. Each geo event is
 * filtered through a cached driver-to-area lookup and then adds, removes or animates a marker.
 * Markers and their previous/updated positions live in parallel per-type maps keyed by driver id,
 * and these maps must stay in step. unTrack() detaches the queries and clears everything so
 * track() can start again.
 */
package com.braretor.driver.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.fragment.app.FragmentActivity;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Tracking;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.global.Cst;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.DefaultListener;
import com.braretor.driver.sheet.DriverTrackingSheetHP;
import com.braretor.driver.tracker.GpsHP;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be used from the main thread: markers are touched from Firebase callbacks and from a
 * Handler created on the calling thread's Looper.
 */
public class DriversTrackerHP {

    private static final String TAG = "DriversTrackerHP";
    private FragmentActivity mActivity;
    private Bitmap mBitmapMarker;
    /**
     * Car markers come from the Car_Location node and bike markers from the Van_Location node; the
     * code treats the second node as "bikes" throughout.
     */
    private GeoFire mGFCar, mGFBike;
    private String mAreaId;
    private Tracking mTracking;
    /**
     * Document ids from the PriorityDrivers collection; these drivers get no marker unless the id
     * is the current driver's own.
     */
    private List<String> mListPriorityDrivers;
    private GeoQuery mGQCar, mGQBike;
    /**
     * Centre of both geo queries; with an infinite radius it only matters for zoomOnOrigin.
     */
    private GeoLocation mGLOrigin;
    private GoogleMap mGoogleMap;
    /**
     * Driver id to its live marker; an entry exists only while the marker is on the map, and every
     * move or animation step checks it first.
     */
    private Map<String, Marker> mMapCars;
    /**
     * Driver id to the last and target positions for the car animation; added and removed together
     * with the mMapCars entry.
     */
    private Map<String, DriverCoordinates> mMapCarsCoordinates;
    private Map<String, Marker> mMapBikes;
    private Map<String, DriverCoordinates> mMapBikesCoordinates;
    /**
     * Cache of driver id to area id, filled lazily by isDriverMyArea; a null value records a
     * driver whose area was missing or empty.
     */
    private Map<String, String> mMapDriverArea;
    /**
     * Makes sure the camera jumps to the current driver's own car only on the first time it
     * appears after each track().
     */
    private boolean mIsZoomedMyCar;

    public DriversTrackerHP(GoogleMap googleMap, FragmentActivity activity) {
        this.mActivity = activity;
        this.mGLOrigin = new GeoLocation(Cst.AMMAN_LATLNG.latitude, Cst.AMMAN_LATLNG.longitude);
        this.mGFCar = new GeoFire(Mtd.db().child("Car_Location"));
        this.mGFBike = new GeoFire(Mtd.db().child("Van_Location"));
        this.mGoogleMap = googleMap;
        resetMapCars();
        resetMapCarsCoordinates();
        resetMapBikes();
        resetMapBikesCoordinates();

        // The car icon is scaled once to 60x110 pixels and shared by every car and bike marker.
        mBitmapMarker = Bitmap.createScaledBitmap(((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.car_marker_1)).getBitmap(),
                60,
                110,
                false);
        mMapDriverArea = new HashMap<>();
    }

    /**
     * Nothing is tracked unless GPS is enabled locally, the device is online and the cached user
     * has a non-empty area; a missing cached user returns silently with no toast.
     */
    public void track() {
        if (!GpsHP.getGpsLocalDB()) {
            return;
        }
        if (!Mtd.isConnected(mActivity)) {
            Mtd.toast(R.string.check_your_internet_connection, mActivity);
            return;
        }
        User user = Paper.book().read(Auth.getDriverID(), null);
        if (user != null && !TextUtils.isEmpty(user.getArea())) {
            mAreaId = user.getArea();
            // The click listener and zoom flag are reset before the config load, so they are ready
            // before any marker is added.
            listenMarkersClick();
            mIsZoomedMyCar = false;
            getConfig();
        }
    }

    /**
     * Reads the single Config/interval value once; its interval later sets the animation length,
     * so markers must not move before this succeeds.
     */
    private void getConfig() {
        Mtd.db().child("Config")
                .child("interval")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A snapshot that fails either check shows a missing-info toast and stops
                        // the chain; a valid config with driver tracking disabled stops silently.
                        if (Mtd.isThisDsOk(snapshot) && Mtd.isConfigTracking(snapshot.getValue(Tracking.class))) {
                            mTracking = snapshot.getValue(Tracking.class);
                            if (mTracking.isDriverTracker()) {
                                loadPriorityDrivers();
                            }
                        } else {
                            Mtd.toast(R.string.missid_info, mActivity);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Mtd.toast(R.string.onFailure, mActivity);
                    }
                });
    }

    /**
     * Removing listeners first keeps repeated track() calls from stacking a second listener on the
     * same query object.
     */
    private void getNearbyBikes() {
        removeBikesListener();
        // An infinite radius makes every key under the node match, so the area check, not
        // distance, decides what is shown.
        mGQBike = mGFBike.queryAtLocation(mGLOrigin, Double.POSITIVE_INFINITY);
        mGQBike.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation geoLocation) {
                Log.d(TAG, "onKeyEntered|Bike: " + key);
                isDriverMyArea(key, new DefaultListener() {
                    @Override
                    public void onListener() {
                        // Exiting first means a key that enters again, while a marker for it still
                        // exists, replaces that marker and leaves no orphan behind.
                        exitBike(key);
                        enterBike(key, geoLocation);
                    }
                });
            }

            @Override
            public void onKeyExited(String key) {
                Log.d(TAG, "onKeyExited|Bike: " + key);
                isDriverMyArea(key, new DefaultListener() {
                    @Override
                    public void onListener() {
                        exitBike(key);
                    }
                });
            }

            @Override
            public void onKeyMoved(String key, GeoLocation geoLocation) {
                Log.d(TAG, "onKeyMoved|Bike: " + key);
                isDriverMyArea(key, new DefaultListener() {
                    @Override
                    public void onListener() {
                        // The marker's current position, which may be part way through an earlier
                        // animation, becomes the start of the new animation; a driver with no
                        // marker falls through to moveBike, which adds one.
                        if (mMapBikes.get(key) != null) {
                            coordinateBike(key,
                                    mMapBikes.get(key).getPosition(),
                                    new LatLng(geoLocation.latitude, geoLocation.longitude));
                        }
                        moveBike(key, geoLocation);
                    }
                });
            }

            @Override
            public void onGeoQueryReady() {
                Log.d(TAG, "onGeoQueryReady|Bike");
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                Log.d(TAG, "onGeoQueryError|Bike: " + error.getMessage());
                // A query error removes every bike marker and detaches the query; bikes stay
                // hidden until track() runs again.
                errorBikes(true);
            }
        });
    }

    /**
     * Mirrors getNearbyBikes for the car node; the only other difference is that a car's first
     * entry can zoom the camera.
     */
    private void getNearbyCars() {
        removeCarsListener();
        mGQCar = mGFCar.queryAtLocation(mGLOrigin, Double.POSITIVE_INFINITY);
        mGQCar.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation geoLocation) {
                Log.d(TAG, "onKeyEntered|Car: " + key);
                isDriverMyArea(key, new DefaultListener() {
                    @Override
                    public void onListener() {
                        exitCar(key);
                        enterCar(key, geoLocation);
                    }
                });
            }

            @Override
            public void onKeyExited(String key) {
                Log.d(TAG, "onKeyExited|Car: " + key);
                isDriverMyArea(key, new DefaultListener() {
                    @Override
                    public void onListener() {
                        exitCar(key);
                    }
                });
            }

            @Override
            public void onKeyMoved(String key, GeoLocation geoLocation) {
                Log.d(TAG, "onKeyMoved|Car: " + key);
                isDriverMyArea(key, new DefaultListener() {
                    @Override
                    public void onListener() {
                        if (mMapCars.get(key) != null) {
                            coordinateCar(key,
                                    mMapCars.get(key).getPosition(),
                                    new LatLng(geoLocation.latitude, geoLocation.longitude));
                        }
                        moveCar(key, geoLocation);
                    }
                });
            }

            @Override
            public void onGeoQueryReady() {
                Log.d(TAG, "onGeoQueryReady|Car");
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                Log.d(TAG, "onGeoQueryError|Car: " + error.getMessage());
                errorCars(true);
            }
        });
    }

    /**
     * Both geo queries start only after the Firestore read succeeds, so enterCar and enterBike
     * always see the completed list; on failure no markers are ever loaded.
     */
    private void loadPriorityDrivers() {
        resetListPriorityDrivers();
        Mtd.fs().collection("PriorityDrivers")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        // An empty or invalid result still opens the queries, but with no priority
                        // drivers hidden.
                        if (Mtd.isQuery(snapshot)) {
                            for (DocumentSnapshot document : snapshot.getDocuments()) {
                                if (Mtd.isDoc(document)) {
                                    mListPriorityDrivers.add(document.getId());
                                }
                            }
                        }
                        getNearbyCars();
                        getNearbyBikes();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Mtd.toast(R.string.onFailure, mActivity);
                    }
                });
    }

    private void resetListPriorityDrivers() {
        if (mListPriorityDrivers != null) {
            mListPriorityDrivers.clear();
        } else {
            mListPriorityDrivers = new ArrayList<>();
        }
    }

    /**
     * Marker titles hold the driver id, so a tap reads that driver's name and then counts their
     * orders still at level "shipping" before showing the sheet.
     */
    private void listenMarkersClick() {
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                String driverId = marker.getTitle();
                Mtd.db().child("Captain")
                        .child(driverId)
                        .child("name")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (Mtd.isThisDsOk(snapshot)) {
                                    String driverName = snapshot.getValue().toString().trim();
                                    Map mapMessage = new HashMap<>();
                                    // The sheet shows the localized "you" text instead of a name
                                    // when the tapped marker is the current driver's own.
                                    mapMessage.put("name", driverId.equals(Auth.getDriverID()) ? mActivity.getString(R.string.you) : driverName);
                                    Mtd.query("Order").whereEqualTo("driverId", driverId)
                                            .whereEqualTo("level", "shipping")
                                            .get()
                                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                @Override
                                                public void onSuccess(QuerySnapshot querySnapshot) {
                                                    // The count is passed as a string, for example three
                                                    // matching orders give "3", and an empty or invalid
                                                    // result gives "0".
                                                    String orderSize = Mtd.isQuery(querySnapshot) ? querySnapshot.getDocuments().size() + "" : "0";
                                                    mapMessage.put("order_size", orderSize);
                                                    new DriverTrackingSheetHP(mapMessage).show(mActivity.getSupportFragmentManager(), "DRIVER_TRACKING_SHEET_TAG");
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Mtd.toast(R.string.onFailure, mActivity);
                                                }
                                            });
                                } else {
                                    Mtd.toast(R.string.missid_info, mActivity);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                Mtd.toast(R.string.onFailure, mActivity);
                            }
                        });
                // Returning true consumes the tap, so the map's default marker click behaviour
                // does not run.
                return true;
            }
        });
    }

    /**
     * Calls the listener only when the driver's area equals mAreaId; otherwise it does nothing,
     * and the callback may run later, after Firebase answers.
     */
    private void isDriverMyArea(String driverId, final DefaultListener listener) {
        Log.d(TAG, "isDriverMyArea: " + driverId);
        // A cached entry is used even when it is null, so a driver with no area is looked up only
        // once while this object lives.
        if (mMapDriverArea.containsKey(driverId)) {
            if (!TextUtils.isEmpty(mMapDriverArea.get(driverId))
                    &&
                    mMapDriverArea.get(driverId).equals(mAreaId)) {
                listener.onListener();
            }
        } else {
            Mtd.db().child("Captain")
                    .child(driverId)
                    .child("area")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            String areaId = null;
                            if (Mtd.isThisDsOk(snapshot) && !TextUtils.isEmpty(snapshot.getValue().toString().trim())) {
                                areaId = snapshot.getValue().toString().trim();
                                if (areaId.equals(mAreaId)) {
                                    listener.onListener();
                                }
                            }
                            // The area is cached even when it does not match, which stops later
                            // events for that driver from reading the database again; a cancelled
                            // read caches nothing, so the next event retries.
                            mMapDriverArea.put(driverId, areaId);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Mtd.toast(R.string.onFailure, mActivity);
                        }
                    });
        }
    }

    /**
     * Clearing instead of replacing keeps the same map instance; the first call creates it.
     */
    private void resetMapBikesCoordinates() {
        if (mMapBikesCoordinates != null) {
            mMapBikesCoordinates.clear();
        } else {
            mMapBikesCoordinates = new HashMap<>();
        }
    }

    private void resetMapBikes() {
        if (mMapBikes != null) {
            mMapBikes.clear();
        } else {
            mMapBikes = new HashMap<>();
        }
    }

    private void resetMapCarsCoordinates() {
        if (mMapCarsCoordinates != null) {
            mMapCarsCoordinates.clear();
        } else {
            mMapCarsCoordinates = new HashMap<>();
        }
    }

    private void resetMapCars() {
        if (mMapCars != null) {
            mMapCars.clear();
        } else {
            mMapCars = new HashMap<>();
        }
    }

    private void removeBikesListener() {
        if (mGQBike != null) {
            mGQBike.removeAllListeners();
        }
    }

    private void removeCarsListener() {
        if (mGQCar != null) {
            mGQCar.removeAllListeners();
        }
    }

    /**
     * Passing two nulls drops the key's entry, as exitCar does; any other pair replaces the stored
     * previous and updated positions.
     */
    private void coordinateCar(String key, LatLng latLngPrevious, LatLng latLngUpdated) {
        if (latLngPrevious == null && latLngUpdated == null) {
            if (mMapCarsCoordinates.get(key) != null) {
                mMapCarsCoordinates.remove(key);
            }
        } else {
            mMapCarsCoordinates.put(key, new DriverCoordinates(latLngPrevious, latLngUpdated));
        }
    }

    private void coordinateBike(String key, LatLng latLngPrevious, LatLng latLngUpdated) {
        if (latLngPrevious == null && latLngUpdated == null) {
            if (mMapBikesCoordinates.get(key) != null) {
                mMapBikesCoordinates.remove(key);
            }
        } else {
            mMapBikesCoordinates.put(key, new DriverCoordinates(latLngPrevious, latLngUpdated));
        }
    }

    /**
     * Places the camera on the origin at zoom 14 with no tilt or bearing.
     */
    private void zoomOnOrigin() {
        CameraPosition cameraPosition = new CameraPosition
                .Builder()
                .target(new LatLng(mGLOrigin.latitude,
                        mGLOrigin.longitude)) // Sets the new camera position
                .tilt(0) // Sets the tilt of the camera to 0 degrees
                .zoom(14) // Sets the zoom
                .bearing(0) // Rotate the camera
                .build(); // Creates a CameraPosition from the builder
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Removes every car marker from the map before the maps are cleared, so no marker stays drawn
     * without a map entry; also used by unTrack with the toast off.
     */
    private void errorCars(boolean showErrorToast) {
        removeCarsListener();
        for (Map.Entry<String, Marker> entry : mMapCars.entrySet()) {
            entry.getValue().remove();
        }
        resetMapCars();
        resetMapCarsCoordinates();
        if (showErrorToast) {
            Mtd.toast(R.string.onFailure, mActivity);
        }
    }

    private void errorBikes(boolean showErrorToast) {
        removeBikesListener();
        for (Map.Entry<String, Marker> entry : mMapBikes.entrySet()) {
            entry.getValue().remove();
        }
        resetMapBikes();
        resetMapBikesCoordinates();
        if (showErrorToast) {
            Mtd.toast(R.string.onFailure, mActivity);
        }
    }

    /**
     * Clears the coordinates and then the marker, keeping the two car maps in step; it is a no-op
     * for a driver that has no marker.
     */
    private void exitCar(String key) {
        coordinateCar(key, null, null);
        if (mMapCars.get(key) != null) {
            mMapCars.get(key).remove();
            mMapCars.remove(key);
        }
    }

    private void exitBike(String key) {
        coordinateBike(key, null, null);
        if (mMapBikes.get(key) != null) {
            mMapBikes.get(key).remove();
            mMapBikes.remove(key);
        }
    }

    /**
     * Priority drivers are skipped unless the key is the current driver's own, so the driver
     * always sees their own car.
     */
    private void enterCar(String key, GeoLocation geoLocation) {
        if (mListPriorityDrivers.contains(key) && !key.equals(Auth.getDriverID())) {
            return;
        }
        // Both positions start equal, so the first move animates from the entry point to the new
        // location.
        coordinateCar(key,
                new LatLng(geoLocation.latitude, geoLocation.longitude),
                new LatLng(geoLocation.latitude, geoLocation.longitude));
        mMapCars.put(key, mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(geoLocation.latitude, geoLocation.longitude))
                .flat(true)
                .icon(BitmapDescriptorFactory.fromBitmap(mBitmapMarker))
                .title(key)));
        // Zooms to 18 on the driver's own car on its first appearance only; later entries of the
        // same key leave the camera alone.
        if (key.equals(Auth.getDriverID()) && !mIsZoomedMyCar) {
            mIsZoomedMyCar = true;
            CameraPosition cameraPosition = new CameraPosition
                    .Builder()
                    .target(new LatLng(geoLocation.latitude,
                            geoLocation.longitude)) // Sets the new camera position
                    .tilt(0) // Sets the tilt of the camera to 0 degrees
                    .zoom(18) // Sets the zoom
                    .bearing(0) // Rotate the camera
                    .build(); // Creates a CameraPosition from the builder
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Same as enterCar without the camera zoom.
     */
    private void enterBike(String key, GeoLocation geoLocation) {
        if (mListPriorityDrivers.contains(key) && !key.equals(Auth.getDriverID())) {
            return;
        }
        coordinateBike(key,
                new LatLng(geoLocation.latitude, geoLocation.longitude),
                new LatLng(geoLocation.latitude, geoLocation.longitude));
        mMapBikes.put(key, mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(geoLocation.latitude, geoLocation.longitude))
                .flat(true)
                .icon(BitmapDescriptorFactory.fromBitmap(mBitmapMarker))
                .title(key)));
    }

    /**
     * A move for a driver with no marker, for example one skipped earlier or whose entry area
     * check was still pending, is handled as a fresh entry.
     */
    private void moveCar(String key, GeoLocation geoLocation) {
        if (mMapCars.get(key) == null) {
            enterCar(key, geoLocation);
            return;
        }
        // These entries exist here because enterCar writes the coordinates together with the
        // marker, and onKeyMoved updated them just before this call.
        LatLng startPosition = mMapCarsCoordinates.get(key).latLngPrevious;
        LatLng finalPosition = mMapCarsCoordinates.get(key).latLngUpdated;
        Location startLocation = new Location("gps");
        startLocation.setLatitude(startPosition.latitude);
        startLocation.setLongitude(startPosition.longitude);
        Location endLocation = new Location("gps");
        endLocation.setLatitude(finalPosition.latitude);
        endLocation.setLongitude(finalPosition.longitude);
        // bearingTo gives degrees east of true north in the range -180 to 180; heading due east
        // gives about 90, which rotates the flat marker to face the direction of travel.
        float bearing = startLocation.bearingTo(endLocation);
        changePositionSmoothly(key, finalPosition, startPosition, bearing, true);
    }

    private void moveBike(String key, GeoLocation geoLocation) {
        if (mMapBikes.get(key) == null) {
            enterBike(key, geoLocation);
            return;
        }
        LatLng startPosition = mMapBikesCoordinates.get(key).latLngPrevious;
        LatLng finalPosition = mMapBikesCoordinates.get(key).latLngUpdated;
        Location startLocation = new Location("gps");
        startLocation.setLatitude(startPosition.latitude);
        startLocation.setLongitude(startPosition.longitude);
        Location endLocation = new Location("gps");
        endLocation.setLatitude(finalPosition.latitude);
        endLocation.setLongitude(finalPosition.longitude);
        float bearing = startLocation.bearingTo(endLocation);
        // Same as moveCar but animates a bike marker.
        changePositionSmoothly(key, finalPosition, startPosition, bearing, false);
    }

    /**
     * Animates one marker from startPosition to finalPosition over half the configured interval,
     * redrawing every 16 ms on the main thread. For example an interval of 4000 gives 2000 ms; at
     * 500 ms elapsed t is 0.25, so the marker sits a quarter of the way along the straight line.
     */
    void changePositionSmoothly(final String key, final LatLng finalPosition, final LatLng startPosition, float bearing, final boolean isCar) {
        // Created on the calling thread, so this must be called from a thread with a Looper, as
        // the Firebase callbacks that reach it are.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // Any new move starts its own Handler loop while an older one may still be running; both
        // write the same marker.
        float durationInMs = mTracking.getInterval() / 2.0F;
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Stops the loop as soon as the marker has been removed by an exit, an error or
                // unTrack, so no frame touches a removed marker.
                if ((isCar ? mMapCars : mMapBikes).get(key) == null) {
                    return;
                }
                (isCar ? mMapCars : mMapBikes).get(key).setRotation(bearing);
                // Elapsed time is measured from the post, so a delayed frame jumps ahead instead
                // of slowing the animation.
                elapsed = SystemClock.uptimeMillis() - start;
                // t is clamped to 1 on the last frame, so the final position is reached at or just
                // after durationInMs. Frames are posted every 16 ms, which is about 60 per second.
                t = Math.min(elapsed / durationInMs, 1f);
                v = interpolator.getInterpolation(t);
                // Plain linear blend of latitude and longitude, which is close enough over the
                // short distance between two updates.
                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + finalPosition.latitude * t,
                        startPosition.longitude * (1 - t) + finalPosition.longitude * t);
                (isCar ? mMapCars : mMapBikes).get(key).setPosition(currentPosition);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    (isCar ? mMapCars : mMapBikes).get(key).setVisible(true);
                }
                (isCar ? mMapCarsCoordinates : mMapBikesCoordinates).get(key).latLngPrevious = (finalPosition);
            }
        });
    }

    /**
     * Detaches both queries and clears all markers without a toast; resetting the zoom flag lets
     * the next track() zoom to the driver's car again.
     */
    public void unTrack() {
        errorCars(false);
        errorBikes(false);
        mIsZoomedMyCar = false;
    }
}
