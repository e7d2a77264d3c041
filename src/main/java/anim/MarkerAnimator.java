package anim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a map marker from one point to another in small steps, the way DriversTracker moves the
 * captains' markers.
 */
public class MarkerAnimator {

    /**
     * Total slide time; the eased progress reaches 1 once 1000 ms have passed since start.
     */
    private static final long DURATION_MS = 1000;

    /**
     * Moves the marker on the given map from fromPosition to toPosition over one second with the
     * given rotation, then shows it and runs onFinished when that is not null.
     */
    public static void animateMarker(final Marker marker, final GoogleMap map, final LatLng fromPosition,
                                     final LatLng toPosition, final float rotation, final Runnable onFinished) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // uptimeMillis is the same clock the handler schedules on, and changes to the wall clock
        // do not affect it.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // The rotation is applied once, before the first frame, and is not animated.
        marker.setRotation(rotation);
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Progress is capped at 1, so a late last frame still lands exactly on toPosition.
                // For example, 500 ms elapsed gives 0.5 before easing.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / DURATION_MS));
                marker.setPosition(new LatLng(
                        fromPosition.latitude * (1 - t) + toPosition.latitude * t,
                        fromPosition.longitude * (1 - t) + toPosition.longitude * t
                ));
                if (elapsed < DURATION_MS) {
                    // About 16 ms per frame, roughly 60 frames a second. The runnable posts itself
                    // again until the second is over.
                    handler.postDelayed(this, 16);
                } else {
                    // Only the final frame makes the marker visible, and onFinished then runs on
                    // the main thread.
                    marker.setVisible(true);
                    if (onFinished != null) {
                        onFinished.run();
                    }
                }
            }
        });
    }
}
