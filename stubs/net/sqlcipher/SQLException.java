/* Stand-in for SQLCipher's net.sqlcipher.SQLException (its native library cannot load here): an SQL error. */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    private static final long serialVersionUID = 1L;


    public SQLException() {
        super();
    }

    public SQLException(String message) {
        super(message);
    }
}
