/*
 * Callback that receives two AppsModel lists at once: a loaded list and an all-apps list.
 */
package com.lorvevik.vault.clock.app_listeners;

import com.lorvevik.vault.clock.models.AppsModel;

import java.util.ArrayList;

public interface AppsLoadedListener {
    void onFilesLoaded(ArrayList<AppsModel> loadedArray, ArrayList<AppsModel> loadedAllappsArray);
}
