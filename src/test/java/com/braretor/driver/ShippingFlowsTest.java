/*
 * Runs TrackingAV flows against data built per test: world seeds a shared base plus each test's
 * own nodes, open starts the screen for one order, and click taps a visible control and idles.
 * Results are read from Firestore documents, database values, toasts and the FCM bodies the
 * FcmServer receives. sent waits for an exact count and sorts the bodies by type and token, so
 * assertions do not depend on send order. The server is started before and dropped after each
 * test.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.activity.TrackingAV;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.Timestamp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.delivery.PriceFormatter;
import app.driver.util.DialogState;
import app.driver.util.DriverUtils;
import sheet.LocationPickerSheet;
import standin.DirectionsServer;
import standin.FcmServer;

/** TrackingAV's submit button and footer: start shipping, pick up, deliver, cancel request, zone prices, edit address. */
public class ShippingFlowsTest extends AppTest {

    /**
     * Started before each test and dropped after it; sent reads what it received.
     */
    private FcmServer fcm;

    @Before
    public void signInDriverAndStartFcm() throws Exception {
        // d1 is signed in before the server is set up, and the world seeded by each test describes
        // this same driver.
        signInSami();
        fcm = new FcmServer();
        useFcmServer(fcm);
    }

    @After
    public void stopFcm() throws Exception {
        // Runs even when a test fails, so no later test sends to this server.
        dropFcmServer(fcm);
    }

    @Test
    public void startShippingAsksForMissingCustomerNameAndRegionThenOffersPickup() {
        // The store has extra data and there are two regions. o1 is task t1's order, and o2 is a
        // plain order with no region or customer name.
        world(", 'ExtraDataOrder': {'s1': {'deliveryPrice': '1.5'}}, " + REGIONS,
                "'Order': {" + order("o1", "0", ", 'task': 't1'") + ", " + order("o2", "0", ", 'yalaType': '0'") + "}");
        TrackingAV av = open("o1");
        // Submitting o1 first asks for the missing customer name and region.
        click(av.findViewById(R.id.avTracking_txt_submit));

        AlertDialog extra = DialogState.primaryDialog;
        ((EditText) extra.findViewById(R.id.dialogExtraDataOrder_edt_customerName)).setText("Lina");
        RadioGroup regions = extra.findViewById(R.id.dialogExtraDataOrder_radioGroup);
        // One button per region, each found by its id as tag.
        assertEquals(2, regions.getChildCount());
        ((RadioButton) regions.findViewWithTag("r2")).setChecked(true);
        click(extra.findViewById(R.id.dialogExtraDataOrder_txt_positive));

        // The answers land on o2, the order without a task; o1 keeps no region.
        Map<String, Object> o2 = document("Order", "o2");
        assertEquals("r2", o2.get("buyerRegionId"));
        assertEquals("Lina", ((Map<?, ?>) o2.get("extraData")).get("customerName"));
        assertNull(document("Order", "o1").get("buyerRegionId"));
        // After the answers, the pickup dialog is next.
        assertNotNull(DialogState.primaryDialog.findViewById(R.id.dialogPickup_txt_positive));
    }

    @Test
    public void withoutStoreExtraDataTheRegionPickerSearchesRegionsThenOffersPickup() {
        // There is no ExtraDataOrder node, so only the region picker is shown.
        world(", " + REGIONS, "'Order': {" + order("o1", "0", ", 'task': 't1'") + ", " + order("o2", "0", ", 'yalaType': '0'") + "}");
        TrackingAV av = open("o2");
        click(av.findViewById(R.id.avTracking_txt_submit));

        AlertDialog picker = DialogState.primaryDialog;
        ((EditText) picker.findViewById(R.id.dialogBuyerRegion_edt_search)).setText("Swei");
        RadioGroup regions = picker.findViewById(R.id.dialogBuyerRegion_radioGroup);
        assertEquals(1, regions.getChildCount());
        RadioButton found = (RadioButton) regions.getChildAt(0);
        assertEquals("Sweifieh", found.getText().toString());
        found.setChecked(true);
        click(picker.findViewById(R.id.dialogBuyerRegion_txt_positive));

        assertEquals("r2", document("Order", "o2").get("buyerRegionId"));
        assertNotNull(DialogState.primaryDialog.findViewById(R.id.dialogPickup_txt_positive));
    }

