/*
 * Drives RegisterAV's ID-card flow into SmartCameraAV under Robolectric, with CameraView given a
 * fixed blue JPEG frame, and checks what the camera screen shows and returns. The helpers run in a
 * set order. startRegister signs a user in and sets the frame before RegisterAV is built.
 * openCamera taps the ID-card button and builds SmartCameraAV from the intent RegisterAV started
 * for a result. submit taps the preview dialog's submit button and passes the camera's result back
 * to RegisterAV. Each test grants or denies camera permission on the application first, and
 * clearFrame resets the frame after each one.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.braretor.driver.activity.RegisterAV;
import com.braretor.driver.activity.SmartCameraAV;
import com.google.android.cameraview.CameraView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Native graphics lets Bitmap.compress write real JPEG data, which the start-of-image check in the
 * first test relies on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartCameraTest extends AppTest {

    @After
    public void clearFrame() {
        // The frame is set through a static call, so clearing it keeps one test's frame out of the
        // next.
        CameraView.setTestFrame(null);
    }

    /** The frame the camera sees: a blue card as a JPEG. */
    static void showCardToCamera() {
        // A 40 by 25 pixel bitmap; eraseColor then fills every pixel with blue.
        Bitmap card = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        CameraView.setTestFrame(out.toByteArray());
    }

    /** Taps RegisterAV's ID-card button and opens the camera screen it asks for. */
    static SmartCameraAV openCamera(RegisterAV register) {
        register.findViewById(R.id.avRegister_fab_idCard).performClick();
        // Peeking leaves the started intent queued, so submit can later take that same request
        // with getNextStartedActivityForResult.
        Intent request = shadowOf(register).peekNextStartedActivityForResult().intent;
        SmartCameraAV camera = Robolectric.buildActivity(SmartCameraAV.class, request).setup().get();
        idle();
        return camera;
    }

    /** Submits the shown preview and hands the camera screen's result back to RegisterAV. */
    static ShadowActivity submit(RegisterAV register, SmartCameraAV camera) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSmartCameraPreview_txt_submit).performClick();
        Intent request = shadowOf(register).getNextStartedActivityForResult().intent;
        ShadowActivity result = shadowOf(camera);
        // Robolectric matches the result to RegisterAV's pending request by this intent, so the
        // request must be the one RegisterAV started.
        shadowOf(register).receiveResult(request, result.getResultCode(), result.getResultIntent());
        return result;
    }

    private static RegisterAV startRegister() {
        FirebaseAuth.getInstance().signInForTest("u6", "phone", "+20111");
        showCardToCamera();
        return Robolectric.buildActivity(RegisterAV.class, new Intent()).setup().get();
    }

    @Test
    public void scanShowsPreviewRetryRescansSubmitReturnsJpeg() {
        // Granted before startRegister, so the permission is in place when SmartCameraAV starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RegisterAV register = startRegister();
        SmartCameraAV camera = openCamera(register);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());

        // Retry must dismiss this preview and scan again, which shows a new dialog, so
        // assertNotSame tells the new preview from the old one.
        preview.findViewById(R.id.dialogSmartCameraPreview_txt_retry).performClick();
        idle();
        assertFalse(preview.isShowing());
        assertNotSame(preview, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowActivity result = submit(register, camera);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        byte[] jpeg = result.getResultIntent().getByteArrayExtra("image");
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the image extra holds JPEG
        // bytes.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void withoutCameraPermissionNothingIsScanned() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SmartCameraAV camera = openCamera(startRegister());
        assertEquals(camera.getString(R.string.no_permissions_granted), ShadowToast.getTextOfLatestToast());
        // With permission denied, the toast is the only output, and no preview dialog was ever
        // shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedCameraPermissionIsNotAskedAgainOnReturn() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        RegisterAV register = startRegister();
        register.findViewById(R.id.avRegister_fab_idCard).performClick();
        ActivityController<SmartCameraAV> camera = Robolectric.buildActivity(SmartCameraAV.class,
                shadowOf(register).peekNextStartedActivityForResult().intent).setup();
        assertEquals(camera.get().getString(R.string.no_permissions_granted), ShadowToast.getTextOfLatestToast());
        // The toast count is taken here so that a repeated toast on resume would show up as a
        // higher count.
        int shown = ShadowToast.shownToastCount();

        // The driver comes back from the permission screen.
        camera.pause().resume();
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
