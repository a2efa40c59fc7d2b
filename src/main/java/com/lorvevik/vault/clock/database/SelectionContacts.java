/*
 * Runs contact list queries and updates for the current vault against one shared writable handle
 * taken from DatabaseHelper. getInstance must be called before the other methods, because it fills
 * the static sqLiteDatabase that they all use, and it fetches that handle again on every call.
 * Each method first passes the handle to DatabaseHelper.openDatabase and then filters rows by
 * SelfSharedPref.CURRENT_ACCOUNT. The methods that return a cursor rewind it to the first row and
 * return null on failure. The write methods only log their failures.
 */
package com.lorvevik.vault.clock.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionContacts {
    public String TAG = SelectionContacts.class.getCanonicalName();

    /**
     * Static and shared by every caller. While it is null, each method's query throws, and the
     * exception ends up in that method's catch block.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionContacts instance = null;

    /**
     * Not synchronized. If fetching the writable handle fails, the failure is ignored and the
     * previous handle stays in place.
     */
    public static SelectionContacts getInstance() {
        if (instance == null) {
            instance = new SelectionContacts();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns the current vault's contacts whose contact_selected is 1, the value that the select
     * methods below write. The caller owns the cursor and must close it.
     */
    public Cursor getAllSelectedContacts() {
        Cursor c = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String searchQuery = "select * from " + "contacts" + " where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and " + "contacts" + "." + "contact_selected" + " ='1'";
            Log.d("selection", searchQuery);
            c = sqLiteDatabase.rawQuery(searchQuery, null);
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int y = 0; y < c.getColumnCount(); y++) {
                        c.getCount();
                    }
                }
            }
            // Rewinds to the first row, because the walk above leaves the cursor past the end.
            c.moveToFirst();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
            c = null;
        }
        return c;
    }

    /**
     * Reads the sort mode with a default of 5, so names come back ascending when no value is
     * saved. Any other stored number sorts descending. Example: a stored 5 gives ORDER by
     * contact_name ASC, and a stored 6 gives DESC.
     */
    public Cursor getContactsSortedByName() {
        Cursor c = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "";
            int currentSortMode = SelfSharedPref.getInt("constant_contacts_sorting", 5);
            String sortingMode = "";
            // 5 is the ascending-by-name sort mode
            if (currentSortMode == 5) {
                sortingMode = "ASC";
                selectQuery = "select * from " + "contacts" +
                        " where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" +
                        "   ORDER by " + "contacts" + "." + "contact_name" + " " + sortingMode;
            } else {
                sortingMode = "DESC";
                selectQuery = "select * from " + "contacts" +
                        " where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" +
                        "  ORDER by " + "contacts" + "." + "contact_name" + " " + sortingMode;
            }
            Log.d("selection", selectQuery);
            c = sqLiteDatabase.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int y = 0; y < c.getColumnCount(); y++) {
                        c.getCount();
                    }
                }
            }
            c.moveToFirst();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
            c = null;
        }
        return c;
    }

    /**
     * Sets contact_selected for contacts with this name in the current vault. The name is bound as
     * a parameter. The selection is written as quoted text, and the column's INTEGER affinity
     * stores '1' as 1, which is why the = 1 test in deleteAllSelectedContact matches it.
     */
    public void selectUnselectContact(String contact_name, int selection) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  contacts SET contact_selected = '" + selection + "' where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and contact_name = ?";
            sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(contact_name)});
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Updates every contact in the vault, then posts NotifyDataChanged on EventBus 200 ms later.
     * The post goes through a Handler bound to the calling thread's Looper. On a thread without a
     * Looper the Handler constructor throws, the catch logs it, and no event is posted.
     */
    public void selectedUnselectAllContact(int selected) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  contacts SET contact_selected = '" + selected + "' where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'";
            sqLiteDatabase.execSQL(query);

            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents$NotifyDataChanged());
                }
            };
            handler.postDelayed(runnable, 200);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Removes the rows marked by the select methods above. Unlike selectedUnselectAllContact, it
     * posts no event.
     */
    public void deleteAllSelectedContact() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "DELETE FROM  contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and contact_selected = 1";
            sqLiteDatabase.execSQL(query);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Does a substring match by trimming the text, wrapping it in % wildcards and binding it.
     * Example: " an " becomes "%an%", which matches Anna and Dan, because SQLite's LIKE ignores
     * ASCII case. A null text or any exception returns null. The sort mode follows the same rule
     * as getContactsSortedByName.
     */
    public Cursor searchContact(String searchQueryString) {
        Cursor c = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "";
            if (searchQueryString != null) {
                int currentSortMode = SelfSharedPref.getInt("constant_contacts_sorting", 5);
                if (currentSortMode == 5)
                    query = "SELECT * FROM contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" +
                            " and contacts.contact_name like ?"
                            + " ORDER by contacts.contact_name ASC";
                else
                    query = "SELECT * FROM contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" +
                            " and contacts.contact_name like ?"
                            + " ORDER by contacts.contact_name DESC";
                Log.d("selection", query);
                c = sqLiteDatabase.rawQuery(query, new String[]{"%" + searchQueryString.trim() + "%"});
                if (c.moveToFirst()) {
                    while (c.moveToNext()) {
                        for (int y = 0; y < c.getColumnCount(); y++) {
                            c.getCount();
                            Log.d("PostID", c.getString(0));
                        }
                    }
                }
                c.moveToFirst();
                return c;
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        return null;
    }

}
