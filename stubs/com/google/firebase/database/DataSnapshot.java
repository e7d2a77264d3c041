// Stand-in for com.google.firebase.database.DataSnapshot: an immutable copy of one node of the in-memory tree.
package com.google.firebase.database;

import com.google.firebase.StubMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public Object getValue() {
        return MemoryTree.external(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return StubMapper.toObject(getValue(), valueType);
    }

    /**
     * Firebase throws a DatabaseException for a path holding '.', '#', '$', '[' or ']', but this
     * stub accepts any path.
     */
    public DataSnapshot child(String path) {
        Object child = node;
        String[] segments = MemoryTree.segments(MemoryTree.join("", path));
        for (String s : segments) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(s) : null;
        }
        return new DataSnapshot(segments.length == 0 ? key : segments[segments.length - 1], child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }
}
