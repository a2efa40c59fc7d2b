/*
 * Describes one file held in the vault: its original and current paths, stored name, folder, MIME
 * type, size, date strings, selection flag and a list of extra strings. Rows come from a database
 * cursor, where the list is kept as JSON text in the extra column and unpacked here. The long
 * constructor builds the same record directly from values.
 */
package com.lorvevik.vault.clock.models;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiddenFilesModel {
    public int vault_uid;
    public int file_type;
    public String ori_Path;
    public String display_name;
    public String path;
    public String encrypted_name;
    public String folder_id;
    public String folder_name;
    public String mime_type;
    public long size;
    public String created_date;
    public String modify_date;
    public String add_date;
    public String delete_date;
    public int file_selected;
    /**
     * Null when the stored JSON could not be parsed, and empty when the JSON has no usable
     * uniqueArrays array.
     */
    public ArrayList<String> extra;

    public HiddenFilesModel(int vault_uid, int file_type, String ori_Path, String display_name, String path,
                            String encrypted_name, String folder_id, String folder_name, String mime_type,
                            long size, String created_date, String modify_date, String add_date, String delete_date,
                            int file_selected, ArrayList<String> extra) {
        this.vault_uid = vault_uid;
        this.file_type = file_type;
        this.ori_Path = ori_Path;
        this.display_name = display_name;
        this.path = path;
        this.encrypted_name = encrypted_name;
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.mime_type = mime_type;
        this.size = size;
        this.created_date = created_date;
        this.modify_date = modify_date;
        this.add_date = add_date;
        this.delete_date = delete_date;
        this.file_selected = file_selected;
        this.extra = extra;
    }

    /**
     * Reads the cursor's current row column by column. A missing column throws
     * IllegalArgumentException before any JSON work starts.
     */
    public HiddenFilesModel(Cursor cursor) {
        this.vault_uid = cursor.getInt(cursor.getColumnIndexOrThrow("vault_uid"));
        this.file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
        this.ori_Path = cursor.getString(cursor.getColumnIndexOrThrow("ori_path"));
        this.display_name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        this.encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        this.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        this.created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
        this.modify_date = cursor.getString(cursor.getColumnIndexOrThrow("modify_date"));
        this.add_date = cursor.getString(cursor.getColumnIndexOrThrow("add_date"));
        this.delete_date = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
        this.file_selected = cursor.getInt(cursor.getColumnIndexOrThrow("file_selected"));
        // Stays null if the extra text is not a valid JSON object. The block below is then skipped
        // and extra is left unset.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> proxyMessageIds = new ArrayList<>();
        if (jsonObject != null) {
            // optJSONArray returns null when the key is absent or holds a non-array, so the loop
            // runs zero times and extra becomes an empty list. For example,
            // {"uniqueArrays":["a","b"]} gives [a, b], and {} gives [].
            JSONArray proxyMessageIdArray = jsonObject.optJSONArray("uniqueArrays");
            for (int i = 0; proxyMessageIdArray != null && i < proxyMessageIdArray.length(); i++) {
                try {
                    // An element that getString rejects is logged and skipped, and the remaining
                    // elements are still added.
                    proxyMessageIds.add(proxyMessageIdArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.extra = proxyMessageIds;
        }
    }
}
