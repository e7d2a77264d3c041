// Stand-in for the cameraview library's com.google.android.cameraview.CameraView. There is no camera here: the frame
// comes from CameraView.setTestFrame(jpeg) or from the JPEG file named by system property stub.camera.frame;
// without one, takePicture delivers nothing.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    /**
     * This stub has only onPictureTaken. The library's Callback also has onCameraOpened and
     * onCameraClosed, which start and stop never call here.
     */
    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private static byte[] testFrame;
    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Test hook: the JPEG every camera sees from now on; null goes back to the property.
     */
    public static void setTestFrame(byte[] jpeg) {
        testFrame = jpeg;
    }

    /**
     * The current camera frame as JPEG bytes, or null when none is set or the file can't be read.
     */
    protected static byte[] currentFrame() {
        if (testFrame != null) {
            return testFrame;
        }
        String file = System.getProperty("stub.camera.frame");
        try {
            return file == null ? null : Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            return null;
        }
    }

    public void start() {
        opened = true;
    }

    public void stop() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Hands the current frame to every callback, if the camera is started and a frame is set.
     */
    public void takePicture() {
        byte[] frame = currentFrame();
        if (!opened || frame == null) {
            return;
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onPictureTaken(this, frame);
        }
    }
}
