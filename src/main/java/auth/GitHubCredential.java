/*
 * GitHub credential holding a single non-empty token, parceled as field 1 and read back by
 * GitHubCredentialCreatorFromToken.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.firebase_auth_api.zo;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.Preconditions;

public class GitHubCredential extends AuthCredential {
	@RecentlyNonNull
	public static final Parcelable.Creator<GitHubCredential> CREATOR = new GitHubCredentialCreatorFromToken();
	private String token;

	GitHubCredential(String token) {
		// Throws if the token is null or empty, and this includes tokens read from a Parcel.
		this.token = Preconditions.checkNotEmpty(token);
	}

	/**
	 * Throws if credential is null; otherwise passes the token and provider id, with the caller's
	 * value as the seventh argument and every other argument null.
	 */
	public static zo createProtoRequest(GitHubCredential credential, String value) {
		Preconditions.checkNotNull(credential);
		return new zo(null, credential.token, credential.getProviderId(), null, null, null, value, null, null);
	}

	@Override
	public String getProviderId() {
		return "github.com";
	}

	@Override
	@RecentlyNonNull
	public final AuthCredential copy() {
		return new GitHubCredential(this.token);
	}

	@Override
	public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeString(parcel, 1, this.token, false);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
