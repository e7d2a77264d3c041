// Stand-in for smartcameralib's me.pqpo.smartcameralib.SmartCameraView: a CameraView with a MaskView on top. Each
// startScan reports the current test frame (see CameraView) once to the OnScanResultListener. It is a plain stand-in for
// the native document detector: a frame counts as a found card (result 1). When the listener answers false (it did not
// handle the result itself) or there is none, a found card stops the scan and takes the picture. Without a frame it
// never reports.
package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.cameraview.CameraView;

public class SmartCameraView extends CameraView {

    public interface OnScanResultListener {
        boolean onScanResult(SmartCameraView smartCameraView, int result, byte[] yuvData);
    }

    public interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    private final SmartScanner smartScanner = new SmartScanner();
    private MaskView maskView;
    private OnScanResultListener onScanResultListener;
    private boolean scanning;
    private Bitmap previewBitmap;

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaskView(new MaskView(context));
    }

    public View getMaskView() {
        return maskView;
    }

    public void setMaskView(MaskView view) {
        if (maskView == view) {
            return;
        }
        if (maskView != null) {
            removeView(maskView);
        }
        maskView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SmartScanner getSmartScanner() {
        return smartScanner;
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        onScanResultListener = listener;
    }

    public void startScan() {
        scanning = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                byte[] frame = currentFrame();
                if (!scanning || !isCameraOpened() || frame == null) {
                    return;
                }
                if (smartScanner.preview) {
                    previewBitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                }
                // 1: a document was found in the frame, which is always the case here.
                if (onScanResultListener == null
                        || !onScanResultListener.onScanResult(SmartCameraView.this, 1, frame)) {
                    stopScan();
                    takePicture();
                }
            }
        });
    }

    public void stopScan() {
        scanning = false;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * Hands the whole picture over: there is no detected outline to crop to. Undecodable bytes
     * give null.
     */
    public void cropJpegImage(byte[] jpeg, CropCallback callback) {
        callback.onCropped(jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }
}
