/*
 * Stores premium entitlements in the premium table, one row per premium_key with start and end day
 * strings, and the key strings are held in the fields below. addPremium inserts a new key or
 * extends an existing one, getPremiumByName reads a key back and deletePremiumByKey removes it.
 * Rows are not tied to an account, and every method uses the static handle that getInstance
 * reopens.
 */
package com.lorvevik.vault.clock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.models.PremiumUser;

import net.sqlcipher.database.SQLiteDatabase;

public class SelectionPremium {
    public String TAG = SelectionPremium.class.getCanonicalName();
    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionPremium instance;

    public static SelectionPremium getInstance() {
        if (instance == null) {
            instance = new SelectionPremium();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {
        }
        return instance;
    }
    /**
     * premium_key values for each kind of entitlement, meant to be passed to getPremiumByName or
     * deletePremiumByKey.
     */
    public String VIP = "vip";
    public String FAKE_ACC = "fake_acc";
    public String NO_ADS = "no_ads";
    public String BLOCK_2048 = "block_2048";
    public String PROHIB_SCREENS = "prohib_screens";
    public String LOCK_TYPE = "lock_type";


    /**
     * Returns the row for one key with the cursor on its first row, or null on any error, which is
     * not logged.
     */
    public Cursor getPremiumByName(String name) {
        try {

            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from premium where premium_key = ?";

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
            return null;
        }

    }

    /**
     * Ignores a null user or a null key.
     */
    public void addPremium(PremiumUser premiumUser) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (premiumUser != null && premiumUser.premium_user_key != null) {

                Cursor cursor = sqLiteDatabase.rawQuery("select * from premium where premium_key = ?",
                        new String[]{String.valueOf(premiumUser.premium_user_key)});
                ContentValues values = new ContentValues();
                values.put("premium_key", premiumUser.premium_user_key);
                values.put("premium_start_day", premiumUser.premium_start_day);
                values.put("premium_end_day", premiumUser.premium_end_day);
                // updating row
                if (cursor != null && cursor.getCount() > 0) {
                    // Positions the cursor on the stored row so the PremiumUser built from it
                    // reflects that row.
                    cursor.moveToFirst();
                    PremiumUser existingUser = new PremiumUser(cursor);
                    if (TimeUtils.stringToDate(premiumUser.premium_end_day, TimeUtils.time_format)
                            .after(TimeUtils.stringToDate(existingUser.premium_end_day, TimeUtils.time_format))) {
                        sqLiteDatabase.update("premium", values, "premium_key=?",
                                new String[]{premiumUser.premium_user_key});
                    }
                    Log.d(TAG, ": Updated note");
                } else {
                    sqLiteDatabase.insert("premium", "", values);
                    Log.d(TAG, ": Insert new note");
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * Deletes the row whose premium_key equals the argument. An absent key changes nothing, and
     * errors are dropped.
     */
    public void deletePremiumByKey(String path) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  premium where premium_key = ?",
                    new Object[]{String.valueOf(path)}
            );
        } catch (Exception e) {
        }
    }
}
