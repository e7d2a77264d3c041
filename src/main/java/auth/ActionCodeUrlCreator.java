/*
 * Rebuilds an ActionCodeUrl from a safe parcel written by ActionCodeUrl.writeToParcel, mapping
 * field ids 2 to 5 onto the constructor's four arguments.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ActionCodeUrlCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = SafeParcelReader.validateObjectHeader(parcel);
        String linkUrl = null;
        String social = null;
        // Fields absent from the parcel keep these defaults: null strings and false flags.
        boolean startSign = false;
        boolean firstTimeUser = false;
        // Reads fields in any order until the object's end offset. Ids 2 and 3 are strings and 4
        // and 5 are booleans. Any other id is skipped, so a parcel with extra fields still
        // decodes.
        while (parcel.dataPosition() < size) {
            int reader = SafeParcelReader.readHeader(parcel);
            int k = SafeParcelReader.getFieldId(reader);
            if (k == 2) {
                linkUrl = SafeParcelReader.createString(parcel, reader);
            } else if (k == 3) {
                social = SafeParcelReader.createString(parcel, reader);
            } else if (k == 4) {
                startSign = SafeParcelReader.readBoolean(parcel, reader);
            } else if (k != 5) {
                SafeParcelReader.skipUnknownField(parcel, reader);
            } else {
                firstTimeUser = SafeParcelReader.readBoolean(parcel, reader);
            }
        }
        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new ActionCodeUrl(linkUrl, social, startSign, firstTimeUser);
    }

    @Override
    public final Object[] newArray(int arraySize) {
        return new ActionCodeUrl[arraySize];
    }
}
