package auth;

import safeparcel.AbstractSafeParcelable;

/**
 * Parcelable base for auth providers.
 */
public abstract class AuthProviderBase extends AbstractSafeParcelable {
}
