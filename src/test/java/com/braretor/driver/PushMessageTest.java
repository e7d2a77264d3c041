/*
 * Feeds data messages to FCMService and checks what each one leaves behind, then checks
 * FcmNotifier's outgoing requests against an FcmServer. signIn signs d1 in and builds a fresh
 * service, and receive addresses each message to d1 and idles, so every assertion sees the
 * message's finished effects. Effects are read from three places: posted notifications, which
 * posted() requires to be exactly one and then clears; started activities and services; and local
 * broadcasts, which recorder collects for the ACTIONS it is registered for before each test and
 * unregistered from after it.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braretor.driver.activity.AdsAV;
import com.braretor.driver.activity.CallAV;
import com.braretor.driver.activity.ChatRoomAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.ProfileAV;
import com.braretor.driver.activity.SplashAV;
import com.braretor.driver.activity.SubscriptionsAV;
import com.braretor.driver.activity.TrackingAV;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.fcm.FCMService;
import com.braretor.driver.service.YalaBCallService;
import com.braretor.driver.tracker.GPSService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.delivery.FcmNotifier;
import app.driver.util.DialogState;
import io.paperdb.Paper;
import models.CallRequest;
import standin.FcmServer;

/** fcm/FCMService: each ntf_type's effect, the gates, the token, and FcmNotifier's sends. */
public class PushMessageTest extends DriverJobTest {

    /**
     * Only these actions reach recorder, and a broadcast with any other action is never listed, so
     * assertNothingHappened's empty check covers only these.
     */
    private static final String[] ACTIONS = {"end_call", "canceled", "confirm_payment", "add_order", "admin_completed",
            "completed", "convert_order", "yala_customer_call", "yala_customer_call_ended", "yala_customer_another_driver_hired"};

    private FCMService service;
    /**
     * Filled by recorder and read by the tests. Local broadcasts are delivered on the main looper,
     * which is why receive idles before any check.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) filter.addAction(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(recorder, filter);
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(recorder);
        // chatRoomInFront is static and is set true in messagesFailingAGateDoNothing; clearing it
        // here keeps new_message notifications working in the tests that follow.
        DialogState.chatRoomInFront = false;
    }

    private void signIn() {
        signInSami();
        // The service is built after the user is signed in; calling signIn again replaces it with
        // a new instance.
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    private void receive(String... kv) {
        // Arguments come as key, value pairs, so an odd count throws at kv[i + 1]. receiver_id is
        // always d1, the signed-in driver.
        RemoteMessage.Builder b = new RemoteMessage.Builder("d1").addData("receiver_id", "d1");
        for (int i = 0; i < kv.length; i += 2) b.addData(kv[i], kv[i + 1]);
        service.onMessageReceived(b.build());
        idle();
    }

    /** The one notification posted since the last call; it is cleared. */
    private Notification posted() {
        // Fails when the last messages posted no notification or more than one. cancelAll empties
        // the list so the next call sees only newer ones.
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        notifications().cancelAll();
        return all.get(0);
    }

