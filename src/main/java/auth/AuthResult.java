package auth;

import androidx.annotation.RecentlyNullable;

import safeparcel.ParcelableMarker;

/**
 * Every accessor may return null when that part of the result is absent.
 */
public interface AuthResult extends ParcelableMarker {

  @RecentlyNullable
  AuthCredential getCredential();

  @RecentlyNullable
  ForeignCredential getPhoneCredential();

  @RecentlyNullable
  AuthUser getUserInfo();
}
