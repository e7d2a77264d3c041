package auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class PhoneAuthCredentialCreator implements Parcelable.Creator {
    
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String temporaryProof = null;
        boolean verified = false;
        boolean recaptchaRequired = false;
        String verificationId = null;
        String smsCode = null;
        String sessionInfo = null;
        String enrollmentId = null;
        // Fields are read by their number, not by order, and any field that is missing keeps its
        // default. Those defaults must still pass the constructor check, or reading throws.
        int size = q4.b_2.A(parcel);
        while (parcel.dataPosition() < size) {
            int reader = q4.b_2.s(parcel);
            switch (q4.b_2.k(reader)) {
                case 1:
                    verificationId = q4.b_2.e(parcel, reader);
                    break;
                case 2:
                    smsCode = q4.b_2.e(parcel, reader);
                    break;
                case 3:
                    verified = q4.b_2.l(parcel, reader);
                    break;
                case 4:
                    sessionInfo = q4.b_2.e(parcel, reader);
                    break;
                case 5:
                    recaptchaRequired = q4.b_2.l(parcel, reader);
                    break;
                case 6:
                    enrollmentId = q4.b_2.e(parcel, reader);
                    break;
                case 7:
                    temporaryProof = q4.b_2.e(parcel, reader);
                    break;
                default:
                    // Unknown field ids are skipped, so data written with newer fields still
                    // reads.
                    q4.b_2.z(parcel, reader);
                    break;
            }
        }
        q4.b_2.j(parcel, size);

     // Data that fails the constructor check makes reading throw, not return a partial credential.
     return new PhoneAuthCredential(verificationId, smsCode, verified, sessionInfo, recaptchaRequired, enrollmentId, temporaryProof);
    }

    @Override
    public final Object[] newArray(int arraySize) {
        return new PhoneAuthCredential[arraySize];
    }
}
