package session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callbacks.SessionCallback;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainUptime;
import com.braretor.driver.tracker.GPSService;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.TimeUtils;
import app.driver.util.DriverUtils;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Map;

/**
 * The driver's online session. Going online stores the time in CaptainUptime/<uid>, marks the
 * session active in Paper and starts GPSService; going offline stops the service, and when the
 * session ends it also clears the mark and the online time. A session that is only stopped (no
 * network, GPS off, shutdown) stays active, so start() can resume it later, e.g. after a reboot.
 * The blocked, first-run, needs-login and stop-tracking flags are kept in Paper as well.
 */
public class AppSession {

    /**
     * These names are the keys in Paper; renaming one loses the value written under the old name.
     */
    private static final String ACTIVE_KEY = "session_active";
    private static final String STOP_TRACKING_KEY = "stop_tracking";
    private static final String BLOCKED_KEY = "blocked";
    private static final String FIRST_RUN_KEY = "first_run";
    private static final String NEEDS_LOGIN_KEY = "needs_login";

    /**
     * HomeAV forwards the permission result with this code and the location settings result with
     * GPS_REQUEST_CODE.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int GPS_REQUEST_CODE = 2;

    private Context context;
    private Activity activity;
    private TextView uptimeText;
    private ProgressBar uptimeProgress;
    private ProgressRelativeLayout progressLayout;
    private GoogleMap map;
    /**
     * false for a session that only shows the uptime; such a session never starts tracking.
     */
    private boolean tracking;
    private boolean autoRestart;
    private SessionCallback sessionCallback;

    public AppSession(Context context) {
        this(true, context);
    }

    public AppSession(boolean tracking, Context context) {
        this.tracking = tracking;
        // The application context outlives any activity; only the activity constructors set the
        // activity that goOnline needs.
        this.context = context.getApplicationContext();
    }

    /**
     * The uptime views stay null here, so refreshUptime and goOnline's failure path need the last
     * constructor instead.
     */
    public AppSession(Activity activity, GoogleMap map, ProgressRelativeLayout progressLayout) {
        this(true, activity);
        this.activity = activity;
        this.map = map;
        this.progressLayout = progressLayout;
    }

    public AppSession(TextView uptimeText, ProgressBar uptimeProgress, ProgressRelativeLayout progressLayout,
                      GoogleMap map, Activity activity, boolean tracking) {
        // Runs first and sets tracking to true, so the given flag must be applied after it.
        this(activity, map, progressLayout);
        this.uptimeText = uptimeText;
        this.uptimeProgress = uptimeProgress;
        this.tracking = tracking;
    }

    /**
     * Whether the driver is online: set when going online, cleared when the session ends.
     */
    public static boolean isActive() {
        // false when never written, so a fresh install starts offline.
        return Paper.book().read(ACTIVE_KEY, false);
    }

    /**
     * GPSService keeps uploading locations only while this is true. It sets the stop flag itself
     * when it cannot track; the next start command clears it.
     */
    public static boolean isTrackingEnabled() {
        return isActive() && !Paper.book().read(STOP_TRACKING_KEY, false);
    }

