/*
 * Abstract credential exposing a nullable email and password.
 */
package auth;

import androidx.annotation.RecentlyNullable;

public abstract class EmailCredentialBase extends AuthCredential {

  @RecentlyNullable
  public abstract String getEmail();

  @RecentlyNullable
  public abstract String getPassword();
}
