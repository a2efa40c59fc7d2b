/*
 * Stand-in for SQLCipher's SQLiteOpenHelper (its native library cannot load on a desktop JVM): hands on
 * to an android.database.sqlite.SQLiteOpenHelper and calls onCreate/onUpgrade with the wrapped database.
 * Passwords are accepted and ignored: the database is not encrypted. A name that is an absolute path
 * gets its parent directories made before the database is opened.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {
    private final String name;
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        this.name = name;
        this.helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** One wrapper per open platform database, so callers get the same object each time. */
    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || !wrapped.wraps(db)) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    private void prepareLocation() {
        if (name != null && new File(name).isAbsolute()) {
            SQLiteDatabase.makeParentDirectories(name);
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        prepareLocation();
        return wrap(helper.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        prepareLocation();
        return wrap(helper.getReadableDatabase());
    }
}
