/* Stand-in for Cloud Firestore's Query (not served by any registry here): equality filters run on the local store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore store;
    final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore store, String path) {
        this(store, path, new LinkedHashMap<>());
    }

    private Query(FirebaseFirestore store, String path, Map<String, Object> filters) {
        this.store = store;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(store, path, more);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, Map<String, Object>> doc : store.documents(path).entrySet()) {
                boolean matches = true;
                for (Map.Entry<String, Object> filter : filters.entrySet()) {
                    matches &= doc.getValue().containsKey(filter.getKey())
                            && Objects.equals(doc.getValue().get(filter.getKey()), filter.getValue());
                }
                if (matches) found.add(new QueryDocumentSnapshot(doc.getKey(), doc.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
