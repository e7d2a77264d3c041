// Stand-in for com.google.firebase.database.FirebaseDatabase: the one in-memory database of the process, filled
// from the stub.data file on first use (see com.google.firebase.StubData).
package com.google.firebase.database;

import com.google.firebase.StubData;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        StubData.ensureLoaded();
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Test hook: empties the tree and drops every listener without calling it. */
    public static void resetForTest() {
        MemoryTree.clear();
    }
}
