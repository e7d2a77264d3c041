/*
 * Drives RegisterAV for a signed-in user who has no captain record. fill types the name and car
 * fields, takeIdCard grants the camera and takes the ID picture through SmartCameraTest's helpers,
 * and create taps the create button and idles. A successful run is checked in the Captain node,
 * the stored ID-card bytes, the Firestore documents, the Paper book and the next screen. The other
 * tests check the validation toasts, a phone already in use, and a captain signed in through
 * another provider.
 */
package com.braretor.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.RegisterAV;
import com.braretor.driver.fbmodel.User;
import com.google.android.cameraview.CameraView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import io.paperdb.Paper;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTest {

    @After
    public void clearSettings() {
        System.clearProperty(FirebaseAuth.UID_PROPERTY);
        System.clearProperty(FirebaseAuth.PHONE_PROPERTY);
        CameraView.setTestFrame(null);
    }

    /** A signed-in user with no captain record, as LoginAV sends to RegisterAV. */
    private static RegisterAV startRegister(String uid, String provider, String phone) {
        FirebaseAuth.getInstance().signInForTest(uid, provider, phone);
        // An empty intent: the screen gets no extras from LoginAV here.
        return Robolectric.buildActivity(RegisterAV.class, new Intent()).setup().get();
    }

    private static void fill(RegisterAV register, String name, String carBrand, String carModel) {
        ((EditText) register.findViewById(R.id.avRegister_edt_name)).setText(name);
        ((EditText) register.findViewById(R.id.avRegister_edt_carBrand)).setText(carBrand);
        ((EditText) register.findViewById(R.id.avRegister_edt_carModel)).setText(carModel);
    }

    /** Takes the ID-card picture through SmartCameraAV; returns the bytes it gave back. */
    private static byte[] takeIdCard(RegisterAV register) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SmartCameraTest.showCardToCamera();
        // The bytes come from the result intent's image extra and are later compared with the
        // uploaded file.
        return SmartCameraTest.submit(register, SmartCameraTest.openCamera(register)).getResultIntent().getByteArrayExtra("image");
    }

    private static void create(RegisterAV register) {
        register.findViewById(R.id.avRegister_txt_create).performClick();
        // Idled so the writes started by create are done before the assertions.
        idle();
    }

    @Test
    public void phoneCaptainRegistersWithIdCardAndOpensHome() {
        // The existing captain has a different phone, so the duplicate-phone check lets u7
        // through.
        data("{'database': {" + LoginTest.VERSION_ON + ", 'Captain': {'c1': {'name': 'Other One', 'phone': '+20999'}}}}");
        // The login sign-in below ends up with uid u7 and phone +20777, the key and phone of the
        // new record.
        System.setProperty(FirebaseAuth.UID_PROPERTY, "u7");
        System.setProperty(FirebaseAuth.PHONE_PROPERTY, "+20777");
        LoginTest.signIn(LoginTest.startLogin(), R.id.avLogin_txt_loginPhone);
        // The intent LoginAV started is reused, so RegisterAV gets what login passed to it.
        RegisterAV register = Robolectric.buildActivity(RegisterAV.class, nextStarted()).setup().get();
        // Child 1 of the order-type switch is selected by default and gives driverType small;
        // child 0 gives big, as the last test shows.
        assertTrue(((ViewGroup) register.findViewById(R.id.avRegister_switch_orderTypes)).getChildAt(1).isSelected());
        fill(register, "Captain Seven", "Kia", "Rio");
        byte[] idCard = takeIdCard(register);
        create(register);

        // The uploaded file holds exactly the bytes the camera returned.
        assertArrayEquals(idCard, FirebaseStorage.getBytesForTest("ID_Card/u7.jpg"));
        Map<?, ?> captain = (Map<?, ?>) dbValue("Captain/u7");
        assertEquals("Captain Seven", captain.get("name"));
        assertEquals("+20777", captain.get("phone"));
        assertEquals("Kia", captain.get("carBrand"));
        assertEquals("Rio", captain.get("carModel"));
        assertEquals("small", captain.get("driverType"));
        assertEquals("memory://storage/ID_Card/u7.jpg", captain.get("idCard"));
        // A new captain starts blocked and suspended.
        assertEquals(true, captain.get("block"));
        assertEquals(true, captain.get("suspend"));
        // Exactly one balance entry is created. The amount document starts at 0.00 and no online
        // time is set.
        assertEquals(1, FirebaseFirestore.getInstance().collection("CaptainBalance/u7/balances").get().getResult().getDocuments().size());
        assertTrue(document("Driver_Order", "u7").isEmpty());
        assertEquals("0.00", document("CaptainAmount", "u7").get("amount"));
        assertNull(document("CaptainUptime", "u7").get("online"));
        assertEquals("Captain Seven", Paper.book().<User>read("u7").getName());
        assertEquals(HomeAV.class.getName(), nextScreen());
    }

    @Test
    public void invalidFieldShowsItsErrorAndWritesNothing() {
        RegisterAV register = startRegister("u8", "phone", "+20888");
        // Each form breaks one rule, checked in this order: a 3-letter name, a 1-letter brand, a
        // 31-character model, then valid fields but no ID picture yet.
        Object[][] forms = {
                {"Ali", "Kia", "Rio", R.string.name_must_not_be_less_than_6_chars},
                {"Captain Eight", "K", "Rio", R.string.car_brand_must_not_be_less_than_2_chars},
                {"Captain Eight", "Kia", "R123456789012345678901234567890", R.string.car_model_must_not_be_more_than_30_chars},
                {"Captain Eight", "Kia", "Rio", R.string.select_your_id_card_image}};
        for (Object[] form : forms) {
            fill(register, (String) form[0], (String) form[1], (String) form[2]);
            create(register);
            // The latest toast is compared after each tap, so each form must raise its own
            // message.
            assertEquals(register.getString((Integer) form[3]), ShadowToast.getTextOfLatestToast());
        }
        // No form got through: no record, no upload and no new screen.
        assertNull(dbValue("Captain"));
        assertNull(FirebaseStorage.getBytesForTest("ID_Card/u8.jpg"));
        assertNull(nextScreen());
    }

    @Test
    public void phoneAlreadyRegisteredLogsOutWithoutRecord() {
        // c1 already has +20999, the phone the new user signs in with.
        data("{'database': {'Captain': {'c1': {'name': 'Other One', 'phone': '+20999'}}}}");
        RegisterAV register = startRegister("u9", "phone", "+20999");
        fill(register, "Captain Nine", "Kia", "Rio");
        takeIdCard(register);
        create(register);

        // Two toasts are shown: the duplicate-phone message first and the signed-out message last.
        assertEquals(register.getString(R.string.signed_out), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(register.getString(R.string.this_phone_nom_is_already_exists)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(dbValue("Captain/u9"));
        assertNull(document("CaptainAmount", "u9"));
        assertEquals(LoginAV.class.getName(), nextScreen());
    }

    @Test
    public void otherProviderSavesFixedPhoneWithoutCheckAndSwitchPicksBigOrders() {
        // c1's phone equals the fixed phone saved for non-phone providers, yet registration still
        // succeeds, so no duplicate check runs for them.
        data("{'database': {'Captain': {'c1': {'name': 'Other One', 'phone': '0000000000'}}}}");
        RegisterAV register = startRegister("u10", "google.com", null);
        fill(register, "Captain Ten", "Kia", "Rio");
        ((ViewGroup) register.findViewById(R.id.avRegister_switch_orderTypes)).getChildAt(0).performClick();
        takeIdCard(register);
        create(register);

        Map<?, ?> captain = (Map<?, ?>) dbValue("Captain/u10");
        assertEquals("0000000000", captain.get("phone"));
        assertEquals("big", captain.get("driverType"));
        assertEquals(HomeAV.class.getName(), nextScreen());
    }
}