    @Test
    public void pickupAtTheStoreMarksAllOrdersPickedAndTellsStoreAndCustomer() {
        world("", PICKUP_ORDERS);
        TrackingAV av = open("o1");
        click(av.findViewById(R.id.avTracking_txt_submit));
        // The car at (31.951, 35.911) from world is next to the store at (31.95, 35.91), so the
        // pickup is allowed.
        click(DialogState.primaryDialog.findViewById(R.id.dialogPickup_txt_positive));

        for (String id : new String[] {"o1", "o2"}) {
            assertEquals("1", document("Order", id).get("status"));
            assertTrue(document("Order", id).get("pickTime") instanceof Timestamp);
        }
        // Both entries of the driver's order map move from 0 to 1.
        assertEquals(map("o1", "1", "o2", "1"), document("Driver_Order", "d1"));
        // The task advances from level 2 to 3.
        assertEquals("3", document("Task", "t1").get("level"));
        List<JsonObject> sent = sent(2);
        // One message names both orders in a single order_id text. The customer is told because o1
        // is t1's order for c1.
        assertMessage(sent.get(0), "tok-store", "shipment_picked", "receiver_id", "s1", "order_size", "2",
                "sender_name", "Sami", "order_id", "( o1 )، " + text(R.string.and_order_nom) + " ( o2 )");
        assertMessage(sent.get(1), "tok-c1", "task_delivering", "receiver_id", "c1",
                "title", text(R.string.your_order_on_the_way_to_you), "message", "Burger");
    }

    @Test
    public void pickupAwayFromTheStoreWritesNothing() {
        world("", PICKUP_ORDERS);
        // Moving the car to (31.97, 35.93), roughly 3 km from the store, makes the pickup fail.
        FirebaseDatabase.getInstance().getReference().child("Car_Location").child("d1").child("l")
                .setValue(Arrays.asList(31.97, 35.93));
        TrackingAV av = open("o1");
        click(av.findViewById(R.id.avTracking_txt_submit));
        click(DialogState.primaryDialog.findViewById(R.id.dialogPickup_txt_positive));

        assertEquals(text(R.string.you_did_not_arrived_to_store), ShadowToast.getTextOfLatestToast());
        assertEquals("0", document("Order", "o1").get("status"));
        assertEquals("0", document("Order", "o2").get("status"));
        assertEquals(map("o1", "0", "o2", "0"), document("Driver_Order", "d1"));
        assertEquals("2", document("Task", "t1").get("level"));
        // sent(0) waits its 300 ms and finds no message.
        assertEquals(0, sent(0).size());
    }

    @Test
    public void deliverCompletesAllShippingOrdersAndTellsStoreAdminsAndCustomer() {
        // Both orders are picked up. o9 is another order of the driver, CaptainLastOrder points at
        // o1, and the balance starts at 10.00.
        world("", "'Order': {" + order("o1", "1", ", 'task': 't1'") + ", " + order("o2", "1", ", 'yalaType': '0', 'tariff': '1.5'") + "},"
                + "'Driver_Order': {'d1': {'o1': '1', 'o2': '1', 'o9': '0'}},"
                + "'CaptainLastOrder': {'d1': {'orderId': 'o1'}},"
                + "'CaptainAmount': {'d1': {'amount': '10.00'}}");
        TrackingAV av = open("o2");
        // Request cancel is hidden for a picked-up order; in the request-cancel tests, status 0
        // shows it.
        assertEquals(View.GONE, av.findViewById(R.id.avTracking_txt_footer_requestCancel).getVisibility());
        click(av.findViewById(R.id.avTracking_txt_submit));
        click(DialogState.primaryDialog.findViewById(R.id.dialogDeliver_txt_positive));

        for (String id : new String[] {"o1", "o2"}) {
            assertEquals("completed", document("Order", id).get("level"));
            assertTrue(document("Order", id).get("endTime") instanceof Timestamp);
            assertTrue(dbValue("Bonus_Store/branch/b1/" + id) instanceof Long);
        }
        // Only the delivered orders leave the driver's map; o9 stays.
        assertEquals(map("o9", "0"), document("Driver_Order", "d1"));
        assertNull(document("CaptainLastOrder", "d1").get("orderId"));
        assertEquals("4", document("Task", "t1").get("level"));
        // 10.00 − 0.75 for task t1's appProfit + 1.5 for o2's tariff = 10.75, the same entries
        // deliveryBalancesFollowTheOrderType checks.
        assertEquals("10.75", document("CaptainAmount", "d1").get("amount"));
        assertTrue(shownTexts(av.findViewById(R.id.avTracking_pRelative_root)).contains(text(R.string.buyer_received_order_successfully)));
        List<JsonObject> sent = sent(3);
        // Only ad1 is told: it is the admin of the driver's area a1, and ad2's area is a2.
        assertMessage(sent.get(0), "tok-ad1", "completed", "receiver_id", "ad1", "orderType", "branch",
                "branch_name", "Downtown", "store_name", "Burger", "store_phone", "0780000000", "order_size", "2",
                "driver_name", "Sami", "driver_phone", "0790000000");
        assertMessage(sent.get(1), "tok-store", "completed", "receiver_id", "s1", "order_size", "2", "sender_name", "Sami",
                "order_id", "( o1 )، " + text(R.string.and_order_nom) + " ( o2 )");
        assertMessage(sent.get(2), "tok-c1", "task_completed", "receiver_id", "c1",
                "title", text(R.string.your_order_delivered), "message", "Burger");
    }

