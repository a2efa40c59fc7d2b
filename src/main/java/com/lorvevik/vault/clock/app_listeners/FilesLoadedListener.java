/*
 * Callback that hands a list of FilesModel items to its implementer.
 */
package com.lorvevik.vault.clock.app_listeners;

import com.lorvevik.vault.clock.models.FilesModel;

import java.util.ArrayList;

public interface FilesLoadedListener {
    void onFilesLoaded(ArrayList<FilesModel> loadedArray);
}
