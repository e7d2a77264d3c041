package auth;

import safeparcel.ParcelableMarker;

/**
 * Reports whether this credential can be linked to an existing account.
 */
public interface ForeignCredential extends ParcelableMarker {
  boolean isLinkable();
}
