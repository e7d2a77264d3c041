/*
 * Holds an action code, an optional URI string with its parsed Uri, and two flags, and carries
 * them across processes as a safe-parcelable. The nested builder collects the values and calls the
 * package-private constructor. ActionCodeUrlCreator rebuilds the object from the field ids that
 * writeToParcel emits.
 */
package auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ActionCodeUrl extends AbstractSafeParcelable {


    /**
     * Android uses this to rebuild instances. It reads field ids 2 to 5, so the ids here and in
     * the creator must change together.
     */
    @RecentlyNonNull
    public static final Parcelable.Creator<ActionCodeUrl> CREATOR
            = new ActionCodeUrlCreator();

    private String linkUrl;
    private String social;
    private boolean mStartSign;
    private boolean firstTimeUser;
    /**
     * Derived from social in the constructor rather than parcelled, so it is rebuilt on every
     * unparcel.
     */
    private Uri dynamicLinkUri;

    ActionCodeUrl(String linkUrl, String social, boolean startSign, boolean firstTimeUser) {
        this.linkUrl = linkUrl;
        this.social = social;
        this.mStartSign = startSign;
        this.firstTimeUser = firstTimeUser;
        // TextUtils.isEmpty is true for both null and "", so an empty string gives a null Uri
        // while getUriString still returns the empty string.
        this.dynamicLinkUri = TextUtils.isEmpty(social) ? null : Uri.parse(social);
    }

    @RecentlyNullable
    public String getCode() {
        return this.linkUrl;
    }

    @RecentlyNullable
    public Uri getUri() {
        return this.dynamicLinkUri;
    }

    @RecentlyNullable
    public final String getUriString() {
        return this.social;
    }

    public final boolean isHandleInApp() {
        return mStartSign;
    }

    public final boolean isInstallable() {
        return firstTimeUser;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // Fields are written with ids 2 to 5. writeString with false omits null strings, and the
        // creator then leaves those as null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, getCode(), false);
        SafeParcelWriter.writeString(parcel, 3, this.social, false);
        SafeParcelWriter.writeBoolean(parcel, 4, this.mStartSign);
        SafeParcelWriter.writeBoolean(parcel, 5, this.firstTimeUser);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * Fluent builder: each setter returns the same builder, so calls can be chained before build.
     */
    public static class ActionCodeUrlBuilder {

        private String linkUrl;
        private Uri uri;

        private boolean mmp;
        private boolean dynamicLinkUri;

        public ActionCodeUrl build() {
            Uri current;
            // Converts the stored Uri back to a string, or passes null when no URI was set; the
            // constructor then parses it again into dynamicLinkUri.
            return new ActionCodeUrl(this.linkUrl, (current = this.uri) == null ? null : current.toString(), this.mmp, this.dynamicLinkUri);
        }

        public ActionCodeUrlBuilder setCode(String code) {
            if (code == null) {
                this.mmp = true;
            } else {
                this.linkUrl = code;
            }
            return this;
        }

        public ActionCodeUrlBuilder setContinueUri(Uri uri) {
            if (uri == null) {
                this.dynamicLinkUri = true;
            } else {
                this.uri = uri;
            }
            return this;
        }
    }
}
