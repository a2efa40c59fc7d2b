/*
 * One-method callback that getUserByEmail uses to report whether a user record was found for an
 * email.
 */
package com.lorvevik.vault.clock.app_utils;

public interface FirebaseCallback {
    void onCallback(boolean res);
}
