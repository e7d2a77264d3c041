/*
 * Foreground Android service that uploads the driver's position and watches a per-driver Firestore
 * document for new orders. onStartCommand reads the tracking interval from the Realtime Database
 * when the client, callback or request is missing; otherwise it re-registers updates, and then it
 * reattaches the order listener. Each fix goes to GeoFire on an AsyncTask, and a successful write
 * refreshes the notification, caches the position with Paper and sends a local "new_location"
 * broadcast. An order snapshot starts the chain OrderTimeCheck, ActiveOrderCheck,
 * SaveSuccessListener or SaveFailureListener, and the package-visible busy flag, set here and
 * cleared where that chain finishes, keeps one order in flight.
 */
package com.braretor.driver.tracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.Timestamp;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.braretor.driver.R;
import com.braretor.driver.activity.HomeAV;

import app.delivery.TimeUtils;

import app.driver.util.DriverUtils;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import session.AppSession;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class GPSService extends Service{

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;

    private GeoFire locationUploader;
    /**
     * Shared with the order helpers in this package: true while an order snapshot is being
     * processed, so later snapshots are ignored until a helper resets it.
     */
    boolean busy;
    /**
     * Created once per service instance from the current user id; SaveSuccessListener updates this
     * same document.
     */
    DocumentReference orderDocRef;
    private ListenerRegistration orderListener;

    public GPSService() {
        locationUploader = null;
        busy = false;
    }

    /**
     * A new callback object is built on each call, so loadTrackingConfig removes the old one from
     * the client first, since removeLocationUpdates matches by callback instance.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            // Called when device location information from providers is available.
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Upload each location; stop tracking once it is no longer enabled.
                for (Location location : locationResult.getLocations()) {
                    if(location!=null) {
                        // Tracking is checked for each fix, so turning it off takes effect at the
                        // next delivered location; the return also skips the remaining fixes of
                        // this batch.
                        if(!AppSession.isTrackingEnabled()){

                            stopTracking();
                            Log.d("GPSServiceTAG", "return");
                            return;
                        }

                        // The upload is moved off the main looper, where startLocationUpdates
                        // delivers these callbacks.
                        new LocationUploadTask(location).execute();
                        Log.d("GPSServiceTAG", "DBTracker");
                    }
                }
            }
        };
    }

    /**
     * Worked example: an interval of 5000 gives a smallest displacement of 5.0, an interval and
     * fastest interval of 5000 ms and a max wait of 10000 ms, so up to two fixes can arrive per
     * delivery.
     */
    private void createLocationRequest(int trackingInterval) {
        locationRequest = LocationRequest.create();
        // High accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The configured interval converted to seconds
        locationRequest.setSmallestDisplacement(trackingInterval / 1000f);
        // The configured interval in milliseconds
        locationRequest.setInterval(trackingInterval);
        locationRequest.setFastestInterval(trackingInterval);
        // Twice the configured interval
        locationRequest.setMaxWaitTime(trackingInterval * 2);
    }

    private void startLocationUpdates() {
        // Reuse an existing client after removing its previous callback.
        if(fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }else{
            stopLocationUpdates();
        }

        // Without fine or coarse permission the method returns quietly; no updates are registered
        // and nothing is reported.
        if( ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
            return;


        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        Log.d("GPSServiceTAG", "connect");
    }

    private void stopLocationUpdates() {
        if (fusedLocationClient == null){
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Reads Config/tracking/interval once, as milliseconds. The trimmed value must parse as an
     * int, or parseInt throws inside this callback. A missing value shows a toast, and a missing
     * value or a cancelled read sets the stop-tracking flag instead of starting updates.
     */
    private void loadTrackingConfig(){
        DriverUtils.getRealtimeDatabase()
                .child("Config")
                .child("tracking")
                .child("interval")
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if(DriverUtils.hasDatabaseValue(snapshot)) {
                            String s = snapshot.getValue().toString().trim();

                            int interval = Integer.parseInt(s);
                            createLocationRequest(interval);
                            // The request and callback must exist before startLocationUpdates
                            // registers them. A callback registered by an earlier start is removed
                            // before it is replaced.
                            stopLocationUpdates();
                            createLocationCallback();
                            startLocationUpdates();

                        }else {
                            DriverUtils.postToastResourceSafe(R.string.missid_info, getApplicationContext());

                            stopTracking();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        stopTracking();
                    }
                });
    }

    /**
     * One task runs per fix; it keeps the Location so the completion listener can reuse the same
     * coordinates.
     */
    private class LocationUploadTask extends AsyncTask<Void, Void, Void> {

        private Location location;

        public LocationUploadTask(Location location){
            this.location = location;
        }

        @Override
        protected Void doInBackground(Void... locations) {

            // The uploader is initialised lazily on the worker thread; if it stays null, the fix
            // is dropped without any notification.
            initLocationUploader();

            if (locationUploader != null) {
                GeoLocation new_location = new GeoLocation(location.getLatitude(), location.getLongitude());

                // The fix is stored with the current user id as the GeoFire key.
                locationUploader.setLocation(DriverUtils.getCurrentUserId(), new_location, new GeoFire.CompletionListener() {
                    @Override
                    public void onComplete(String error, DatabaseError databaseError) {
                        Log.d("GPSServiceTAG", "onComplete");

                        String addr;
                        if(databaseError == null){

                            // Reverse geocoding happens only after the write succeeded, and its
                            // result becomes the notification text.
                            addr = DriverUtils.getAddressFromLatLng(new LatLng(location.getLatitude(), location.getLongitude()), getApplicationContext());


                            showNotification(
                                    addr
                            );

                            // The position is cached under "latlng" before the broadcast, because
                            // the "new_location" intent carries no extras.
                            Paper.book().write("latlng", new LatLng(location.getLatitude(), location.getLongitude()));

                            Intent new_loc_intent = new Intent("new_location");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new_loc_intent);

                        }else{
                            showNotification(getString(R.string.failed_upload_location));
                        }
                    }
                });

            }
            return null;
        }
    }

    /**
     * On API 26 and above the builder needs the channel id; older versions use the constructor
     * without a channel.
     */
    private NotificationCompat.Builder buildForegroundNotification(String notificationChannelId) {
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), notificationChannelId) ;
        }else{
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext()) ;
        }
        return notificationBuilder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service enters the foreground as soon as it is created, with the creation time
        // formatted as yyyy-MM-dd / HH:mm:ss after the "c " prefix.
        String temp = "c " + new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss").format(System.currentTimeMillis());
        showNotification(temp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both registrations are removed so neither the snapshot listener nor the location
        // callback fires into a destroyed service.
        removeOrderListener();
        stopLocationUpdates();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // After a successful config load all three exist, so later start commands skip the
        // database read and re-register with the existing request.
        if(fusedLocationClient == null ||  locationCallback == null || locationRequest == null) {
            loadTrackingConfig();
        }else{
            startLocationUpdates();
        }

        // This runs on every start command, resetting busy and replacing any earlier snapshot
        // listener.
        listenForOrders();

        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }




    private void listenForOrders(){

        // busy is reset here so a snapshot left mid-processing under an earlier registration
        // cannot block the new listener.
        busy = false;

        if(orderDocRef == null)
            orderDocRef = DriverUtils.getFirestore().collection("YalaANewMethodOrder").document(DriverUtils.getCurrentUserId());

        // Removing first keeps at most one listener on the document across repeated start
        // commands.
        removeOrderListener();

        orderListener = orderDocRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot value, FirebaseFirestoreException error) {
                // Snapshots arriving while an order is in flight are dropped, not queued.
                if(busy)
                    return;

                // busy is set before the checks below, and each early return clears it again.
                busy = true;

                if (error != null){
                    busy = false;
                    Log.d("GPSServiceTAG", error.getLocalizedMessage());
                    return;
                }

                if(!DriverUtils.isValidSnapshot(value)) {
                    busy = false;
                    Log.d("GPSServiceTAG", "Doc not ok");
                    return;
                }

                handleOrderDoc(value);
            }
        });
    }


    /**
     * Requires orderId and a startTime that is a Firestore Timestamp; any other type fails the
     * cast. The order's age is then measured in OrderTimeCheck against the server time it
     * receives.
     */
    private void handleOrderDoc(DocumentSnapshot orderDoc){

        Map data = orderDoc.getData();

        if(data == null || data.get("orderId") == null || data.get("startTime") == null){
            busy = false;
            Log.d("GPSServiceTAG", "hireMe NULL");
            return;
        }

        String orderId = data.get("orderId").toString();
        Date startDate = ((Timestamp)data.get("startTime")).toDate();

        // The same data map is passed on and later has fields removed by ActiveOrderCheck.
        TimeUtils.syncServerTime(new OrderTimeCheck(this, startDate, data, orderId));

    }

    /**
     * Only the stop flag is recorded in AppSession; this method does not remove location updates
     * itself.
     */
    private void stopTracking() {

        AppSession appSession = new AppSession(getApplicationContext());
        appSession.setStopTracking(true);
    }

    private void showNotification(final String text){

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if(notificationManager == null)
            return;

        // Notification 1 is cancelled and then reposted through startForeground with the same id,
        // so one tracker notification exists and is rebuilt on each call.
        notificationManager.cancel(1);

        String notificationChannelId = "GPS_TRACKER_CHANNEL_NAME";

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does not duplicate it, and the null sound keeps
            // the frequent updates silent.
            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId,
                    notificationChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = buildForegroundNotification(notificationChannelId);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentText(getString(R.string.app_working_in_background))
                .setChannelId(notificationChannelId);

        // Tapping the notification opens HomeAV in a new, cleared task.
        Intent backIntent = new Intent(getApplicationContext(), HomeAV.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntent(backIntent);
        PendingIntent backPendingIntent = stackBuilder.getPendingIntent(0, DriverUtils.getPendingIntentFlags());
        notificationBuilder.setContentIntent(backPendingIntent);

        Notification notification = notificationBuilder.build();

        startForeground(1, notification);
    }

    private void initLocationUploader(){

        if(locationUploader == null){
            locationUploader = DriverUtils.getDriverLocationQuery();
        }
    }

    private void removeOrderListener(){
        if(orderListener != null)
            orderListener.remove();
    }
}
