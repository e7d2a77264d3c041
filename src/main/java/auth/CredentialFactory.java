/*
 * Wraps a provider id and an auth code in a GenericCredential.
 */
package auth;

public class CredentialFactory {

  public static AuthCredential create(String providerId, String authCode) {
    return new GenericCredential(providerId, authCode);
  }
}
