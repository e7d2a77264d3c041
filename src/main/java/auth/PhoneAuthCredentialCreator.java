/*
 * Decodes a PhoneAuthCredential from a safe parcel. It reads field ids 1 to 7, in any order, into
 * locals and passes them to the constructor, which applies its validation again.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PhoneAuthCredentialCreator implements Parcelable.Creator {
    
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields missing from the parcel stay null or false. For example, a parcel holding only
        // ids 1 and 2 yields verified false, and it passes the check only if both strings are
        // non-empty.
        String temporaryProof = null;
        boolean verified = false;
        boolean recaptchaRequired = false;
        String verificationId = null;
        String smsCode = null;
        String sessionInfo = null;
        String enrollmentId = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        // Loops until the object's end offset; each field header carries the id that chooses which
        // local is filled.
        while (parcel.dataPosition() < size) {
            int reader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(reader)) {
                case 1:
                    verificationId = SafeParcelReader.createString(parcel, reader);
                    break;
                case 2:
                    smsCode = SafeParcelReader.createString(parcel, reader);
                    break;
                case 3:
                    verified = SafeParcelReader.readBoolean(parcel, reader);
                    break;
                case 4:
                    sessionInfo = SafeParcelReader.createString(parcel, reader);
                    break;
                case 5:
                    recaptchaRequired = SafeParcelReader.readBoolean(parcel, reader);
                    break;
                case 6:
                    enrollmentId = SafeParcelReader.createString(parcel, reader);
                    break;
                case 7:
                    temporaryProof = SafeParcelReader.createString(parcel, reader);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so extra fields do not stop
                    // decoding.
                    SafeParcelReader.skipUnknownField(parcel, reader);
                    break;
            }
        }
        // Throws if the read position is not exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, size);

     // The constructor throws IllegalArgumentException when no accepted field combination was
     // decoded, so a malformed parcel fails here.
     return new PhoneAuthCredential(verificationId, smsCode, verified, sessionInfo, recaptchaRequired, enrollmentId, temporaryProof);
    }

    @Override
    public final Object[] newArray(int arraySize) {
        return new PhoneAuthCredential[arraySize];
    }
}
