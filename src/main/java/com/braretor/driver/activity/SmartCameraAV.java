/*
 * Full-screen document camera that returns a cropped photo as JPEG bytes under the "image" extra,
 * with RESULT_OK. onCreate calls setupCamera, which sets global SmartScanner parameters, sizes the
 * mask and registers the callbacks. onResume requests the CAMERA permission and starts the camera
 * and scanning, and onPause stops both. When the camera delivers a picture, it is cropped to the
 * detected area and shown in a preview dialog, where submit returns it and retry restarts the
 * camera.
 */
package com.braretor.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import me.pqpo.smartcameralib.MaskView;
import me.pqpo.smartcameralib.SmartCameraView;
import me.pqpo.smartcameralib.SmartScanner;

public class SmartCameraAV extends AppCompatActivity {

    private SmartCameraView cameraView;
    /**
     * Set once the CAMERA permission is denied. onResume checks it, so the permission is not
     * requested again on later resumes.
     */
    private boolean permissionDenied;

    /**
     * Shows the cropped bitmap in a full-screen dialog. The dialog cannot be cancelled, so the
     * user must pick submit or retry.
     */
    private void showPreviewDialog(final Bitmap preview) {
        final Dialog dialog = new Dialog(SmartCameraAV.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(SmartCameraAV.this)
                .inflate(R.layout.dialog_smart_camera_preview, null);
        dialog.setContentView(view);
        final ImageView previewImage = view.findViewById(R.id.dialogSmartCameraPreview_img_preview);
        final TextView submitPreviewText = view.findViewById(R.id.dialogSmartCameraPreview_txt_submit);
        final TextView retryPreviewText = view.findViewById(R.id.dialogSmartCameraPreview_txt_retry);
        previewImage.setImageBitmap(preview);
        submitPreviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses at JPEG quality 50, and the whole byte array travels inside the
                // result Intent.
                preview.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                final byte[] bytesArray = stream.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("image", bytesArray);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        retryPreviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same start and startScan sequence that onResume runs after the
                // permission is granted.
                dialog.dismiss();

                //Restart Camera view
                cameraView.start();
                cameraView.startScan();
            }
        });
        dialog.show();
    }
    private void setupCamera() {

        cameraView = findViewById(R.id.avSmartCamera_camera);

        // These SmartScanner settings are static, so they apply to every scanner in the process,
        // not just this view.
        SmartScanner.DEBUG = true;

        // you can change default config like this
        SmartScanner.detectionRatio = 0.1f;
        SmartScanner.checkMinLengthRatio = 0.8f;
        SmartScanner.cannyThreshold1 = 20;
        SmartScanner.cannyThreshold2 = 50;
        SmartScanner.houghLinesThreshold = 130;
        SmartScanner.houghLinesMinLineLength = 80;
        SmartScanner.houghLinesMaxLineGap = 10;

        // Like the values above, these take effect only after the reloadParams call below.
        SmartScanner.maxSize = 300;
        SmartScanner.angleThreshold = 5;

        // call reloadParams after changed parameters
        SmartScanner.reloadParams();

        // set mask view
        final MaskView maskView = (MaskView) cameraView.getMaskView();
        maskView.setMaskLineColor(0xFF00ADB5);
        maskView.setShowScanLine(true);
        maskView.setScanLineGradient(0xFF00ADB5, 0x0000ADB5);
        maskView.setMaskLineWidth(2);
        maskView.setMaskRadius(5);
        maskView.setScanSpeed(6);
        maskView.setScanGradientSpread(80);
        // Posted so the view has been laid out and reports a real width and height. In portrait (w
        // < h), with w=1080 and h=1920, the mask is 648 wide, 1028 tall (648 / 0.63) and offset
        // 108 upward. In landscape, with w=1920, the mask is 1152 wide and 725 tall (1152 × 0.63).
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                int w = cameraView.getWidth();
                int h = cameraView.getHeight();
                if (w < h) {
                    maskView.setMaskSize((int) (w * 0.6f), (int) (w * 0.6f / 0.63));
                    maskView.setMaskOffset(0, -(int) (w * 0.1));
                } else {
                    maskView.setMaskSize((int) (w * 0.6f), (int) (w * 0.6f * 0.63));
                }
            }
        });
        cameraView.setMaskView(maskView);

        cameraView.getSmartScanner().setPreview(true);

        // set scan callback
        cameraView.setOnScanResultListener(new SmartCameraView.OnScanResultListener() {
            @Override
            public boolean onScanResult(SmartCameraView smartCameraView, int result, byte[] bytes) {
                if (smartCameraView.getPreviewBitmap() != null) {
                    Log.v("MYLOG", "onScanResult");
                }
                return false;
            }
        });

        // When a picture arrives, its JPEG data is cropped by the SmartCameraView. The preview
        // dialog opens only for a non-null bitmap; a null crop leaves the camera screen as it is.
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);
                Log.v("MYLOG", "onPictureTaken");
                SmartCameraAV.this.cameraView.cropJpegImage(data, new SmartCameraView.CropCallback() {
                    @Override
                    public void onCropped(Bitmap bitmap) {
                        if (bitmap != null) {
                            SmartCameraAV.this.showPreviewDialog(bitmap);
                        }
                    }
                });
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_smart_camera);

        setupCamera();
    }

    /**
     * Stops the camera and the scanner whenever the activity leaves the foreground. onResume
     * starts both again.
     */
    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
        cameraView.stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts only once the permission is granted. If it is denied, only a toast is
        // shown and the preview stays stopped; later resumes don't ask again.
        if (permissionDenied) {
            return;
        }
        // Requests CAMERA with no rationale text and no options. Both start calls happen only
        // inside onGranted.
        Permissions.check(this,
                new String[] { Manifest.permission.CAMERA },
                null,
                null,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        cameraView.start();
                        cameraView.startScan();
                    }

                    @Override
                    public void onDenied(Context context,
                                         ArrayList<String> deniedPermissions) {
                        permissionDenied = true;
                        DriverUtils.postToastResource(R.string.no_permissions_granted,
                                SmartCameraAV.this);
                    }
                });
    }
}
