/* Stand-in for Cloud Firestore's Query (not served by any registry here): running it fails, no server is reachable. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class Query {
    final String description;

    Query(String description) {
        this.description = description;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(description + " where " + field + " == " + value);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.noServer("get " + description);
    }
}
