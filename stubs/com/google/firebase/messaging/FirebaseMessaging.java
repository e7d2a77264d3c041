// Stand-in for com.google.firebase.messaging.FirebaseMessaging: this device's FCM token, taken from the system property
// stub.fcm.token, else made once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    public static final String TOKEN_PROPERTY = "stub.fcm.token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String GENERATED_TOKEN = "stub-token-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        String token = System.getProperty(TOKEN_PROPERTY);
        return Tasks.forResult(token == null || token.isEmpty() ? GENERATED_TOKEN : token);
    }
}
