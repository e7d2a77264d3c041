/*
 * Drives HomeAV under Robolectric to check the home screen's jobs: the captain amount and balance
 * total, going online and offline, the area map of captains, the side menu, log-out, and start-up
 * notices. Each test starts from DATA and a signed-in driver. Many tests first change DATA by
 * string replacement and hand it to data() again before starting the activity. startHome, await,
 * mapOf and openMenu each call idle() before the test reads anything, so queued callbacks have
 * run. Dialogs are read either from DialogState.primaryDialog or as ShadowDialog's latest dialog.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braretor.driver.activity.AdsAV;
import com.braretor.driver.activity.CaptainBalanceAV;
import com.braretor.driver.activity.GuideAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.ProfileAV;
import com.braretor.driver.activity.SubscriptionsAV;
import com.braretor.driver.tracker.GPSService;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.driver.util.DialogState;
import app.driver.util.DriverUtils;
import io.paperdb.Paper;

/** The jobs of the home screen, each from the screen itself, on stand-in data. */
public class HomeTest extends AppTest {

    /**
     * A single-quoted JSON-like fixture with a 'database' tree and a 'firestore' tree. Tests edit
     * it with String.replace on exact substrings such as "'CaptainUptime'" or "'category': 'A'}".
     * replace returns the text unchanged when nothing matches, so rewording those substrings here
     * silently disables a test's variant. d1 is the signed-in driver. d2 and p1 share area a1 and
     * type small with d1, d3 is in area a2, and d4 is type big in a1.
     */
    private static final String DATA = "{'database': {"
            + "'Captain': {'d1': {'name': 'Sami', 'phone': '+100', 'driverType': 'small', 'area': 'a1', 'jobId': '7', 'category': 'A'},"
            + "  'd2': {'name': 'Omar', 'phone': '+200', 'driverType': 'small', 'area': 'a1'},"
            + "  'd3': {'name': 'Far', 'phone': '+300', 'driverType': 'small', 'area': 'a2'},"
            + "  'd4': {'name': 'Ali', 'phone': '+400', 'driverType': 'big', 'area': 'a1'},"
            + "  'p1': {'name': 'First', 'phone': '+500', 'driverType': 'small', 'area': 'a1'}},"
            + "'WorkArea': {'a1': {'area': 'Downtown'}},"
            + "'Restaurant': {'s1': {'name': 'Pizza Hall'}},"
            + "'AppVersion': {'driver': {'1': {'on': true}}},"
            + "'AD_Seen': {'driver': {'d1': 1}},"
            + "'Administration': {'sign_out': {'driver': {'is': 'false'}}}},"
            + "'firestore': {'CaptainAmount': {'d1': {'amount': '12.5'}}, 'CaptainUptime': {'d1': {}}}}";

    /**
     * Runs before every test. Tests that need a variant call data again afterwards, always before
     * the activity is started.
     */
    @Before
    public void signedInDriver() {
        data(DATA);
        signInSami();
    }

    private HomeAV startHome() {
        // setup() takes the activity through create, start and resume. The idle() after it lets
        // pending callbacks run, so views hold their loaded values when the test reads them.
        HomeAV home = Robolectric.buildActivity(HomeAV.class).setup().get();
        idle();
        return home;
    }

