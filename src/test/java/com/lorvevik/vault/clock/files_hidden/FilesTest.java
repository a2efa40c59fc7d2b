package com.lorvevik.vault.clock.files_hidden;

import static com.lorvevik.vault.clock.VaultTestSupport.frame;
import static com.lorvevik.vault.clock.VaultTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.video_hidden.DeviceMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Before
    public void fresh() {
        DeviceMedia.reset();
    }

    static ActivityFiles openFiles() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.file_constr).performClick();
        return next(home, ActivityFiles.class);
    }

    static HiddenFilesModel hidden(String name, String mime) throws Exception {
        return DeviceMedia.hidden(4, "Default files", Constants.CREATED_DEFAULT_FILE_PATH, name, mime, "2024-05-03 08:00:00");
    }

    @Test
    public void theFilesTileShowsTwoTabsAndTheHiddenDocuments() throws Exception {
        hidden("report.pdf", "application/pdf");
        ActivityFiles files = openFiles();
        TabLayout tabs = files.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(files.getString(R.string.filess), tabs.getTabAt(0).getText().toString());
        assertEquals(files.getString(R.string.albums), tabs.getTabAt(1).getText().toString());
        RecyclerView list = files.findViewById(R.id.recyclerview);
        assertEquals("report.pdf", ((TextView) DeviceMedia.row(list, 1).findViewById(R.id.txt_title)).getText().toString());
    }

    static java.util.List<String> names(ListView list) {
        java.util.List<String> n = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) n.add(String.valueOf(list.getAdapter().getItem(i)));
        return n;
    }

    static int rowOf(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(String.valueOf(a.getItem(i)))) return i;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void selectAllHidesTheFolderDocumentsAndOpensTheTargetFolder() throws Exception {
        File pdf = DeviceMedia.add("Documents/report.pdf", false, false);
        File txt = DeviceMedia.add("Documents/notes.txt", false, false);
        File jpg = DeviceMedia.add("Documents/photo.jpg", false, false);
        ActivityFiles files = openFiles();
        files.findViewById(R.id.fab_add).performClick();
        ActivityAddFile add = next(files, ActivityAddFile.class);
        ListView list = add.findViewById(R.id.directorySelectionList);
        assertFalse(names(list).contains(".hiddenclockvault"));
        int documents = rowOf(list, "Documents");
        list.performItemClick(list.getChildAt(documents), documents, documents);
        frame();
        assertEquals(2, list.getAdapter().getCount());
        rowOf(list, "report.pdf");
        rowOf(list, "notes.txt");

        shadowOf(add).clickMenuItem(R.id.item_select);
        DeviceMedia.layout(list);
        assertTrue(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.btn_hide).performClick();
        DeviceMedia.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent opened = shadowOf(add).peekNextStartedActivity();
        assertTrue(opened.getBooleanExtra("hidded", false));
        next(add, ActivityFilesFromFolder.class);
        assertFalse(pdf.exists());
        assertFalse(txt.exists());
        assertTrue(jpg.exists());
        assertEquals(2, SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4).getCount());
    }

    @Test
    public void selectAllPressedTwicePicksNothingAndATappedRowAloneIsHidden() throws Exception {
        File pdf = DeviceMedia.add("Documents/report.pdf", false, false);
        File txt = DeviceMedia.add("Documents/notes.txt", false, false);
        ActivityFiles files = openFiles();
        files.findViewById(R.id.fab_add).performClick();
        ActivityAddFile add = next(files, ActivityAddFile.class);
        ListView list = add.findViewById(R.id.directorySelectionList);
        int documents = rowOf(list, "Documents");
        list.performItemClick(list.getChildAt(documents), documents, documents);
        shadowOf(add).clickMenuItem(R.id.item_select);
        DeviceMedia.layout(list);
        shadowOf(add).clickMenuItem(R.id.item_select);
        DeviceMedia.layout(list);
        assertFalse(add.findViewById(R.id.btn_hide).isEnabled());

        list.getChildAt(rowOf(list, "notes.txt")).performClick();
        assertTrue(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.btn_hide).performClick();
        DeviceMedia.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertFalse(txt.exists());
        assertTrue(pdf.exists());
        Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
        assertEquals(1, c.getCount());
        assertEquals("notes.txt", new HiddenFilesModel(c).display_name);
    }

    @Test
    public void tappingAHiddenDocumentOpensItWithTheDevicesViewer() throws Exception {
        HiddenFilesModel doc = hidden("report.pdf", "application/pdf");
        ActivityFiles files = openFiles();
        DeviceMedia.row(files.findViewById(R.id.recyclerview), 1).performClick();
        frame();
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(new File(doc.path, doc.encrypted_name)), view.getData());
    }
}
