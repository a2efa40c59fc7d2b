package com.lorvevik.vault.clock.image_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Albums from the pictures' second tab: create, rename, sort, open and delete folders. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    @Before
    public void freshVault() {
        DeviceImages.fresh();
    }

    static ActivityImages openAlbums() throws Exception {
        ActivityImages images = ImagesTest.openPictures();
        ImagesTest.slide(images); // the images tab's menu makes the Default images album
        ((com.google.android.material.tabs.TabLayout) images.findViewById(R.id.tabs)).getTabAt(1).select();
        for (int i = 0; i < 10; i++) { // the frames that draw the pager's smooth scroll
            VaultTestSupport.frame();
            images.mViewPager.computeScroll();
        }
        ImagesTest.slide(images);
        return images;
    }

    static String name(ActivityImages images, int position) {
        return ((TextView) ImagesTest.row(images, position).findViewById(R.id.folderName)).getText().toString();
    }

    /** Types the name into the add-folder dialog and submits it. */
    static void typeFolderName(android.app.Activity images, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_folder_name);
        field.setText(name);
        dialog.findViewById(R.id.btn_submit).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the list hears of it 200 ms later
        ImagesTest.slide(images);
    }

    @Test
    public void aFolderIsCreatedRenamedSortedAndOpened() throws Exception {
        // a documents album of the same name (so of the same id) that the rename leaves alone
        com.lorvevik.vault.clock.database.DatabaseHelper.getInstance().addFolder(new FolderModel(
                java.util.UUID.nameUUIDFromBytes("Trips".getBytes()).toString(), "Trips", 4, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
        ActivityImages images = openAlbums();
        shadowOf(images).clickMenuItem(R.id.item_create_folder);
        typeFolderName(images, "Trips");
        RecyclerView list = ImagesTest.list(images);
        assertEquals(2, list.getAdapter().getItemCount()); // Default images and Trips, by name
        assertEquals("Trips", name(images, 1));

        ImagesTest.row(images, 1).performLongClick();
        ImagesTest.slide(images);
        images.findViewById(R.id.rename_folder).performClick();
        typeFolderName(images, "Beach");
        assertEquals("Beach", name(images, 0));
        assertEquals(1, SelectionFolders.getInstance().getFolderByNameAndType(1, "Beach").getCount());
        assertEquals(0, SelectionFolders.getInstance().getFolderByNameAndType(1, "Trips").getCount());
        assertEquals(1, SelectionFolders.getInstance().getFolderByNameAndType(4, "Trips").getCount());

        ImagesTest.row(images, 0).performLongClick();
        ImagesTest.slide(images);
        images.findViewById(R.id.sortBy_folder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        ImagesTest.slide(images);
        assertEquals(6, SelfSharedPref.getInt("constant_image_folders_sorting", 5));
        assertEquals("Default images", name(images, 0));
        shadowOf(images).clickMenuItem(android.R.id.home); // leaves selection
        ImagesTest.slide(images);

        FolderModel beach = new FolderModel(SelectionFolders.getInstance().getFolderByNameAndType(1, "Beach"));
        ImagesTest.hidden("a.jpg", beach.folder_id, "2024-05-01");
        ImagesTest.row(images, 1).performClick();
        ActivityFilesFromFolder album = VaultTestSupport.next(images, ActivityFilesFromFolder.class);
        assertEquals("Beach", album.getSupportActionBar().getTitle().toString());
        assertEquals(2, ImagesTest.list(album).getAdapter().getItemCount()); // the day and its image
    }

    static FolderModel folder(String name) {
        FolderModel f = new FolderModel(java.util.UUID.randomUUID().toString(), name, 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0);
        com.lorvevik.vault.clock.database.DatabaseHelper.getInstance().addFolder(f);
        return f;
    }

    static void delete(ActivityImages images) {
        images.findViewById(R.id.delete_folder).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ImagesTest.slide(images);
    }

    @Test
    public void aDeletedFolderSendsItsFilesToTheBin() throws Exception {
        HiddenFilesModel file = ImagesTest.hidden("a.jpg", folder("Beach").folder_id, "2024-05-01");
        ActivityImages images = openAlbums();
        ImagesTest.row(images, 0).performLongClick();
        ImagesTest.slide(images);
        delete(images);

        assertEquals(0, SelectionFolders.getInstance().getFolderByNameAndType(1, "Beach").getCount());
        assertEquals(1, ImagesTest.list(images).getAdapter().getItemCount());
        HiddenFilesModel binned = new HiddenFilesModel(SelectionFiles.getInstance().getDeletedFilesByType(1));
        assertEquals(file.encrypted_name, binned.encrypted_name);
        assertTrue(new File(file.path, file.encrypted_name).exists());
    }

    @Test
    public void withTheBinOffAllFoldersGoForGoodButDefaultAndCameraStay() throws Exception {
        SelfSharedPref.putInt("constant_recently_deleted", 0);
        HiddenFilesModel gone = ImagesTest.hidden("a.jpg", folder("Beach").folder_id, "2024-05-01");
        HiddenFilesModel shot = ImagesTest.hidden("b.jpg", folder("Camera").folder_id, "2024-05-01");
        ActivityImages images = openAlbums();
        ImagesTest.row(images, 0).performLongClick();
        ImagesTest.slide(images);
        shadowOf(images).clickMenuItem(R.id.item_select);
        ImagesTest.slide(images);
        delete(images);

        assertEquals(0, SelectionFolders.getInstance().getFolderByNameAndType(1, "Beach").getCount());
        assertFalse(new File(gone.path, gone.encrypted_name).exists());
        assertEquals(1, SelectionFolders.getInstance().getFolderByNameAndType(1, "Camera").getCount());
        assertEquals(1, SelectionFolders.getInstance().getFolderByNameAndType(1, "Default images").getCount());
        assertTrue(new File(shot.path, shot.encrypted_name).exists());
        assertEquals(1, SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());
        assertEquals(0, SelectionFiles.getInstance().getDeletedFilesByType(1).getCount());
    }
}
