// Stand-in for smartcameralib's me.pqpo.smartcameralib.SmartScanner: the edge-detector settings. There is no
// detector here; the settings are only kept.
package me.pqpo.smartcameralib;

public class SmartScanner {

    public static boolean DEBUG;
    public static float detectionRatio = 0.1f;
    public static float checkMinLengthRatio = 0.8f;
    public static int cannyThreshold1 = 20;
    public static int cannyThreshold2 = 50;
    public static int houghLinesThreshold = 130;
    public static int houghLinesMinLineLength = 80;
    public static int houghLinesMaxLineGap = 10;
    public static int maxSize = 300;
    public static int angleThreshold = 5;

    boolean preview;

    /**
     * Would hand the static settings to the detector; with no detector there is nothing to do.
     */
    public static void reloadParams() {
    }

    /**
     * With preview on, SmartCameraView keeps each scanned frame for getPreviewBitmap.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }
}
