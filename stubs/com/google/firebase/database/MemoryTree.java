// Stand-in engine behind the Firebase Realtime Database stand-in: one process-wide JSON-like tree (TreeMaps in
// Firebase key order, leaves String/Long/Double/Boolean) and the listeners watching it, called back on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class MemoryTree {

    static final Object LOCK = new Object();

    /** Keys that are 32-bit integers come first in numeric order, then the others in string order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIndex(a), ib = asIndex(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        return ia != null ? -1 : ib != null ? 1 : a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static Object root = null;
    private static long lastPushTime;
    private static long pushCount;
    private static final List<Registration> registrations = new ArrayList<>();

    private MemoryTree() {
    }

    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    static void clear() {
        synchronized (LOCK) {
            root = null;
            for (Registration r : registrations) {
                r.active = false;
            }
            registrations.clear();
        }
    }

    /** A new 20-character child key: 8 characters of time, then 12 of a counter, so later keys sort after earlier ones. */
    static String pushKey() {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            // Firebase fills the last 12 characters with random ones and only increments them
            // within one millisecond. Here they are a counter that restarts at zero each
            // millisecond, so the first key of every millisecond ends in twelve '-' characters.
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            char[] key = new char[20];
            for (int i = 7; i >= 0; i--, now >>>= 6) {
                key[i] = PUSH_CHARS.charAt((int) (now & 63));
            }
            long count = pushCount;
            for (int i = 19; i >= 8; i--, count >>>= 6) {
                key[i] = PUSH_CHARS.charAt((int) (count & 63));
            }
            return new String(key);
        }
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /**
     * Firebase's child() throws a DatabaseException for a path holding '.', '#', '$', '[' or ']'.
     * This join checks nothing and only drops empty segments, so "a//b/" gives "a/b".
     */
    static String join(String path, String child) {
        StringBuilder out = new StringBuilder(path);
        for (String s : child.split("/")) {
            if (!s.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(s);
            }
        }
        return out.toString();
    }

    static Object get(String path) {
        Object node = root;
        for (String s : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return copy(node);
    }

    /** Writes a value (already plain) at a path; null or an empty map removes it, and emptied parents go too. */
    static void put(String path, Object plain) {
        // Firebase rejects keys holding '.', '#', '$', '[' or ']' with a DatabaseException, but
        // neither this put nor normalize checks any key.
        root = putIn(root, segments(path), 0, normalize(plain));
    }

    private static Object putIn(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = putIn(map.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            map.remove(segs[i]);
        } else {
            map.put(segs[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Stored form: Maps and Lists become TreeMaps, whole-number doubles become Longs, ServerValue.TIMESTAMP the time now. */
    static Object normalize(Object v) {
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            if (m.size() == 1 && "timestamp".equals(m.get(".sv"))) {
                // Firebase replaces this placeholder with the server's clock, while this stub
                // writes the local System.currentTimeMillis().
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put((String) e.getKey(), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (v instanceof List) {
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) {
                    out.put(String.valueOf(i), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (v instanceof Double && !((Double) v).isInfinite() && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 9.0e15) {
            return ((Double) v).longValue();
        }
        if (v == null || v instanceof String || v instanceof Long || v instanceof Double || v instanceof Boolean) {
            return v;
        }
        // Firebase throws a DatabaseException for a value it cannot store, not the
        // IllegalArgumentException thrown here.
        throw new IllegalArgumentException("The Realtime Database does not store " + v.getClass().getName());
    }

    static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** The value as getValue() gives it: maps with array-like integer keys become Lists, the rest LinkedHashMaps. */
    static Object external(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object k : map.keySet()) {
            Integer index = asIndex((String) k);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(external(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), external(e.getValue()));
        }
        return out;
    }

    static Integer asIndex(String key) {
        try {
            return key.length() > 1 && (key.charAt(0) == '0' || key.charAt(0) == '-' && key.charAt(1) == '0') ? null : Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void addValue(Query query, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Registration r = new Registration(query, listener, null);
            r.last = query.view();
            if (!once) {
                registrations.add(r);
            }
            deliverValue(r, r.last);
        }
    }

    static void addChild(Query query, ChildEventListener listener) {
        synchronized (LOCK) {
            Registration r = new Registration(query, null, listener);
            registrations.add(r);
            r.last = query.view();
            deliverChildren(r, null, r.last);
        }
    }

    static void remove(Query query, Object listener) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if ((r.valueListener == listener || r.childListener == listener) && r.query.sameAs(query)) {
                    r.active = false;
                    it.remove();
                }
            }
        }
    }

    /** After a write: every listener whose view changed is told, in registration order. Called under LOCK. */
    static void changed() {
        for (Registration r : new ArrayList<>(registrations)) {
            Object now = r.query.view();
            if (!Objects.equals(now, r.last)) {
                if (r.valueListener != null) {
                    deliverValue(r, now);
                } else {
                    deliverChildren(r, r.last, now);
                }
                r.last = now;
            }
        }
    }

    private static void deliverValue(final Registration r, Object node) {
        final DataSnapshot snapshot = new DataSnapshot(r.query.key(), node);
        post(() -> {
            if (r.active) {
                r.valueListener.onDataChange(snapshot);
            }
        });
    }

    private static void deliverChildren(final Registration r, Object before, Object after) {
        final Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : new TreeMap<>();
        final Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : new TreeMap<>();
        final List<Runnable> events = new ArrayList<>();
        for (Map.Entry<?, ?> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot((String) e.getKey(), e.getValue());
                events.add(() -> r.childListener.onChildRemoved(s));
            }
        }
        String previous = null;
        // Firebase raises all onChildRemoved, then all onChildAdded, then all onChildChanged
        // events of one change. This stub sends the removals first and then interleaves added and
        // changed events in key order.
        for (Map.Entry<?, ?> e : now.entrySet()) {
            final DataSnapshot s = new DataSnapshot((String) e.getKey(), e.getValue());
            final String prev = previous;
            if (!old.containsKey(e.getKey())) {
                events.add(() -> r.childListener.onChildAdded(s, prev));
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                events.add(() -> r.childListener.onChildChanged(s, prev));
            }
            previous = (String) e.getKey();
        }
        post(() -> {
            for (Runnable event : events) {
                if (r.active) {
                    event.run();
                }
            }
        });
    }
}
