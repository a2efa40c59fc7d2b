/* Stand-in for Cloud Firestore's FirebaseFirestore (not served by any registry here): there is no server, reads and writes fail. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null");
        }
        return new CollectionReference(collectionPath);
    }

    /** The result of every server round trip: no Firestore server is reachable. */
    static <T> Task<T> noServer(String what) {
        return Tasks.forException(new IOException("No Firestore server is reachable (offline stand-in): " + what));
    }
}
