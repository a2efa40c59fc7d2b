/*
 * Lets the user create a new note or edit a stored one, depending on whether the launching intent
 * carries a "noteID" extra. For an existing note, setupViews fills the title, content and date
 * labels from the database. It then attaches the activity as a text watcher, so any later edit
 * enables the save menu item, which onCreateOptionsMenu starts disabled. saveNote builds a
 * NotesModel stamped with the current time as its update date and hands it to
 * DatabaseHelper.addNote. A new note gets a fresh UUID and creation time; an existing one keeps
 * the creation date read back from the database. The OK item saves behind an interstitial and
 * reopens the notes list, while back and home go through an exit confirmation dialog.
 */
package com.lorvevik.vault.clock.notes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.models.NotesModel;

import java.util.Calendar;
import java.util.UUID;

public class ActivityAddNote extends ActivityBase implements TextWatcher {

    // VARIABLES
    public String TAG = ActivityAddNote.class.getCanonicalName();
    /**
     * Pattern handed to TimeUtils.formatTimestamp for the created and updated labels.
     */
    public String timeFormat = "yyyy/MM/dd hh:mm:ss";
    /**
     * Null means the note is new. The first saveNote assigns a UUID here, so later saves from the
     * same screen reuse it and take the edit path.
     */
    public String noteID;
    public Cursor cursor;

    // MENU
    public MenuItem menu_item_ok, menu_item_save;

    // VIEWS
    public TextInputEditText note_title, note_content;
    public TextView last_updated, last_created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        // Absent extra leaves noteID null, which every later branch treats as a new note.
        noteID = getIntent().getStringExtra("noteID");

        findViews();
        setupViews();

        setHeaderInfo(toolbar, null, getString(R.string.note), false);

        AdsManager.getInstance(this).tryToLoadAd();
        FirebaseEvents.getInstance().yandexEvent(TAG);
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        note_title = findViewById(R.id.note_title);
        note_content = findViewById(R.id.note_content);
        last_updated = findViewById(R.id.last_updated);
        last_created = findViewById(R.id.last_created);
    }

    public void setupViews() {
        if (noteID != null) {
            // The columns are read at once, with no move call here, so the returned cursor must
            // already be on the note's row.
            cursor = SelectionNotes.getInstance().selectNoteByID(noteID);
            note_title.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_title")));
            note_content.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_content")));

            String created_note_datetime = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date")), timeFormat);
            String updated_note_datetime = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date")), timeFormat);
            // Closed once both timestamps are read. saveNote queries again rather than reusing
            // this cursor.
            cursor.close();
            last_created.setText(getString(R.string.created_date, created_note_datetime));
            last_updated.setText(getString(R.string.updated_date, updated_note_datetime));
        }

        // Listeners are attached only after the stored text is loaded, so filling the fields does
        // not enable the save item.
        note_title.addTextChangedListener(this);
        note_content.addTextChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menu_item_ok = menu.findItem(R.id.item_ok);
        menu_item_save = menu.findItem(R.id.item_save);

        menu_item_ok.setVisible(true);
        menu_item_save.setVisible(true);

        // Save stays dimmed until onTextChanged fires. Before this method runs, menu_item_save is
        // null, which is why the enable and disable helpers check for null.
        disableSaveIcon();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // go back
                showExitAlertDialog(ActivityAddNote.this, getString(R.string.exit),
                        getString(R.string.exit_confirmation), "add_notes", "add_notes");
                break;

            case R.id.item_save:
                // Both fields must hold non-whitespace text. The title is checked first, so with
                // both blank only the title shows the required-field error.
                if (note_title.getText().toString().trim().length() != 0) {
                    if (note_content.getText().toString().trim().length() != 0) {
                        saveNote();
                    } else {
                        note_content.setError(getString(R.string.field_required));
                    }
                } else {
                    note_title.setError(getString(R.string.field_required));
                }
                break;

            case R.id.item_ok:
                // Unlike Save, a blank title or content here leaves through onBackPressed without
                // saving and without an error.
                if (note_title.getText().toString().trim().length() != 0) {
                    if (note_content.getText().toString().trim().length() != 0) {
                        // Saving and navigation run inside the callback given to showInterstitial;
                        // any exception they throw is only logged.
                        AdsManager.getInstance(ActivityAddNote.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    saveNote();
                                    startActivity(new Intent(ActivityAddNote.this, NotesListActivyty.class));
                                    finish();
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, "add_notes", "add_notes");
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke in either field re-enables save, even when the text ends up equal to
        // what was stored.
        enableSaveIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void saveNote() {
        // Disabled first, so the item stays off until the next edit after this save.
        disableSaveIcon();

        String note_ti = note_title.getText().toString();
        String note_co = note_content.getText().toString();
        long updated_date = Calendar.getInstance().getTimeInMillis();
        long creation_date;
        // Example: on the first save of a new note, noteID becomes a UUID and creation_date is
        // taken here. A second save from the same screen reaches the else branch and reads that
        // stored creation date back.
        if (noteID == null) {
            noteID = UUID.randomUUID().toString();
            creation_date = Calendar.getInstance().getTimeInMillis();
        } else {
            cursor = SelectionNotes.getInstance().selectNoteByID(noteID);
            creation_date = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            cursor.close();
        }

        NotesModel note = new NotesModel(noteID, note_ti, note_co, creation_date, updated_date, 0);
        DatabaseHelper.getInstance().addNote(note);
    }

    // onKeyDown for back click
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog and returns false without calling super, so the key does not
        // close the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitAlertDialog(ActivityAddNote.this, getString(R.string.exit),
                    getString(R.string.exit_confirmation), "add_notes", "add_notes");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void disableSaveIcon() {
        if (menu_item_save != null) {
            menu_item_save.setEnabled(false);
            // 80 of 255 dims the icon; enableSaveIcon restores full opacity.
            menu_item_save.getIcon().setAlpha(80);
        }
    }

    public void enableSaveIcon() {
        if (menu_item_save != null) {
            menu_item_save.setEnabled(true);
            menu_item_save.getIcon().setAlpha(255);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, once the activity has begun finishing, to apply the swipe transition.
        BaseUtilities.getInstance().swipeBackBetweenActivities(ActivityAddNote.this);
    }
}
