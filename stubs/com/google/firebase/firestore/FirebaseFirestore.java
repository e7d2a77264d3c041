// Stand-in for com.google.firebase.firestore.FirebaseFirestore: the one in-memory Firestore of the process, filled
// from the stub.data file on first use (see com.google.firebase.StubData).
package com.google.firebase.firestore;

import com.google.firebase.StubData;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        StubData.ensureLoaded();
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    /** Test hook: removes every document and drops every listener without calling it. */
    public static void resetForTest() {
        MemoryStore.clear();
    }
}
