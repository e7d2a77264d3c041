/*
 * Tests the service that lists customer calls as rows of a RecyclerView in a window overlay, rings
 * while calls are listed, and, when a call from a customer is accepted, sends that customer an
 * approval request over FCM and waits for the answer. A call arrives either as an FCM push that
 * FCMService turns into a start of the service, or as a local yala_customer_call broadcast
 * carrying a CallRequest. Rows leave on decline, on an end broadcast, when their countdown runs
 * out, on a new_order broadcast and on hang-up, and the overlay goes once no row is left. Each
 * test signs in d1, goes online and points FCMClient at a local server first, and destroys the
 * service afterwards. The multi_call config flag decides whether more than one call can be listed.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.fcm.FCMService;
import com.braretor.driver.service.YalaBCallService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import models.CallRequest;
import standin.FcmServer;

/** YalaBCallService: the customer calls' overlay, its rows, ringtone and answers. */
public class CustomerCallTest extends DriverJobTest {

    /**
     * Receives the approval sends; stopping it makes the next send fail.
     */
    private final FcmServer server = new FcmServer();
    /**
     * Holds every player created, in order, so players.get(0) is the ringtone.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Kept so the teardown can destroy whichever service a test started; null when none was
     * started.
     */
    private ServiceController<YalaBCallService> calls;

    @Before
    public void setUpCalls() throws Exception {
        useFcmServer(server);
        // The call_ringtone resource is registered so the shadow player can prepare and play it
        // for 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.call_ringtone),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signInSami();
        goOnline();
    }

    @After
    public void tearDownCalls() throws Exception {
        if (calls != null) calls.destroy();
        dropFcmServer(server);
    }

    private void startCallService() {
        // Built without a start intent; calls then come only through broadcasts.
        calls = Robolectric.buildService(YalaBCallService.class).create().startCommand(0, 1);
    }

