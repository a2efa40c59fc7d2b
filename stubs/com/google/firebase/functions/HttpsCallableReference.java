/* Stand-in for Firebase Cloud Functions' HttpsCallableReference (not served by any registry here): every call fails, no server is reachable. */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new IOException(
                "No Cloud Functions server is reachable (offline stand-in): " + name));
    }
}
