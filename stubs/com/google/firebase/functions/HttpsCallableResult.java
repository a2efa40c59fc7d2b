/* Stand-in for Firebase Cloud Functions' HttpsCallableResult (not served by any registry here): the data a call returned. */
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
