package com.braretor.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braretor.driver.AppTest;
import com.braretor.driver.OrderJobs;
import com.braretor.driver.R;
import com.braretor.driver.TrackingTest;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.delivery.ScreenLauncher;
import app.driver.util.DriverUtils;
import standin.DirectionsServer;

/** The new customer point is priced by the driving distance from the store (the Directions stand-in). */
public class DrivingDistanceTest extends AppTest {

    private DirectionsServer server;

    @Before
    public void startDirections() throws Exception {
        server = new DirectionsServer();
        System.setProperty("maps.base.url", server.start());
    }

    @After
    public void stopDirections() {
        System.clearProperty("maps.base.url");
        server.stop();
    }

    private TrackingAV trackYalaOrder() {
        OrderJobs.signInDriver();
        data("{'database': {" + OrderJobs.APP + ", " + TrackingTest.KITCHEN + ", " + TrackingTest.DRIVER + ", 'DrivingPrice': {'standard': '1', 'kilo': '0.5'}},"
                + " 'firestore': {'Order': {" + TrackingTest.YALA_ORDER + "}}}");
        ScreenLauncher.startTracking("o5", false, app());
        TrackingAV tracking = Robolectric.buildActivity(TrackingAV.class, nextStarted()).setup().get();
        idle();
        return tracking;
    }

    /** As TrackingAV.updateCustomerAddress asks for the price settings, then the distance. */
    private static void pickNewCustomerPoint(TrackingAV tracking, LatLng point) {
        DriverUtils.getRealtimeDatabase().child("DrivingPrice").addListenerForSingleValueEvent(new DrivingPriceListener(tracking, point));
    }

    private static void await(BooleanSupplier done) {
        waitFor(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theDrivingDistanceGivesTheNewDistanceAndPrice() throws Exception {
        TrackingAV tracking = trackYalaOrder();
        assertFalse(tracking.isFinishing());
        pickNewCustomerPoint(tracking, new LatLng(31.99, 35.87));
        await(() -> tracking.isFinishing());

        // 7582 m by road from (31.95, 35.91): 1 + 0.5 * 7.582 = 4.791, kept to two decimals
        assertEquals("7.582", document("Order", "o5").get("distance"));
        assertEquals("4.79", document("Order", "o5").get("deliveryPrice"));
        assertEquals(31.99, (Double) ((Map<?, ?>) document("Order", "o5").get("buyerLatLng")).get("lat"), 0);
        assertEquals(tracking.getString(R.string.customer_address_edited_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDistanceRequestIsToldAndChangesNothing() throws Exception {
        TrackingAV tracking = trackYalaOrder();
        server.stop();
        pickNewCustomerPoint(tracking, new LatLng(31.99, 35.87));
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals("4.5", document("Order", "o5").get("distance"));
        assertEquals("3", document("Order", "o5").get("deliveryPrice"));
    }
}
