package com.lorvevik.vault.clock.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.NotesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        // Environment.isExternalStorageManager() reads the first external volume.
        ShadowEnvironment.addExternalDir("volume");
    }

    /** Opens a drawer entry of the vault home by clicking its row. */
    static <T extends android.app.Activity> T drawer(ActivityHome home, int row, Class<T> type) {
        RecyclerView menu = home.findViewById(R.id.recyclerview);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
        menu.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layoutItem).performClick();
        return VaultTestSupport.next(home, type);
    }

    static void settle() {
        for (int i = 0; i < 5; i++) VaultTestSupport.frame();
    }

    static RecyclerView list(android.app.Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    @Test
    public void addOpenEditRenameAndDeleteANote() throws Exception {
        NotesListActivyty notes = drawer(VaultTestSupport.openVault(ActivityHome.class), 2, NotesListActivyty.class);
        notes.findViewById(R.id.fab_add_contacts_note).performClick();
        ActivityAddNote add = VaultTestSupport.next(notes, ActivityAddNote.class);
        ((EditText) add.findViewById(R.id.note_title)).setText("Shopping");
        ((EditText) add.findViewById(R.id.note_content)).setText("milk");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.item_ok));
        notes = VaultTestSupport.next(add, NotesListActivyty.class);

        RecyclerView rv = list(notes);
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityAddNote edit = VaultTestSupport.next(notes, ActivityAddNote.class);
        assertEquals("Shopping", ((EditText) edit.findViewById(R.id.note_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.note_content)).setText("milk, bread");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.item_save));
        Cursor c = SelectionNotes.getInstance().getNotesSortedBy();
        assertEquals(1, c.getCount());
        assertEquals("milk, bread", c.getString(c.getColumnIndexOrThrow("note_content")));

        list(notes).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        VaultTestSupport.frame();
        notes.findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_title)).setText("Groceries");
        rename.findViewById(R.id.btn_submit).performClick();
        c = SelectionNotes.getInstance().getNotesSortedBy();
        assertEquals("Groceries", c.getString(c.getColumnIndexOrThrow("note_title")));
        settle();

        // still selecting: a tap marks the row
        list(notes).findViewHolderForAdapterPosition(0).itemView.performClick();
        notes.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        assertEquals(0, SelectionNotes.getInstance().getNotesSortedBy().getCount());
    }

    /** The titles the list shows, top to bottom. */
    static String titles(NotesListActivyty notes) {
        RecyclerView rv = list(notes);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            b.append(i == 0 ? "" : ",").append(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.note_title)).getText());
        return b.toString();
    }

    /** Clicks a toolbar item that the user can see. */
    static void menu(NotesListActivyty notes, int id) {
        MenuItem item = notes.menu.findItem(id);
        assertTrue(item.isVisible());
        notes.onOptionsItemSelected(item);
        VaultTestSupport.frame();
    }

    @Test
    public void theListSwitchesBetweenGridAndListSortsByTitleOrDateAndSearchesByTitle() throws Exception {
        DatabaseHelper.getInstance().addNote(new NotesModel("a", "Beans", "", 1L, 30L, 0));
        DatabaseHelper.getInstance().addNote(new NotesModel("b", "Apples", "", 2L, 10L, 0));
        DatabaseHelper.getInstance().addNote(new NotesModel("c", "Cherry pie", "", 3L, 20L, 0));
        NotesListActivyty notes = drawer(VaultTestSupport.openVault(ActivityHome.class), 2, NotesListActivyty.class);
        settle(); // the menu, and with it the list, comes a few frames later
        assertEquals("Apples,Beans,Cherry pie", titles(notes));
        assertTrue(list(notes).getLayoutManager() instanceof GridLayoutManager);

        menu(notes, R.id.item_list);
        assertEquals(2, SelfSharedPref.getInt("constant_notes_layout", 1));
        assertFalse(list(notes).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(notes.menu.findItem(R.id.item_grid).isVisible());
        assertFalse(notes.menu.findItem(R.id.item_list).isVisible());
        menu(notes, R.id.item_grid);
        assertTrue(list(notes).getLayoutManager() instanceof GridLayoutManager);

        menu(notes, R.id.item_search);
        EditText search = notes.findViewById(R.id.searchEditText);
        search.setText("P");
        VaultTestSupport.frame();
        assertEquals("Cherry pie,Apples", titles(notes)); // newest first
        menu(notes, R.id.item_delete_search);
        assertEquals("Apples,Beans,Cherry pie", titles(notes));

        menu(notes, R.id.item_edit);
        notes.findViewById(R.id.sortBy).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        VaultTestSupport.frame();
        assertEquals(6, SelfSharedPref.getInt("constant_notes_sorting", 5));
        assertEquals("Cherry pie,Beans,Apples", titles(notes));
        notes.findViewById(R.id.sortBy).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.created_desc_button).performClick();
        VaultTestSupport.frame();
        assertEquals("Beans,Cherry pie,Apples", titles(notes));
    }
}
