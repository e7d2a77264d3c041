// Stand-in for com.google.firebase.firestore.FieldValue: placeholders that a write turns into the commit time or a removed field.
package com.google.firebase.firestore;

public final class FieldValue {

    private static final FieldValue DELETE = new FieldValue("delete");
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue("serverTimestamp");

    private final String name;

    private FieldValue(String name) {
        this.name = name;
    }

    public static FieldValue delete() {
        return DELETE;
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
