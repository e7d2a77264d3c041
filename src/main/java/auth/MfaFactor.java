/*
 * Parcelable base for a second factor that can render itself as a JSONObject, or as null.
 */
package auth;

import androidx.annotation.RecentlyNullable;

import org.json.JSONObject;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class MfaFactor extends AbstractSafeParcelable {
	@RecentlyNullable
	public abstract JSONObject toJson();
}