    private List<View> overlays() {
        // The overlay views are the ones added through the service's window manager, read from its
        // shadow.
        WindowManager windows = (WindowManager) calls.get().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    /** The rows of the overlay's call list, laid out. */
    private RecyclerView rows() {
        View overlay = overlays().get(0);
        // The overlay is not laid out by any window, so it is measured 1080 wide and at most 1920
        // high and laid out by hand; without layout the list has no view holders to find.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        overlay.layout(0, 0, 1080, 1920);
        return overlay.findViewById(R.id.ltYalaBCallService_recycler);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // asking for a missing row throws here.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private static CallRequest call(String id) {
        CallRequest call = new CallRequest();
        call.id = id;
        call.location = "31.9,35.9";
        call.customerName = "Street " + id;
        // Each row counts down from 30000 ms; the decline test idles 31 s so the last row runs
        // out.
        call.remainingMillis = 30000;
        return call;
    }

    /** A call whose sender is the customer with the given id, so accepting it asks for approval. */
    private static CallRequest call(String id, String customerId) {
        CallRequest call = call(id);
        // Accepting such a call looks up Token/customer/<customerId> for the FCM target.
        call.token = "customer";
        call.receiverId = customerId;
        return call;
    }

    private void offer(CallRequest call) {
        Intent intent = new Intent("yala_customer_call");
        // The CallRequest travels as the data extra; idle delivers the broadcast to the service's
        // receiver.
        intent.putExtra("data", call);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        idle();
    }

    private void broadcast(String action, String callId) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("call_id", callId));
        idle();
    }

    @Test
    public void pushedCallRingsInTheOverlayAndAnAcceptedOneEndsNotHired() {
        // Drawing over other apps is allowed for the push path, which must show the overlay.
        ShadowSettings.setCanDrawOverlays(true);
        // c1 is dated now and u1 has the token cust-tok; the push below refers to both.
        data("{'database': {'YalaCustomerCall': {'c1': {'date': " + System.currentTimeMillis() + "}},"
                + " 'Token': {'customer': {'u1': {'token': 'cust-tok'}}}}}");
        FCMService push = Robolectric.buildService(FCMService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("d1").addData("receiver_id", "d1").addData("ntf_type", "yala_customer_call")
                .addData("call_id", "c1").addData("branch", "Main").addData("restaurant", "r1").addData("sender_type", "customer")
                .addData("sender_id", "u1").addData("store_name", "Burger").addData("branch_latlng", "31.9,35.9")
                .addData("orderType", "yalaB").addData("customer_address", "Garden St").build());
        idle();
        // The push has recorded a start of the service; it is built with that intent.
        calls = Robolectric.buildService(YalaBCallService.class, startedService(YalaBCallService.class)).create().startCommand(0, 1);
        // One second of main-looper time lets the service add the overlay and start ringing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, overlays().size());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        View row = row(0);
        assertEquals("Garden St", ((TextView) row.findViewById(R.id.dialogYalaCustomerCall_txt_customerAddress)).getText().toString());
        // Two seconds later the row's countdown progress shows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, row.findViewById(R.id.dialogYalaCustomerCall_progress).getVisibility());

        // Accepting sends yala_customer_approval to cust-tok with the driver and call ids and
        // switches the row to the hiring message.
        row.findViewById(R.id.dialogYalaCustomerCall_txt_accept).performClick();
        idle();
        waitFor(() -> !server.getReceived().isEmpty());
        JsonObject sent = JsonParser.parseString(server.getReceived().get(0)).getAsJsonObject();
        assertEquals("cust-tok", sent.get("to").getAsString());
        JsonObject data = sent.getAsJsonObject("data");
        assertEquals("yala_customer_approval", data.get("ntf_type").getAsString());
        assertEquals("u1", data.get("receiver_id").getAsString());
        assertEquals("d1", data.get("driverId").getAsString());
        assertEquals("c1", data.get("call_id").getAsString());
        TextView status = row.findViewById(R.id.dialogYalaCustomerCall_approving_txt_message);
        assertEquals(context.getString(R.string.hiring), status.getText().toString());

        // The answer of the send starts the 40 s wait; the call's own countdown no longer runs.
        settle();
        // With no answer in 40 s the row says not hired and shows its OK button, while the overlay
        // stays open.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.you_did_not_hired_for_order), status.getText().toString());
        View dismiss = row.findViewById(R.id.dialogYalaCustomerCall_approving_txt_ok);
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        assertEquals(1, overlays().size());

        // OK removes the last row, which closes the overlay and stops the ringtone.
        dismiss.performClick();
        idle();
        assertTrue(overlays().isEmpty());
        assertFalse(shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void rowsLeaveOnDeclineEndTimeoutNewOrderAndHangUp() {
        // multi_call on, so all three calls are listed.
        data("{'database': {'Config': {'multi_call': {'enabled': true}}}}");
        startCallService();
        offer(call("c1"));
        offer(call("c2"));
        offer(call("c3"));
        assertEquals(3, rows().getAdapter().getItemCount());

        // Declining c1 and ending c2 leave only c3; its 30 s countdown runs out within 31 s and
        // the empty list closes the overlay.
        row(0).findViewById(R.id.dialogYalaCustomerCall_txt_decline).performClick();
        idle();
        broadcast("yala_customer_call_ended", "c2");
        assertEquals(1, rows().getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(overlays().isEmpty());

        offer(call("c4"));
        offer(call("c5"));
        // new_order clears all listed calls at once and closes the overlay.
        broadcast("new_order", null);
        assertTrue(overlays().isEmpty());

        offer(call("c6"));
        offer(call("c7"));
        // Hang-up removes every listed call together with the overlay.
        overlays().get(0).findViewById(R.id.ltYalaBCallService_lin_hangup).performClick();
        idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void secondStartKeepsTheOverlayThatHangUpRemoves() {
        startCallService();
        offer(call("c1"));
        // A second start command while a call is listed must not add another overlay.
        calls.startCommand(0, 2);
        assertEquals(1, overlays().size());

        overlays().get(0).findViewById(R.id.ltYalaBCallService_lin_hangup).performClick();
        idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void acceptedCallIsDroppedWhenTheRequestCannotGoOut() {
        // Only u3 has a customer token; u2 has none.
        data("{'database': {'Config': {'multi_call': {'enabled': true}}, 'Token': {'customer': {'u3': {'token': 'cust-tok'}}}}}");
        startCallService();
        offer(call("c1"));
        offer(call("c2", "u2"));
        offer(call("c3", "u3"));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the accepted c1 is dropped from the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(0).findViewById(R.id.dialogYalaCustomerCall_txt_accept).performClick();
        idle();
        assertEquals(2, rows().getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, accepting c2 drops it too; its customer u2 has no token in the data.
        row(0).findViewById(R.id.dialogYalaCustomerCall_txt_accept).performClick();
        idle();
        assertEquals(1, rows().getAdapter().getItemCount());

        // With the server stopped, the send for c3 fails on another thread, and the overlay closes
        // only after that, hence the wait.
        server.stop();
        row(0).findViewById(R.id.dialogYalaCustomerCall_txt_accept).performClick();
        waitFor(() -> overlays().isEmpty());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void anAcceptedCallKeepsItsWaitingCardWhenAnotherCallArrives() {
        data("{'database': {'Config': {'multi_call': {'enabled': true}}, 'Token': {'customer': {'u1': {'token': 'cust-tok'}}}}}");
        startCallService();
        offer(call("c1", "u1"));
        row(0).findViewById(R.id.dialogYalaCustomerCall_txt_accept).performClick();
        idle();

        // After c2 arrives, row 0 is still c1 and keeps its approving card in place of the call
        // card.
        offer(call("c2"));
        View accepted = row(0);
        assertEquals(View.GONE, accepted.findViewById(R.id.dialogYalaCustomerCall_card_call).getVisibility());
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.dialogYalaCustomerCall_card_approving).getVisibility());
    }

    @Test
    public void secondCallIsListedOnlyWhenMultiCallIsOn() {
        startCallService();
        offer(call("c1"));
        offer(call("c2"));
        // With no multi_call config the second call is not listed.
        assertEquals(1, rows().getAdapter().getItemCount());

        data("{'database': {'Config': {'multi_call': {'enabled': false}}}}");
        // With multi_call off, offering c2 again still leaves one row.
        offer(call("c2"));
        assertEquals(1, rows().getAdapter().getItemCount());

        data("{'database': {'Config': {'multi_call': {'enabled': true}}}}");
        // Only with multi_call on is c2 listed; the flag is read again on each offer, so the data
        // change between offers takes effect.
        offer(call("c2"));
        assertEquals(2, rows().getAdapter().getItemCount());
    }
}
