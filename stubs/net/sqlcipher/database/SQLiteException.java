/* Stand-in for SQLCipher's SQLiteException (its native library cannot load here): an SQLite error. */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {
    private static final long serialVersionUID = 1L;


    public SQLiteException() {
        super();
    }

    public SQLiteException(String message) {
        super(message);
    }
}
