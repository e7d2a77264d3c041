/*
 * Phone sign-in credential. It can be built from a verification id and SMS code, from session info
 * and an enrollment id, or, when verified, from a session code or a temporary proof. The
 * constructor requires one of these combinations, and the two static factories cover the first
 * two. The object is parcelled as fields 1 to 7 and rebuilt by PhoneAuthCredentialCreator. copy
 * goes through clone, which runs the same check again.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PhoneAuthCredential extends AuthCredential implements Cloneable {

    @RecentlyNonNull
    public static final Parcelable.Creator<PhoneAuthCredential> CREATOR
            = new PhoneAuthCredentialCreator();
    private String verificationId;
    private String verificationCode;
    private String enrollmentId;
    private String temporaryProof;
    private boolean verified;

    private String sessionCode;
    private boolean recaptchaRequired;

    PhoneAuthCredential(String verificationId, String code, boolean verified, String sessionCode, boolean recaptchaRequired, String enrollmentId, String temporaryProof) {
        // Any one of these passes: verified with a session code but no temporary proof; verified
        // with a temporary proof but no session code; a non-empty verification id and code; or a
        // non-empty session code and enrollment id. Example: verified true with both a session
        // code and a temporary proof fails the first two tests. It then passes only if one of the
        // last two pairs is present; otherwise IllegalArgumentException is thrown.
        Preconditions.checkArgument((verified && !TextUtils.isEmpty(sessionCode) && TextUtils.isEmpty(temporaryProof))
                        || (verified && TextUtils.isEmpty(sessionCode) && !TextUtils.isEmpty(temporaryProof))
                        || ((!TextUtils.isEmpty(verificationId) && !TextUtils.isEmpty(code)) || ((!TextUtils.isEmpty(sessionCode) && !TextUtils.isEmpty(enrollmentId)) )),
                "Cannot create PhoneAuthCredential without either verificationProof, sessionInfo, temporary proof, or enrollment ID.");
        this.verificationId = verificationId;
        this.verificationCode = code;
        this.verified = verified;
        this.sessionCode = sessionCode;
        this.recaptchaRequired = recaptchaRequired;
        this.enrollmentId = enrollmentId;
        this.temporaryProof = temporaryProof;
    }

    @Override
    public String getProviderId() {
        return "phone";
    }

    @Override
    @RecentlyNonNull
    public final AuthCredential copy() {
        // Returns a fresh instance through clone rather than this object.
        return clone();
    }

    @RecentlyNonNull
    public static PhoneAuthCredential withPhoneNumberAndCode(@RecentlyNonNull String verificationId, @RecentlyNonNull String smsCode) {
        // Sets verified to false and recaptchaRequired to true, so both the id and the code must
        // be non-empty to pass the constructor check.
        return new PhoneAuthCredential(verificationId, smsCode, false, null, true, null, null);
    }

    @RecentlyNullable
    public String getSmsCode() {
        return verificationCode;
    }

    @RecentlyNonNull
    public static PhoneAuthCredential withSessionInfo(@RecentlyNonNull String sessionInfo, @RecentlyNonNull String enrollmentId) {
        // Passes sessionInfo as the session code. Because verified is false here, both it and
        // enrollmentId must be non-empty.
        return new PhoneAuthCredential(null, null, false, sessionInfo, true, enrollmentId, null);
    }

    @RecentlyNullable
    public final String getVerificationId() {
        return verificationId;
    }

    @RecentlyNullable
    public final String getSessionInfoValue() {
        return sessionCode;
    }

    @RecentlyNonNull
    public final PhoneAuthCredential clearRecaptchaRequired(boolean required) {
        // Sets recaptchaRequired to false on this instance and returns it for chaining.
        this.recaptchaRequired = false;
        return this;
    }

    public final boolean isRecaptchaRequired() {
        return recaptchaRequired;
    }

    @RecentlyNullable
    public final String getEnrollmentId() {
        return this.enrollmentId;
    }

    @Override
    @RecentlyNonNull
    public final PhoneAuthCredential clone() {
        // Copies all seven fields through the constructor, so a clone goes through the same
        // validation as the original.
        return new PhoneAuthCredential(this.verificationId, getSmsCode(), this.verified, this.sessionCode, this.recaptchaRequired, this.enrollmentId, this.temporaryProof);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 7 follow the constructor's argument order and must match
        // PhoneAuthCredentialCreator. Null strings are left out of the parcel.
        SafeParcelWriter.writeString(parcel, 1, this.verificationId, false);
        SafeParcelWriter.writeString(parcel, 2, getSmsCode(), false);
        SafeParcelWriter.writeBoolean(parcel, 3, this.verified);
        SafeParcelWriter.writeString(parcel, 4, this.sessionCode, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.recaptchaRequired);
        SafeParcelWriter.writeString(parcel, 6, this.enrollmentId, false);
        SafeParcelWriter.writeString(parcel, 7, this.temporaryProof, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
