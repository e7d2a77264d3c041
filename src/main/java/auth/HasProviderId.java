/*
 * Single-method interface for anything that reports a provider id; AuthUser implements it.
 */
package auth;

public interface HasProviderId {

    public String getProviderId();
}
