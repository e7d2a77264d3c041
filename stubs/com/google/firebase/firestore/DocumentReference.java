// Stand-in for com.google.firebase.firestore.DocumentReference: one document path of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    String id() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Firestore throws IllegalArgumentException when the result is not a collection path (an odd
     * segment count), but this stub joins without checking.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id(), MemoryStore.read(path)));
    }

    public Task<Void> update(Map<String, Object> data) {
        return new WriteBatch().update(this, data).commit();
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return MemoryStore.watch(this, listener);
    }
}
