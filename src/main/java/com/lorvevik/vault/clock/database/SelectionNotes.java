/*
 * Queries and updates notes_table for the account in SelfSharedPref.CURRENT_ACCOUNT: selected
 * notes, a sorted list, a title search, lookup by id, setting note_selected one note at a time or
 * all at once, and deleting the selected ones. Selection works in two steps: note_selected is set
 * to 1 on the chosen rows, then getAllSelectedNotes or deleteAllSelectedNotes act on exactly those
 * rows. Each method first passes the shared static handle from getInstance to
 * DatabaseHelper.openDatabase. Reads return a cursor on its first row or null, and write failures
 * are only logged.
 */
package com.lorvevik.vault.clock.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionNotes {
    public String TAG = SelectionNotes.class.getCanonicalName();
    /**
     * Static, so it is replaced for every user of the class whenever getInstance runs.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionNotes instance;

    /**
     * Lazily creates the single instance and reopens the writable database on every call. An open
     * failure is swallowed and the earlier handle is kept.
     */
    public static SelectionNotes getInstance() {
        if (instance == null) {
            instance = new SelectionNotes();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns notes of the current account whose note_selected is '1', with the cursor on its
     * first row, or null if the query throws.
     */
    public Cursor getAllSelectedNotes() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from notes_table where note_vault_uid = ?"
                    + " and notes_table.note_selected ='1'";
            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
            // Makes one pass to the last row, then returns to the first row so callers can read it
            // directly.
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
     * Takes the sort code from constant_notes_sorting, default 5: 5 sorts by title ascending, 6 by
     * title descending, and 3 puts the oldest note_updated_date first. Any other value, 4
     * included, puts the newest first.
     */
    public Cursor getNotesSortedBy() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            if(SelfSharedPref.getInt("constant_notes_sorting", 5) == 5) {
                selectQuery = "select * from notes_table where note_vault_uid = ?"
                        + "  ORDER by note_title ASC";

            }else if(SelfSharedPref.getInt("constant_notes_sorting", 5)==6) {
                selectQuery = "select * from notes_table where note_vault_uid = ?"
                        + " ORDER by note_title DESC";
            }else if(SelfSharedPref.getInt("constant_notes_sorting", 5)==3) {
                selectQuery = "select * from notes_table where note_vault_uid = ?"
                        + "  ORDER by notes_table.note_updated_date ASC";
            }else {
                selectQuery = "select * from notes_table where note_vault_uid = ?"
                        + " ORDER by notes_table.note_updated_date DESC";
            }

            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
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
     * Sets note_selected for one note of the current account. String.valueOf turns a null id into
     * the text 'null', which is then matched.
     */
    public void selectUnselectNote(String id, int selection) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  notes_table SET note_selected = '" + selection
                    + "' where note_vault_uid = ? and note_id = ?",
                    new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), String.valueOf(id)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selecteUnselectAllNotes(int selected) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  notes_table SET note_selected ='" + selected + "' where note_vault_uid = ?",
                    new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
            // Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
            // 200 ms after the update it posts NotifyDataChanged for subscribers.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents$NotifyDataChanged());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes every note of the current account flagged with note_selected = 1, as set by
     * selectUnselectNote or selecteUnselectAllNotes. With nothing flagged, it deletes nothing.
     */
    public void deleteAllSelectedNotes() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  notes_table where note_vault_uid = ?"
                    + " and note_selected = 1", new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Searches for a substring of the title, newest note_creation_date first, so ' list ' becomes
     * '%list%'. A null search returns null without querying.
     */
    public Cursor searchNotes(String search) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            if (search != null) {
                selectQuery = "SELECT * FROM notes_table where note_vault_uid = ?"
                        + " and notes_table.note_title like ? ORDER by notes_table.note_creation_date DESC";

                Log.d("selection", selectQuery);
                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                        new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), "%" + search.trim() + "%"});
                if (cursor.moveToFirst()) {
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            cursor.getCount();
                        }
                    }
                }
                cursor.moveToFirst();
                return cursor;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;

    }

    /**
     * Looks up notes of the current account whose note_id equals the argument. The cursor is
     * returned on its first row, or null on error.
     */
    public Cursor selectNoteByID(String path) {
        try {

            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from notes_table where note_vault_uid = ?"
                    + " and note_id = ?";

            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), String.valueOf(path)});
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

}
