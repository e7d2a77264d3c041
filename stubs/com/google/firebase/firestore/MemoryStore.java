// Stand-in engine behind the Cloud Firestore stand-in: process-wide documents (plain maps by full path) and the
// document listeners, called back on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StubMapper;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class MemoryStore {

    static final Object LOCK = new Object();

    private static final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private static final List<Watch> watches = new ArrayList<>();

    private MemoryStore() {
    }

    static final class Watch {
        final DocumentReference reference;
        final EventListener<DocumentSnapshot> listener;
        Map<String, Object> last;
        volatile boolean active = true;

        Watch(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
            this.reference = reference;
            this.listener = listener;
        }
    }

    /** A write of a batch: a whole document (set) or some fields of an existing one (update). */
    static final class Write {
        final String path;
        final Map<?, ?> data;
        final boolean update;

        Write(String path, Map<?, ?> data, boolean update) {
            this.path = path;
            this.data = data;
            this.update = update;
        }
    }

    static void clear() {
        synchronized (LOCK) {
            documents.clear();
            for (Watch w : watches) {
                w.active = false;
            }
            watches.clear();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(String path) {
        synchronized (LOCK) {
            return (Map<String, Object>) StubMapper.copy(documents.get(path));
        }
    }

    /** The documents directly in a collection, in id order. */
    static List<DocumentSnapshot> documentsOf(String collection) {
        List<DocumentSnapshot> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String path : documents.subMap(collection + "/", collection + "/\uffff").keySet()) {
                if (path.indexOf('/', collection.length() + 1) < 0) {
                    out.add(new DocumentSnapshot(path.substring(collection.length() + 1), read(path)));
                }
            }
        }
        return out;
    }

    /** Applies all writes or, when an update finds no document, none of them. */
    @SuppressWarnings("unchecked")
    static Task<Void> commit(List<Write> writes) {
        synchronized (LOCK) {
            // Firestore stamps server timestamps with the server's commit time, while this stub
            // uses the local clock.
            Timestamp now = Timestamp.now();
            Map<String, Map<String, Object>> staged = new HashMap<>();
            for (Write w : writes) {
                Map<String, Object> doc = staged.containsKey(w.path) ? staged.get(w.path) : read(w.path);
                if (!w.update) {
                    doc = (Map<String, Object>) resolve(w.data, now);
                } else if (doc == null) {
                    return Tasks.forException(new FirebaseFirestoreException("No document to update: " + w.path,
                            FirebaseFirestoreException.Code.NOT_FOUND));
                } else {
                    for (Map.Entry<?, ?> e : w.data.entrySet()) {
                        setField(doc, (String) e.getKey(), resolve(e.getValue(), now));
                    }
                }
                staged.put(w.path, doc);
            }
            documents.putAll(staged);
            for (Watch w : new ArrayList<>(watches)) {
                Map<String, Object> current = read(w.reference.path);
                if (!Objects.equals(current, w.last)) {
                    w.last = current;
                    deliver(w);
                }
            }
        }
        return Tasks.forResult(null);
    }

    static ListenerRegistration watch(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
        final Watch w = new Watch(reference, listener);
        synchronized (LOCK) {
            w.last = read(reference.path);
            watches.add(w);
            deliver(w);
        }
        return () -> {
            synchronized (LOCK) {
                w.active = false;
                watches.remove(w);
            }
        };
    }

    private static void deliver(final Watch w) {
        final DocumentSnapshot snapshot = new DocumentSnapshot(w.reference.id(), read(w.reference.path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (w.active) {
                w.listener.onEvent(snapshot, null);
            }
        });
    }

    /** Server timestamps become the commit time; deletes inside maps drop their field. */
    private static Object resolve(Object value, Timestamp now) {
        if (value instanceof FieldValue) {
            return value == FieldValue.serverTimestamp() ? now : value;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = resolve(e.getValue(), now);
                // Firestore throws IllegalArgumentException for FieldValue.delete() inside set()
                // data or below the top level of update() data, whereas this stub silently drops
                // that field.
                if (v != FieldValue.delete()) {
                    out.put((String) e.getKey(), v);
                }
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(resolve(o, now));
            }
            return out;
        }
        return value;
    }

    /** Sets (or with FieldValue.delete() removes) the field at a dotted path, creating the maps on the way. */
    @SuppressWarnings("unchecked")
    private static void setField(Map<String, Object> doc, String fieldPath, Object value) {
        String[] parts = fieldPath.split("\\.");
        Map<String, Object> map = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = map.get(parts[i]);
            if (!(child instanceof Map)) {
                if (value == FieldValue.delete()) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                map.put(parts[i], child);
            }
            map = (Map<String, Object>) child;
        }
        if (value == FieldValue.delete()) {
            map.remove(parts[parts.length - 1]);
        } else {
            map.put(parts[parts.length - 1], value);
        }
    }

    static Object field(Map<String, Object> doc, String fieldPath) {
        Object value = doc;
        for (String part : fieldPath.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return value;
    }

    static boolean hasField(Map<String, Object> doc, String fieldPath) {
        Object value = doc;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) {
                return false;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return true;
    }

    /** Firestore's order of values: null, booleans, numbers, timestamps, strings, then the rest. */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number) {
            // Firestore sorts NaN before every other number, but Double.compare puts it after
            // them.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Firestore compares arrays element by element and maps field by field, whereas this stub
        // compares their string forms, which can order them differently.
        return Objects.equals(a, b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Timestamp ? 3
                : v instanceof String ? 4 : v instanceof List ? 5 : 6;
    }
}
