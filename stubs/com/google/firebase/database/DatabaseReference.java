// Stand-in for com.google.firebase.database.DatabaseReference: reads and writes one path of the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StubMapper;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(MemoryTree.join(path, pathString));
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(MemoryTree.pushKey());
    }

    public Task<Void> setValue(Object value) {
        Object plain = StubMapper.toPlain(value, false);
        synchronized (MemoryTree.LOCK) {
            MemoryTree.put(path, plain);
            MemoryTree.changed();
        }
        // Already complete here; with Firebase the task completes only once the server accepts the
        // write.
        return Tasks.forResult(null);
    }

    /** Each key may be a nested path ("a/b/c") below this reference; all of them are written before listeners run. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<?, ?> plain = (Map<?, ?>) StubMapper.toPlain(update, false);
        synchronized (MemoryTree.LOCK) {
            for (Map.Entry<?, ?> e : plain.entrySet()) {
                MemoryTree.put(MemoryTree.join(path, (String) e.getKey()), e.getValue());
            }
            MemoryTree.changed();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
