/*
 * Keeps a SQLCipher database file in a folder on external storage, creates its tables, and writes
 * contacts, files, folders and notes into it. getInstance hands out one shared helper. Its
 * constructor loads the native libraries, then either opens the existing file or builds it through
 * createdatabase and encryptDataBase. Every open and write here passes the same fixed key string,
 * so the key used at creation and the key used at each later access must stay the same. Each add
 * method looks up a matching row first. It updates that row when one is found and inserts a new
 * row otherwise, stamping the row with SelfSharedPref.CURRENT_ACCOUNT as its vault id.
 */
package com.lorvevik.vault.clock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.models.ContactsModel;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.models.NotesModel;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static String TAG = DatabaseHelper.class.getCanonicalName();

    /**
     * Directory that holds the database file, under the external storage root. encryptDataBase
     * creates only its last level when it is missing, because mkdir makes no parent folders.
     */
    public static String DATABASE_PATH = Environment.getExternalStorageDirectory() + File.separator
            + ".hiddenclockvault" + File.separator + "DB" + File.separator;

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade. onUpgrade only re-runs the CREATE
     * TABLE IF NOT EXISTS statements, so new tables appear but existing tables keep their old
     * columns.
     */
    private static final int DATABASE_VERSION = 28;
    private static final String DATABASE_NAME = "clockvault.db";

    /**
     * Shared helper, built lazily by getInstance.
     */
    public static DatabaseHelper instance = null;

    /**
     * Set by the constructor before it can reach createdatabase. encryptDataBase reads it to load
     * the native libraries, so encryptDataBase depends on a constructor having run first.
     */
    public static Context context;

    /**
     * Synchronized so that concurrent first calls build a single helper. The helper always gets
     * the application context from App, so the constructor's open-or-create step runs on the first
     * call only.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(App.getInstance());
        }
        return instance;
    }

    /**
     * Passes the full file path rather than a bare name, so SQLiteOpenHelper works on the external
     * file. The native libraries load before any database call. An existing file is opened once
     * with the fixed key, and a missing file is built by createdatabase. Exceptions are only
     * logged, so a helper is still returned when opening fails. The Error thrown by createdatabase
     * is not an Exception, so this catch does not stop it.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_PATH + File.separator + DATABASE_NAME, null, DATABASE_VERSION);

        try {
            SQLiteDatabase.loadLibs(context);
            DatabaseHelper.context = context;
            boolean dbexist = checkdatabase();
            if (dbexist) {
                opendatabase();
            } else {
                createdatabase();
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Builds all seven tables. Each statement uses IF NOT EXISTS, so onUpgrade can run this same
     * method on a database that already holds some of the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateContactsTable(db);
        CreateNotesTable(db);
        CreateFilesTable(db);
        CreateFoldersTable(db);
        CreatePrefsTable(db);
        CreateGameWheelTable(db);
        CreatePremiumUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Create tables:
        onCreate(db);

    }

    public void CreateGameWheelTable(SQLiteDatabase db) {
        // The default for game_wheel_date is formatted once, when this statement is built, and
        // stored in the schema as a literal. Rows that omit the column therefore get the moment
        // the table was created, not their own insert time.
        String CREATE_GAME_WHEEL_TABLE = "CREATE TABLE IF NOT EXISTS game_wheel_table " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "game_wheel_prefs_name TEXT," +
                "game_wheel_date TEXT DEFAULT '" + TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()) + "'," +
                "game_wheel_value INTEGER DEFAULT 0" +
                ")";
        db.execSQL(CREATE_GAME_WHEEL_TABLE);
    }

    public void CreatePremiumUserTable(SQLiteDatabase db) {
        String Premium_user_table = "CREATE TABLE IF NOT EXISTS premium " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "premium_key TEXT," +
                "premium_start_day TEXT," +
                "premium_end_day TEXT " +
                ")";
        db.execSQL(Premium_user_table);
    }

    public void CreateContactsTable(SQLiteDatabase db) {
        // No unique constraint exists on contact_name. One name per vault is kept only by the
        // lookups in AddContact.
        String CREATE_ANDROID_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS contacts " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contact_name TEXT," +
                "contact_number TEXT," +
                "contact_vault_uid INTEGER," +
                "contact_selected INTEGER" +
                ")";
        db.execSQL(CREATE_ANDROID_CONTACTS_TABLE);
    }

    public void CreatePrefsTable(SQLiteDatabase db) {
        String CREATE_PREFS_TABLE = "CREATE TABLE IF NOT EXISTS prefs_table " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "prefs_name TEXT," +
                "prefs_value TEXT" +
                ")";
        db.execSQL(CREATE_PREFS_TABLE);
    }

    public void CreateNotesTable(SQLiteDatabase db) {
        // note_id is the key addNote searches and updates by; it is separate from the
        // autoincrement _id.
        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS notes_table " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +  //  0
                "note_id TEXT," +                           //  1
                "note_title TEXT," +                        //  2
                "note_content TEXT," +                      //  3
                "note_creation_date INTEGER," +             //  4
                "note_updated_date INTEGER," +              //  5
                "note_vault_uid INTEGER," +                 //  6
                "note_selected INTEGER" +                   //  7
                ")";
        db.execSQL(CREATE_NOTES_TABLE);
    }

    public void CreateFoldersTable(SQLiteDatabase db) {
        String CREATE_FOLDERS_TABLE = "CREATE TABLE IF NOT EXISTS folders_table " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "folder_id TEXT," +
                "folder_name TEXT," +
                "folder_type INTEGER," +
                "folder_created TEXT," +
                "folder_updated TEXT," +
                "folder_vault_uid INTEGER," +
                "folder_selected INTEGER" +
                ")";
        db.execSQL(CREATE_FOLDERS_TABLE);
    }

    public void CreateFilesTable(SQLiteDatabase db) {
        // encrypted_name is the column addNewFile matches on when it decides between an update and
        // an insert.
        String CREATE_FILES_TABLE = "CREATE TABLE IF NOT EXISTS vault_files_table " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +  //  0
                "vault_uid INTEGER," +                      //  1
                "file_type TEXT," +                         //  2
                "ori_path TEXT," +                          //  3
                "display_name TEXT," +                      //  4
                "path TEXT," +                              //  5
                "encrypted_name TEXT," +                    //  6
                "folder_id INTEGER," +                      //  7
                "folder_name TEXT," +                       //  8
                "folder_path TEXT," +                       //  9
                "mime_type TEXT," +                         //  10
                "size INTEGER," +                           //  11
                "created_date TEXT," +                      //  12
                "modify_date TEXT," +                       //  13
                "add_date TEXT," +                          //  14
                "delete_date TEXT," +                       //  15
                "file_selected INTEGER," +                  //  16
                "extra TEXT" +                              //  17
                ")";
        db.execSQL(CREATE_FILES_TABLE);
    }

    /**
     * Inserts a new contact, or edits an existing one when contacts_name names a contact in the
     * current vault. Cursor c finds any contact that already uses the new name, and c1 finds the
     * contact being edited. Example: editing Ann to Bob while Bob exists shows the duplicate toast
     * and writes nothing. Editing Ann to Ann with a new number updates in place. A null
     * contact_Name returns before any query. The Toasts need a context that can show UI.
     */
    public void AddContact(ContactsModel contacts_model, Context context, String contacts_name) {
        if (contacts_model.contact_Name == null)
            return;
        SQLiteDatabase database = this.getWritableDatabase("photo_vault11111");
        String vault = String.valueOf(SelfSharedPref.CURRENT_ACCOUNT);
        String newContact = "select * from " + "contacts" + " where contact_name =? and contact_vault_uid =?";
        Cursor c = database.rawQuery(newContact, new String[]{contacts_model.contact_Name, vault});

        Cursor c1 = null;
        if (contacts_name != null) {
            String searchContact = "select * from " + "contacts" + " where contact_name =? and contact_vault_uid =?";
            c1 = this.getWritableDatabase("photo_vault11111").rawQuery(searchContact, new String[]{contacts_name, vault});
        }

        ContentValues values = new ContentValues();
        values.put("contact_name", contacts_model.contact_Name);
        values.put("contact_number", contacts_model.contact_Number);
        values.put("contact_selected", 0);
        values.put("contact_vault_uid", SelfSharedPref.CURRENT_ACCOUNT);

        if (c1 != null && c1.getCount() > 0) {
            // Equal names mean the row found by c is the contact being edited, so the code falls
            // through to the update instead of reporting a duplicate.
            if (c != null && c.getCount() > 0 && !contacts_model.contact_Name.equals(contacts_name)) {
                Toast.makeText(context, context.getString(R.string.you_have_contact_with_name) + contacts_model.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                // The update matches on the old name and the current vault, so the row is renamed
                // and keeps its _id.
                this.getWritableDatabase("photo_vault11111").update("contacts", values, "contact_name" + "=? and contact_vault_uid =?", new String[]{contacts_name, vault});
                Log.d(TAG, ": Updated contact");
                Toast.makeText(context, "Contact " + contacts_model.contact_Name + " was edited", Toast.LENGTH_LONG).show();
            }
        } else {
            if (c != null && c.getCount() > 0) {
                Toast.makeText(context, "You already have contact with name: " + contacts_model.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                this.getWritableDatabase("photo_vault11111").insert("contacts", "", values);
                Log.d(TAG, ": Insert new contact");
            }
        }
        if (c != null) c.close();
        if (c1 != null) c1.close();
    }


    /**
     * Stores a file row, keyed by encrypted_name. extra is parsed as a JSON array and wrapped
     * under the key uniqueArrays, so "[1,2]" is stored as {"uniqueArrays":[1,2]}. If parsing
     * fails, the stack trace is printed and the empty object {} is stored.
     */
    public void addNewFile(HiddenFilesModel hiddenFiles__model) {
        JSONObject extraObject = new JSONObject();
        try {
            JSONArray uniqueArray = new JSONArray(hiddenFiles__model.extra);
            extraObject.put("uniqueArrays", uniqueArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String extraObjectJsonAndroidQ = extraObject.toString();

        Cursor c1 = null;
        if (hiddenFiles__model != null) {
            // This lookup, like the update below, matches encrypted_name alone across all vaults.
            // The row it writes takes the current account as vault_uid.
            String fileSearch = "select * from vault_files_table where vault_files_table.encrypted_name =?";
            c1 = this.getReadableDatabase("photo_vault11111").rawQuery(fileSearch, new String[]{String.valueOf(hiddenFiles__model.encrypted_name)});
        }
        ContentValues values = new ContentValues();
        values.put("vault_uid", SelfSharedPref.CURRENT_ACCOUNT);
        values.put("file_type", hiddenFiles__model.file_type);
        values.put("ori_path", hiddenFiles__model.ori_Path);
        values.put("display_name", hiddenFiles__model.display_name);
        values.put("path", hiddenFiles__model.path);
        values.put("encrypted_name", hiddenFiles__model.encrypted_name);
        values.put("folder_id", hiddenFiles__model.folder_id);
        values.put("folder_name", hiddenFiles__model.folder_name);
        values.put("mime_type", hiddenFiles__model.mime_type);
        values.put("size", hiddenFiles__model.size);
        values.put("created_date", hiddenFiles__model.created_date);
        values.put("modify_date", hiddenFiles__model.modify_date);
        values.put("add_date", hiddenFiles__model.add_date);
        values.put("delete_date", hiddenFiles__model.delete_date);
        values.put("file_selected", hiddenFiles__model.file_selected);
        values.put("extra", extraObjectJsonAndroidQ);

        if (c1 != null && c1.getCount() > 0) {
            this.getWritableDatabase("photo_vault11111").update("vault_files_table", values, "encrypted_name" + "=?", new String[]{hiddenFiles__model.encrypted_name});
            Log.d(TAG, ": Updated file");
        } else {
            this.getWritableDatabase("photo_vault11111").insert("vault_files_table", "", values);
            Log.d(TAG, ": Insert new file");
        }
        if (c1 != null) c1.close();
    }

    /**
     * Writes a folder row using the three-field key. keyValues is built once and reused for the
     * lookup and the update, so both match the same row. folder_name is not part of the key, so a
     * rename updates the existing row in place.
     */
    public void addFolder(FolderModel folder_model) {
        Cursor c1 = null;
        // One row per folder id, type and vault: the lookup and the update match all three.
        String folderKey = "folder_type =? and folders_table.folder_id =? and folder_vault_uid =?";
        String[] keyValues = null;
        if (folder_model != null) {
            keyValues = new String[]{String.valueOf(folder_model.folder_type), String.valueOf(folder_model.folder_id), String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)};
            c1 = this.getReadableDatabase("photo_vault11111").rawQuery("select * from folders_table where " + folderKey, keyValues);
        }
        ContentValues values = new ContentValues();
        values.put("folder_id", folder_model.folder_id);
        values.put("folder_name", folder_model.folder_name);
        values.put("folder_type", folder_model.folder_type);
        values.put("folder_created", folder_model.folder_created);
        values.put("folder_updated", folder_model.folder_updated);
        values.put("folder_selected", folder_model.folder_selected);
        values.put("folder_vault_uid", SelfSharedPref.CURRENT_ACCOUNT);

        if (c1 != null && c1.getCount() > 0) {
            this.getWritableDatabase("photo_vault11111").update("folders_table", values, folderKey, keyValues);
            Log.d(TAG, ": Updated folder link");
        } else {
            this.getWritableDatabase("photo_vault11111").insert("folders_table", "", values);
            Log.d(TAG, ": Insert new folder link");
        }
        if (c1 != null) c1.close();
    }

    /**
     * Looks up the note by note_id across all vaults, then updates or inserts. The update also
     * sets note_vault_uid to the current account.
     */
    public void addNote(NotesModel notes_model) {
        Cursor c1 = null;
        if (notes_model != null) {
            String searchNoteQuary = "select * from " + "notes_table" + " where note_id =?";
            c1 = this.getReadableDatabase("photo_vault11111").rawQuery(searchNoteQuary, new String[]{String.valueOf(notes_model.note_ID)});
        }
        ContentValues values = new ContentValues();
        values.put("note_title", notes_model.note_Title);
        values.put("note_content", notes_model.note_Content);
        values.put("note_creation_date", notes_model.note_Creation_Date);
        values.put("note_updated_date", notes_model.note_Update_Date);
        values.put("note_selected", notes_model.note_Selected);
        values.put("note_id", notes_model.note_ID);
        values.put("note_vault_uid", SelfSharedPref.CURRENT_ACCOUNT);

        if (c1 != null && c1.getCount() > 0) {
            this.getWritableDatabase("photo_vault11111").update("notes_table", values, "note_id" + "=?", new String[]{notes_model.note_ID});
            Log.d(TAG, ": Updated note");
        } else {
            this.getWritableDatabase("photo_vault11111").insert("notes_table", "", values);
            Log.d(TAG, ": Insert new note");
        }
        if (c1 != null) c1.close();
    }


    /**
     * Makes the directory if needed, then opens or creates the file. It attaches the same path
     * under the alias encrypted, keyed with password, and runs sqlcipher_export to copy the main
     * database's schema and data into it. It then detaches, closes, and calls opendatabase to open
     * the file with the fixed key. createdatabase passes that same fixed key as password.
     */
    public void encryptDataBase(String password) throws IOException {
        SQLiteDatabase.loadLibs(context);
        File newFile = new File(DATABASE_PATH);
        File databaseFile = new File(newFile.getAbsolutePath() + File.separator + DATABASE_NAME);
        if (!newFile.exists()) {
            newFile.mkdir();
        }

        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(databaseFile.getAbsolutePath(), "", null);
        database.rawExecSQL("ATTACH DATABASE '" +
                databaseFile.getPath() + "' AS encrypted KEY '" + password + "';");
        database.rawExecSQL("SELECT sqlcipher_export('encrypted');");
        database.rawExecSQL("DETACH DATABASE encrypted;");

        database.close();
        opendatabase();
    }

    /**
     * Reports only whether the file exists. An empty or unreadable file still counts as present
     * and goes to opendatabase.
     */
    public final boolean checkdatabase() {
        boolean check = false;
        try {
            String myPath = DATABASE_PATH + File.separator + DATABASE_NAME;
            File dbfile = new File(myPath);
            check = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return check;
    }

    /**
     * Wraps an IOException in an Error. The constructor catches only Exception, so this Error
     * propagates out of getInstance.
     */
    public void createdatabase() throws IOException {
        try {
            encryptDataBase("photo_vault11111");
        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    /**
     * Makes the file writable, opens it read-write with the fixed key and closes it at once. The
     * open checks that the file can be opened with that key, and any failure reaches the caller as
     * an exception.
     */
    public void opendatabase() throws SQLException {
        String myPath = DATABASE_PATH + File.separator + DATABASE_NAME;
        File myFile = new File(myPath);
        myFile.setWritable(true);
        SQLiteDatabase.openDatabase(myFile.getAbsolutePath(), "photo_vault11111", null, SQLiteDatabase.OPEN_READWRITE).close();
    }

    /**
     * SelectionContacts calls this before each query. It does nothing when the handle is open;
     * when the handle is closed, it opens the file read-write with the fixed key. Every exception
     * is ignored, including the one a null handle causes.
     */
    public void openDatabase(SQLiteDatabase sqLiteDatabase) {
        try {
            boolean isOpen = sqLiteDatabase.isOpen();
            if (!isOpen) {
                String myPath1 = DATABASE_PATH + File.separator + DATABASE_NAME;
                File myFile1 = new File(myPath1);
                myFile1.setWritable(true);
                SQLiteDatabase.openDatabase(myFile1.getAbsolutePath(), "photo_vault11111", null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e) {
        }
    }


}
