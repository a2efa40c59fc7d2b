/*
 * Holds one process-wide static User, null until code assigns it.
 */
package com.lorvevik.vault.clock.models;

public class CurrentFirebaseUser {
    public static User user = null;
}
