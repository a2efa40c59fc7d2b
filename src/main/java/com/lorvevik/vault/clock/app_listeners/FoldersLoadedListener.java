/*
 * Callback that delivers a loaded list of FolderModel items to its implementer.
 */
package com.lorvevik.vault.clock.app_listeners;

import com.lorvevik.vault.clock.models.FolderModel;

import java.util.ArrayList;

public interface FoldersLoadedListener {
    void onFoldersLoaded(ArrayList<FolderModel> loadedArray);
}
