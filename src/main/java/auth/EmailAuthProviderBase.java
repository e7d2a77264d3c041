package auth;

import safeparcel.AbstractSafeParcelable;

/**
 * Parcelable base for email auth providers.
 */
public abstract class EmailAuthProviderBase extends AbstractSafeParcelable {
}
