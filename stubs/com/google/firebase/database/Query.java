// Stand-in for com.google.firebase.database.Query: a location in the in-memory tree, optionally filtered with
// orderByChild(..).equalTo(..), with value, single-value and child listeners.
package com.google.firebase.database;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final String path;
    private final String orderChild;
    private final boolean filtered;
    private final Object equalValue;

    Query(String path, String orderChild, boolean filtered, Object equalValue) {
        this.path = path;
        this.orderChild = orderChild;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String child) {
        // Children stay in key order here, while Firebase sorts them by this child's value, so
        // getChildren order and previousChildName differ from Firebase for an unfiltered
        // orderByChild.
        return new Query(path, child, false, null);
    }

    public Query equalTo(String value) {
        // Without an earlier orderByChild the value is ignored and the query sees the whole
        // location, whereas Firebase filters on priority.
        return new Query(path, orderChild, orderChild != null, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        MemoryTree.addValue(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryTree.addValue(this, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryTree.addChild(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        MemoryTree.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        MemoryTree.remove(this, listener);
    }

    String key() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && Objects.equals(orderChild, other.orderChild) && filtered == other.filtered
                && Objects.equals(equalValue, other.equalValue);
    }

    /** What this query currently sees, as a private copy of stored nodes. Called under MemoryTree.LOCK. */
    Object view() {
        Object node = MemoryTree.get(path);
        if (!filtered) {
            return node;
        }
        TreeMap<String, Object> out = new TreeMap<>(MemoryTree.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                Object value = e.getValue();
                for (String s : MemoryTree.segments(orderChild)) {
                    value = value instanceof Map ? ((Map<?, ?>) value).get(s) : null;
                }
                if (Objects.equals(value, equalValue)) {
                    out.put((String) e.getKey(), e.getValue());
                }
            }
        }
        return out.isEmpty() ? null : out;
    }
}
