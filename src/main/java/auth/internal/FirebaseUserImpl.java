/*
 * Holds a user's profile entries, provider ids, an yn value, metadata and enrolled second factors,
 * and writes them to a Parcel that FirebaseUserCreator reads back. The public constructor takes an
 * app and provider profiles, which withProviderData splits into the primary profile, the full
 * profile list and the non-primary provider ids; the package-private constructor restores every
 * field as parceled. getDisplayName, getEmail, getPhoneNumber, getPhotoUrl, getUid and
 * getProviderId all delegate to primaryInfo. The anonymous flag is cached in a nullable Boolean
 * shared by isAnonymous, resetAnonymousFlag, copy and writeToParcel.
 */
package auth.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.yn;

import auth.AuthMetadata;
import auth.AuthUser;
import auth.EnrolledFactors;
import auth.HasProviderId;
import auth.MfaFactor;
import auth.OtpCredential;
import auth.SignInCredential;
import c7.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseUserImpl extends AuthUser {
    public static final Parcelable.Creator<FirebaseUserImpl> CREATOR = new FirebaseUserCreator();
    private final String appName;
    private String userClassName;
    private String version;
    private yn proto;
    private ProviderUserInfo primaryInfo;
    private List<ProviderUserInfo> providerInfos;
    private List<String> providerIds;
    /**
     * Null means not yet computed; once false it stays false, because isAnonymous recomputes only
     * while it is null or true.
     */
    private Boolean anonymousCache;
    private UserMetadata metadata;
    private boolean newUser;
    private SignInCredential multiFactor;
    private EnrolledFactorList enrolledFactors;

    /**
     * Only the app name is stored, so getFirebaseApp resolves the app by name on each call. proto
     * stays null until setUserInfoProto, so getAccessToken and getRefreshToken need that call
     * first.
     */
    public FirebaseUserImpl(FirebaseApp app, List<? extends HasProviderId> providerData) {
        Preconditions.checkNotNull(app);
        this.appName = app.getName();
        this.userClassName = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        this.withProviderData(providerData);
    }

    FirebaseUserImpl(yn proto, ProviderUserInfo primaryInfo, String appName, String userClassName, List<ProviderUserInfo> providerInfos, List<String> providerIds, String version, Boolean anonymousCache, UserMetadata metadata, boolean newUser, SignInCredential multiFactor, EnrolledFactorList enrolledFactors) {
        this.proto = proto;
        this.primaryInfo = primaryInfo;
        this.appName = appName;
        this.userClassName = userClassName;
        this.providerInfos = providerInfos;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymousCache = anonymousCache;
        this.metadata = metadata;
        this.newUser = newUser;
        this.multiFactor = multiFactor;
        this.enrolledFactors = enrolledFactors;
    }

    @Override
    public final String getDisplayName() {
        return this.primaryInfo.getDisplayName();
    }

    @Override
    public final String getEmail() {
        return this.primaryInfo.getEmail();
    }

    @Override
    public final EnrolledFactors getFactorEnrollment() {
        return new EnrolledFactorsImpl(this);
    }

    @Override
    public final String getPhoneNumber() {
        return this.primaryInfo.getPhoneNumber();
    }

    @Override
    public final Uri getPhotoUrl() {
        return this.primaryInfo.getPhotoUrl();
    }

    @Override
    public final List<? extends HasProviderId> getProviderData() {
        // Returns the internal list itself, so changes made through it affect this user and what
        // gets parceled.
        return this.providerInfos;
    }

    @Override
    public final String getTenantId() {
        // The tenant id is taken from the "firebase" claim of the token.
        if (this.proto != null && this.proto.F1() != null) {
            // Claims come back untyped: the "firebase" claim is cast to a Map and its "tenant"
            // entry to a String, giving null when either is absent.
            Map firebaseClaims = (Map) TokenParser.parse(this.proto.F1()).getClaims().get("firebase");
            return firebaseClaims != null ? (String) firebaseClaims.get("tenant") : null;
        } else {
            return null;
        }
    }

    @Override
    public final String getUid() {
        return this.primaryInfo.getUid();
    }

    @Override
    public final boolean isAnonymous() {
        // Recomputed while the cached value is unknown or still true.
        if (this.anonymousCache == null || this.anonymousCache) {
            // With no proto the provider stays empty, which never equals "custom", so only the
            // profile count decides.
            String signInProvider = "";
            if (this.proto != null) {
                signInProvider = TokenParser.parse(this.proto.F1()).getSignInProvider();
            }

            // Example: one profile with provider "password" gives true; a second profile, or
            // provider "custom", gives false, and that false is then kept.
            this.anonymousCache = this.providerInfos.size() <= 1 && (signInProvider == null || !signInProvider.equals("custom"));
        }

        return this.anonymousCache;
    }

    @Override
    public final List<String> getSignInProviders() {
        return this.providerIds;
    }

    @Override
    public final AuthUser withProviderData(List<? extends HasProviderId> profiles) {
        Preconditions.checkNotNull(profiles);
        // Both lists are rebuilt on each call, replacing any earlier ones; the size only sets
        // their initial capacity.
        this.providerInfos = new ArrayList(profiles.size());
        this.providerIds = new ArrayList(profiles.size());

        // The "firebase" entry becomes the primary info; the others contribute their provider ids.
        for (int i = 0; i < profiles.size(); ++i) {
            HasProviderId profile = profiles.get(i);
            // Every profile must be a ProviderUserInfo, or the casts throw ClassCastException. For
            // profiles [firebase, google.com, password], providerIds becomes [google.com,
            // password] while providerInfos keeps all three.
            if (profile.getProviderId().equals("firebase")) {
                this.primaryInfo = (ProviderUserInfo) profile;
            } else {
                this.providerIds.add(profile.getProviderId());
            }

            this.providerInfos.add((ProviderUserInfo) profile);
        }

        // Without a "firebase" entry, the first profile becomes primary if none is set yet; with
        // an empty list, get(0) then throws IndexOutOfBoundsException.
        if (this.primaryInfo == null) {
            this.primaryInfo = this.providerInfos.get(0);
        }

        return this;
    }

    @Override
    public final AuthUser copy() {
        // Returns this same instance, not a new object, after forcing the anonymous flag to false.
        this.resetAnonymousFlag();
        return this;
    }

    @Override
    public final FirebaseApp getFirebaseApp() {
        return FirebaseApp.getInstance(this.appName);
    }

    @Override
    public final yn getUserInfoProto() {
        return this.proto;
    }

    @Override
    public final void setUserInfoProto(yn userInfo) {
        // Rejects null, so this setter can never clear proto once it is set.
        this.proto = Preconditions.checkNotNull(userInfo);
    }

    @Override
    public final String getAccessToken() {
        return this.proto.F1();
    }

    @Override
    public final String getRefreshToken() {
        return this.proto.J1();
    }

    @Override
    public final void setEnrolledFactors(List<MfaFactor> enrolledFactors) {
        Parcelable.Creator<EnrolledFactorList> creator = EnrolledFactorList.CREATOR;
        EnrolledFactorList factorList = null;
        // Null or empty input clears the factors. Otherwise only OtpCredential entries are kept,
        // so a list holding only other factor types yields an empty EnrolledFactorList rather than
        // null.
        if (enrolledFactors != null && !enrolledFactors.isEmpty()) {
            List<OtpCredential> otpFactors = new ArrayList<>();
            for (MfaFactor factor : enrolledFactors) {
                if (factor instanceof OtpCredential) {
                    otpFactors.add((OtpCredential) factor);
                }
            }
            factorList = new EnrolledFactorList(otpFactors);
        }
        this.enrolledFactors = factorList;
    }

    public final AuthMetadata getMetadata() {
        return this.metadata;
    }

    public final FirebaseUserImpl resetAnonymousFlag() {
        this.anonymousCache = Boolean.FALSE;
        return this;
    }

    public final FirebaseUserImpl setVersion(String version) {
        this.version = version;
        return this;
    }

    public final List<ProviderUserInfo> getProviderUserInfos() {
        return this.providerInfos;
    }

    public final void setMetadata(UserMetadata metadata) {
        this.metadata = metadata;
    }

    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final boolean isNewUser() {
        return this.newUser;
    }

    public final void setMultiFactor(SignInCredential multiFactor) {
        this.multiFactor = multiFactor;
    }

    public final SignInCredential getMultiFactor() {
        return this.multiFactor;
    }

    public final List<MfaFactor> getEnrolledFactors() {
        // Returns a fresh empty list when nothing is stored, so callers never receive null.
        return this.enrolledFactors != null ? this.enrolledFactors.getFactors() : new ArrayList();
    }

    @Override
    public final String getProviderId() {
        return this.primaryInfo.getProviderId();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 12 must match the case ids in FirebaseUserCreator.
        SafeParcelWriter.writeParcelable(parcel, 1, this.proto, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.primaryInfo, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.appName, false);
        SafeParcelWriter.writeString(parcel, 4, this.userClassName, false);
        SafeParcelWriter.writeTypedList(parcel, 5, this.providerInfos, false);
        SafeParcelWriter.writeStringList(parcel, 6, this.providerIds, false);
        SafeParcelWriter.writeString(parcel, 7, this.version, false);
        // Calls isAnonymous instead of writing the field, so the flag is computed and cached
        // before writing and is never null in the parcel.
        SafeParcelWriter.writeBooleanObject(parcel, 8, this.isAnonymous(), false);
        SafeParcelWriter.writeParcelable(parcel, 9, this.metadata, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 10, this.newUser);
        SafeParcelWriter.writeParcelable(parcel, 11, this.multiFactor, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.enrolledFactors, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
