/*
 * Reads and updates rows of folders_table for the account in SelfSharedPref.CURRENT_ACCOUNT: it
 * lists selected folders, lists folders of one media type in a stored sort order, searches by
 * name, looks up a folder by name, sets the folder_selected flag and deletes folders. Each public
 * method first passes the shared static SQLCipher handle to DatabaseHelper.openDatabase, so
 * callers should reach the object through getInstance, which refreshes that handle. Queries return
 * a Cursor left on its first row, or null if anything throws, and update and delete failures go
 * only to the log. getFoldersSortedBy reads a sort code for the media type and getSelection turns
 * it into the SQL it runs.
 */
package com.lorvevik.vault.clock.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.util.Log;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.models.FolderModel;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionFolders {
    /**
     * Shared by every caller and reassigned on each getInstance call, so all methods run against
     * whichever handle was set last.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public String TAG = SelectionFolders.class.getCanonicalName();
    public static SelectionFolders instance;

    /**
     * Creates the single instance lazily and then reopens the writable database with the fixed
     * passphrase on every call. If that open throws, the exception is dropped and the earlier
     * handle, possibly null, stays in place.
     */
    public static SelectionFolders getInstance() {
        if (instance == null) {
            instance = new SelectionFolders();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns folders of any type in the current account whose folder_selected is the string '1'.
     */
    public Cursor getAllSelectedFolders() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from folders_table where folder_vault_uid = ?"
                    + " and folder_selected ='1'";
            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
            // Walks the cursor once to its last row. The moveToFirst after the loop puts it back
            // on the first row, so callers can read without moving it first. On an empty result,
            // moveToFirst returns false and the empty cursor is still returned.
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
     * Type 1, 2 and 3 read the image, video and audio sort preference, and any other type reads
     * the file one. Each preference defaults to 5, name ascending. For example, type 2 with a
     * stored 4 selects folders of type '2' ordered by folder_created DESC.
     */
    public Cursor getFoldersSortedBy(int type) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            if (type == 1) {
                selectQuery = getSelection(SelfSharedPref.getInt("constant_image_folders_sorting", 5), type);
            } else if (type == 2) {
                selectQuery = getSelection(SelfSharedPref.getInt("constant_video_folders_sorting", 5), type);
            } else if (type == 3) {
                selectQuery = getSelection(SelfSharedPref.getInt("constant_audio_folders_sorting", 5), type);
            } else {
                selectQuery = getSelection(SelfSharedPref.getInt("constant_file_folders_sorting", 5), type);
            }

            // A stored sort code other than 3 to 6 leaves selectQuery null, so the calls below
            // throw and the method returns null. The account is already inlined by getSelection,
            // so rawQuery gets no bind arguments.
            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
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
     * Sets folder_selected for one folder, matched on account, trimmed folder_id and folder_type.
     * A null folder_id throws inside the try and is only logged.
     */
    public void selectUnselectFolderById(int selection, FolderModel fm) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + selection
                    + "'where folder_vault_uid = ? and folder_id = ? and folder_type = ?",
                    new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), fm.folder_id.trim(),
                            String.valueOf(fm.folder_type)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Sets folder_selected on every folder of one type in the current account, except the four
     * Default folders and Camera, which this bulk update never touches.
     */
    public void selecteUnselectAllFoldersByType(int foldertype, int selected) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + selected
                    + "'where folder_vault_uid = ? and folder_type = '"
                    + foldertype
                    + "'and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files' and folder_name is not 'Camera'",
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
     * Unlike the per-type variant, this spans all folder types and excludes only the four Default
     * folders, so Camera folders are updated too. It posts no change event.
     */
    public void selecteUnselectAllFolders(int selection) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + selection
                    + "' where folder_vault_uid = ?"
                    + " and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'",
                    new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Does a substring match on folder_name within one type, newest folder_created first. A search
     * of ' pics ' is trimmed and bound as '%pics%'. A null search, or any exception, returns null.
     */
    public Cursor searchFolder(String search, int type) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            if (search != null) {
                selectQuery = "SELECT * FROM folders_table where folder_vault_uid = ?"
                        + " and folders_table.folder_name like ? and folder_type = '"
                        + type + "'ORDER by folders_table.folder_created DESC";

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
     * Removes rows keyed by account, trimmed folder_id and folder_type, the same key that
     * selectUnselectFolderById matches.
     */
    public void deleteFolder(FolderModel fm) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("delete from folders_table where folder_vault_uid = ?"
                    + " and folder_id = ? and folder_type = ?",
                    new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), fm.folder_id.trim(),
                            String.valueOf(fm.folder_type)});


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Finds folders of one type in the current account whose folder_name equals name exactly.
     * String.valueOf turns a null name into the text "null", which is then matched.
     */
    public Cursor getFolderByNameAndType(int type, String name) {
        try {

            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from folders_table where folder_vault_uid = ?"
                    + " and folder_type = '" + type + "' and folder_name = ?";
            Log.d("selection", selectQuery);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), String.valueOf(name)});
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
     * Builds the SELECT for one folder type in the current account from a sort code: 3 is oldest
     * folder_created first, 4 is newest first, 5 is name ascending and 6 is name descending. Any
     * other code returns null. The account is quoted with sqlEscapeString because it is inlined
     * rather than bound.
     */
    public String getSelection(int type, int foldertype) {
        String value = null;
        String account = DatabaseUtils.sqlEscapeString(String.valueOf(SelfSharedPref.CURRENT_ACCOUNT));
        switch (type) {
            case 3:
                value = "select * from folders_table where folder_vault_uid = " + account
                        + " and folder_type = '" + foldertype + "' ORDER by folder_created ASC";
                break;
            case 4:
                value = "select * from folders_table where folder_vault_uid = " + account
                        + " and folder_type = '" + foldertype + "' ORDER by folder_created DESC";
                break;
            case 5:
                value = "select * from folders_table where folder_vault_uid = " + account
                        + " and folder_type = '" + foldertype + "' ORDER by folder_name ASC";
                break;
            case 6:
                value = "select * from folders_table where folder_vault_uid = " + account
                        + " and folder_type = '" + foldertype + "' ORDER by folder_name DESC";
                break;
        }
        return value;
    }
}
