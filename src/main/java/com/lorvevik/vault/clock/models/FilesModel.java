/*
 * A serializable record of a file path and its last-edit time, with edit-mode and selection flags
 * that start false.
 */
package com.lorvevik.vault.clock.models;

import java.io.Serializable;

public class FilesModel implements Serializable {
    public String file_Path;
    public long last_Edited;
    public boolean isEditable = false;
    public boolean isSelected = false;

    public FilesModel() {
    }

    public FilesModel(String file_Path, long last_Edited) {
        this.file_Path = file_Path;
        this.last_Edited = last_Edited;
    }
}
