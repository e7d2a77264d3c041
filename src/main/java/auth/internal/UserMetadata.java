/*
 * Immutable pair of timestamps, last sign-in and creation, that can be written out as JSON or to a
 * Parcel.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.json.JSONException;
import org.json.JSONObject;

import auth.AuthMetadata;

public final class UserMetadata implements AuthMetadata {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();
    /**
     * Both values are stored as given, with no range check, and both output forms carry them
     * unchanged.
     */
    private final long lastSignInTimestamp;
    private final long creationTimestamp;

    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        // put throws only for a null key, which cannot happen with these literal keys; the empty
        // catch keeps whatever was already added.
        try {
            json.put("lastSignInTimestamp", this.lastSignInTimestamp);
            json.put("creationTimestamp", this.creationTimestamp);
        } catch (JSONException e) {
        }

        return json;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 1 and 2 are the parcel keys for the two timestamps, written inside an object header
        // so that a reader can skip ids it does not know.
        SafeParcelWriter.writeLong(parcel, 1, this.lastSignInTimestamp);
        SafeParcelWriter.writeLong(parcel, 2, this.creationTimestamp);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