    @Test
    public void deliveryBalancesFollowTheOrderType() {
        // Four picked-up orders, one per balance rule: a task, a yalaType 0 order with a tariff,
        // and two yalaType 1 orders with a 20 and a 0 company ratio.
        world("", "'Order': {" + order("o1", "1", ", 'task': 't1'")
                + ", " + order("o2", "1", ", 'yalaType': '0', 'tariff': '1.5'")
                + ", " + order("o3", "1", ", 'yalaType': '1', 'companyRatio': '20', 'deliveryPrice': '3.000'")
                + ", " + order("o4", "1", ", 'yalaType': '1', 'companyRatio': '0', 'deliveryPrice': '3.000'") + "},"
                + "'Driver_Order': {'d1': {'o1': '1', 'o2': '1', 'o3': '1', 'o4': '1'}}");
        TrackingAV av = open("o2");
        click(av.findViewById(R.id.avTracking_txt_submit));
        click(DialogState.primaryDialog.findViewById(R.id.dialogDeliver_txt_positive));

        Map<String, Object> task = document("CaptainBalance/d1/balances", "o1");
        // The task's appProfit of 0.75 is taken from the driver as an AppProfit entry.
        assertEquals("-0.75", task.get("value"));
        assertEquals("AppProfit", task.get("type"));
        assertEquals(text(R.string.captain_complete_offerat_order), task.get("text"));
        assertEquals("1.5", document("CaptainBalance/d1/balances", "o2").get("value"));
        assertEquals(text(R.string.captain_complete_top_delivery_order_a), document("CaptainBalance/d1/balances", "o2").get("text"));
        Map<String, Object> ratio = document("CaptainBalance/d1/balances", "o3");
        // 20 % of the 3.000 delivery price is 0.6, taken off the balance.
        assertEquals("-0.6", ratio.get("value"));
        assertEquals(text(R.string.captain_complete_top_delivery_order_b_after_deduct_company_ratio) + " %20 (0.6)", ratio.get("text"));
        // A zero ratio writes no entry, yet the order is still completed.
        assertNull(document("CaptainBalance/d1/balances", "o4"));
        assertEquals("completed", document("Order", "o4").get("level"));
        // With no CaptainAmount seeded, the sum starts at zero: −0.75 + 1.5 − 0.6 = 0.15.
        assertEquals("0.15", document("CaptainAmount", "d1").get("amount"));
    }

    @Test
    public void requestCancelTellsTheAreaAdminsAndMarksTheOrder() {
        // Both orders are still waiting for pickup, which leaves request cancel visible.
        world("", "'Order': {" + order("o1", "0", ", 'yalaType': '0'") + ", " + order("o2", "0", ", 'yalaType': '0'") + "}");
        TrackingAV av = open("o1");
        View cancel = av.findViewById(R.id.avTracking_txt_footer_requestCancel);
        click(cancel);
        click(DialogState.primaryDialog.findViewById(R.id.dialogConfirm_txt_positive));

        // Only the opened order is marked.
        assertEquals(Boolean.TRUE, document("Order", "o1").get("cancelRequest"));
        assertNull(document("Order", "o2").get("cancelRequest"));
        assertEquals(View.GONE, cancel.getVisibility());
        assertTrue(shownTexts(DialogState.primaryDialog.findViewById(R.id.dialogDone_txt_message)).contains(text(R.string.cancel_request_sent_successfully)));
        List<JsonObject> sent = sent(1);
        String phone = text(R.string.phone);
        // The message lists captain, restaurant and branch, with each label and value separated by
        // two spaces, a dash and two spaces.
        assertMessage(sent.get(0), "tok-ad1", "cancelRequest", "receiver_id", "ad1", "order_id", "o1",
                "title", text(R.string.cancel_request),
                "message", text(R.string.captain) + "  -  Sami\n" + phone + "  -  0790000000\n"
                        + text(R.string.a_restaurant) + "  -  Burger\n" + phone + "  -  0780000000\n"
                        + text(R.string.a_branch) + "  -  Downtown");
    }