    private static Intent opens(Notification n) {
        // The intent saved in the notification's PendingIntent, which is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private void assertNothingHappened() {
        // Used once at the end of the gate test, so every dropped message above it is checked
        // together: no notification, no started activity, no call service and no recorded
        // broadcast.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(nextStarted());
        assertNull(startedService(YalaBCallService.class));
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void eachTypeGoesToItsOwnHandler() {
        // Checks that the manifest routes the Firebase messaging event to FCMService, taking the
        // first matching service.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        assertEquals(FCMService.class.getName(), context.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        signIn();
        // A canceled order gives both a broadcast and a notification, but starts no activity
        // directly.
        receive("ntf_type", "canceled", "order_id", "o7");

        assertEquals(1, broadcasts.size());
        assertEquals("canceled", broadcasts.get(0).getAction());
        assertEquals("o7", broadcasts.get(0).getStringExtra("order_id"));
        Notification n = posted();
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).endsWith(" o7"));
        assertComponent(OrderLevelAV.class, opens(n));
        assertNull(nextStarted());
    }

    @Test
    public void notificationsOpenTheirScreensWithTheirExtras() {
        signIn();

        receive("ntf_type", "rating", "sender_name", "Ali");
        Intent profile = opens(posted());
        assertComponent(ProfileAV.class, profile);
        // A rating opens the receiver's own profile, read from the Captain table.
        assertEquals("d1", profile.getStringExtra("user_id"));
        assertEquals("Captain", profile.getStringExtra("user_table"));

        receive("ntf_type", "decline_confirm_payment", "order_id", "o1", "sender_name", "Burger");
        Intent tracking = opens(posted());
        assertComponent(TrackingAV.class, tracking);
        assertEquals("o1", tracking.getStringExtra("order_id"));

        receive("ntf_type", "add_order", "order_size", "3", "sender_name", "Burger");
        Notification added = posted();
        assertComponent(OrderLevelAV.class, opens(added));
        // An exact match: any extra flag on the add_order notification fails it.
        assertEquals(Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL, added.flags);

        receive("ntf_type", "new_message", "sender_name", "Burger", "message", "Ready", "order_id", "o2", "sender_id", "s1");
        Notification chat = posted();
        assertEquals("Burger", chat.extras.getString(Notification.EXTRA_TITLE));
        assertComponent(ChatRoomAV.class, opens(chat));
        assertEquals("o2", opens(chat).getStringExtra("order_id"));
        assertEquals("s1", opens(chat).getStringExtra("other_id"));

        receive("ntf_type", "new_ad", "title", "Ad", "body", "Read it");
        assertComponent(AdsAV.class, opens(posted()));

        receive("ntf_type", "no_drivers", "store_phone", "0790000000", "store_lat", "31.9", "store_lng", "35.9", "store_name", "Burger");
        Intent noDrivers = opens(posted());
        assertComponent(HomeAV.class, noDrivers);
        // The coordinates arrive as strings and are passed on as double extras; the default 0
        // would fail the check if either were missing.
        assertEquals(31.9, noDrivers.getDoubleExtra("lat", 0), 0);
        assertEquals(35.9, noDrivers.getDoubleExtra("lng", 0), 0);

        receive("ntf_type", "editTask", "title", "Task", "body", "Changed", "order_id", "o3");
        assertEquals("o3", opens(posted()).getStringExtra("order_id"));

        receive("ntf_type", "new_order", "order_id", "o4");
        Intent reminder = opens(posted());
        assertComponent(TrackingAV.class, reminder);
        assertEquals("o4", reminder.getStringExtra("order_id"));

        // The money notices open home; each has its own builder.
        String[][] homeNotices = {
                {"ntf_type", "confirm_repayment", "order_id", "o5", "sender_name", "Burger", "amount", "2.5"},
                {"ntf_type", "decline_repayment", "order_id", "o5", "sender_name", "Burger", "amount", "2.5"},
                {"ntf_type", "accept_balance_request", "category", "10"},
                {"ntf_type", "decline_balance_request", "category", "10"},
                {"ntf_type", "new_attendance", "title", "Attendance", "body", "Logged"},
                {"ntf_type", "edit_balance", "title", "Balance", "body", "Edited"}};
        for (String[] notice : homeNotices) {
            // Each notice posts exactly one notification, so posted() clears it before the next
            // one.
            receive(notice);
            assertComponent(HomeAV.class, opens(posted()));
        }
        // None of these messages starts a screen directly; they only post.
        assertNull(nextStarted());
    }

    @Test
    public void eachChatNotificationOpensItsOwnChat() {
        signIn();
        receive("ntf_type", "new_message", "sender_name", "Burger", "message", "Ready", "order_id", "o1", "sender_id", "s1");
        // A second later, so the second message gets its own notification id.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        receive("ntf_type", "new_message", "sender_name", "Pizza", "message", "On the way", "order_id", "o2", "sender_id", "s2");

        // posted() is not called between the two messages, so both notifications remain. They are
        // matched by title because the list order is not relied on.
        List<Notification> chats = shadowOf(notifications()).getAllNotifications();
        assertEquals(2, chats.size());
        for (Notification chat : chats) {
            boolean burger = "Burger".equals(chat.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(burger ? "o1" : "o2", opens(chat).getStringExtra("order_id"));
            assertEquals(burger ? "s1" : "s2", opens(chat).getStringExtra("other_id"));
        }
    }

    @Test
    public void callAndRingingOrderStartTheirScreens() {
        signIn();
        // call and convert_order_1 need an active session: messagesFailingAGateDoNothing drops a
        // call once session_active is false.
        goOnline();

        receive("ntf_type", "call", "store_lat", "31.9", "store_lng", "35.9", "storeId", "s1", "store_name", "Burger", "call_id", "c1");
        Intent call = nextStarted();
        assertComponent(CallAV.class, call);
        assertEquals("s1", call.getStringExtra("storeId"));
        assertEquals("c1", call.getStringExtra("call_id"));
        // Unlike no_drivers, the call screen gets the coordinates as strings.
        assertEquals("31.9", call.getStringExtra("store_lat"));

        receive("ntf_type", "convert_order_1", "order_id", "o1");
        Intent ring = nextStarted();
        assertComponent(TrackingAV.class, ring);
        assertEquals("o1", ring.getStringExtra("order_id"));
        assertTrue(ring.getBooleanExtra("ring", false));

        // unblock both starts HomeAV and posts a notification that opens it.
        receive("ntf_type", "unblock");
        assertComponent(HomeAV.class, nextStarted());
        assertComponent(HomeAV.class, opens(posted()));
    }

    @Test
    public void orderAndCallNewsAreBroadcastToOpenScreens() {
        signIn();

        // end_call posts no notification: posted() after confirm_payment finds exactly one.
        receive("ntf_type", "end_call", "storeId", "s1", "call_id", "c1");
        receive("ntf_type", "confirm_payment", "order_id", "o1", "sender_name", "Burger");
        assertComponent(TrackingAV.class, opens(posted()));
        // admin_add_order is broadcast under the add_order action. admin_completed below yields
        // two broadcasts, admin_completed and completed, as the action list shows.
        receive("ntf_type", "admin_add_order", "order_size", "2");
        assertComponent(OrderLevelAV.class, opens(posted()));
        receive("ntf_type", "admin_completed", "order_size", "2");
        assertComponent(HomeAV.class, opens(posted()));
        receive("ntf_type", "convert_order_0", "order_id", "o2");
        // convert_order_0 both starts OrderLevelAV and posts a notification for it, and it
        // broadcasts convert_order.
        assertComponent(OrderLevelAV.class, nextStarted());
        assertComponent(OrderLevelAV.class, opens(posted()));

        // The call service's messages are only passed on while it runs.
        receive("ntf_type", "yala_customer_call_ended", "call_id", "c2");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Listing YalaBCallService among the running services makes the ActivityManager report it
        // as running. That is why the repeated call_ended is broadcast while the first was not.
        running.service = new ComponentName(context, YalaBCallService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        receive("ntf_type", "yala_customer_call_ended", "call_id", "c2");
        receive("ntf_type", "yala_customer_another_driver_hired", "call_id", "c3", "message", "Hired");

        List<String> actions = new ArrayList<>();
        for (Intent b : broadcasts) actions.add(b.getAction());
        // Eight broadcasts in arrival order: the first call_ended adds none and admin_completed
        // adds two.
        assertEquals(List.of("end_call", "confirm_payment", "add_order", "admin_completed", "completed", "convert_order",
                "yala_customer_call_ended", "yala_customer_another_driver_hired"), actions);
        assertEquals("c1", broadcasts.get(0).getStringExtra("call_id"));
        assertEquals("s1", broadcasts.get(0).getStringExtra("storeId"));
        assertEquals("o1", broadcasts.get(1).getStringExtra("order_id"));
        // Index 3 is the admin_completed broadcast; its body ends with the order_size 2 in
        // brackets.
        assertTrue(broadcasts.get(3).getStringExtra("body").endsWith("(2)"));
        assertEquals("c2", broadcasts.get(6).getStringExtra("call_id"));
        assertEquals("Hired", broadcasts.get(7).getStringExtra("message"));
    }

    @Test
    public void freshCustomerCallStartsTheCallServiceAndIsHandedToIt() {
        signIn();
        goOnline();
        // Both customer-call gates are met: overlay drawing is allowed, and the call record is 5 s
        // old, under the 40 s limit the gate test names.
        ShadowSettings.setCanDrawOverlays(true);
        data("{'database': {'YalaCustomerCall': {'c1': {'date': " + (System.currentTimeMillis() - 5000) + "}}}}");

        receive("ntf_type", "yala_customer_call", "call_id", "c1", "branch", "Main", "restaurant", "r1",
                "sender_type", "customer", "sender_id", "u1", "store_name", "Burger", "branch_latlng", "31.9,35.9",
                "orderType", "yalaB", "customer_address", "Garden St", "orderValue", "7");

        // The service starts at once, but the call is handed to it as a broadcast only after the
        // looper moves on a second.
        assertComponent(YalaBCallService.class, startedService(YalaBCallService.class));
        assertTrue(broadcasts.isEmpty());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, broadcasts.size());
        // The CallRequest fields come from the message: token holds sender_type, receiverId holds
        // sender_id and customerName holds customer_address.
        CallRequest call = broadcasts.get(0).getParcelableExtra("data");
        assertEquals("c1", call.id);
        assertEquals("customer", call.token);
        assertEquals("u1", call.receiverId);
        assertEquals("Garden St", call.customerName);
        // The record was 5 s old when seeded, so at most 40 − 5 = 35 s remain. The 30 s lower
        // bound leaves room for time passed before the value is computed.
        assertTrue(call.remainingMillis > 30000 && call.remainingMillis <= 35000);
    }

    @Test
    public void blockAndStopMinusChangeTheSession() {
        signIn();
        goOnline();

        receive("ntf_type", "block");
        assertTrue(Paper.book().read("blocked", false));
        assertComponent(HomeAV.class, nextStarted());
        assertComponent(HomeAV.class, opens(posted()));

        receive("ntf_type", "stopMinus");
        assertComponent(SubscriptionsAV.class, opens(posted()));
        // The default true means only an explicit false written by stopMinus passes.
        assertFalse(Paper.book().read("session_active", true));
    }

    @Test
    public void newWorkAreaReloadsTheDriverOrSignsOut() {
        // A complete record for d1 with driverType big; the later incomplete record has only a
        // name.
        data("{'database': {'Captain': {'d1': {'name': 'Sami', 'phone': '+962700000000', 'driverType': 'big', 'area': 'Zarqa'}}}}");
        signIn();

        receive("ntf_type", "new_work_area", "area", "Zarqa");
        // new_work_area reloads the captain into the Paper book under the uid, so the stored
        // driver type is the seeded big.
        assertEquals("big", Paper.book().<User>read("d1").getDriverType());
        Notification area = posted();
        assertTrue(area.extras.getString(Notification.EXTRA_TEXT).contains("Zarqa"));
        assertComponent(SplashAV.class, opens(area));

        // An incomplete record forces a new sign-in.
        data("{'database': {'Captain': {'d1': {'name': 'Sami'}}, 'Token': {'driver': {'d1': {'token': 't1'}}}}}");
        // A second signIn builds a new service over the reseeded data.
        signIn();
        receive("ntf_type", "new_work_area", "area", "Zarqa");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The driver's push token node is removed as part of signing out.
        assertNull(dbValue("Token/driver/d1"));
        assertComponent(LoginAV.class, nextStarted());
    }

    @Test
    public void signOutAndDeleteEndTheSignIn() {
        data("{'database': {'Token': {'driver': {'d1': {'token': 't1'}}}}}");
        signIn();
        receive("ntf_type", "sign_out");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(dbValue("Token/driver/d1"));
        assertNull(Paper.book().read("d1"));
        assertComponent(LoginAV.class, nextStarted());
        // sign_out posts nothing. delete_user below, by contrast, posts a notification opening
        // LoginAV.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        signIn();
        goOnline();
        receive("ntf_type", "delete_user");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // With default false this passes whether delete_user wrote false or removed the key;
        // goOnline had made the session active.
        assertFalse(Paper.book().read("session_active", false));
        assertComponent(LoginAV.class, nextStarted());
        assertComponent(LoginAV.class, opens(posted()));
    }

    @Test
    public void messagesFailingAGateDoNothing() {
        // No driver record: even a block is dropped.
        FirebaseAuth.getInstance().signInForTest("d1", "phone", "+962700000000");
        service = Robolectric.buildService(FCMService.class).create().get();
        receive("ntf_type", "block");
        // There is no default, so null means blocked was never written.
        assertNull(Paper.book().read("blocked"));

        signIn();
        goOnline();
        // Addressed to d2 while d1 is signed in, so it is dropped.
        service.onMessageReceived(new RemoteMessage.Builder("d2").addData("receiver_id", "d2").addData("ntf_type", "rating")
                .addData("sender_name", "Ali").build());
        idle();
        // The session is refreshed before the gates: the location service is started again.
        assertComponent(GPSService.class, startedService(GPSService.class));
        // A message with no ntf_type does nothing.
        receive("sender_name", "Ali");

        // With the session inactive, a call is dropped.
        Paper.book().write("session_active", false);
        receive("ntf_type", "call", "store_lat", "31.9", "store_lng", "35.9", "storeId", "s1", "store_name", "Burger", "call_id", "c1");

        // While the chat room is in front, a new_message posts no notification.
        DialogState.chatRoomInFront = true;
        receive("ntf_type", "new_message", "sender_name", "Burger", "message", "Ready");

        // A customer call needs a call under 40 s old and the overlay permission.
        goOnline();
        String[] call = {"ntf_type", "yala_customer_call", "call_id", "c1", "branch", "Main", "restaurant", "r1",
                "sender_type", "customer", "sender_id", "u1", "store_name", "Burger", "branch_latlng", "31.9,35.9", "orderType", "yalaB"};
        ShadowSettings.setCanDrawOverlays(true);
        // 41 s old, past the 40 s limit, with the overlay allowed.
        data("{'database': {'YalaCustomerCall': {'c1': {'date': " + (System.currentTimeMillis() - 41000) + "}}}}");
        receive(call);
        ShadowSettings.setCanDrawOverlays(false);
        // A fresh call, but with overlay drawing refused.
        data("{'database': {'YalaCustomerCall': {'c1': {'date': " + System.currentTimeMillis() + "}}}}");
        receive(call);
        // Moves the looper on a second so that a delayed hand-over broadcast would show up before
        // the final check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertNothingHappened();
    }

    @Test
    public void newTokenIsStoredForTheDriver() {
        signIn();
        service.onNewToken("tok-1");
        idle();
        // The new token is written under Token/driver/d1 as a map with a single token field.
        assertEquals(Map.of("token", "tok-1"), dbValue("Token/driver/d1"));
    }

    @Test
    public void dataMessagesReachTheServerWithTheBuiltBody() throws Exception {
        FcmServer server = new FcmServer();
        // FcmServer collects the request bodies. It is dropped in finally so later tests do not
        // send to it.
        useFcmServer(server);
        try {
            data("{'database': {'Token': {'store': {'s1': {'token': 'store-tok'}}, 'admin': {"
                    + "'a1': {'token': 'a1-tok', 'area': 'Amman'}, 'a2': {'token': 'a2-tok', 'area': 'Zarqa'}, 'a3': {'token': 'a3-tok', 'area': 'all'}}}}}");
            signIn();
            Map<String, String> params = new HashMap<>();
            params.put("order_id", "o1");
            FcmNotifier.sendToToken("store", "s1", "yala_a_new_method_order_created", params, true);
            Map<String, String> msg = new HashMap<>();
            msg.put("ntf_type", "new_order");
            FcmNotifier.sendToArea(msg, "Amman");
            // The sends are awaited by polling for three received bodies.
            waitFor(() -> server.getReceived().size() >= 3);

            Map<String, JsonObject> byToken = new HashMap<>();
            for (String body : server.getReceived()) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                // Keyed by the receiver token in the to field, so each admin's request can be
                // looked up.
                byToken.put(json.get("to").getAsString(), json);
            }
            // Exactly three: no request went to a2's token.
            assertEquals(3, server.getReceived().size());
            JsonObject store = byToken.get("store-tok");
            assertEquals(10, store.get("priority").getAsInt());
            assertEquals("high", store.getAsJsonObject("android").get("priority").getAsString());
            assertEquals("yala_a_new_method_order_created", store.getAsJsonObject("data").get("ntf_type").getAsString());
            assertEquals("s1", store.getAsJsonObject("data").get("receiver_id").getAsString());
            assertEquals("o1", store.getAsJsonObject("data").get("order_id").getAsString());
            // Each admin's request carries that admin's id as receiver_id.
            assertEquals("a1", byToken.get("a1-tok").getAsJsonObject("data").get("receiver_id").getAsString());
            assertEquals("a3", byToken.get("a3-tok").getAsJsonObject("data").get("receiver_id").getAsString());
            assertEquals("new_order", byToken.get("a3-tok").getAsJsonObject("data").get("ntf_type").getAsString());
        } finally {
            dropFcmServer(server);
        }
    }
}
