// Stand-in for com.google.firebase.firestore.DocumentSnapshot: a copy of one document as it was when read.
package com.google.firebase.firestore;

import com.google.firebase.StubMapper;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /** The field at a dotted path, or null. */
    public Object get(String field) {
        return data == null ? null : MemoryStore.field(data, field);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : StubMapper.toObject(data, valueType);
    }
}
