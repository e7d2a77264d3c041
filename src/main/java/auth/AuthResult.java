/*
 * Sign-in result exposing a credential, a phone credential and user info, each possibly null.
 */
package auth;

import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface AuthResult extends SafeParcelable {

  @RecentlyNullable
  AuthCredential getCredential();

  @RecentlyNullable
  ForeignCredential getPhoneCredential();

  @RecentlyNullable
  AuthUser getUserInfo();
}
