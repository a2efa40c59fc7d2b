/*
 * Reads and updates rows of the encrypted vault_files_table for the account held in
 * SelfSharedPref.CURRENT_ACCOUNT: selection flags, the live or trashed state kept in delete_date,
 * folder moves, and grouped views by day, first character or size bucket. Callers get the shared
 * object from getInstance, which also refreshes the static database handle. Every method that runs
 * SQL calls DatabaseHelper.openDatabase before its statement. Query methods pick a sorting code
 * saved in SelfSharedPref for the file type, build SQL from it, walk the rows and return the
 * cursor rewound with moveToFirst, or null after logging an exception. Five update methods post an
 * EventBus event after a 200 ms delay, and markFilesDeleted posts one at once, so screens can
 * reload.
 */
package com.lorvevik.vault.clock.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;

import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. Its state is the static database handle plus the per-instance marker for
 * live rows, so every caller works with the same handle and the same live and trash filters.
 */
public class SelectionFiles {

    /**
     * Created on the first getInstance call and kept afterwards. It is public, so other code can
     * also read or replace it directly.
     */
    public static SelectionFiles instance = null;
    /**
     * Marker compared against delete_date: rows whose delete_date equals it count as live, and any
     * other value means trashed. Live-list queries test '=' against it, trash queries test '<>',
     * and moveFilesToFolder writes it back to restore rows, so changing it changes how every
     * method splits the table.
     */
    public String defaultDeleteDate = "";
    /**
     * Handle shared by all methods and instances. getInstance overwrites it on each call; if
     * opening fails it keeps whatever it held before, which is null until the first success.
     */
    public static SQLiteDatabase sqLiteDatabase;
    /**
     * Tag for the exceptions the catch blocks log. The query text itself is logged under the fixed
     * tag "selection" instead.
     */
    public String TAG = SelectionFiles.class.getCanonicalName();

