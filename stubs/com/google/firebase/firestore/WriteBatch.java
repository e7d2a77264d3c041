// Stand-in for com.google.firebase.firestore.WriteBatch: writes collected and then committed all together.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {

    private final List<MemoryStore.Write> writes = new ArrayList<>();

    WriteBatch() {
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        Object plain = StubMapper.toPlain(data, true);
        if (!(plain instanceof Map)) {
            throw new IllegalArgumentException("A document must be a map or an object, not " + data);
        }
        writes.add(new MemoryStore.Write(documentRef.path, (Map<?, ?>) plain, false));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(new MemoryStore.Write(documentRef.path, (Map<?, ?>) StubMapper.toPlain(data, true), true));
        return this;
    }

    /**
     * Unlike Firestore, the batch stays usable after commit. Firestore throws when a committed
     * batch is written to again.
     */
    public Task<Void> commit() {
        return MemoryStore.commit(writes);
    }
}
