// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException: why a Firestore operation failed.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }
}