    /**
     * Returns the shared instance after trying to reopen the writable database with a fixed
     * passphrase. Calling it again is the only way the static handle gets refreshed.
     */
    public static SelectionFiles getInstance() {
        if (instance == null) {
            instance = new SelectionFiles();
        }
        try {
            // Any failure here is swallowed. Later methods then run against the stale or null
            // handle and end in their own catch blocks, which log and either return null or leave
            // the table unchanged.
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {

        }
        return instance;
    }


    /**
     * Lists rows of one file type that the current account has selected, live and trashed alike,
     * because delete_date is not tested. fileType is an int, so splicing it into the text cannot
     * break the quoting.
     */
    public Cursor getAllSelectedFilesByType(int fileType) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and vault_files_table.file_selected ='1'";
            // The full statement, account id included, goes to the debug log before it runs.
            Log.d("selection", selectQuery);
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                // The walk visits every row once and leaves the cursor past the last row. The
                // moveToFirst below is what lets callers start reading at row one.
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            // On an empty result moveToFirst just returns false and the empty cursor is still
            // returned. Callers must therefore check for both null and zero rows.
            c.moveToFirst();
            // Ownership of the open cursor passes to the caller, which must close it. Nothing here
            // closes it on success.
            return c;
        } catch (Exception e) {
            // Any failure, including a null handle, ends here and yields null instead of a cursor.
            Log.d(TAG, e.toString());
            return null;
        }

    }

    /**
     * Same as getAllSelectedFilesByType without the type filter. It returns every selected row of
     * the account across all types, live and trashed.
     */
    public Cursor getAllSelectedFiles(){
        try{
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_selected ='1'";
            Log.d("selection", selectQuery);
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * The value is matched against encrypted_name, trimmed and bound as a query argument, so
     * quotes in it need no escaping. A null argument throws at trim, and the catch returns null.
     */
    public Cursor getFilesByName(String original_name) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?";
            Log.d("selection", selectQuery);
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{original_name.trim()});
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Builds the group header list for one file type. It reads that type's saved sorting code
     * (default 1) and lets getSecsionSelectionByGroup write the SQL. Each result row has group_a,
     * the label, and count, the number of live rows in that group.
     */
    public Cursor getSessionsGroupedBy(String folder_id, int fileType) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            // Only types 1 to 4 have a sorting key. For any other type, selectQuery stays null and
            // no statement is built.
            if (fileType == 1) {
                selectQuery = getSecsionSelectionByGroup(SelfSharedPref.getInt("constant_image_sorting", 1), folder_id, fileType);
            } else if (fileType == 2) {
                selectQuery = getSecsionSelectionByGroup(SelfSharedPref.getInt("constant_video_sorting", 1), folder_id, fileType);
            } else if (fileType == 3) {
                selectQuery = getSecsionSelectionByGroup(SelfSharedPref.getInt("constant_audio_sorting", 1), folder_id, fileType);
            } else if (fileType == 4) {
                selectQuery = getSecsionSelectionByGroup(SelfSharedPref.getInt("constant_file_sorting", 1), folder_id, fileType);
            }

            // Logged before running, so the log shows the exact statement that was built for the
            // saved sorting code.
            Log.d("selection", selectQuery);
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Doubles each single quote so the value stays inside its '...' literal. For example, a folder
     * id of it's becomes it''s, which SQLite reads back as it's. Null passes through unchanged, so
     * the callers' null checks still choose the no-folder branch.
     */
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns SQL for the group headers of one type's live rows in the current account, optionally
     * limited to one folder. Codes 1 and 2 group by add_date day, 3 and 4 by created_date day, 5
     * and 6 by the first character of display_name, and 7 and 8 by size bucket. Odd codes sort
     * ascending and even codes descending. Any other code returns null.
     */
    public final String getSecsionSelectionByGroup(int sorting, String folder_id, int fileType) {
        String query = null;
        // Escaped once here so every branch below can splice folder_id between quotes.
        folder_id = escapeSqlString(folder_id);
        switch (sorting) {

            // date() reduces add_date to a YYYY-MM-DD day string, so rows added at different times
            // on one day share a group. Text order of that form is also calendar order, so ASC
            // lists the oldest day first. For example, two rows added one day and one row the next
            // give two rows with counts 2 and 1. A value date() cannot parse gives NULL, and those
            // rows form one NULL group.
            case 1:
                if (folder_id == null) {
                    query = "select date(add_date) as group_a, count(add_date) as count from vault_files_table" +
                            " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";

                } else {
                    query = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id +
                            "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' group by date(group_a)  ORDER by group_a ASC";
                }

                break;

            // Same day groups as case 1, with the newest day first.
            case 2:
                if (folder_id == null) {
                    query = "select date(add_date) as group_a, count(add_date) as count from vault_files_table" +
                            " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";

                } else {
                    query = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id +
                            "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' group by date(group_a)  ORDER by group_a DESC";
                }

                break;

            // Cases 3 and 4 repeat the day grouping on created_date instead of add_date. Their
            // labels are therefore days taken from a different column, even when the counts look
            // alike.
            case 3:
                if (folder_id == null) {
                    query = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate
                            + "' group by date(group_a)  ORDER by group_a ASC";
                } else {
                    query = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate
                            + "' group by date(group_a)  ORDER by group_a ASC";
                }

                break;

            case 4:
                if (folder_id == null) {
                    query = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate
                            + "' group by date(group_a)  ORDER by group_a DESC";
                } else {
                    query = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate
                            + "' group by date(group_a)  ORDER by group_a DESC";
                }

                break;

            // substr(display_name,1,1) takes the first character of each name as the label. For
            // example, names Beach, Bird and cat give group B with count 2 and group c with count
            // 1.
            case 5:
                if (folder_id == null) {
                    query = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC";

                } else {
                    query = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id + "' and file_type = '" +
                            fileType + "' and delete_date = '" + defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC";

                }

                break;

            // Same first-character groups as case 5, in descending order.
            case 6:
                if (folder_id == null) {
                    query = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC";

                } else {
                    query = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id + "' and file_type = '" +
                            fileType + "' and delete_date = '" + defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC";

                }

                break;

            // Four fixed buckets, one SELECT each, joined by UNION. The outer select drops buckets
            // whose count is 0. Bounds: 1024*1024 = 1048576, 10*1024*1024 = 10485760,
            // 100*1024*1024 = 104857600, and the top is 1000000*1024*1024 = 1048576000000, all in
            // SQLite's 64-bit integer arithmetic. Each bucket includes its lower bound and excludes
            // its upper one, so a size of exactly 1048576 is counted only in 1-10mb.
            case 7:
                // The labels written here are the exact session strings that
                // getFilesSelectionBySession maps back to size bounds, so renaming one here needs
                // the same change there. In ASC text order the labels come out as 0-1mb, 1-10mb,
                // 10-100mb, 100mb>, because '-' sorts before '0'. That matches size order, and
                // DESC reverses it.
                if (folder_id == null) {
                    query = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT +
                            "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and size >= 0 and size < 1024*1024 \n" +
                            "UNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and size >= 1024*1024 and size < 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and size >= 10*1024*1024 and size < 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and  size >= 100*1024*1024 and size < 1000000*1024*1024 order by group_a ASC) where count <> 0";

                } else {
                    // Each of the four SELECTs repeats the folder filter, because a condition in
                    // one arm of a UNION does not apply to the others.
                    query = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT +
                            "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and folder_id = '" + folder_id + "' " +
                            " and size >= 0 and size < 1024*1024 \n" +
                            "UNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table" +
                            " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType +
                            "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id + "'" +
                            " and size >= 1024*1024 and size < 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from " +
                            "vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" +
                            fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id + "'" +
                            " and size >= 10*1024*1024 and size < 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from " +
                            "vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and" +
                            " file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id + "'" +
                            " and size >= 100*1024*1024 and size < 1000000*1024*1024 order by group_a ASC) where count <> 0";

                }

                break;

            // Same four buckets as case 7, with the largest bucket first.
            case 8:
                if (folder_id == null) {
                    query = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table" +
                            " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType
                            + "' and delete_date = '" + defaultDeleteDate + "' and size >= 0 and size < 1024*1024 \n" +
                            "UNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and  size >= 1024*1024 and size < 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT +
                            "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and size >= 10*1024*1024 and size < 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from " +
                            "vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" +
                            fileType + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and  size >= 100*1024*1024 and size < 1000000*1024*1024 order by group_a DESC) where count <> 0";

                } else {
                    query = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from " +
                            "vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "'" +
                            " and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id + "' " +
                            " and size >= 0 and size < 1024*1024 \n" +
                            "UNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" +
                            "  and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id + "'" +
                            " and size >= 1024*1024 and size < 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from " +
                            "vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "'" +
                            " and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id + "'" +
                            " and size >= 10*1024*1024 and size < 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from " +
                            "vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" +
                            fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" +
                            folder_id + "' " +
                            "and size >= 100*1024*1024 and size < 1000000*1024*1024 order by group_a DESC) where count <> 0";

                }

                break;

        }
        // Null when sorting matched no case. Callers pass it to rawQuery as it is.
        return query;
    }


    /**
     * Lists the live rows inside one group header. session is a group_a label from
     * getSessionsGroupedBy, and the type's saved sorting code must be the same one, so the label
     * keeps its meaning: a day, a first character or a size bucket. session must not be null,
     * because the switch on it in getFilesSelectionBySession throws on null; the outer try here
     * catches that.
     */
    public Cursor getFilesBySession(String session, int fileType, String folder_id) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            if (fileType == 1) {
                // Reads the same preference key per type as getSessionsGroupedBy, so headers and
                // their rows agree as long as the setting does not change in between.
                selectQuery = getFilesSelectionBySession(SelfSharedPref.getInt("constant_image_sorting", 1), folder_id, session, fileType);
            } else if (fileType == 2) {
                selectQuery = getFilesSelectionBySession(SelfSharedPref.getInt("constant_video_sorting", 1), folder_id, session, fileType);
            } else if (fileType == 3) {
                selectQuery = getFilesSelectionBySession(SelfSharedPref.getInt("constant_audio_sorting", 1), folder_id, session, fileType);
            } else if (fileType == 4) {
                selectQuery = getFilesSelectionBySession(SelfSharedPref.getInt("constant_file_sorting", 1), folder_id, session, fileType);
            }
            Log.d("selection", selectQuery);
            Cursor c = null;
            // The inner try closes the cursor itself on failure, so a partly built cursor is not
            // left open. This path returns null without logging, unlike the outer catch.
            try {
                c = sqLiteDatabase.rawQuery(selectQuery, null);
                // walk through all rows
                if (c != null && c.moveToFirst()) {
                    do {
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            c.getCount();
                        }
                    } while (c.moveToNext());
                    c.moveToFirst();
                }
                // Returned open; the caller must close it.
                return c;
            } catch (Exception e) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }

    }

    /**
     * Returns SQL for the rows of one group. For codes 1 to 6, an inner select adds the same
     * group_a expression the header query used, and the outer WHERE keeps rows whose group_a
     * equals session. For 7 and 8, session is first turned into numeric size bounds. Any other
     * code returns null.
     */
    public final String getFilesSelectionBySession(int sorting, String folder_id, String session, int fileType) {
        String query = null;
        String minSize = "", maxSize = "";
        // This switch runs on the raw label and fills bounds only for the four bucket labels; both
        // 100>mb and 100mb> give the top bucket. For example, session 1-10mb gives minSize 1048576
        // and maxSize 10485760, so a file of 5000000 bytes is listed and one of exactly 10485760
        // bytes is not.
        switch (session) {

            case "0-1mb":
                minSize = "0";
                maxSize = "1048576";
                break;
            case "1-10mb":
                minSize = "1048576";
                maxSize = "10485760";
                break;
            case "10-100mb":
                minSize = "10485760";
                maxSize = "104857600";
                break;
            case "100>mb":
            case "100mb>":
                minSize = "104857600";
                maxSize = "1048576000000";
                break;
        }
        // Escaping comes after the size switch, so that switch still sees the label as given.
        // session is escaped because cases 1 to 6 splice it into the query.
        folder_id = escapeSqlString(folder_id);
        session = escapeSqlString(session);
        switch (sorting) {
            // The subquery computes date(add_date) for every row, then the outer WHERE filters by
            // account, type, live state and group_a. session is trimmed, so a label with stray
            // spaces around it still matches the day.
            case 1:
                if (folder_id == null) {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                } else {
                    // With a folder, the folder test sits in the outer WHERE with the others.
                    // Cases 1 to 4 trim folder_id, but cases 5 to 8 do not.
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id.trim() + "' and group_a = '" + session.trim() + "'";
                }
                break;
            case 2:
                // Same day match as case 1, with the subquery ordered newest added first.
                if (folder_id == null) {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                } else {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id.trim() + "' and group_a = '" + session.trim() + "'";
                }
                break;
            // Cases 3 and 4 match session against the day of created_date, so the session must
            // come from a header list built with code 3 or 4.
            case 3:
                if (folder_id == null) {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                } else {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id.trim() + "' and group_a = '" + session.trim() + "'";
                }
                break;
            case 4:
                if (folder_id == null) {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                } else {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folder_id.trim() + "' and group_a = '" + session.trim() + "'";
                }
                break;
            // First-character groups: session is the single character returned by the header
            // query, compared after trimming.
            case 5:
                if (folder_id == null) {
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                } else {
                    // Here the folder test moves into the inner select. That changes where rows
                    // are filtered, not which rows come out.
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table " +
                            " where folder_id = '" + folder_id + "' order by display_name ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                }
                break;
            // Descending name order inside the chosen first-character group.
            case 6:
                if (folder_id == null) {
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                } else {
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table " +
                            " where folder_id = '" + folder_id + "'order by display_name DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and group_a = '" + session.trim() + "'";
                }
                break;
            case 7:
                if (folder_id == null) {
                    // The bounds are spliced in as quoted literals. The ranges repeat those of the
                    // grouping query: each includes its lower bound and excludes its upper one.
                    query = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' " +
                            " and file_type = '" + fileType + "' and size >= '" + minSize + "' and size < '" + maxSize + "'" +
                            " ORDER by size ASC";
                } else {
                    // The same size range limited to one folder, smallest file first.
                    query = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id + "' and delete_date = '" + defaultDeleteDate + "' " +
                            " and file_type = '" + fileType + "' and size >= '" + minSize + "' and size < '" + maxSize + "'" +
                            " ORDER by size ASC";
                }
                break;
            // Case 8 lists the same bucket with the largest file first.
            case 8:
                if (folder_id == null) {
                    query = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' " +
                            " and file_type = '" + fileType + "' and size >= '" + minSize + "' and size < '" + maxSize + "'" +
                            " ORDER by size DESC";
                } else {
                    query = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_id + "' and delete_date = '" + defaultDeleteDate + "' " +
                            " and file_type = '" + fileType + "' and size >= '" + minSize + "' and size < '" + maxSize + "'" +
                            " ORDER by size DESC";
                }
                break;
        }
        return query;
    }

    /**
     * Returns SQL for the flat, ungrouped list of one type's live rows, optionally in one folder.
     * The sorting code chooses the order column: 1 and 2 add_date, 3 and 4 created_date, 5 and 6
     * display_name, 7 and 8 size, with odd codes ascending and even descending. Any other code
     * returns null.
     */
    public final String getFilesSelectionByFileIdOrFolderType(int sorting, String folder_id, int fileType) {
        String query = null;
        folder_id = escapeSqlString(folder_id);
        switch (sorting) {
            // Code 1, add_date ascending, is also the default that callers read when no sorting
            // has been saved.
            case 1:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by add_date ASC";

                } else {
                    // The folder test follows the closing quote of the type literal with no space,
                    // and SQLite still reads it as a separate AND term.
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by add_date ASC";
                }

                break;

            case 2:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by add_date DESC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by add_date DESC";
                }

                break;

            case 3:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by created_date ASC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by created_date ASC";
                }

                break;

            case 4:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by created_date DESC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by created_date DESC";
                }
                break;

            case 5:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by display_name ASC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by display_name ASC";
                }
                break;

            case 6:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by display_name DESC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by display_name DESC";
                }
                break;

            // Codes 7 and 8 order by size without grouping into buckets.
            case 7:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by size ASC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by size ASC";
                }
                break;

            case 8:
                if (folder_id == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "' order by size DESC";

                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "'" +
                            " and file_type = '" + fileType + "'and folder_id = '" + folder_id + "'" +
                            " order by size DESC";
                }
                break;

        }
        return query;
    }


    /**
     * Lists trashed rows of one type. Its sorting code comes from constant_deleted_sorting,
     * default 10, which puts the newest deletions first.
     */
    public Cursor getDeletedFilesByType(int fileType) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            // The trash list has cases for codes 5 to 10 only. The day codes 1 to 4 have no case
            // there and give a null query.
            String selectQuery = getFilesSelectionByDeleteDate(SelfSharedPref.getInt("constant_deleted_sorting", 10), fileType);
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Builds the trash query, where a delete_date that differs from defaultDeleteDate marks a row
     * as trashed. Codes 5 and 6 order by display_name, 7 and 8 by size, and 9 and 10 by
     * delete_date, with odd codes ascending.
     */
    public final String getFilesSelectionByDeleteDate(int sorting, int fileType) {
        String query = null;
        switch (sorting) {
            // There are no cases 1 to 4 here, so the trash list cannot be ordered by add or
            // creation day.
            case 5:
                query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" +
                        defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name ASC";

                break;

            case 6:
                query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" +
                        defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name DESC";

                break;

            case 7:
                query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" +
                        defaultDeleteDate + "' and file_type = '" + fileType + "' order by size ASC";

                break;

            case 8:
                query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" +
                        defaultDeleteDate + "' and file_type = '" + fileType + "' order by size DESC";

                break;

            // Codes 9 and 10 sort by the trash stamp itself and exist only in this method.
            case 9:
                query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" +
                        defaultDeleteDate + "' and file_type = '" + fileType + "' order by delete_date ASC";

                break;

            case 10:
                query = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT +
                        "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by delete_date DESC";

                break;
        }
        return query;

    }

    /**
     * Lists the account's rows whose delete_date lies more than 30 days before today, across all
     * file types. deleteOldFiles uses the same condition, so if nothing changes in between, this
     * cursor names exactly the rows that call will remove.
     */
    public Cursor getOldDeletedFiles() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            // julianday(date('now')) is the start of the current UTC day, and the difference
            // counts days from delete_date to that point. For example, a stamp at midnight 31 days
            // earlier gives 31 and matches, while one at midnight exactly 30 days earlier gives 30
            // and does not. A delete_date julianday cannot parse gives NULL, and NULL > 30 is
            // never true.
            String selectQuery = "select * from vault_files_table" +
                    " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and (julianday(date('now')) - julianday(delete_date)) > 30";
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Runs the flat list query for one type, using the saved sorting code for that type (default
     * 1, oldest added first). A null folder_id means all live rows of the type in every folder.
     */
    public Cursor getFilesByFileIdOrFolderType(String folder_id, int fileType) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;
            // As in getSessionsGroupedBy, only types 1 to 4 pick a query, and other types leave it
            // null.
            if (fileType == 1) {
                selectQuery = getFilesSelectionByFileIdOrFolderType(SelfSharedPref.getInt("constant_image_sorting", 1), folder_id, fileType);
            } else if (fileType == 2) {
                selectQuery = getFilesSelectionByFileIdOrFolderType(SelfSharedPref.getInt("constant_video_sorting", 1), folder_id, fileType);
            } else if (fileType == 3) {
                selectQuery = getFilesSelectionByFileIdOrFolderType(SelfSharedPref.getInt("constant_audio_sorting", 1), folder_id, fileType);
            } else if (fileType == 4) {
                selectQuery = getFilesSelectionByFileIdOrFolderType(SelfSharedPref.getInt("constant_file_sorting", 1), folder_id, fileType);
            }
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Counts live rows per file_type for the account. A type with no live rows produces no row at
     * all, so callers must treat a missing type as zero.
     */
    public Cursor getUniqueFileType() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            // count(file_type) skips NULLs. Rows with a NULL file_type would therefore form one
            // group whose count is 0.
            String selectQuery = "Select count(file_type) as count, file_type from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' group by file_type";
            Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);
            // walk through all rows
            if (c.moveToFirst()) {
                do {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                } while (c.moveToNext());
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Sets file_selected on the account's row with this encrypted_name, whatever its type or trash
     * state. The name is bound as an argument. No event is posted, so the caller must refresh its
     * own view.
     */
    public void selectUnselectFile(int select, String encrypted_name) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            // select is an int, so splicing it keeps the quoting intact, and vault_uid still
            // limits the change to the current account.
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + select + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT +
                    "' and encrypted_name = ?", new Object[]{encrypted_name});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Sets file_selected to selection on every live row of one type. With a folder_id it covers
     * that folder; with null it covers all folders. Trashed rows keep their flags.
     */
    public void selecteUnselectAllFilesByTypeAndFolder(int fileType, int selection, String folder_id) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (folder_id == null) {
                // Without a folder the filter is account, type and live state only.
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + selection + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "'");
            } else {
                // folder_id is bound as an argument here, so it needs no escaping and is not
                // trimmed.
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + selection + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and folder_id = ? and delete_date = '" + defaultDeleteDate + "'", new Object[]{folder_id});
            }
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one, such as the main thread. Otherwise the constructor throws after
            // the UPDATE has already run, and the catch only logs it. The event arrives 200 ms
            // later on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * Trash counterpart of selecteUnselectAllFilesByTypeAndFolder. It applies the same update to
     * rows of the type whose delete_date differs from defaultDeleteDate, with no folder filter,
     * and has the same Looper requirement for its delayed post.
     */
    public void selecteUnselectAllDeletedFilesByType(int fileType, int selection) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + selection + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date <> '" + defaultDeleteDate + "'");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * The UPDATE has no WHERE clause, so it sets file_selected on every row in the table: all
     * accounts, all types, live and trashed. Like the other bulk selectors, it then posts
     * NotifyDataChanged 200 ms later.
     */
    public void selecteUnselectAllFiles(int selection) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + selection + "'");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * Moves every selected row of one type in the account into the given folder and sets
     * delete_date back to defaultDeleteDate, so selected rows from the trash come back live.
     * file_selected is left as it was. Both arguments are trimmed first, so a null folder_id or
     * folder_name throws, the catch logs it and nothing is updated.
     */
    public void moveFilesToFolder(int fileType, String folder_id, String folder_name) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  folder_id = ?, delete_date = '" + defaultDeleteDate + "', folder_name = ? where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_selected = 1 and file_type = '" + fileType + "'",
                    new Object[]{folder_id.trim(), folder_name.trim()});
            // MovedFiles is posted 200 ms after the update, on the calling thread's Looper, with
            // the same thread requirement as the other delayed posts.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents$MovedFiles());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Removes rows for good rather than moving them to the trash: every selected row of the type
     * in the account, live or trashed. ReloadAdapter follows 200 ms later.
     */
    public void deleteAllSelectedFiles(int file_type) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and file_selected = 1");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Permanently removes the account's row with this encrypted_name and type. The name is bound
     * as an argument, and no event is posted.
     */
    public void deleFileByName(String encrypted_name, int file_type) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ? and file_type = '" + file_type + "'",
                    new Object[]{encrypted_name});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Moves one row to the trash by writing the current time into delete_date, formatted with
     * TimeUtils.time_format and trimmed. Selection is left unchanged and no event is posted, so
     * the caller must refresh on its own.
     */
    public void markFileDeletedByName(String encrypted_name, int file_type) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "' where " +
                    "vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and encrypted_name = ?", new Object[]{encrypted_name});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * With a folder_id, every row of the type in that folder goes to the trash, selected or not.
     * Without one, only selected rows do, and they enter the trash unselected (the lists clear
     * only the selection of live rows). Unlike the select helpers, this posts
     * DeleteSelectedFiles at once on the calling thread.
     */
    public void markFilesDeleted(String folder_id, int file_type) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (folder_id != null) {
                // Each branch formats the current time separately. The stamp written here is what
                // the 30-day checks in getOldDeletedFiles and deleteOldFiles measure from.
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "' where " +
                        "vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and folder_id = ?", new Object[]{folder_id.trim()});
            } else {
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "', file_selected = '0' where " +
                        "vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and file_selected = '1'");
            }
            // Posted even when no row matched. It is skipped only when something above throws.
            EventBus.getDefault().post(new EventBusEvents$DeleteSelectedFiles());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Permanently removes the account's rows trashed more than 30 days before today, using the
     * same julianday test as getOldDeletedFiles. No event is posted.
     */
    public void deleteOldFiles() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            // There is no file type or selection test, so every qualifying row of the account is
            // removed.
            sqLiteDatabase.execSQL("delete from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and (julianday(date('now')) - julianday(delete_date)) > 30");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

}