    public void setSessionCallback(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    /**
     * With auto restart, start() sends the start command even to a running service, so it
     * registers its location updates again (used when GPS comes back on).
     */
    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public void setBlocked(boolean blocked) {
        Paper.book().write(BLOCKED_KEY, blocked);
    }

    public void setFirstRun(boolean firstRun) {
        Paper.book().write(FIRST_RUN_KEY, firstRun);
    }

    public void setNeedsLogin(boolean needsLogin) {
        Paper.book().write(NEEDS_LOGIN_KEY, needsLogin);
    }

    /**
     * true makes isTrackingEnabled() false while the session itself stays active.
     */
    public void setStopTracking(boolean stopTracking) {
        Paper.book().write(STOP_TRACKING_KEY, stopTracking);
    }

    /**
     * Resumes an active session: GPSService is started unless it already runs, and a map is moved
     * to the driver's last uploaded position. An inactive session is left offline.
     */
    public void start() {
        // goOnline sets the active mark before calling this, so returning here on an inactive
        // session is expected.
        if (!tracking || !isActive()) {
            return;
        }
        // Null until a position has been stored; the camera is then left where it is.
        LatLng lastLatLng = Paper.book().read("latlng", null);
        if (map != null && lastLatLng != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 15));
        }
        // Without auto restart a running service is left alone, so repeated start() calls do not
        // restart it.
        if (autoRestart || !DriverUtils.isServiceRunning(GPSService.class, context)) {
            // Cleared before starting, since GPSService keeps uploading only while the stop flag
            // is off.
            setStopTracking(false);
            DriverUtils.startGpsService(context);
        }
    }

    /**
     * Stops GPSService. true ends the session: it is no longer active and, while a driver is
     * signed in (logout also ends the session when none is), the online time in CaptainUptime is
     * cleared. false keeps it active, for a later start().
     */
    public void stop(boolean endSession) {
        // Stopping a service that is not running does nothing, so this is called in every case.
        context.stopService(new Intent(context, GPSService.class));
        if (!endSession) {
            return;
        }
        // Cleared before the remote write, so the session reads as inactive even if that write
        // fails.
        Paper.book().write(ACTIVE_KEY, false);
        // uptimeRecord() needs a signed-in uid, so the remote clear is skipped without one.
        if (DriverUtils.getCurrentUserId() != null) {
            Map<String, Object> offline = new HashMap<>();
            // An update with null keeps the field as null, which refreshUptime reads as offline.
            offline.put("online", null);
            uptimeRecord().update(offline);
        }
    }

    /**
     * Needs the location permission and GPS first; each is asked for and the result comes back
     * through onRequestPermissionsResult or onActivityResult, which try again.
     */
    public void goOnline() {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_CODE);
            return;
        }
        if (!GpsChecker.isGpsEnabled(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
            return;
        }
        // The server writes the time, so the device clock has no effect; the active mark is set
        // only once this succeeds.
        uptimeRecord()
                .update(TimeUtils.serverTimestampMap("online"))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Must come before start(), which returns early while the session is
                        // inactive.
                        Paper.book().write(ACTIVE_KEY, true);
                        start();
                        refreshUptime();
                        // Called without a null check, so setSessionCallback must run before going
                        // online.
                        sessionCallback.onStarted();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Hides the spinner; the session stays inactive and GPSService is not
                        // started.
                        showUptimeText();
                        DriverUtils.postToast(e.getMessage(), activity);
                    }
                });
    }

    public void goOffline(boolean endSession) {
        // With endSession false the record keeps its online time, so refreshUptime still shows
        // online.
        stop(endSession);
        refreshUptime();
        // Like goOnline, this needs the session callback set.
        sessionCallback.onStopped();
    }

    /**
     * Reads CaptainUptime/<uid> and shows whether the driver is online. The spinner shows while
     * it loads.
     */
    public void refreshUptime() {
        // Needs the constructor that takes both views; the other constructors leave them null.
        uptimeText.setVisibility(View.GONE);
        uptimeProgress.setVisibility(View.VISIBLE);
        uptimeRecord()
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        // Only a valid record with a non-null online time shows online; anything
                        // else shows offline.
                        if (DriverUtils.isValidSnapshot(snapshot) && snapshot.toObject(CaptainUptime.class).getOnline() != null) {
                            uptimeText.setText(R.string.you_are_online);
                        } else {
                            uptimeText.setText(R.string.you_are_offline);
                        }
                        showUptimeText();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Tapping the text reads the record again.
                        uptimeText.setText(R.string.error_in_downloading_data);
                        showUptimeText();
                    }
                });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Checks the permission again instead of reading grantResults, so either location
        // permission being granted is enough.
        if (hasLocationPermission()) {
            goOnline();
        } else {
            showUptimeText();
            DriverUtils.showSnackbar(R.string.no_permissions_granted, progressLayout);
        }
    }

    /**
     * HomeAV passes the location settings result on only once GPS is on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; goOnline checks GPS again and reopens the settings if it is
        // still off.
        if (requestCode == GPS_REQUEST_CODE) {
            goOnline();
        }
    }

    private boolean hasLocationPermission() {
        // Coarse location alone is enough to go online.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void showUptimeText() {
        uptimeText.setVisibility(View.VISIBLE);
        uptimeProgress.setVisibility(View.GONE);
    }

    private DocumentReference uptimeRecord() {
        // document() rejects a null id, which is why stop() checks for a signed-in user first.
        return DriverUtils.getFirestore()
                .collection("CaptainUptime")
                .document(DriverUtils.getCurrentUserId());
    }
}
