/*
 * Rebuilds a FirebaseUserImpl from a Parcel written by FirebaseUserImpl.writeToParcel, reading
 * tagged fields in whatever order they appear. Each field header carries an id from 1 to 12 that
 * picks which local variable is filled. The values are then passed by position to the
 * package-private FirebaseUserImpl constructor. Fields absent from the parcel keep their initial
 * null or false.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.yn;

import auth.SignInCredential;

import java.util.ArrayList;

public final class FirebaseUserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the end offset of this object in the parcel and bounds the read
        // loop below.
        int start = SafeParcelReader.validateObjectHeader(parcel);
        yn proto = null;
        ProviderUserInfo providerUserInfo = null;
        String appName = null;
        String userClassName = null;
        ArrayList providerInfos = null;
        ArrayList providerIds = null;
        String version = null;
        Boolean anonymousCache = null;
        UserMetadata metadata = null;
        boolean newUser = false;
        SignInCredential multiFactor = null;
        EnrolledFactorList enrolledFactors = null;

        // Unknown ids are skipped rather than rejected, so a parcel carrying extra fields still
        // reads. The ids must stay in step with the numbers used in
        // FirebaseUserImpl.writeToParcel.
        while(parcel.dataPosition() < start) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    proto = SafeParcelReader.createParcelable(parcel, header, yn.CREATOR);
                    break;
                case 2:
                    providerUserInfo = SafeParcelReader.createParcelable(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    userClassName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    providerInfos = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 6:
                    providerIds = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    version = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    // Read as a nullable Boolean so an absent value stays null and isAnonymous
                    // recomputes it later.
                    anonymousCache = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                case 9:
                    metadata = SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    newUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    multiFactor = SafeParcelReader.createParcelable(parcel, header, SignInCredential.CREATOR);
                    break;
                case 12:
                    enrolledFactors = SafeParcelReader.createParcelable(parcel, header, EnrolledFactorList.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws if reading did not stop exactly at the object's end, which catches a field whose
        // length disagrees with its contents.
        SafeParcelReader.ensureAtEnd(parcel, start);
        // Argument order must match the constructor's parameter order; both lists are stored by
        // that constructor as passed, without copying.
        return new FirebaseUserImpl(proto, providerUserInfo, appName, userClassName, providerInfos, providerIds, version, anonymousCache, metadata, newUser, multiFactor, enrolledFactors);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FirebaseUserImpl[size];
    }
}
