/*
 * Holds one note: id, title, content, creation and update times as long values, and a selection
 * flag. It is built either from values or from a database cursor row.
 */
package com.lorvevik.vault.clock.models;

import android.database.Cursor;

public class NotesModel {
    public String note_Title;
    public String note_Content;
    public long note_Creation_Date;
    public long note_Update_Date;
    public String note_ID;
    public int note_Selected;

    public NotesModel(String note_ID, String note_Title, String note_Content, long note_Creation_Date, long note_Update_Date, int note_Selected) {
        this.note_Title = note_Title;
        this.note_Content = note_Content;
        this.note_Creation_Date = note_Creation_Date;
        this.note_Update_Date = note_Update_Date;
        this.note_ID = note_ID;
        this.note_Selected = note_Selected;
    }

    /**
     * Fills fields only when the cursor is non-null and has rows; otherwise each field keeps its
     * default, null for strings and 0 for numbers. It reads the current row without moving the
     * cursor, so the caller must position it first.
     */
    public NotesModel(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            this.note_ID = cursor.getString(cursor.getColumnIndexOrThrow("note_id"));
            this.note_Title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
            this.note_Content = cursor.getString(cursor.getColumnIndexOrThrow("note_content"));
            this.note_Creation_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            this.note_Update_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date"));
            this.note_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("note_selected"));
        }
    }
}
