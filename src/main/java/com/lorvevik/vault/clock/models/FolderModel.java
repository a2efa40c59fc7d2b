/*
 * Describes a folder in one of two shapes. One is a device folder found by scanning, with its
 * path, first file and file count. The other is a stored vault folder row, with its id, type,
 * timestamps and selection flag. Each constructor fills only its own group of fields, leaving the
 * other group null or zero.
 */
package com.lorvevik.vault.clock.models;

import android.database.Cursor;

import java.io.Serializable;

public class FolderModel implements Serializable {
    public String folder_path;
    public String folder_file_path;
    public String folder_name;
    public int files_quantity;

    public String folder_id;
    public int folder_type;
    public String folder_created;
    public String folder_updated;
    public int folder_selected;

    public FolderModel() {

    }

    /**
     * The first argument becomes folder_path and the third becomes folder_file_path, because the
     * argument names differ from the field names.
     */
    public FolderModel(String image_Path, String folder_name, String folder_Firts_Image_Path, int quantity) {
        this.folder_path = image_Path;
        this.folder_name = folder_name;
        this.folder_file_path = folder_Firts_Image_Path;
        this.files_quantity = quantity;
    }

    public FolderModel(String folder_id, String folder_name, int folder_type, String folder_created, String folder_updated, int folder_selected) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.folder_type = folder_type;
        this.folder_created = folder_created;
        this.folder_updated = folder_updated;
        this.folder_selected = folder_selected;
    }

    /**
     * Reads the cursor's current row, and getColumnIndexOrThrow throws IllegalArgumentException if
     * any of the six columns is missing from the query.
     */
    public FolderModel(Cursor cursor) {
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.folder_type = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        this.folder_created = cursor.getString(cursor.getColumnIndexOrThrow("folder_created"));
        this.folder_updated = cursor.getString(cursor.getColumnIndexOrThrow("folder_updated"));
        this.folder_selected = cursor.getInt(cursor.getColumnIndexOrThrow("folder_selected"));
    }
}
