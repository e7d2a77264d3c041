/*
 * Tests the tracking screen for a driver's order. The screen is opened from the track button of
 * the order list, from ScreenLauncher.startTracking, or from a ring notification handled by
 * FCMService. Each test seeds driver, store and order data and builds TrackingAV through open. It
 * then checks header texts, footer intents, the markers that map fetches, and effects in
 * Firestore, Paper and the realtime database. Other cases cover orders the driver may not track, a
 * blocked driver, and six local broadcasts that each restart the screen for the same order.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.activity.ChatRoomAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.TrackingAV;
import com.braretor.driver.fcm.FCMService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.paperdb.Paper;

public class TrackingTest extends AppTest {

    /**
     * Driver d1 is not blocked and has the realtime location [31.951, 35.912] at
     * Car_Location/d1/l, where the own marker is expected to settle.
     */
    private static final String DRIVER = "'Captain': {'d1': {'name': 'Sami Driver', 'block': false}},"
            + "'Car_Location': {'d1': {'l': [31.951, 35.912]}}";

    /**
     * Order o5 has status '1' at level shipping, yalaType '1', delivery price 3 and a company
     * ratio of 20 %, and is flagged orderA_yalaB. Its store r3 and branch b3 are defined in
     * KITCHEN.
     */
    private static final String YALA_ORDER = "'o5': {'driverId': 'd1', 'storeId': 'r3', 'branchId': 'b3', 'status': '1', 'level': 'shipping',"
            + " 'yalaType': '1', 'distance': '4.5', 'deliveryPrice': '3', 'companyRatio': '20', 'orderValue': '7',"
            + " 'orderA_yalaB': true, 'storeLatLng': {'lat': 31.95, 'lng': 35.91}, 'buyerLatLng': {'lat': 31.97, 'lng': 35.88},"
            + " 'startTime': {'_timestamp': 1700000300000}}";

    /**
     * Restaurant r3 is flagged as a kitchen, and branch b3 carries the address parts that the
     * kitchen dialog lists.
     */
    private static final String KITCHEN = "'Restaurant': {'r3': {'name': 'Yala Kitchen', 'phone': '065000003', 'kitchen': true}},"
            + "'Branch': {'r3': {'b3': {'name': 'Central Kitchen', 'kitchen': {'area': 'Khalda', 'street': 'Wadi Saqra',"
            + " 'building': '7', 'floor': '2', 'flat': '5', 'notes': 'Back door'}}}}";

    /** Opens the order list and presses the track button of the row at the position. */
    private TrackingAV trackFromList(int position) {
        OrderLevelAV list = OrderJobs.openOrderList();
        RecyclerView recycler = list.findViewById(R.id.avOrderLevel_recycler);
        // A fixed height of 4000 pixels lays out enough rows for the given position to have a view
        // holder before the click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemOrderLevel_txt_tracking).performClick();
        // The track button starts the activity from the list, so the intent is taken from the
        // list's shadow.
        return open(shadowOf(list).getNextStartedActivity());
    }

    private static TrackingAV open(Intent intent) {
        TrackingAV tracking = Robolectric.buildActivity(TrackingAV.class, intent).setup().get();
        idle();
        return tracking;
    }

    private static GoogleMap map(TrackingAV tracking) {
        // getMapAsync hands the map over in a callback, so a one-element array carries it out of
        // the lambda. If idle does not run the callback, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tracking.getSupportFragmentManager().findFragmentById(R.id.avTracking_fragment_map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** Opens the tracking screen for the order the way the track button does. */
    private TrackingAV track(String orderId) {
        // The intent is started on the application, so it is read from the application's shadow
        // rather than from an activity's.
        app.delivery.ScreenLauncher.startTracking(orderId, false, app());
        return open(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void trackButtonLoadsTheOrderWithHeaderMarkersAndTheMovingOwnMarker() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + DRIVER + "}, 'firestore': {" + OrderLevelTest.ORDERS + "}}");
        // Position 1 must hold a shipping order of d1 with status '0', whose store, branch and
        // customer the header shows.
        TrackingAV tracking = trackFromList(1);

        View screen = tracking.getWindow().getDecorView();
        assertEquals(tracking.getString(R.string.top_delivery), text(screen, R.id.avTracking_txt_header_app));
        assertEquals("Falafel House", text(screen, R.id.avTracking_txt_header_restaurant));
        assertEquals("Abdoun", text(screen, R.id.avTracking_txt_header_branch));
        assertEquals("Jabal Amman", text(screen, R.id.avTracking_txt_header_buyerRegion));
        assertEquals("2", text(screen, R.id.avTracking_txt_header_orderNom));
        assertEquals("Ahmad", text(screen, R.id.avTracking_txt_header_customerName));
        // With status '0' the submit button reads start_shipping rather than finish_shipping.
        assertEquals(tracking.getString(R.string.start_shipping), text(screen, R.id.avTracking_txt_submit));
        // Status "0": directions lead to the restaurant.
        tracking.findViewById(R.id.avTracking_txt_footer_directionsRestaurant).performClick();
        Intent directions = shadowOf(tracking).getNextStartedActivity();
        assertEquals("google.navigation:q=31.95,35.91", directions.getDataString());
        // Directions go to the Maps app through a google.navigation URI built from the
        // restaurant's coordinates.
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        // Both of the driver's shipping orders are marked watched; the other driver's is not.
        assertTrue(FirebaseFirestore.getInstance().collection("Order").document("o1").get().getResult().get("watched").equals(true));
        assertTrue(FirebaseFirestore.getInstance().collection("Order").document("o2").get().getResult().get("watched").equals(true));
        assertEquals(null, FirebaseFirestore.getInstance().collection("Order").document("o4").get().getResult().get("watched"));

        List<Marker> markers = map(tracking).getMarkers();
        // Expects two markers: the restaurant first and the driver's own marker second, with no
        // customer pin at this status.
        assertEquals(2, markers.size());
        assertEquals(tracking.getString(R.string.restaurant), markers.get(0).getTitle());
        assertEquals(new LatLng(31.95, 35.91), markers.get(0).getPosition());
        Marker own = markers.get(1);
        // The own marker moves over time, so the main looper is advanced 1100 ms before the marker
        // is expected at the stored location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(new LatLng(31.951, 35.912), own.getPosition());

        // A new realtime location drives the marker. After 500 ms it is partway, with latitude
        // strictly between the old and new values. After another 600 ms, 1100 ms in all, it
        // reaches 31.96, 35.92.
        FirebaseDatabase.getInstance().getReference().child("Car_Location/d1/l").setValue(Arrays.asList(31.96, 35.92));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(own.getPosition().latitude > 31.951 && own.getPosition().latitude < 31.96);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(new LatLng(31.96, 35.92), own.getPosition());
        // The move updates the existing marker rather than adding a new one, so the count stays at
        // two.
        assertEquals(2, map(tracking).getMarkers().size());
    }

    @Test
    public void ringNotificationRingsUntilDeliverThenShowsTheOrder() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + DRIVER + "}, 'firestore': {" + OrderLevelTest.ORDERS + "}}");
        // Registers the ringtone resource with the media player shadow and a duration of 3000 ms,
        // so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.call_ringtone),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A message for d1 of type convert_order_1 about o2 must start TrackingAV with the boolean
        // extra ring set to true.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage.Builder("d1")
                .addData("receiver_id", "d1").addData("ntf_type", "convert_order_1").addData("order_id", "o2").build());
        Intent ring = shadowOf(app()).getNextStartedActivity();
        assertTrue(ring.getBooleanExtra("ring", false));
        TrackingAV tracking = open(ring);

        assertEquals(View.VISIBLE, tracking.findViewById(R.id.avTracking_ringView_rltv_root).getVisibility());
        assertEquals(tracking.getString(R.string.offerat_ar), text(tracking.getWindow().getDecorView(), R.id.avTracking_ringView_txt_orderType));
        // The player is read from the private field ringtonePlayer by reflection, so renaming that
        // field breaks this test.
        MediaPlayer ringtone = ReflectionHelpers.getField(tracking, "ringtonePlayer");
        assertTrue(ringtone.isLooping() && ringtone.isPlaying());
        // The map holds no markers while the ring view is up.
        assertEquals(0, map(tracking).getMarkers().size());

        // Deliver must stop the looping ringtone, hide the ring view and switch the screen to the
        // order, showing finish_shipping.
        tracking.findViewById(R.id.avTracking_ringView_txt_deliver).performClick();
        idle();
        assertFalse(ringtone.isPlaying());
        assertEquals(View.GONE, tracking.findViewById(R.id.avTracking_ringView_rltv_root).getVisibility());
        assertEquals(tracking.getString(R.string.offerat), text(tracking.getWindow().getDecorView(), R.id.avTracking_txt_header_app));
        assertEquals(tracking.getString(R.string.finish_shipping), text(tracking.getWindow().getDecorView(), R.id.avTracking_txt_submit));
    }

    @Test
    public void yalaOrderHeaderShowsDistancePriceDeductionPinAndKitchen() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + KITCHEN + ", " + DRIVER + "}, 'firestore': {'Order': {" + YALA_ORDER + "}}}");
        TrackingAV tracking = track("o5");
        View screen = tracking.getWindow().getDecorView();

        // Prices carry the JD prefix and two decimals, so 3 becomes JD3.00 and 7 becomes JD7.00.
        assertEquals("4.5 km", text(screen, R.id.avTracking_txt_header_distance));
        assertEquals("JD3.00", text(screen, R.id.avTracking_txt_header_deliveryPrice));
        assertEquals("JD7.00", text(screen, R.id.avTracking_txt_header_orderValue));
        // 20 % of 3 goes to the company
        assertEquals("2.4" + tracking.getString(R.string.jod), text(screen, R.id.avTracking_txt_header_companyRatio));
        // The company's share is 3 × 20 % = 0.6, which leaves the 2.4 shown above. This line
        // spells out the ratio and the deducted amount.
        assertEquals(tracking.getString(R.string.after_duduct_company_ratio) + " 20% (0.6" + tracking.getString(R.string.jod) + ")",
                text(screen, R.id.avTracking_txt_header_companyRatioDetails));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.avTracking_lin_header_customerAddress).getVisibility());
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.avTracking_txt_header_orderAYalaB).getVisibility());
        assertEquals("1", text(screen, R.id.avTracking_txt_header_orderNom));
        // A kitchen shows its branch name instead of the restaurant and branch lines.
        assertEquals("Central Kitchen", text(screen, R.id.avTracking_txt_header_kitchen));
        assertEquals(View.GONE, tracking.findViewById(R.id.avTracking_lin_header_restaurant).getVisibility());

        GoogleMap map = map(tracking);
        // Picked up (status "1"): no store marker, the customer pin and the driver's own marker.
        assertEquals(2, map.getMarkers().size());
        // The customer pin is found by its position, because the order of the markers is not
        // relied on here.
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(31.97, 35.88))));
        tracking.findViewById(R.id.avTracking_img_header_customerAddress).performClick();
        assertEquals(new LatLng(31.97, 35.88), map.getCameraPosition().target);
        tracking.findViewById(R.id.avTracking_txt_footer_directionsCustomer).performClick();
        assertEquals("google.navigation:q=31.97,35.88", shadowOf(tracking).getNextStartedActivity().getDataString());

        tracking.findViewById(R.id.avTracking_txt_footer_kitchen).performClick();
        idle();
        // The kitchen dialog shows branch b3's name, then area, street, building, floor, flat and
        // notes from KITCHEN.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Central Kitchen", "Khalda", "Wadi Saqra", "7", "2", "5", "Back door"), Arrays.asList(
                text(dialog, R.id.dialogKitchenInfo_txt_kitchenName), text(dialog, R.id.dialogKitchenInfo_txt_area),
                text(dialog, R.id.dialogKitchenInfo_txt_street), text(dialog, R.id.dialogKitchenInfo_txt_building),
                text(dialog, R.id.dialogKitchenInfo_txt_floor), text(dialog, R.id.dialogKitchenInfo_txt_flat),
                text(dialog, R.id.dialogKitchenInfo_txt_notes)));
    }

    @Test
    public void footerButtonsChatCallShowDetailsAndNavigate() {
        signInSami();
        // The customer phone is stored under CustomerPhone/cu1, keyed by the task's customer. Task
        // t1's delivery point differs from every order coordinate, so the directions target proves
        // that it came from the task.
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + DRIVER + ", 'CustomerPhone': {'cu1': {'phone': '0790000009'}}},"
                + " 'firestore': {" + OrderLevelTest.ORDERS + ", 'Task': {'t1': {'customer': 'cu1',"
                + " 'deliveryLatLng': {'lat': 31.98, 'lng': 35.87}}}}}");
        // CALL_PHONE is granted so that the call buttons can start their tel: intents.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        TrackingAV tracking = track("o2");

        assertEquals(View.GONE, tracking.findViewById(R.id.avTracking_txt_footer_prices).getVisibility());
        tracking.findViewById(R.id.avTracking_txt_footer_chat).performClick();
        Intent chat = shadowOf(tracking).getNextStartedActivity();
        assertEquals(ChatRoomAV.class.getName(), chat.getComponent().getClassName());
        assertEquals("o2", chat.getStringExtra("order_id"));
        // The chat opens with other_id r2, the store of the order, as the other party.
        assertEquals("r2", chat.getStringExtra("other_id"));
        tracking.findViewById(R.id.avTracking_txt_footer_callRestaurant).performClick();
        assertEquals("tel:065000002", shadowOf(tracking).getNextStartedActivity().getDataString());
        tracking.findViewById(R.id.avTracking_txt_footer_callCustomer).performClick();
        assertEquals("tel:0790000009", shadowOf(tracking).getNextStartedActivity().getDataString());
        // Status "1" of a task order: directions lead to the task's delivery point.
        tracking.findViewById(R.id.avTracking_txt_footer_directionsCustomer).performClick();
        assertEquals("google.navigation:q=31.98,35.87", shadowOf(tracking).getNextStartedActivity().getDataString());
        tracking.findViewById(R.id.avTracking_txt_footer_taskDetails).performClick();
        idle();
        assertTrue(tracking.getSupportFragmentManager().findFragmentByTag("TaskDetailsSheet") != null);

        // The order-level button opens the list on top and leaves tracking running. Refresh starts
        // a new tracking screen for o2 and finishes this one.
        tracking.findViewById(R.id.avTracking_img_orderLevel).performClick();
        assertEquals(OrderLevelAV.class.getName(), shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tracking.isFinishing());
        tracking.findViewById(R.id.avTracking_img_refresh).performClick();
        assertEquals("o2", shadowOf(tracking).getNextStartedActivity().getStringExtra("order_id"));
        assertTrue(tracking.isFinishing());
    }

    @Test
    public void anOrderThatIsNotThisDriversShippingOrderIsRefused() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + DRIVER + "}, 'firestore': {" + OrderLevelTest.ORDERS + "}}");
        // Refusals are shown as texts inside the screen instead of finishing it. o4 belongs to
        // another driver and o3 is completed, and each has its own message.
        TrackingAV otherDriver = track("o4");
        assertFalse(otherDriver.isFinishing());
        assertTrue(shownTexts(otherDriver.findViewById(R.id.avTracking_pRelative_root)).contains(otherDriver.getString(R.string.missid_info)));
        TrackingAV completed = track("o3");
        assertTrue(shownTexts(completed.findViewById(R.id.avTracking_pRelative_root))
                .contains(completed.getString(R.string.this_order_not_shipping)));

        // Once Captain/d1/block is set to true, even the driver's own order o1 must be refused
        // with the block message. That also stores blocked in Paper and draws no markers.
        FirebaseDatabase.getInstance().getReference().child("Captain/d1/block").setValue(true);
        TrackingAV blocked = track("o1");
        assertTrue(shownTexts(blocked.findViewById(R.id.avTracking_pRelative_root)).contains(blocked.getString(R.string.block_dialog_message)));
        assertTrue(Paper.book().read("blocked", false));
        assertEquals(0, map(blocked).getMarkers().size());
    }

    @Test
    public void theSixLocalBroadcastsRestartTheScreen() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + DRIVER + "}, 'firestore': {" + OrderLevelTest.ORDERS + "}}");
        // Each action gets a freshly opened screen, because the previous one has finished.
        // sendBroadcastSync delivers at once, so the finish and the restart intent for o1 can be
        // checked right after.
        for (String action : new String[] {"canceled", "admin_completed", "shipment_picked", "convert_order", "new_task", "add_order"}) {
            TrackingAV tracking = track("o1");
            assertFalse(action, tracking.isFinishing());
            LocalBroadcastManager.getInstance(tracking).sendBroadcastSync(new Intent(action));
            assertTrue(action, tracking.isFinishing());
            // The action string is passed as the assertion message, so a failure names the
            // broadcast that caused it.
            assertEquals(action, "o1", shadowOf(tracking).getNextStartedActivity().getStringExtra("order_id"));
        }
    }
}
