/*
 * Parcelable credential type that reports whether it can be linked.
 */
package auth;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface ForeignCredential extends SafeParcelable {
  boolean isLinkable();
}
