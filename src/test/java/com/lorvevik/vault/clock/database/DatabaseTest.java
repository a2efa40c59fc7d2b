package com.lorvevik.vault.clock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vault's database as the app opens it: folders, files, the bin and the two accounts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void freshDatabase() {
        com.lorvevik.vault.clock.VaultTestSupport.freshVault();
    }

    @Test
    public void folderAndFileAreReadBackAndATrashedFileLeavesTheLiveList() {
        DatabaseHelper.getInstance().addFolder(new FolderModel("f1", "Holiday", 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
        Cursor folders = SelectionFolders.getInstance().getFoldersSortedBy(1);
        assertEquals(1, folders.getCount());
        assertEquals("Holiday", new FolderModel(folders).folder_name);

        DatabaseHelper.getInstance().addNewFile(image("u1.cvault", "f1"));
        Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType("f1", 1);
        assertEquals(1, files.getCount());
        assertEquals("beach.jpg", new HiddenFilesModel(files).display_name);

        SelectionFiles.getInstance().markFileDeletedByName("u1.cvault", 1);
        assertEquals(0, SelectionFiles.getInstance().getFilesByFileIdOrFolderType("f1", 1).getCount());
        Cursor bin = SelectionFiles.getInstance().getDeletedFilesByType(1);
        assertEquals(1, bin.getCount());
        assertNotNull(new HiddenFilesModel(bin).delete_date);
    }

    @Test
    public void eachAccountSeesOnlyItsOwnFilesAndFolders() {
        DatabaseHelper.getInstance().addFolder(new FolderModel("f1", "Main", 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
        DatabaseHelper.getInstance().addNewFile(image("u1.cvault", "f1"));

        SelfSharedPref.CURRENT_ACCOUNT = 1;
        assertEquals(0, SelectionFolders.getInstance().getFoldersSortedBy(1).getCount());
        assertEquals(0, SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());

        SelfSharedPref.CURRENT_ACCOUNT = 0;
        assertEquals(1, SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());
    }

    @Test
    public void aFileOfExactlyOneMegabyteIsListedOnceWhenSortedBySize() {
        SelfSharedPref.putInt("constant_image_sorting", 7);
        DatabaseHelper.getInstance().addNewFile(new HiddenFilesModel(0, 1, "/sdcard/DCIM/big.jpg", "big.jpg", "/sdcard/.hiddenclockvault/IMAGES/u2.cvault",
                "u2.cvault", "f1", "Holiday", "image/jpeg", 1024 * 1024, "2024-05-01 10:00:00", "2024-05-01 10:00:00",
                "2024-05-01 10:00:00", "", 0, new ArrayList<>()));
        Cursor sections = SelectionFiles.getInstance().getSessionsGroupedBy(null, 1);
        assertEquals(1, sections.getCount());
        sections.moveToFirst();
        assertEquals("1-10mb", sections.getString(sections.getColumnIndexOrThrow("group_a")));
        assertEquals(0, SelectionFiles.getInstance().getFilesBySession("0-1mb", 1, null).getCount());
    }

    @Test
    public void fileSizesAreWrittenInTheLargestUnitAboveOne() {
        App app = App.getInstance();
        assertEquals("1.50 KB", app.get_File_Size(1536).replace(',', '.'));
        assertEquals("1024.00 Bytes", app.get_File_Size(1024).replace(',', '.'));
        assertEquals("2.00 MB", app.get_File_Size(2L * 1024 * 1024).replace(',', '.'));
    }

    private static HiddenFilesModel image(String encryptedName, String folderId) {
        return new HiddenFilesModel(0, 1, "/sdcard/DCIM/beach.jpg", "beach.jpg", "/sdcard/.hiddenclockvault/IMAGES/" + encryptedName,
                encryptedName, folderId, "Holiday", "image/jpeg", 1200, "2024-05-01 10:00:00", "2024-05-01 10:00:00",
                "2024-05-01 10:00:00", "", 0, new ArrayList<>());
    }
}
