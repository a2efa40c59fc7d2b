/*
 * Holds one stored wheel-game row: a preference name, an integer value and a date kept as text.
 */
package com.lorvevik.vault.clock.models;

import android.database.Cursor;

public class GamesModel {
    public String game_wheel_prefs_name;
    public int game_wheel_value;
    public String game_wheel_date;

    /**
     * Reads the cursor's current row, so the caller must position the cursor first.
     */
    public GamesModel(Cursor cursor) {
        this.game_wheel_prefs_name = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_prefs_name"));
        this.game_wheel_value = cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));
        this.game_wheel_date = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));

    }
}