    @Test
    public void requestCancelOnAnOrderPickedUpMeanwhileIsRefused() {
        world("", "'Order': {" + order("o1", "0", ", 'yalaType': '0'") + ", " + order("o2", "0", ", 'yalaType': '0'") + "}");
        TrackingAV av = open("o1");
        Map<String, Object> picked = new HashMap<>();
        picked.put("status", "1");
        // o1 is marked picked up after the screen opened. The button still shows, since click
        // asserts that, but the confirm step refuses with a toast.
        FirebaseFirestore.getInstance().collection("Order").document("o1").update(picked);
        click(av.findViewById(R.id.avTracking_txt_footer_requestCancel));
        click(DialogState.primaryDialog.findViewById(R.id.dialogConfirm_txt_positive));

        assertEquals(text(R.string.this_power_is_no_longer_available_for_this_order), ShadowToast.getTextOfLatestToast());
        assertNull(document("Order", "o1").get("cancelRequest"));
        // Nothing is written and no admin is told.
        assertEquals(0, sent(0).size());
    }

    @Test
    public void zonePricesListEveryZoneOfTheStoreWithItsPrice() {
        // z1's price of 2 covers two areas and z2's 3.5 covers one, so the list has three items.
        world(", 'Zone_Price': {'s1': {'z1': {'price': '2', 'zoneMap': {'a': 'Abdoun', 'b': 'Sweifieh'}},"
                        + " 'z2': {'price': '3.5', 'zoneMap': {'c': 'Khalda'}}}}",
                "'Order': {" + order("o1", "0", ", 'yalaType': '0'") + ", " + order("o2", "0", ", 'yalaType': '0'") + "}");
        TrackingAV av = open("o1");
        click(av.findViewById(R.id.avTracking_txt_footer_prices));

        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        String jod = " " + text(R.string.jod);
        assertTrue(shownTexts(list.getWindow().getDecorView()).contains(text(R.string.delivery_prices)));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            items.add(list.getListView().getAdapter().getItem(i).toString());
        }
        // Each item is the area name, a blank line, then the price and currency, listed in the
        // seeded order.
        assertEquals(Arrays.asList("Abdoun\n\n2" + jod, "Sweifieh\n\n2" + jod, "Khalda\n\n3.5" + jod), items);
        // Tapping an item shows its text as a toast.
        shadowOf(list.getListView()).performItemClick(2);
        idle();
        assertEquals("Khalda\n\n3.5" + jod, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingTheCustomerAddressRepricesTheOrderAndTellsTheAdmins() throws Exception {
        DirectionsServer directions = new DirectionsServer();
        // The app's maps requests are pointed at the DirectionsServer through this property, which
        // is cleared in finally.
        System.setProperty("maps.base.url", directions.start());
        try {
            editCustomerAddress();
            // The distance is recomputed after the confirm, so the test waits until it leaves its
            // seeded 6.2.
            waitFor(() -> !"6.2".equals(document("Order", "o3").get("distance")));

            // Road distance from the store (31.95, 35.91) to the new point: the haversine value
            // times ROAD_FACTOR, rounded to a whole number and divided by 1000.
            double km = Math.round(DirectionsServer.haversine(new double[] {31.95, 35.91}, new double[] {31.96, 35.90})
                    * DirectionsServer.ROAD_FACTOR) / 1000.0;
            // DrivingPrice gives a standard 1 plus 0.25 per km; for example, 2 km would price 1 +
            // 0.5 = 1.5.
            double price = PriceFormatter.parsePrice(String.valueOf(1 + 0.25 * km));
            Map<String, Object> o3 = document("Order", "o3");
            assertEquals(map("lat", 31.96, "lng", 35.90), o3.get("buyerLatLng"));
            assertEquals(String.valueOf(km), o3.get("distance"));
            assertEquals(String.valueOf(price), o3.get("deliveryPrice"));
            JsonObject message = sent(1).get(0);
            assertMessage(message, "tok-ad1", "customer_address_edited", "receiver_id", "ad1",
                    "title", text(R.string.edit_customer_address), "body", null);
            String body = message.getAsJsonObject("data").get("body").getAsString();
            assertTrue(body, body.contains(text(R.string.new_distance) + ": " + DriverUtils.formatDistance(km) + " " + text(R.string.km) + "\n"));
            assertTrue(body, body.endsWith(text(R.string.new_price) + ": " + PriceFormatter.formatPrice(price) + " " + text(R.string.jod_ar)));
        } finally {
            directions.stop();
            System.clearProperty("maps.base.url");
        }
    }

    @Test
    public void aFailedDistanceRequestIsToldAndChangesNothing() throws Exception {
        // The maps server is unreachable: nothing listens on its port any more.
        DirectionsServer directions = new DirectionsServer();
        System.setProperty("maps.base.url", directions.start());
        // Stopping the server right after reading its address leaves a URL that nothing answers.
        directions.stop();
        try {
            TrackingAV av = editCustomerAddress();
            // Any toast means the failure was reported.
            waitFor(() -> ShadowToast.getLatestToast() != null);

            assertNotNull(ShadowToast.getLatestToast());
            assertFalse(ShadowToast.showedToast(text(R.string.customer_address_edited_successfully)));
            assertFalse(DialogState.secondaryDialog.isShowing());
            assertFalse(av.isFinishing());
            Map<String, Object> o3 = document("Order", "o3");
            // The seeded address, distance and price remain.
            assertEquals(map("lat", 31.99, "lng", 35.87), o3.get("buyerLatLng"));
            assertEquals("6.2", o3.get("distance"));
            assertEquals("2.55", o3.get("deliveryPrice"));
            assertEquals(0, sent(0).size());
        } finally {
            System.clearProperty("maps.base.url");
        }
    }

    /** Opens order o3 (on its way, priced by distance) and moves its customer to (31.96, 35.90) through the location picker sheet. */
    private TrackingAV editCustomerAddress() {
        // Distance pricing is a standard 1 plus 0.25 per km. o3 is a picked-up yalaType 1 order
        // seeded with distance 6.2, price 2.55 and its old customer point.
        world(", 'DrivingPrice': {'standard': '1', 'kilo': '0.25'}",
                "'Order': {" + order("o3", "1", ", 'yalaType': '1', 'companyRatio': '20', 'deliveryPrice': '2.55',"
                        + " 'distance': '6.2', 'buyerLatLng': {'lat': 31.99, 'lng': 35.87}")
                        + ", " + order("o4", "1", ", 'yalaType': '0'") + "}");
        TrackingAV av = open("o3");
        click(av.findViewById(R.id.avTracking_txt_footer_editCustomerAddress));
        // The picker sheet is found by its fragment tag after the footer button opens it.
        LocationPickerSheet sheet = (LocationPickerSheet) av.getSupportFragmentManager().findFragmentByTag("LOCATING_SHEET_TAG");
        ((SupportMapFragment) sheet.getChildFragmentManager().findFragmentById(R.id.sheetLocationPicker_frame_map))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.96, 35.90), 16)));
        // Idled so the camera move is applied before confirming.
        idle();
        click(sheet.requireView().findViewById(R.id.sheetLocationPicker_txt_confirm));
        return av;
    }

    /**
     * Two regions; only 'Sweifieh' matches the search in the region picker test.
     */
    private static final String REGIONS = "'BuyerRegion': {'r1': {'name': 'Abdoun'}, 'r2': {'name': 'Sweifieh'}}";

    /**
     * o1 is t1's order and o2 already has region r1, so submit goes straight to the pickup dialog.
     * Both are assigned to d1 with status 0.
     */
    private static final String PICKUP_ORDERS = "'Order': {" + order("o1", "0", ", 'task': 't1'")
            + ", " + order("o2", "0", ", 'yalaType': '0', 'buyerRegionId': 'r1'") + "},"
            + "'Driver_Order': {'d1': {'o1': '0', 'o2': '0'}}";

    /**
     * The driver d1 (area a1, small car) next to store s1 (branch b1), the store's, customer c1's and two admins'
     * tokens, task t1 of c1, plus the given database nodes and Firestore collections.
     */
    private static void world(String database, String firestore) {
        // database is spliced after the Token node and is either empty or starts with a comma.
        // firestore follows a comma after Task, and every caller passes nodes there.
        data("{'database': {'AppVersion': {'driver': {'1': {'on': true}}},"
                + " 'Administration': {'sign_out': {'driver': {'is': 'false'}}},"
                + " 'Captain': {'d1': {'block': false, 'name': 'Sami', 'phone': '0790000000', 'driverType': 'small', 'area': 'a1'}},"
                + " 'Restaurant': {'s1': {'name': 'Burger', 'phone': '0780000000'}},"
                + " 'Branch': {'s1': {'b1': {'name': 'Downtown'}}},"
                + " 'CustomerPhone': {'c1': {'phone': '0770000000'}},"
                + " 'Car_Location': {'d1': {'g': 'sv9', 'l': [31.951, 35.911]}},"
                + " 'Token': {'store': {'s1': {'token': 'tok-store'}}, 'customer': {'c1': {'token': 'tok-c1'}},"
                + " 'admin': {'ad1': {'token': 'tok-ad1', 'area': 'a1'}, 'ad2': {'token': 'tok-ad2', 'area': 'a2'}}}"
                + database + "},"
                + " 'firestore': {'Task': {'t1': {'id': 't1', 'restaurant': 's1', 'customer': 'c1', 'appProfit': '0.75', 'level': '2'}}, "
                + firestore + "}}");
    }

    private static String order(String id, String status, String more) {
        // more is either empty or starts with a comma. Each order belongs to d1 at store s1,
        // branch b1, is watched and at level shipping, with the store at (31.95, 35.91).
        return "'" + id + "': {'driverId': 'd1', 'storeId': 's1', 'branchId': 'b1', 'level': 'shipping', 'watched': true,"
                + " 'status': '" + status + "', 'storeLatLng': {'lat': 31.95, 'lng': 35.91}" + more + "}";
    }

    private TrackingAV open(String orderId) {
        Intent intent = new Intent(context, TrackingAV.class).putExtra("order_id", orderId);
        TrackingAV av = Robolectric.buildActivity(TrackingAV.class, intent).setup().get();
        // Idled so work queued during setup runs before the first tap.
        idle();
        return av;
    }

    private static void click(View view) {
        // A hidden control fails here instead of being clicked, so each click also checks that the
        // control is shown.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        idle();
    }

    private String text(int res) {
        return context.getString(res);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        // Takes key, value pairs; an odd count throws at keysAndValues[i + 1].
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The FCM messages sent, once n have arrived and no more follow, sorted by type and receiver token. */
    private List<JsonObject> sent(int n) {
        try {
            waitFor(() -> fcm.getReceived().size() >= n);
            // The pause lets any extra message arrive, so the size check below fails on more than
            // n; sent(0) simply waits out this pause.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test.
            throw new AssertionError(e);
        }
        List<JsonObject> messages = new ArrayList<>();
        for (String body : fcm.getReceived()) {
            messages.add(JsonParser.parseString(body).getAsJsonObject());
        }
        assertEquals(n, messages.size());
        // For the deliver test this gives completed to tok-ad1, then completed to tok-store, then
        // task_completed to tok-c1.
        messages.sort(Comparator.comparing((JsonObject m) -> m.getAsJsonObject("data").get("ntf_type").getAsString())
                .thenComparing(m -> m.get("to").getAsString()));
        return messages;
    }

    /** The message goes to the token and its data holds exactly ntf_type and the given fields (a null value: any). */
    private static void assertMessage(JsonObject message, String to, String type, String... data) {
        assertEquals(to, message.get("to").getAsString());
        JsonObject fields = message.getAsJsonObject("data");
        assertEquals(type, fields.get("ntf_type").getAsString());
        // ntf_type plus one field per pair: three pairs mean exactly four fields, so an unexpected
        // field fails.
        assertEquals(fields.toString(), data.length / 2 + 1, fields.size());
        for (int i = 0; i < data.length; i += 2) {
            assertTrue(data[i] + " missing in " + fields, fields.has(data[i]));
            if (data[i + 1] != null) {
                assertEquals(data[i], data[i + 1], fields.get(data[i]).getAsString());
            }
        }
    }
}
