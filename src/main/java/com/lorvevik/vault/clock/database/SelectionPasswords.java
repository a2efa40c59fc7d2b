/*
 * Keeps name and value string pairs in prefs_table, not scoped to any account. getPrefByName
 * fetches a row and getStringPref reads its value. AddPrefs writes a pair by name, updating an
 * existing row or inserting a new one. All methods use the static handle set by getInstance.
 */
package com.lorvevik.vault.clock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class SelectionPasswords {

    public String TAG = SelectionPasswords.class.getCanonicalName();
    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionPasswords instance;

    public static SelectionPasswords getInstance() {
        if (instance == null) {
            instance = new SelectionPasswords();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns the rows for one prefs_name with the cursor on its first row, or null if the query
     * throws.
     */
    public Cursor getPrefByName(String name) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from prefs_table where prefs_name = ?";

            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(name)});
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        cursor.getCount();
                    }
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }

    }

    /**
     * Reads prefs_value from the cursor's current row. A null or empty cursor yields the empty
     * string rather than null.
     */
    public String getStringPref(Cursor cur) {
        String note_uploaded_date = "";
        if (cur != null && cur.getCount() > 0) {
            note_uploaded_date = cur.getString(cur.getColumnIndexOrThrow("prefs_value"));
        }
        return note_uploaded_date;
    }

    /**
     * The existence check closes its cursor in finally, so it is released even if getCount throws.
     * A null name skips the check and inserts a row.
     */
    public void AddPrefs(String name, String value) {
        try {

            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            Cursor cursor = null;
            boolean exists = false;
            if (name != null) {
                cursor = sqLiteDatabase.rawQuery("select * from prefs_table where prefs_name = ?", new String[]{name});
                try {
                    exists = cursor.getCount() > 0;
                } finally {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();

            values.put("prefs_name", name);
            // The value is trimmed before storing, so ' abc ' is saved as 'abc'. A null value
            // throws here and nothing is written, with no log entry.
            values.put("prefs_value", value.trim());
            // updating row
            if (exists) {
                sqLiteDatabase.update("prefs_table", values, "prefs_name=?",
                        new String[]{name});
                Log.d(TAG, ": Updated note");
            } else {
                sqLiteDatabase.insert("prefs_table", "", values);
                Log.d(TAG, ": Insert new note");
            }
        } catch (Exception e) {

        }

    }
}
