/*
 * Checks GPSService's location upload and lifecycle under Robolectric. An AppSession start queues
 * a GPSService start, which the test builds and runs. Simulated GPS fixes are then checked in the
 * database under Car_Location, in Paper under 'latlng', and as a local 'new_location' broadcast.
 * Further tests cover a missing tracking interval, a duplicate start, destruction, the
 * GPSJobService starter, and the receivers for boot, shutdown, connectivity and provider changes.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braretor.driver.tracker.GPSJobService;
import com.braretor.driver.tracker.GPSService;
import com.firebase.jobdispatcher.JobParameters;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.paperdb.Paper;
import session.AppSession;

/** GPSService's location upload, its job-service starter, and the receivers that start and stop the session. */
public class LocationTrackingTest extends DriverJobTest {

    private LocationManager locations() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A session start as the app does it, then the service it asked for. */
    private ServiceController<GPSService> startTracking() {
        // Robolectric does not run started services on its own. start() only queues the intent,
        // startedService takes it from the queue, and buildService runs it with start id 1, after
        // which idle() lets the interval read land.
        new AppSession(context).start();
        Intent start = startedService(GPSService.class);
        ServiceController<GPSService> gps = Robolectric.buildService(GPSService.class, start).create().startCommand(0, 1);
        idle();
        return gps;
    }

    private void fix(double lat, double lng) {
        // Each fix carries the current time. simulateLocation hands it to the listeners registered
        // for the GPS provider.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(location);
    }

    @Test
    public void eachFixIsUploadedStoredAndAnnounced() {
        signInSami();
        goOnline();
        // The 5000 ms interval in Config/tracking becomes the interval of the GPS location
        // request, checked after startTracking.
        data("{'database': {'Config': {'tracking': {'interval': 5000}}}}");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The one-element array lets the anonymous receiver count broadcasts.
        final int[] announced = {0};
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                announced[0]++;
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(listener, new IntentFilter("new_location"));
        ServiceController<GPSService> gps = startTracking();
        assertEquals(5000, shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        fix(31.95, 35.91);
        // The fix is not yet stored when simulateLocation returns, so the test polls Paper until
        // 'latlng' appears.
        waitFor(() -> Paper.book().read("latlng") != null);

        // GeoFire stores the point as a two-element list under 'l', here [31.95, 35.91].
        assertEquals(List.of(31.95, 35.91), dbValue("Car_Location/d1/l"));
        assertEquals(new LatLng(31.95, 35.91), Paper.book().read("latlng"));
        assertEquals(1, announced[0]);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(listener);
        // The service runs in the foreground. Its notification must use a channel that exists and
        // must carry the background-work text.
        Notification shown = shadowOf(gps.get()).getLastForegroundNotification();
        assertNotNull(notifications().getNotificationChannel(shown.getChannelId()));
        assertEquals(context.getString(R.string.app_working_in_background), shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void trackingStopsWithoutAnIntervalOrOnceTheSessionEnds() {
        signInSami();
        goOnline();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // data() is not called here, so there is no interval. The service shows the missing-info
        // toast and tracking stays disabled.
        startTracking();
        assertEquals(context.getString(R.string.missid_info), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSession.isTrackingEnabled());

        // Once the interval is loaded, a second start enables tracking. stop(true) then ends it,
        // so a later fix is neither uploaded nor stored in Paper.
        data("{'database': {'Config': {'tracking': {'interval': 5000}}}}");
        startTracking();
        assertTrue(AppSession.isTrackingEnabled());
        new AppSession(context).stop(true);
        fix(31.95, 35.91);
        idle();
        assertNull(dbValue("Car_Location/d1"));
        assertNull(Paper.book().read("latlng"));
    }

    @Test
    public void twoStartsBeforeTheIntervalLoadsRegisterOneCallback() {
        signInSami();
        goOnline();
        data("{'database': {'Config': {'tracking': {'interval': 5000}}}}");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new AppSession(context).start();
        Intent start = startedService(GPSService.class);
        // Both start commands arrive before the main looper hands over the interval.
        GPSService gps = Robolectric.buildService(GPSService.class, start).create().get();
        // Two start ids, 1 and 2, arrive before any idle(). A single location request afterwards
        // shows that the second start did not register a second callback.
        gps.onStartCommand(start, 0, 1);
        gps.onStartCommand(start, 0, 2);
        idle();
        assertEquals(1, shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void destroyedServiceStopsItsLocationUpdates() {
        signInSami();
        goOnline();
        data("{'database': {'Config': {'tracking': {'interval': 5000}}}}");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<GPSService> gps = startTracking();
        assertEquals(1, shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        // destroy must remove the GPS request, leaving the request list empty.
        gps.destroy();
        assertTrue(shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void jobServiceStartsTheLocationService() {
        GPSJobService job = Robolectric.buildService(GPSJobService.class).create().get();
        // onStartJob returns false, telling the dispatcher no work is still running for the job.
        // The only effect checked is the queued GPSService start.
        assertFalse(job.onStartJob(new JobParameters() {
        }));
        assertNotNull(startedService(GPSService.class));
    }

    @Test
    public void bootStartsTheSessionAndShutdownStopsIt() {
        signInSami();
        goOnline();
        // With a signed-in, online driver, the boot broadcast queues a GPSService start.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull(startedService(GPSService.class));

        // Shutdown stops the service but leaves the session marked active.
        context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertNotNull(stoppedService(GPSService.class));
        assertTrue(AppSession.isActive());
    }

    @Test
    public void networkAndGpsChangesStartOrStopTheSession() {
        signInSami();
        goOnline();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a disconnected and a connected Wi-Fi NetworkInfo, using the argument order
        // detailed state, type, subtype, available, state.
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        shadowOf(connectivity).setActiveNetworkInfo(offline);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNotNull(stoppedService(GPSService.class));
        // A lost connection stops GPSService and starts nothing. startedService consumes the queue
        // as it searches, so later checks see only new starts.
        assertNull(startedService(GPSService.class));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNotNull(startedService(GPSService.class));

        // GPS turned off stops the service even while the network is connected.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertNotNull(stoppedService(GPSService.class));
        assertNull(startedService(GPSService.class));

        // GPS back on with the network provider on and a connection: started again.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertNotNull(startedService(GPSService.class));
        // After every change the session is still active: these receivers stop and start the
        // service without ending the session.
        assertTrue(AppSession.isActive());
    }
}
