/*
 * Abstract base holding a provider string that subclasses can see.
 */
package auth;

public abstract class ProviderBase {
	protected String provider;
}
