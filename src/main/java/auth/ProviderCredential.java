/*
 * Abstract subtype of ProviderBase that adds no members.
 */
package auth;

public abstract class ProviderCredential extends ProviderBase {
}
