// Stand-in for com.google.firebase.auth.FirebaseUser: the signed-in user of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import java.util.Arrays;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private final String uid;
    private final String providerId;
    private final String phoneNumber;

    FirebaseUser(String uid, String providerId, String phoneNumber) {
        this.uid = uid;
        this.providerId = providerId;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** "firebase" for the user itself. */
    @Override
    public String getProviderId() {
        return "firebase";
    }

    /** The user itself, then the provider that signed it in ("phone", "google.com", "facebook.com"). */
    public List<? extends UserInfo> getProviderData() {
        UserInfo provider = () -> providerId;
        return Arrays.asList(this, provider);
    }
}
