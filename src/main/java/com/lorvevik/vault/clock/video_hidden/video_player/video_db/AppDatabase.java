package com.lorvevik.vault.clock.video_hidden.video_player.video_db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Keeps the watched position of each video. Callers use it on the main thread, hence
 * allowMainThreadQueries.
 */
@Database(entities = {Video.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();
    private static volatile AppDatabase INSTANCE;

    public abstract VideoDao videoDao();

    public static final class Companion {

        private Companion() {
        }

        public AppDatabase getDatabase(Context context) {
            if (INSTANCE == null) {
                synchronized (AppDatabase.class) {
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                AppDatabase.class, "video_database")
                                .allowMainThreadQueries()
                                .build();
                    }
                }
            }
            return INSTANCE;
        }
    }
}
