/*
 * Abstract base for sign-in credentials, each naming its provider and able to produce a copy.
 */
package auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthCredential extends AbstractSafeParcelable {
  AuthCredential() {
  }

  public abstract String getProviderId();

  public abstract AuthCredential copy();
}
