/*
 * Small static helpers: one builds a JobInfo content-trigger URI, passing the int flags through
 * unchanged, and the others write colour settings straight into a BitmapFactory.Options. No state
 * is kept.
 */
package androidx.transition;

import android.app.job.JobInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;

public final /* synthetic */ class Transition$Impl26$$ExternalSyntheticApiModelOutline1 {
    public static /* synthetic */ JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static /* synthetic */ void m() {}

    public static /* synthetic */ void m(BitmapFactory.Options options, Bitmap.Config config) {
        // Writes the field directly. outConfig is normally filled in by the decoder, so a later
        // decode can overwrite this value.
        options.outConfig = config;
    }

    public static /* synthetic */ void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Sets the colour space that later decodes are asked to prefer.
        options.inPreferredColorSpace = colorSpace;
    }

    public static /* synthetic */ void m$1(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Like outConfig, this output field may be replaced when the decoder reports its own
        // colour space.
        options.outColorSpace = colorSpace;
    }
}
