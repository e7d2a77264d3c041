/*
 * Shows drivers from a Realtime Database location node as markers on a Google map, keeping only
 * drivers whose area equals the signed-in driver's area, and keeps a text view in step with the
 * marker count. track() reads the own area, clears the map and attaches two listeners: a child
 * listener on the location node and a Firestore snapshot listener on the Driver_Order collection.
 * Each added or changed location triggers a one-shot read of that driver's area. A matching driver
 * is drawn through checkDriverStatus, which picks an icon from the driver's order statuses, or is
 * animated by moveMarker. mMarkerMap, keyed by driver id, is the shared state behind every add,
 * remove and count, and unTrack() detaches both listeners and empties it.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;

import java.util.HashMap;
import java.util.Map;

public class DriversTrackerHelper {
    /**
     * Markers on the map keyed by driver id, at most one per driver; its size is the number
     * written into mTxtNom.
     */
    private Map<String, Marker> mMarkerMap;
    private GoogleMap mMap;
    private Activity mActivity;
    private TextView mTxtNom;

    /**
     * Name of the location node to listen on; only Car_Location and Van_Location select icons, so
     * for any other name no driver is drawn.
     */
    private String mLocTbl;
    /**
     * Area of the signed-in driver, set by track(); while it is empty every driver event ends in
     * removal rather than a marker.
     */
    private String mAreaId = "";
    private DatabaseReference mLocationRef;
    /**
     * Registration of the Driver_Order snapshot listener, kept so unTrack() can detach it.
     */
    private ListenerRegistration mDriverOrderListener;

    //the constructor
    public DriversTrackerHelper(String locTbl, int vehicleNomTxtId, final GoogleMap map, Activity activity)  {

        mActivity = activity;
        mMap = map;
        mMarkerMap = new HashMap<>();

        // Defining Node
        this.mLocTbl = locTbl;
        // With no node name the activity is finished and the constructor returns early, leaving
        // mLocationRef and mTxtNom unset.
        if (TextUtils.isEmpty(mLocTbl)) {
            mActivity.finish();
            return;
        }

        // Init location ref
        mLocationRef = Mtd.db().child(mLocTbl);

        // The count view has to be looked up before showVehicleNom(), which writes into it; every
        // later marker change calls showVehicleNom() again.
        mTxtNom = mActivity.findViewById(vehicleNomTxtId);
        showVehicleNom();
    }

    //ChildEventListener
    private ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Firebase also reports each existing child as added when the listener is attached, so
            // the initial load of drivers comes through here too.
            onAddedCheckArea(dataSnapshot);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            onChangedCheckArea(dataSnapshot);
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            // The child key is the driver id, so that driver's marker is dropped and the count
            // refreshed.
            if (dataSnapshot != null) {
                String key = dataSnapshot.getKey();
                removeDriver(key);
            }
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    //EventListener
    private EventListener<QuerySnapshot> driverOrderListener = new EventListener<QuerySnapshot>() {
        @Override
        public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
            // Each Driver_Order snapshot goes to orderDs, which reacts only to drivers that
            // already have a marker.
            orderDs(documentSnapshots);
        }
    };

    /**
     * Called when a driver's location changes; moves the marker if the driver is in the tracked area.
     * @param dataSnapshot contains the positions information
     */
    private void onChangedCheckArea(final DataSnapshot dataSnapshot) {
        if (!Mtd.isThisDsOk(dataSnapshot)) return;
        final String driverId = dataSnapshot.getKey();
        if (TextUtils.isEmpty(driverId)) return;

        // The driver's area is read fresh on every change, so a driver whose area no longer equals
        // mAreaId is removed instead of moved.
        Mtd.db().child("Captain")
                .child(driverId)
                .child("area")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot areaDs) {
                        if (Mtd.isThisDsOk(areaDs)) {
                            String areaId = areaDs.getValue().toString();
                            // Removal happens when the own area is not known yet, the driver has
                            // no area, or the two differ; e.g. mAreaId "A" and areaId "B" removes
                            // the driver.
                            if (TextUtils.isEmpty(mAreaId) || TextUtils.isEmpty(areaId) || !areaId.equals(mAreaId)) {
                                removeDriver(driverId);
                            } else {
                                try {
                                    // The position comes from the l child, index 0 as latitude and
                                    // index 1 as longitude; a missing value unboxes null and
                                    // throws, which is only logged here, so the marker stays where
                                    // it was.
                                    double latitude = dataSnapshot.child("l").child("0").getValue(Double.class);
                                    double longitude = dataSnapshot.child("l").child("1").getValue(Double.class);
                                    LatLng latLng = new LatLng(latitude, longitude);
                                    if (TextUtils.isEmpty(driverId)) return;
                                    // moveMarker falls back to checkDriverStatus when no marker
                                    // exists yet, so a change event can also add a driver.
                                    moveMarker(driverId, latLng);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // An area that cannot be read is treated like a different area.
                            removeDriver(driverId);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Mtd.toast(R.string.error_while_handling_data, mActivity);
                    }
                });
    }

    /**
     * Same area check as onChangedCheckArea, but a matching driver gets a fresh marker through
     * checkDriverStatus instead of an animation.
     */
    private void onAddedCheckArea(final DataSnapshot dataSnapshot) {
        if (!Mtd.isThisDsOk(dataSnapshot)) return;
        final String driverId = dataSnapshot.getKey();
        if (TextUtils.isEmpty(driverId)) return;

        Mtd.db().child("Captain")
                .child(driverId)
                .child("area")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot areaDs) {
                        if (!Mtd.isThisDsOk(areaDs)) {
                            removeDriver(driverId);
                            return;
                        }
                        String areaId = areaDs.getValue().toString();
                        if (TextUtils.isEmpty(mAreaId) || TextUtils.isEmpty(areaId) || !areaId.equals(mAreaId)) {
                            removeDriver(driverId);
                            return;
                        }
                        try {
                            double latitude = dataSnapshot.child("l").child("0").getValue(Double.class);
                            double longitude = dataSnapshot.child("l").child("1").getValue(Double.class);
                            LatLng latLng = new LatLng(latitude, longitude);
                            if (TextUtils.isEmpty(driverId)) return;

                            checkDriverStatus(driverId, latLng);

                        } catch (Exception e) {
                            // Unlike the change path, a position that cannot be read removes any
                            // marker the driver already has.
                            removeDriver(driverId);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Mtd.toast(R.string.error_while_handling_data, mActivity);
                    }
                });
    }

    /**
     * Reads the driver's Driver_Order document and picks one of three icons: no document means
     * available, a document with any non-empty value "0" means before store pickup, anything else
     * means after pickup. The icon family follows mLocTbl, and for any other table name nothing is
     * added. The read is asynchronous, so the marker appears only after it succeeds.
     */
    private void checkDriverStatus(final String driverId, final LatLng latLng) {
        Mtd.fs().collection("Driver_Order")
                .document(driverId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (Mtd.isDoc(documentSnapshot)) {
                            // Starts at "1" and drops to "0" on the first entry whose value text
                            // is "0"; e.g. {o1: "1", o2: "0"} gives "0", while {o1: "2"} stays
                            // "1".
                            String level = "1";
                            //noinspection ConstantConditions
                            Map<String, Object> data = documentSnapshot.getData();
                            for (Map.Entry<String, Object> e : data.entrySet()) {
                                // An entry with a null value is skipped like an empty one.
                                if (e != null && !TextUtils.isEmpty(e.getKey()) && e.getValue() != null && !TextUtils.isEmpty(e.getValue().toString())) {
                                    String status = e.getValue().toString();
                                    if (status.equals("0")) {
                                        level = "0";
                                        break;
                                    }
                                }
                            }
                            if (level.equals("0")) {
                                // Before pickup from store
                                int resource = -1;
                                if (mLocTbl.equals("Car_Location")) {
                                    resource = R.drawable.car_marker_before_store_64px;
                                } else if (mLocTbl.equals("Van_Location")) {
                                    resource = R.drawable.bike_marker_before_store_64px;
                                } else {
                                    return;
                                }
                                addMarker(driverId, latLng, resource);
                            } else if (level.equals("1")) {
                                // After pickup from store
                                int resource = -1;
                                if (mLocTbl.equals("Car_Location")) {
                                    resource = R.drawable.car_marker_after_store_64px;
                                } else if (mLocTbl.equals("Van_Location")) {
                                    resource = R.drawable.bike_marker_after_store_64px;
                                } else {
                                    return;
                                }
                                addMarker(driverId, latLng, resource);
                            }
                        } else {
                            // Available driver (not on order)
                            int resource = -1;
                            if (mLocTbl.equals("Car_Location")) {
                                resource = R.drawable.car_marker_avail_64px;
                            } else if (mLocTbl.equals("Van_Location")) {
                                resource = R.drawable.bike_marker_avail_64px;
                            } else {
                                return;
                            }
                            addMarker(driverId, latLng, resource);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Picks the no-quota icon for the current vehicle table, with the same rule that other table
     * names add nothing.
     */
    private void noBalance(String driverId, LatLng latLng) {
        // Marker for a driver without balance
        int resource = -1;
        if (mLocTbl.equals("Car_Location")) {
            resource = R.drawable.car_marker_no_quota_64px;
        } else if (mLocTbl.equals("Van_Location")) {
            resource = R.drawable.bike_marker_no_quota_64px;
        } else {
            return;
        }
        addMarker(driverId, latLng, resource);
    }

    //remove key from marker hash
    private void removeDriver(String driverId) {
        // Does nothing for an empty id or a driver without a marker, so removing the same driver
        // twice only acts the first time.
        if (TextUtils.isEmpty(driverId) || mMarkerMap.get(driverId) == null) return;

        // The marker has to come off the map before its entry is dropped; otherwise it would stay
        // drawn with no entry left to reach it.
        mMarkerMap.get(driverId).remove();
        mMarkerMap.remove(driverId);
        showVehicleNom();
    }

    // Start tracker
    public void track() {
        // Reads the signed-in driver's area once, and only after that are the listeners attached,
        // so each driver event is compared with a known mAreaId.
        Mtd.db().child("Captain")
                .child(Auth.getDriverID())
                .child("area")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (Mtd.isThisDsOk(dataSnapshot)) {
                            String areaId = dataSnapshot.getValue().toString();
                            // An empty area returns here and leaves any earlier listeners and
                            // markers as they were.
                            if (TextUtils.isEmpty(areaId)) return;
                            mAreaId = areaId;
                            if (mMap == null) return;
                            // Clear map and start load
                            unTrack();
                            // Rebuilt from mLocTbl when the constructor returned before setting
                            // it.
                            if (mLocationRef == null) mLocationRef = Mtd.db().child(mLocTbl);
                            mLocationRef.addChildEventListener(childEventListener);

                            // The snapshot listener covers the whole collection; orderDs narrows
                            // it to drivers with markers.
                            mDriverOrderListener = Mtd.fs().collection("Driver_Order")
                                    .addSnapshotListener(driverOrderListener);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Mtd.toast(R.string.error_while_handling_data, mActivity);
                    }
                });

    }

    /**
     * Animates an existing marker from its current position to finalPosition over one second;
     * without a marker it hands over to checkDriverStatus, which creates one with a status icon.
     */
    private void moveMarker(final String driverId, final LatLng finalPosition) {
        final Marker marker = mMarkerMap.get(driverId);
        if (marker == null) {
            checkDriverStatus(driverId, finalPosition);
            return;
        }
        final LatLng startPosition = marker.getPosition();

        final LatLng finalPositionLoc = new LatLng(finalPosition.latitude, finalPosition.longitude);

        // The Handler uses the calling thread's looper, and each frame is posted back onto it.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 1000;
        handler.post(new Runnable() {
            long elapsed;

            float t;

            float v;

            @Override
            public void run() {
                // Calculate linear progress
                elapsed = SystemClock.uptimeMillis() - start;

                // t is clamped to 1, so the last frame places the marker on the target even when
                // it runs late.
                t = Math.min(elapsed / durationInMs, 1f);

                // Blend of start and target by t: at t = 0.5, start latitude 10 and target 12 give
                // 11.
                double lat = t * finalPositionLoc.latitude + (1 - t) * startPosition.latitude;
                double lng = t * finalPositionLoc.longitude + (1 - t) * startPosition.longitude;
                LatLng latLng = new LatLng(lat, lng);

                marker.setPosition(latLng);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Reached only on the frame where t has hit 1.
                    marker.setVisible(true);
                }
            }
        });
    }

    // Add car to map
    private void addMarker(String driverId, LatLng latLng, int iconResource) {
        // An earlier marker for the same driver is removed first, so the map keeps one marker per
        // id and the count stays right.
        if (mMarkerMap.get(driverId) != null) {
            mMarkerMap.get(driverId).remove();
            mMarkerMap.remove(driverId);
            showVehicleNom();
        }
        // The marker title carries the driver id.
        final MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(iconResource))
                .title(driverId);
        showMarker(markerOptions, driverId);
    }
    // Show car on map
    private void showMarker(MarkerOptions markerOptions, String driverId){
        // Needs a non-null map; track() returns before attaching listeners when mMap is null.
        final Marker marker = mMap.addMarker(markerOptions);
        marker.setDraggable(false);
        mMarkerMap.put(driverId, marker);
        showVehicleNom();
    }
    // Show vehicle nom
    private void showVehicleNom() {
        // The text is the marker count, e.g. three entries show "3".
        int nom = mMarkerMap.size();
        String strNom = String.valueOf(nom);
        mTxtNom.setText(strNom);
    }

    // Stop tracker
    public void unTrack(){
        // mMap.clear() removes every marker on the map, and the entries are cleared afterwards so
        // none still point at removed markers.
        clearMap();
        if (mLocationRef != null) {
            mLocationRef.removeEventListener(childEventListener);
        }
        if (mDriverOrderListener != null) {
            mDriverOrderListener.remove();
        }
        resetMarkerMap();
    }

    /**
     * Creates the map when it is null so later get and put calls have a map to use.
     */
    private void resetMarkerMap() {
        if (mMarkerMap != null) {
            mMarkerMap.clear();
        } else {
            mMarkerMap = new HashMap<>();
        }
        showVehicleNom();
    }

    private void clearMap(){
        if (mMap != null) mMap.clear();
    }

    private void orderDs(QuerySnapshot snapshot) {
        // Only the changed documents of each snapshot are visited, so an update touches just the
        // drivers named in it.
        if (!Mtd.isQuery(snapshot)) return;
        for (DocumentChange dc : snapshot.getDocumentChanges()) {
            if (dc == null || dc.getDocument() == null) continue;
            String driverId = dc.getDocument().getId();
            if (TextUtils.isEmpty(driverId)) continue;
            // Drivers without a marker are skipped, so an order change alone never adds a driver
            // to the map.
            if (mMarkerMap.get(driverId) == null) continue;
            // The position is read from the marker before remove(), so the new marker appears
            // where the old one was.
            Marker marker = mMarkerMap.get(driverId);        //Save marker for later
            LatLng position = marker.getPosition();
            mMarkerMap.get(driverId).remove();        //Remove marker
            mMarkerMap.remove(driverId);
            showVehicleNom();
            // The marker comes back only when the status read returns; until then the driver is
            // absent and the count is one lower.
            checkDriverStatus(driverId, position);
        }
    }
}
