/*
 * Checks that GPSService, started for the signed-in driver d1, claims the order the customer
 * approved in YalaANewMethodOrder/d1. A claim writes the order to Order, links it in Driver_Order,
 * marks the approval created with the driver's name, sends an FCM message to the store's token and
 * one to the admin's, and shows a notification that opens TrackingAV with the order id.
 * approvedOrder seeds the data with a start time the given age back and starts the service; an
 * approval 11000 ms old or a driver who already has a shipping order gets no claim. Each test
 * points FCMClient at a fresh local server and drops it afterwards, so sends are counted per test.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.braretor.driver.activity.TrackingAV;
import com.braretor.driver.tracker.GPSService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.driver.util.DriverUtils;
import standin.FcmServer;

/** GPSService claims a customer-approved order (FS YalaANewMethodOrder/<uid>) for the driver. */
public class AutoClaimTest extends DriverJobTest {

    /**
     * Records the body of each FCM send the service makes.
     */
    private final FcmServer server = new FcmServer();

    @Before
    public void startServer() throws Exception {
        useFcmServer(server);
    }

    @After
    public void stopServer() throws Exception {
        dropFcmServer(server);
    }

    /** The approved order, started the given time ago, plus the tokens of its store and the area's admin. */
    private void approvedOrder(long age, String otherOrders) {
        // The age decides the case: 2000 ms back is claimed, 11000 ms back is turned down with the
        // timeout toast.
        long start = System.currentTimeMillis() - age;
        // otherOrders is spliced in ahead of YalaANewMethodOrder as more Firestore collections, so
        // it is either empty or ends with a comma and a space.
        data("{'database': {'Token': {'store': {'s1': {'token': 'store-tok'}}, 'admin': {'a1': {'token': 'admin-tok', 'area': 'Amman'}}}},"
                + " 'firestore': {" + otherOrders + "'YalaANewMethodOrder': {'d1': {'orderId': 'o1', 'startTime': {'_timestamp': " + start + "},"
                + " 'storeId': 's1', 'branchName': 'Main', 'branchArea': 'Amman', 'restaurantName': 'Burger',"
                + " 'driverId': 'd1', 'level': 'shipping', 'status': '0'}}}}");
        // The driver is signed in and cached before the service starts; the claim writes the
        // cached name Sami into the approval.
        signInSami();
        DriverUtils.startGpsService(context);
        // The service is built with the intent of the start just made and run through create and
        // one start command.
        Robolectric.buildService(GPSService.class, startedService(GPSService.class)).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void freshApprovedOrderIsClaimedAndAnnounced() {
        approvedOrder(2000, "");
        // The two sends, to the store and to the admin, finish on other threads, so the test waits
        // for both before reading Firestore.
        waitFor(() -> server.getReceived().size() >= 2);

        Map<String, Object> order = document("Order", "o1");
        assertEquals("s1", order.get("storeId"));
        // Order keeps storeId but not branchName, so only some of the approval's fields are
        // copied.
        assertFalse(order.containsKey("branchName"));
        // Driver_Order/d1 maps the claimed order id to status 0.
        assertEquals(Map.of("o1", "0"), document("Driver_Order", "d1"));
        Map<String, Object> approved = document("YalaANewMethodOrder", "d1");
        assertEquals("o1", approved.get("order_id"));
        assertEquals(true, approved.get("created"));
        assertEquals("Sami", approved.get("driver_name"));

        // The sends are keyed by their target token, so the checks do not depend on the order in
        // which they arrived.
        Map<String, JsonObject> byToken = new HashMap<>();
        for (String body : server.getReceived()) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            byToken.put(json.get("to").getAsString(), json.getAsJsonObject("data"));
        }
        assertEquals(2, server.getReceived().size());
        assertEquals("yala_a_new_method_order_created", byToken.get("store-tok").get("ntf_type").getAsString());
        assertEquals("o1", byToken.get("store-tok").get("order_id").getAsString());
        assertEquals("new_order", byToken.get("admin-tok").get("ntf_type").getAsString());
        // The admin message carries a1 as its receiver_id.
        assertEquals("a1", byToken.get("admin-tok").get("receiver_id").getAsString());

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        Intent reminder = null;
        // Of all shown notifications, the one whose content intent opens TrackingAV is the
        // reminder; if none does, reminder stays null and the last assert fails.
        for (Notification n : shown) {
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            if (opens.getComponent().getClassName().equals(TrackingAV.class.getName())) reminder = opens;
        }
        assertEquals("o1", reminder.getStringExtra("order_id"));
    }

    @Test
    public void orderApprovedTenSecondsAgoIsNotClaimed() {
        approvedOrder(11000, "");
        // A late approval only shows the timeout toast: nothing is written to Order or
        // Driver_Order and nothing is sent.
        assertEquals(context.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
        assertNull(document("Order", "o1"));
        assertNull(document("Driver_Order", "d1"));
        assertTrue(server.getReceived().isEmpty());
    }

    @Test
    public void driverWithAShippingOrderIsNotGivenAnother() {
        // o0, a shipping order already assigned to d1, is seeded beside the approval.
        approvedOrder(2000, "'Order': {'o0': {'driverId': 'd1', 'level': 'shipping'}}, ");
        assertNull(document("Order", "o1"));
        assertNull(document("Driver_Order", "d1"));
        // The approval document stays but gets no created flag.
        assertNull(document("YalaANewMethodOrder", "d1").get("created"));
        assertTrue(server.getReceived().isEmpty());
    }
}
