/*
 * A serializable contact record with a name, a number and an integer selection flag, built either
 * from values or from a database row.
 */
package com.lorvevik.vault.clock.models;

import android.database.Cursor;

import java.io.Serializable;

public class ContactsModel implements Serializable {
    public String contact_Name;
    public String contact_Number;
    public int selected;

    public ContactsModel() {

    }

    public ContactsModel(String contact_Name, String contact_Number) {
        this.contact_Name = contact_Name;
        this.contact_Number = contact_Number;
    }

    /**
     * Reads the cursor's current row, and getColumnIndexOrThrow throws IllegalArgumentException if
     * a column is absent.
     */
    public ContactsModel(Cursor cursor) {
        this.contact_Name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        this.contact_Number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
        this.selected = cursor.getInt(cursor.getColumnIndexOrThrow("contact_selected"));

    }
}
