/*
 * Rebuilds a GenericCredential from a safe parcel, passing field 1 as the first constructor
 * argument and field 2 as the second.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String secondValue = null;
        String firstValue = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields can arrive in any order. Ids other than 1 and 2 are skipped, and a missing field
        // stays null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstValue = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secondValue = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws unless the read position lands exactly on the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GenericCredential(firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GenericCredential[size];
    }
}
