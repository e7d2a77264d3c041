/*
 * Empty parcelable base type with no members of its own.
 */
package auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthProviderBase extends AbstractSafeParcelable {
}
