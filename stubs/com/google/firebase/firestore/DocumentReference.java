/* Stand-in for Cloud Firestore's DocumentReference (not served by any registry here): writes fail, no server is reachable. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<Void> set(Object data) {
        return FirebaseFirestore.noServer("set " + collectionPath + "/" + id);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return FirebaseFirestore.noServer("update " + collectionPath + "/" + id);
    }
}
