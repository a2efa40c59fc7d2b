/*
 * Stand-in for Firebase Cloud Functions' HttpsCallableReference (not served by any registry here):
 * "getVerificationCode" is answered on this machine by VerificationMailServer's code store ("true"
 * for the code last made for the address or account, "false" otherwise); every other call fails,
 * no server is reachable.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if ("getVerificationCode".equals(name) && data instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) data;
            boolean right = VerificationMailServer.check((String) map.get("email"), (String) map.get("uid"),
                    (String) map.get("verifCode"));
            return Tasks.forResult(new HttpsCallableResult(right ? "true" : "false"));
        }
        return Tasks.forException(new IOException(
                "No Cloud Functions server is reachable (offline stand-in): " + name));
    }
}