    private static <T> T await(com.google.android.gms.tasks.Task<T> task) {
        // Nothing here waits for the task. The method idles once and then asserts that the task is
        // already complete, so a task that needs longer fails the assertion. getResult throws if
        // the task completed with a failure.
        idle();
        assertTrue(task.isComplete());
        return task.getResult();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String snackbar(android.app.Activity activity) {
        // The snackbar's text view is looked up in the whole window. The result is null when no
        // snackbar is shown, so assertEquals reports the missing snackbar instead of throwing.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private String str(int res) {
        return context.getString(res);
    }

    /** The sounds the regulations dialog plays; Robolectric's player plays only what a test registers. */
    private void registerSounds(int... raws) {
        for (int raw : raws) {
            // Each raw resource is registered under its android.resource URI with a 1000 ms
            // duration and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    private void readyToGoOnline() {
        // These are the preconditions of the online flow in these tests: overlay permission, fine
        // location, an enabled GPS provider, and the regulation sounds.
        // withoutOverlayPermissionThePromptOpensItsSettings shows what happens when the first one
        // is missing.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        registerSounds(R.raw.driver_regulations_sound_show, R.raw.driver_regulations_sound_hide);
    }

    private static void agreeToRegulations() {
        // Ticks all five checkboxes with no button press. The agreeing test relies on the ticks
        // alone to trigger the agreement write and the move online, and the idle() at the end lets
        // that work finish.
        AlertDialog dialog = DialogState.primaryDialog;
        ((CheckBox) dialog.findViewById(R.id.dialogDriverRegulations_checkBox_uniform)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.dialogDriverRegulations_checkBox_bag)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.dialogDriverRegulations_checkBox_cleanCar)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.dialogDriverRegulations_checkBox_mask)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.dialogDriverRegulations_checkBox_agreement)).setChecked(true);
        idle();
    }

    private static DocumentSnapshot uptime() {
        // The 'online' field of this document is set while the driver is online and null once
        // offline. The online and offline tests check exactly that field.
        return await(DriverUtils.getFirestore().collection("CaptainUptime").document("d1").get());
    }

    private static GoogleMap mapOf(HomeAV home) {
        // getMapAsync hands the map to a callback, so the one-element array carries it out of the
        // lambda. If the callback has not run by the time idle() returns, the result is null.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.avHome_map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        // A linear search by title. It returns null when no marker has that title, so callers fail
        // with a NullPointerException on a missing driver.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    private static Dialog openMenu(HomeAV home) {
        home.findViewById(R.id.avHome_img_menu).performClick();
        idle();
        // The side menu is a dialog, so it is fetched as the latest dialog shown after the click
        // and idle().
        return ShadowDialog.getLatestDialog();
    }

    // ---- amount and balance ----

    @Test
    public void amountShowsCaptainAmount() {
        HomeAV home = startHome();
        // The firestore value '12.5' is shown with two decimals, so the check looks for "12.50"
        // anywhere in the text.
        assertTrue(((TextView) home.findViewById(R.id.avHome_txt_captainAmount)).getText().toString().contains("12.50"));
    }

    @Test
    public void eyeIconSumsBalancesGreenAboveZeroRedAtZero() {
        // Inserts a balances subcollection for d1 with values '5' and '2.5'. The eye icon sums
        // them to 7.5 and shows the total in the plus colour.
        data(DATA.replace("'CaptainUptime'", "'CaptainBalance/d1/balances': {'b1': {'value': '5'}, 'b2': {'value': '2.5'}}, 'CaptainUptime'"));
        HomeAV home = startHome();
        TextView amount = home.findViewById(R.id.avHome_txt_captainAmount);
        home.findViewById(R.id.avHome_img_hidden).performClick();
        idle();
        assertEquals(7.5, Double.parseDouble(amount.getText().toString()), 0.001);
        assertEquals(home.getColor(R.color.money_plus_color), amount.getCurrentTextColor());

        // A third entry of -7.5 brings the sum to 5 + 2.5 - 7.5 = 0. The second tap must recompute
        // the sum rather than keep 7.5, and a zero total takes the minus colour.
        com.google.firebase.firestore.WriteBatch batch = DriverUtils.getFirestoreWriteBatch();
        batch.set(DriverUtils.getFirestore().collection("CaptainBalance").document("d1").collection("balances").document("b3"),
                java.util.Collections.singletonMap("value", "-7.5"));
        batch.commit();
        home.findViewById(R.id.avHome_img_hidden).performClick();
        idle();
        assertEquals(0.0, Double.parseDouble(amount.getText().toString()), 0.001);
        assertEquals(home.getColor(R.color.money_minus_color), amount.getCurrentTextColor());
    }

    // ---- online and offline ----

    @Test
    public void agreeingToRegulationsTakesDriverOnline() {
        readyToGoOnline();
        HomeAV home = startHome();
        TextView uptimeText = home.findViewById(R.id.avHome_txt_uptime);
        // The fixture's CaptainUptime/d1 has no 'online' field, so the screen starts offline.
        assertEquals(str(R.string.you_are_offline), uptimeText.getText().toString());

        // Tapping the uptime text opens the regulations dialog. Agreeing to it stores a
        // DriverRegulationsAgreement entry with the driver id, sets 'online', starts GPSService
        // and changes the text.
        uptimeText.performClick();
        idle();
        agreeToRegulations();

        QuerySnapshot agreements = await(DriverUtils.getFirestore().collection("DriverRegulationsAgreement").get());
        assertEquals("d1", agreements.getDocuments().get(0).get("driverId"));
        assertNotNull(uptime().get("online"));
        // getNextStartedService returns the oldest queued start, so this assertion needs
        // GPSService to be the first service the screen starts.
        assertEquals(GPSService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(str(R.string.you_are_online), uptimeText.getText().toString());
    }

    @Test
    public void tappingWhileOnlineTakesDriverOffline() {
        // An 'online' value in d1's uptime document makes the screen start in the online state.
        data(DATA.replace("'CaptainUptime': {'d1': {}}", "'CaptainUptime': {'d1': {'online': {'_timestamp': 1000}}}"));
        HomeAV home = startHome();
        TextView uptimeText = home.findViewById(R.id.avHome_txt_uptime);
        assertEquals(str(R.string.you_are_online), uptimeText.getText().toString());

        uptimeText.performClick();
        idle();

        // Going offline clears 'online', stops GPSService and changes the text back.
        assertNull(uptime().get("online"));
        assertEquals(GPSService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(str(R.string.you_are_offline), uptimeText.getText().toString());
    }

    @Test
    public void noUptimeRecordShowsSnackbar() {
        // Removes the whole CaptainUptime collection together with its leading comma, so the
        // string stays well-formed. With no uptime record, the tap shows a snackbar and the uptime
        // text stays visible.
        data(DATA.replace(", 'CaptainUptime': {'d1': {}}", ""));
        HomeAV home = startHome();
        home.findViewById(R.id.avHome_txt_uptime).performClick();
        idle();
        assertEquals(str(R.string.you_have_not_uptime_program), snackbar(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.avHome_txt_uptime).getVisibility());
    }

    @Test
    public void withoutOverlayPermissionThePromptOpensItsSettings() {
        // readyToGoOnline is not called here, so overlay permission is missing. The tap shows a
        // confirm prompt whose positive button starts the overlay settings screen for a result.
        HomeAV home = startHome();
        home.findViewById(R.id.avHome_txt_uptime).performClick();
        idle();
        AlertDialog prompt = DialogState.primaryDialog;
        assertEquals(str(R.string.overlay_permission_message),
                ((TextView) prompt.findViewById(R.id.dialogConfirm_txt_title)).getText().toString());
        prompt.findViewById(R.id.dialogConfirm_txt_positive).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void fakeGpsKeepsDriverOffline() {
        readyToGoOnline();
        // ALLOW_MOCK_LOCATION set to "1" is treated as fake GPS. After agreeing, the screen shows
        // a snackbar, writes no 'online' field and starts no service.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        HomeAV home = startHome();
        home.findViewById(R.id.avHome_txt_uptime).performClick();
        idle();
        agreeToRegulations();
        assertEquals(str(R.string.please_uninstall_fake_gps_app), snackbar(home));
        assertNull(uptime().get("online"));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    // ---- area captains map ----

    private HomeAV startTracking() {
        // Turns the area tracker on through Config/tracking with a 1000 ms interval, lists p1 in
        // PriorityDrivers, and gives d2 an order in the shipping level. Car_Location then gets d1,
        // d2, d3 and p1, and Van_Location gets d4, each 0.01 degrees apart so the markers can be
        // told apart.
        data(DATA.replace("'WorkArea'", "'Config': {'tracking': {'driverTracker': true, 'interval': 1000}}, 'WorkArea'")
                .replace("'CaptainUptime'", "'PriorityDrivers': {'p1': {}}, 'Order': {'o1': {'driverId': 'd2', 'level': 'shipping'}}, 'CaptainUptime'"));
        Paper.book().write("session_active", true);
        GeoFire cars = new GeoFire(DriverUtils.getRealtimeDatabase().child("Car_Location"));
        cars.setLocation("d1", new GeoLocation(31.95, 35.91), null);
        cars.setLocation("d2", new GeoLocation(31.96, 35.92), null);
        cars.setLocation("d3", new GeoLocation(31.97, 35.93), null);
        cars.setLocation("p1", new GeoLocation(31.98, 35.94), null);
        new GeoFire(DriverUtils.getRealtimeDatabase().child("Van_Location")).setLocation("d4", new GeoLocation(31.99, 35.95), null);
        return startHome();
    }

    @Test
    public void mapShowsAreaCaptainsButOtherPriorityDriversAndMovesThem() {
        HomeAV home = startTracking();
        GoogleMap map = mapOf(home);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        java.util.Collections.sort(titles);
        // d1, d2 and d4 share area a1, so they are shown; d4 comes from Van_Location. d3 is left
        // out for area a2, and p1 for being a priority driver other than the signed-in one. The
        // camera centres on d1 at 31.95.
        assertEquals(java.util.Arrays.asList("d1", "d2", "d4"), titles);
        assertEquals(31.95, map.getCameraPosition().target.latitude, 1e-9);

        // d2 moves from 31.96 to 31.97. Two seconds of main-looper time, twice the 1000 ms
        // interval, lets the tracker move the marker, and the 0.002 tolerance allows for a
        // position not exactly on the new point.
        new GeoFire(DriverUtils.getRealtimeDatabase().child("Car_Location")).setLocation("d2", new GeoLocation(31.97, 35.92), null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(31.97, marker(map, "d2").getPosition().latitude, 0.002);
    }

    @Test
    public void markerTapOpensDriverSheetWithNameAndOrderCount() {
        HomeAV home = startTracking();
        GoogleMap map = mapOf(home);
        map.clickMarker(marker(map, "d2"));
        idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("DRIVER_TRACKING_SHEET_TAG");
        View view = sheet.getView();
        assertEquals("Omar", ((TextView) view.findViewById(R.id.sheetDriverTracking_txt_name)).getText().toString());
        // The one shipping order of d2 in the tracking data gives an order size ending in "( 1 )".
        // The sheet is found by its fragment tag.
        assertTrue(((TextView) view.findViewById(R.id.sheetDriverTracking_txt_orderSize)).getText().toString().endsWith("( 1 )"));
    }

    @Test
    public void captainOrderMapSnackbarCallsTheCaptain() {
        // d2 gets an order at store s1. The snackbar is expected to start with d2's name and to
        // contain the store's name and the order count of 1.
        data(DATA.replace("'CaptainUptime'", "'Order': {'o1': {'driverId': 'd2', 'level': 'shipping', 'status': '0', 'storeId': 's1'}}, 'CaptainUptime'"));
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeAV home = startHome();
        GoogleMap map = mapOf(home);
        // The tap goes to HomeAV's own marker listener while the area tracker is off (the tracker, once started,
        // sets its own listener, tested above); with the tracker off the test puts the captain's marker on the map.
        Marker captain = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(new com.google.android.gms.maps.model.LatLng(31.96, 35.92)).title("d2"));
        map.clickMarker(captain);
        idle();
        String text = snackbar(home);
        assertTrue(text, text.startsWith("Omar") && text.contains("Pizza Hall") && text.contains("( 1 )"));

        // The snackbar action places an ACTION_CALL to d2's phone from the fixture. It relies on
        // the CALL_PHONE permission granted above.
        home.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        idle();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+200", call.getDataString());
    }

    // ---- side menu ----

    @Test
    public void sideMenuShowsDriverAndOpensItsScreens() {
        HomeAV home = startHome();
        Dialog menu = openMenu(home);
        // The username joins name and jobId with " - ", the category is wrapped in parentheses,
        // and the area id a1 is resolved to its WorkArea name.
        assertEquals("Sami - 7", ((TextView) menu.findViewById(R.id.dialogNavigator_txt_username)).getText().toString());
        assertEquals("(A)", ((TextView) menu.findViewById(R.id.dialogNavigator_txt_category)).getText().toString());
        assertEquals("Downtown", ((TextView) menu.findViewById(R.id.dialogNavigator_txt_workArea)).getText().toString());

        // items and screens are parallel arrays: the i-th menu entry must start the i-th activity.
        int[] items = {R.id.dialogNavigator_txt_orderLevel, R.id.dialogNavigator_txt_accountStatement, R.id.dialogNavigator_txt_ads,
                R.id.dialogNavigator_txt_workGuide, R.id.dialogNavigator_txt_newSubscribe, R.id.dialogNavigator_txt_profile};
        Class<?>[] screens = {OrderLevelAV.class, CaptainBalanceAV.class, AdsAV.class, GuideAV.class, SubscriptionsAV.class, ProfileAV.class};
        // Cleared first, so the myQuota check sees only what its own click starts, which is no
        // activity.
        shadowOf(home).clearNextStartedActivities();
        menu.findViewById(R.id.dialogNavigator_txt_myQuota).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        Intent intent = null;
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), className(intent));
        }
        // Only the last intent, from the profile entry, is checked for the user_id and user_table
        // extras.
        assertEquals("d1", intent.getStringExtra("user_id"));
        assertEquals("Captain", intent.getStringExtra("user_table"));
    }

    // ---- log out ----

    private static void confirmLogout(Dialog menu) {
        // Clicks log-out, then the positive button of the confirmation. idle() follows each click,
        // so the dialog exists before its button is pressed and the sign-out work has run before
        // the caller asserts.
        menu.findViewById(R.id.dialogNavigator_txt_logOut).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void logOutIsRefusedWhileShipping() {
        // With d1 holding an order in the shipping level, a confirmed log-out is refused with a
        // toast and the Firebase user stays signed in.
        data(DATA.replace("'CaptainUptime'", "'Order': {'o1': {'driverId': 'd1', 'level': 'shipping'}}, 'CaptainUptime'"));
        HomeAV home = startHome();
        confirmLogout(openMenu(home));
        assertEquals(str(R.string.you_can_not_sign_out_while_you_have_order), ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void logOutSignsOutAndOpensLogin() {
        HomeAV home = startHome();
        // A token for d1 exists after start, so its absence afterwards shows that log-out removed
        // it.
        assertNotNull(dbValue("Token/driver/d1"));
        shadowOf(app()).clearNextStartedActivities();
        confirmLogout(openMenu(home));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(DriverUtils.isDriverLoggedIn());
        assertNull(dbValue("Token/driver/d1"));
        assertEquals(LoginAV.class.getName(), className(shadowOf(app()).getNextStartedActivity()));
    }

    // ---- notices and other handlers ----

    @Test
    public void adNoticeWhileUnseenOpensAds() {
        // Removing d1's AD_Seen entry makes the ad notice show on start. Its read button closes
        // the notice and opens AdsAV.
        data(DATA.replace("'AD_Seen': {'driver': {'d1': 1}},", ""));
        HomeAV home = startHome();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.dialogAd_lin_read).performClick();
        assertFalse(notice.isShowing());
        assertEquals(AdsAV.class.getName(), className(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void blockedCaptainIsAlerted() {
        // Appends 'block': true to d1, the only captain entry with a category. The block alert
        // shows, and the uptime text gets no click listener, so the driver cannot go online from
        // it.
        data(DATA.replace("'category': 'A'}", "'category': 'A', 'block': true}"));
        HomeAV home = startHome();
        AlertDialog alert = DialogState.primaryDialog;
        assertTrue(alert.isShowing());
        assertEquals(str(R.string.block_dialog_message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.findViewById(R.id.avHome_txt_uptime).hasOnClickListeners());
    }

    @Test
    public void pullToRefreshRestartsHome() throws Exception {
        HomeAV home = startHome();
        // SwipeRefreshLayout offers no public way to fire its listener. The test reads the private
        // mListener field by reflection, so it depends on that field name inside the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.avHome_swipe))).onRefresh();
        // A refresh finishes this activity and starts a new HomeAV.
        assertTrue(home.isFinishing());
        assertEquals(HomeAV.class.getName(), className(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeAV home = startHome();
        // Back alone leaves the activity running; only the positive button of the confirmation
        // finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        DialogState.primaryDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void leavingHomeLetsTheScreenSleep() {
        // The controller is kept so the lifecycle can be taken down later. The latest wake lock is
        // held while the screen is shown and released once destroy returns.
        ActivityController<HomeAV> home = Robolectric.buildActivity(HomeAV.class).setup();
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        home.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void resumeUploadsTokenChecksSessionVersionAndBattery() {
        // Version entry '1' gets on: false and a message, which makes start-up show the update
        // dialog with that message. The app is also marked as not ignoring battery optimizations,
        // so start-up requests the exemption.
        data(DATA.replace("'AppVersion': {'driver': {'1': {'on': true}}}", "'AppVersion': {'driver': {'1': {'on': false, 'message': 'Please update'}}}"));
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(context.getPackageName(), false);
        HomeAV home = startHome();
        // Start-up writes the driver's token and a device-info entry to the realtime database.
        assertNotNull(dbValue("Token/driver/d1/token"));
        assertNotNull(dbValue("Device_Info/driver/d1/9774d56d682e549c"));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(home).getNextStartedActivity().getAction());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Please update", ((TextView) update.findViewById(R.id.dialogUpdateApp_txt_message)).getText().toString());
    }
}
