/*
 * Carries one FolderModel; ActivityAddFile takes it as its new destination folder, while
 * ActivityFiles ignores the payload.
 */
package com.lorvevik.vault.clock.events;

import com.lorvevik.vault.clock.models.FolderModel;

public class EventBusEvents$CreateFolder {
    public FolderModel folder_model;

    public EventBusEvents$CreateFolder(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    public FolderModel getFolder() {
        return folder_model;
    }
}
