/*
 * Stores game counters as name, value and date rows in game_wheel_table, keyed by
 * game_wheel_prefs_name, with the key strings held in the fields below. getValueByName fetches a
 * row and getGameValue or getGameDate read from it. AddGameValue inserts or updates a row by name,
 * and updateSpins and updateCoins overwrite the value of the spins and coins rows. These rows are
 * not scoped to an account, and every method uses the static handle that getInstance reopens.
 */
package com.lorvevik.vault.clock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class SelectionGames {
    public String TAG = SelectionGames.class.getCanonicalName();
    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionGames instance;

    public static SelectionGames getInstance() {
        if (instance == null) {
            instance = new SelectionGames();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Keys stored in game_wheel_prefs_name, meant to be passed to getValueByName and AddGameValue.
     */
    public String SPINS_FOR_TODAY = "spins_for_today";
    public String TOTAL_COINS = "total_coins";
    public String DAYS_CHECKED = "days_checked";
    public String GAME_LEVEL = "game_level";
    public String BLOCK_DAILY_COINS = "block_daily_coins";
    public String BLOCK_2048_DAILY_COINS = "block_2048_daily_coins";
    public String DROPDOWN_DAILY_COINS = "dropdown_daily_coins";


    /**
     * Returns the rows for one key with the cursor on its first row, or null on any exception,
     * which is not logged.
     */
    public Cursor getValueByName(String name) {
        try {

            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from game_wheel_table where game_wheel_prefs_name = ?";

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
     * Reads game_wheel_value from the cursor's current row, so it relies on getValueByName having
     * left the cursor on the first row. A null or empty cursor gives 0.
     */
    public int getGameValue(Cursor cur) {
        int note_uploaded_date = 0;
        if (cur != null && cur.getCount() > 0) {
            note_uploaded_date = cur.getInt(cur.getColumnIndexOrThrow("game_wheel_value"));
        }
        return note_uploaded_date;
    }

    /**
     * Works like getGameValue but reads game_wheel_date, and a null or empty cursor gives null
     * instead of 0.
     */
    public String getGameDate(Cursor cur) {
        String note_uploaded_date = null;
        if (cur != null && cur.getCount() > 0) {
            note_uploaded_date = cur.getString(cur.getColumnIndexOrThrow("game_wheel_date"));
        }
        return note_uploaded_date;
    }

    /**
     * Upserts by name: when a row with this name exists it is updated, otherwise a row is
     * inserted. A null name skips the lookup, so a row with a null name is inserted. The lookup
     * cursor is closed before writing, so its count is captured first.
     */
    public void AddGameValue(String name, int value, String date) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            Cursor cursor = null;
            if (name != null) {
                cursor = getValueByName(name);
            }
            ContentValues values = new ContentValues();
            values.put("game_wheel_prefs_name", name);
            values.put("game_wheel_value", value);
            values.put("game_wheel_date", date);
            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            // updating row
            if (exists) {
                sqLiteDatabase.update("game_wheel_table", values, "game_wheel_prefs_name=?",
                        new String[]{name});
                Log.d(TAG, ": Updated note");
            } else {
                sqLiteDatabase.insert("game_wheel_table", "", values);
                Log.d(TAG, ": Insert new note");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Overwrites game_wheel_value of the spins_for_today row with time. If AddGameValue never
     * created that row, the UPDATE matches nothing and the value is not stored.
     */
    public void updateSpins(int time) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + time
                    + "' where game_wheel_prefs_name = '" + SPINS_FOR_TODAY + "'");
        } catch (Exception e) {
        }
    }

    /**
     * Does the same for the total_coins row; an absent row means the coin count is not stored.
     */
    public void updateCoins(int coins) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + coins
                    + "' where game_wheel_prefs_name = '" + TOTAL_COINS + "'");
        } catch (Exception e) {
        }
    }
}
