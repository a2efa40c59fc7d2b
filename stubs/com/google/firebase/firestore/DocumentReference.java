/* Stand-in for Cloud Firestore's DocumentReference (not served by any registry here): writes go to the local store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collectionPath, String id) {
        this.store = store;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the document with a map's entries, or an object's public fields. */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) fields.put(String.valueOf(e.getKey()), e.getValue());
        } else {
            try {
                for (Field field : data.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) fields.put(field.getName(), field.get(data));
                }
            } catch (IllegalAccessException e) {
                return Tasks.forException(e);
            }
        }
        synchronized (store) {
            store.documents(collectionPath).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** Sets the given fields of an existing document; fails for a document that does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (store) {
            Map<String, Object> fields = store.documents(collectionPath).get(id);
            if (fields == null) {
                return Tasks.forException(new FileNotFoundException("No document to update: " + collectionPath + "/" + id));
            }
            fields.put(field, value);
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                fields.put(String.valueOf(moreFieldsAndValues[i]), moreFieldsAndValues[i + 1]);
            }
        }
        return Tasks.forResult(null);
    }
}
