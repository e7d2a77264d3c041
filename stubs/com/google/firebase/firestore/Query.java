// Stand-in for com.google.firebase.firestore.Query: the documents of a collection filtered with whereEqualTo and
// sorted with orderBy, read with get().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StubMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final String path;
    private final List<Object[]> filters;
    private final List<Object[]> orders;

    Query(String path, List<Object[]> filters, List<Object[]> orders) {
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, StubMapper.toPlain(value, true)});
        return new Query(path, more, orders);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(path, filters, more);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = MemoryStore.documentsOf(path);
        for (Iterator<DocumentSnapshot> it = found.iterator(); it.hasNext(); ) {
            DocumentSnapshot doc = it.next();
            boolean keep = true;
            for (Object[] f : filters) {
                Object value = MemoryStore.field(doc.getData(), (String) f[0]);
                keep &= MemoryStore.hasField(doc.getData(), (String) f[0]) && MemoryStore.compare(value, f[1]) == 0;
            }
            for (Object[] o : orders) {
                keep &= MemoryStore.hasField(doc.getData(), (String) o[0]);
            }
            if (!keep) {
                it.remove();
            }
        }
        found.sort((a, b) -> {
            Direction last = Direction.ASCENDING;
            for (Object[] o : orders) {
                last = (Direction) o[1];
                int c = MemoryStore.compare(a.get((String) o[0]), b.get((String) o[0]));
                if (c != 0) {
                    return last == Direction.DESCENDING ? -c : c;
                }
            }
            return last == Direction.DESCENDING ? b.getId().compareTo(a.getId()) : a.getId().compareTo(b.getId());
        });
        // Unlike Firestore, which completes the task later after reading from its cache or the
        // server, this stub filters and sorts the in-memory documents on the calling thread and
        // returns a task that is already complete.
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
