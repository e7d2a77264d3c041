/*
 * Holds the settings for an action code link (continue URL, Android package and install options,
 * link domain, tenant, version, locale) and writes them to a Parcel under field ids 1 to 10.
 * Callers set fields on the nested Builder and call build(), which refuses a null URL. A second
 * constructor takes every field directly, including the iOS bundle id, tenant and version that the
 * Builder never sets. Tenant id and version stay mutable through their setters, so a Parcel holds
 * whatever values were set before writeToParcel ran.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ActionCodeSettings extends AbstractSafeParcelable {
	/**
	 * The platform uses this to rebuild instances from a Parcel, so it must read the same field
	 * ids that writeToParcel writes.
	 */
	@RecentlyNonNull
	public static final Parcelable.Creator<ActionCodeSettings> CREATOR = new ActionCodeSettingsCreator();
	private final String androidPackageName;
	private final String iosBundleId;
	private final boolean handleCodeInApp;
	private final String dynamicLinkDomain;
	private final boolean installApp;
	private final String minimumVersion;
	/**
	 * Not final, because setTenantId can change it after construction.
	 */
	private String tenantId;
	private final String url;
	private String locale;
	private int version;

	public static class Builder {
		private String androidPackageName;
		private String dynamicLinkDomain;
		private boolean handleCodeInApp = false;
		private boolean installApp;
		private String minimumVersion;
		private String url;
		private String locale;

		/**
		 * The argument is ignored, so every field starts as null or false.
		 */
		Builder(CredentialConstants credentialConstants) {
		}

		/**
		 * The URL is the only required field: if setUrl was never called, this throws
		 * IllegalArgumentException instead of returning settings.
		 */
		public ActionCodeSettings build() {
			String str = this.url;
			if (str != null) {
				return new ActionCodeSettings(this);
			}
			throw new IllegalArgumentException("Cannot build ActionCodeSettings with null URL. Call #setUrl(String) before calling build()");
		}

		/**
		 * The package name, install flag and minimum version are set together, so a later call
		 * replaces all three, and a null minimumVersion clears an earlier one.
		 */
		public Builder setAndroidPackageName(@RecentlyNonNull String androidPackageName, boolean install, String minimumVersion) {
			this.androidPackageName = androidPackageName;
			this.installApp = install;
			this.minimumVersion = minimumVersion;
			return this;
		}

		public Builder setHandleCodeInApp(boolean handleCodeInApp) {
			this.handleCodeInApp = handleCodeInApp;
			return this;
		}

		public Builder setDynamicLinkDomain(@RecentlyNonNull String dynamicLinkDomain) {
			this.dynamicLinkDomain = dynamicLinkDomain;
			return this;
		}

		public Builder setUrl(@RecentlyNonNull String url) {
			this.url = url;
			return this;
		}
	}

	/**
	 * Copies the Builder's fields; iosBundleId is always null here, and tenantId and version keep
	 * their defaults of null and 0.
	 */
	private ActionCodeSettings(Builder builder) {
		this.url = builder.url;
		this.dynamicLinkDomain = builder.dynamicLinkDomain;
		this.iosBundleId = null;
		this.androidPackageName = builder.androidPackageName;
		this.installApp = builder.installApp;
		this.minimumVersion = builder.minimumVersion;
		this.handleCodeInApp = builder.handleCodeInApp;
		this.locale = builder.locale;
	}

	/**
	 * Sets each field exactly as given, with no checks, so unlike build() it accepts a null URL.
	 */
	ActionCodeSettings(String url, String dynamicLinkDomain, String iosBundleId, String androidPackageName, boolean installApp, String minimumVersion, boolean handleCodeInApp, String tenantId, int version, String locale) {
		this.url = url;
		this.dynamicLinkDomain = dynamicLinkDomain;
		this.iosBundleId = iosBundleId;
		this.androidPackageName = androidPackageName;
		this.installApp = installApp;
		this.minimumVersion = minimumVersion;
		this.handleCodeInApp = handleCodeInApp;
		this.tenantId = tenantId;
		this.version = version;
		this.locale = locale;
	}

	public static Builder builder() {
		return new Builder(null);
	}

	@RecentlyNonNull
	public static ActionCodeSettings createDefault() {
		// Builds straight from an empty Builder without going through build(), so every field is
		// null, false or 0.
		return new ActionCodeSettings(new Builder(null));
	}

	public boolean isHandleCodeInApp() {
		return this.handleCodeInApp;
	}

	public boolean isInstallApp() {
		return this.installApp;
	}

	@RecentlyNullable
	public String getMinimumVersion() {
		return this.minimumVersion;
	}

	@RecentlyNullable
	public String getAndroidPackageName() {
		return this.androidPackageName;
	}

	@RecentlyNullable
	public String getDynamicLinkDomain() {
		return this.dynamicLinkDomain;
	}

	public String getUrl() {
		return this.url;
	}

	@RecentlyNullable
	public final String getIosBundleId() {
		return this.iosBundleId;
	}

	public final void setTenantId(@RecentlyNonNull String tenantId) {
		this.tenantId = tenantId;
	}

	public final String getTenantId() {
		return this.tenantId;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final int getVersion() {
		return this.version;
	}

	public final String getLocale() {
		return this.locale;
	}

	@Override
	public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
		// beginObjectHeader returns the start position of the object; each id below must keep its
		// meaning for readers, and the false flag means a null string is left out of the Parcel
		// instead of being written as null.
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeString(parcel, 1, getUrl(), false);
		SafeParcelWriter.writeString(parcel, 2, getDynamicLinkDomain(), false);
		SafeParcelWriter.writeString(parcel, 3, this.iosBundleId, false);
		SafeParcelWriter.writeString(parcel, 4, getAndroidPackageName(), false);
		SafeParcelWriter.writeBoolean(parcel, 5, isInstallApp());
		SafeParcelWriter.writeString(parcel, 6, getMinimumVersion(), false);
		SafeParcelWriter.writeBoolean(parcel, 7, isHandleCodeInApp());
		SafeParcelWriter.writeString(parcel, 8, this.tenantId, false);
		SafeParcelWriter.writeInt(parcel, 9, this.version);
		SafeParcelWriter.writeString(parcel, 10, this.locale, false);
		// Back-fills the object's total length at the start position, which readers use to find
		// where the object ends.
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
