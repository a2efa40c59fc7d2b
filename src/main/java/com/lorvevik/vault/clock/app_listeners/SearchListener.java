/*
 * Callback that passes the changed search query as a CharSequence.
 */
package com.lorvevik.vault.clock.app_listeners;

public interface SearchListener {
    void onSearchChanged(CharSequence query);
}
