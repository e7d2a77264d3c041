// Stand-in for com.google.firebase.auth.FirebaseAuth (a sign-in service): it holds the signed-in user. A user exists only
// after a test calls signInForTest, or after a sign-in reads one from the system properties stub.auth.uid and
// stub.auth.phone (signInFromSettings, used by the FirebaseUI stand-in).
package com.google.firebase.auth;

public class FirebaseAuth {

    public static final String UID_PROPERTY = "stub.auth.uid";
    public static final String PHONE_PROPERTY = "stub.auth.phone";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Always succeeds here; Firebase throws IllegalStateException when no default FirebaseApp is
     * initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Test hook: signs in this user with the given provider ("phone", "google.com", "facebook.com"). */
    public void signInForTest(String uid, String providerId, String phoneNumber) {
        currentUser = new FirebaseUser(uid, providerId, phoneNumber);
    }

    /**
     * Signs in the user named by stub.auth.uid through the given provider; the phone number (stub.auth.phone) comes
     * with a phone sign-in only. Returns false, and signs no one in, when stub.auth.uid is not set.
     */
    public boolean signInFromSettings(String providerId) {
        String uid = System.getProperty(UID_PROPERTY);
        if (uid == null || uid.isEmpty()) {
            return false;
        }
        signInForTest(uid, providerId, "phone".equals(providerId) ? System.getProperty(PHONE_PROPERTY) : null);
        return true;
    }
}
