/*
 * Stand-in for SQLCipher's SQLiteDatabase (its native library cannot load on a desktop JVM): wraps an
 * android.database.sqlite.SQLiteDatabase and hands every call on to it. Passwords are accepted and
 * ignored: the database is not encrypted. SQLCipher-only SQL (e.g. sqlcipher_export) fails as in SQLite.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    boolean wraps(android.database.sqlite.SQLiteDatabase database) {
        return this.database == database;
    }

    /** Nothing to load: the platform's SQLite is used. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password,
                                              android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                              int flags) {
        if ((flags & android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY) != 0) {
            makeParentDirectories(path);
        }
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        makeParentDirectories(path);
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    static void makeParentDirectories(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    /** Runs SQL as it is (SQLCipher's variant for statements such as ATTACH ... KEY). */
    public void rawExecSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
