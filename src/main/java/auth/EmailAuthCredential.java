/*
 * Email sign-in credential carrying a password or an email link, plus an optional session token
 * and a linked flag, parceled under field ids 1 to 5. The constructor requires a non-empty email
 * and at least one of password or link. EmailCredentialCreator rebuilds instances through the same
 * constructor, so these checks also run on parceled input. linkWithUser changes the credential in
 * place, while copy builds a new one from the current fields.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.Preconditions;

public class EmailAuthCredential extends AuthCredential {
    @RecentlyNonNull
    public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new EmailCredentialCreator();

    private String email;
    private boolean linked;

    private String password;
    private String sessionToken;
    private final String emailLink;

    /**
     * Throws if email is null or empty, or if password and emailLink are both null or empty; a
     * password with no link is accepted, and so is a link with no password.
     */
    EmailAuthCredential(String email, String password, String emailLink, String sessionToken, boolean linked) {
        this.email = Preconditions.checkNotEmpty(email);
        if (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(emailLink)) {
            this.password = password;
            this.emailLink = emailLink;
            this.sessionToken = sessionToken;
            this.linked = linked;
            return;
        }
        throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
    }

    public static boolean isEmailLink(@RecentlyNonNull String link) {
        ActionCodeUrl actionCodeUrl;
        // True only when the link is non-empty, parseLink returns a non-null ActionCodeUrl, and
        // that URL's operation code equals 4.
        if (TextUtils.isEmpty(link) || (actionCodeUrl = ActionCodeUrl.parseLink(link)) == null || actionCodeUrl.getOperation() != 4) {
            return false;
        }
        return true;
    }

    @Override
    public String getProviderId() {
        return "password";
    }

    @Override
    @RecentlyNonNull
    public final AuthCredential copy() {
        return new EmailAuthCredential(this.email, this.password, this.emailLink, this.sessionToken, this.linked);
    }

    /**
     * A non-empty password wins: password "x" with any link gives "password", while a null or
     * empty password gives "emailLink".
     */
    public String getSignInMethod() {
        if (!TextUtils.isEmpty(this.password)) {
            return "password";
        }
        return "emailLink";
    }

    @RecentlyNonNull
    public final String getEmail() {
        return this.email;
    }

    @RecentlyNullable
    public final String getPassword() {
        return this.password;
    }

    @RecentlyNullable
    public final String getEmailLink() {
        return this.emailLink;
    }

    @RecentlyNullable
    public final String getSessionToken() {
        return this.sessionToken;
    }

    public final boolean isLinked() {
        return this.linked;
    }

    @RecentlyNonNull
    public final EmailAuthCredential linkWithUser(@RecentlyNonNull AuthUser user) {
        // Changes this instance, not a copy: the session token becomes the user's access token and
        // linked becomes true, so every holder of this object sees the change.
        this.sessionToken = user.getAccessToken();
        this.linked = true;
        return this;
    }

    public final boolean hasEmailLink() {
        return !TextUtils.isEmpty(this.emailLink);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.email, false);
        SafeParcelWriter.writeString(parcel, 2, this.password, false);
        SafeParcelWriter.writeString(parcel, 3, this.emailLink, false);
        SafeParcelWriter.writeString(parcel, 4, this.sessionToken, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.linked);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
