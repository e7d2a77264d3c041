// Stand-in data loader for the Firebase stand-ins: on first use of FirebaseDatabase or FirebaseFirestore, it fills them
// from the JSON file named by the system property stub.data, shaped
// {"database": {...tree...}, "firestore": {"Collection": {"docId": {...}}, "Collection/docId/Sub": {...}}},
// where a Firestore value {"_timestamp": millis} is a Timestamp. Tests call reset(), load(path) or loadJson(json).
package com.google.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubData {

    public static final String DATA_PROPERTY = "stub.data";

    private static boolean loaded;

    private StubData() {
    }

    /** Loads the stub.data file once, if the property is set; later calls do nothing. */
    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        String path = System.getProperty(DATA_PROPERTY);
        if (path != null && !path.isEmpty()) {
            load(path);
        }
    }

    /** Replaces the database, Firestore and storage contents with the given JSON file. */
    public static synchronized void load(String path) {
        try {
            loadJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read stand-in data " + path, e);
        }
    }

    /** Replaces the database, Firestore and storage contents with the given JSON text. */
    public static synchronized void loadJson(String json) {
        loaded = true;
        clearData();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject database = root.optJSONObject("database");
            if (database != null) {
                FirebaseDatabase.getInstance().getReference().setValue(plain(database, false));
            }
            JSONObject firestore = root.optJSONObject("firestore");
            if (firestore != null) {
                WriteBatch batch = FirebaseFirestore.getInstance().batch();
                for (Iterator<String> c = firestore.keys(); c.hasNext(); ) {
                    String collectionPath = c.next();
                    CollectionReference collection = FirebaseFirestore.getInstance().collection(collectionPath);
                    JSONObject documents = firestore.getJSONObject(collectionPath);
                    for (Iterator<String> d = documents.keys(); d.hasNext(); ) {
                        String id = d.next();
                        batch.set(collection.document(id), plain(documents.getJSONObject(id), true));
                    }
                }
                batch.commit();
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad stand-in data: " + e.getMessage(), e);
        }
    }

    /** Test hook: empties the database, Firestore and storage, drops their listeners, and signs out. */
    public static synchronized void reset() {
        loaded = true;
        clearData();
        FirebaseAuth.getInstance().signOut();
    }

    private static void clearData() {
        FirebaseDatabase.resetForTest();
        FirebaseFirestore.resetForTest();
        FirebaseStorage.resetForTest();
    }

    private static Object plain(Object json, boolean firestore) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (firestore && object.length() == 1 && object.has("_timestamp")) {
                return new Timestamp(new Date(object.getLong("_timestamp")));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Iterator<String> k = object.keys(); k.hasNext(); ) {
                String key = k.next();
                out.put(key, plain(object.get(key), firestore));
            }
            return out;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                out.add(plain(array.get(i), firestore));
            }
            return out;
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        return json;
    }
}
