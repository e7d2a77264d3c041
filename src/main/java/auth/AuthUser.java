/*
 * Abstract user model. Subclasses supply profile fields, tokens, provider data and the app object.
 * The concrete methods here check their arguments and hand the user to the FirebaseAuth instance
 * looked up for getFirebaseApp(). Each such method checks for null first, so a null argument fails
 * with NullPointerException before any FirebaseAuth lookup. The resulting Task is returned
 * unchanged.
 */
package auth;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.yn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public abstract class AuthUser extends AbstractSafeParcelable implements HasProviderId {

    @RecentlyNullable
    public abstract String getDisplayName();

    @RecentlyNullable
    public abstract String getEmail();

    public abstract EnrolledFactors getMetadata();

    @RecentlyNullable
    public abstract String getPhoneNumber();

    @RecentlyNullable
    public abstract Uri getPhotoUrl();

    public abstract List<? extends HasProviderId> getProviderData();

    @RecentlyNullable
    public abstract String getTenantId();

    public abstract String getUid();

    public abstract boolean isAnonymous();

    /**
     * The FirebaseAuth instance is looked up again on every call, so it always follows the current
     * result of getFirebaseApp().
     */
    public Task<AuthResult> linkWithCredential(@RecentlyNonNull AuthCredential authCredential) {
        Preconditions.checkNotNull(authCredential);
        return FirebaseAuth.getInstance(getFirebaseApp()).T(this, authCredential);
    }

    public Task<AuthResult> reauthenticateWithCredential(@RecentlyNonNull AuthCredential authCredential) {
        Preconditions.checkNotNull(authCredential);
        return FirebaseAuth.getInstance(getFirebaseApp()).Q(this, authCredential);
    }

    /**
     * Both the activity and the handler must be non-null. They are passed to FirebaseAuth ahead of
     * this user, while the other three methods pass this user first.
     */
    public Task<AuthResult> startActivityForSignIn(@RecentlyNonNull Activity activity, @RecentlyNonNull ActivityCallbackHandler handler) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(handler);
        return FirebaseAuth.getInstance(getFirebaseApp()).V(activity, handler, this);
    }

    public Task<Void> sendEmailVerification(@RecentlyNonNull ActionCodeUrl actionCodeUrl) {
        Preconditions.checkNotNull(actionCodeUrl);
        return FirebaseAuth.getInstance(getFirebaseApp()).U(this, actionCodeUrl);
    }

    public abstract AuthUser withProviderData(@RecentlyNonNull List<? extends HasProviderId> list);

    @RecentlyNonNull
    public abstract AuthUser copy();

    /**
     * The value returned here decides which FirebaseAuth instance the four Task-returning methods
     * use.
     */
    public abstract c7.d_2 getFirebaseApp();

    public abstract yn getUserInfoProto();

    public abstract void setUserInfoProto(yn userInfo);

    @RecentlyNonNull
    public abstract String getAccessToken();

    @RecentlyNonNull
    public abstract  String getRefreshToken();

    @RecentlyNullable

    public abstract List<String> getSignInProviders();

    public abstract void setEnrolledFactors(@RecentlyNonNull List<MfaFactor> enrolledFactors);

}
