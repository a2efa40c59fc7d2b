package com.lorvevik.vault.clock.models;

/**
 * A user document of the "Users" collection: the recovery email, the backup file on the drive,
 * and the password, security question and answer needed to restore it.
 */
public class User {
    public String id;
    public String google_id;
    public String name;
    public String email;
    public String drive_file_id;
    public String db_key;
    public String db_SecQuestion;
    public String db_SecAnswer;

    /**
     * Needed by the document mapper.
     */
    public User() {
    }

    public User(String id, String google_id, String name, String email, String drive_file_id,
                String db_key, String db_SecQuestion, String db_SecAnswer) {
        this.id = id;
        this.google_id = google_id;
        this.name = name;
        this.email = email;
        this.drive_file_id = drive_file_id;
        this.db_key = db_key;
        this.db_SecQuestion = db_SecQuestion;
        this.db_SecAnswer = db_SecAnswer;
    }
}
