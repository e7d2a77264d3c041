/*
 * Runs the two full-screen alert activities under Robolectric with a shadow media player. The
 * incoming-task tests register the alert sound so the player can start, and collect each player
 * the screen creates to check ringing and looping. Data is loaded before sign-in and before the
 * activity is built, so the screen's first reads find the wallet amount and the sign-out flag.
 * Other tests cover a missing order id, the wake lock held from create until destroy, and the ring
 * screen's first text.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.braretor.driver.activity.IncomingTaskAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.RingAV;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The full-screen alerts: IncomingTaskAV and RingAV. */
public class AlertScreensTest extends DriverJobTest {

    @Test
    public void incomingTaskRingsShakesAndChecksWalletAndSignOut() {
        List<MediaPlayer> players = new ArrayList<>();
        // The shadow player prepares only sources it knows, so the incoming_task raw resource is
        // given a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.incoming_task),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Every player the screen creates lands in the list, so players.get(0) is the first one it
        // makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // d1's amount is -3, below zero, and the driver sign_out flag is true; the asserts below
        // expect the charge-balance toast and the sign-out from this data.
        data("{'database': {'Administration': {'sign_out': {'driver': {'is': 'true'}}}}, 'firestore': {'CaptainAmount': {'d1': {'amount': '-3'}}}}");
        signInSami();

        ActivityController<IncomingTaskAV> alert = Robolectric.buildActivity(IncomingTaskAV.class,
                new Intent(context, IncomingTaskAV.class).putExtra("order_id", "o1")).setup();
        idle();

        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        assertNotNull(alert.get().findViewById(R.id.avIncomingTask_img_logo).getAnimation());
        assertTrue(ShadowToast.showedToast(context.getString(R.string.charge_your_balance_now)));
        // The driver is not among the signed ones while the forced sign-out is on.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After the sign-out the login screen is the next activity started.
        assertEquals(LoginAV.class.getName(), shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());

        // Pausing the alert finishes it and stops the ringtone.
        alert.pause();
        assertTrue(alert.get().isFinishing());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void incomingTaskWithoutOrderClosesWithANotice() {
        // Without an order_id extra, create alone posts missid_info and finishes the screen.
        IncomingTaskAV alert = Robolectric.buildActivity(IncomingTaskAV.class).create().get();
        assertEquals(context.getString(R.string.missid_info), ShadowToast.getTextOfLatestToast());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void incomingTaskLetsTheScreenSleepOnceClosed() {
        ActivityController<IncomingTaskAV> alert = Robolectric.buildActivity(IncomingTaskAV.class).create();
        // The wake lock is held from create and released once destroy runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        alert.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void ringScreenShowsItsNotice() {
        RingAV ring = Robolectric.buildActivity(RingAV.class).setup().get();
        // The incoming-order label is the first shown text under the content view.
        assertEquals(context.getString(R.string.label_incoming_order), shownTexts(ring.findViewById(android.R.id.content)).get(0));
    }
}
