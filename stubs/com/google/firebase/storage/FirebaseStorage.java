// Stand-in for com.google.firebase.storage.FirebaseStorage: the one in-memory file store of the process (bytes by path).
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    static final Map<String, byte[]> FILES = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Test hook: the bytes stored at a path such as "ID_Card/uid.jpg", or null. */
    public static byte[] getBytesForTest(String path) {
        synchronized (FILES) {
            byte[] bytes = FILES.get(path);
            return bytes == null ? null : bytes.clone();
        }
    }

    /** Test hook: removes every stored file. */
    public static void resetForTest() {
        synchronized (FILES) {
            FILES.clear();
        }
    }
}
