package com.lorvevik.vault.clock.image_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The images tab's selection sheet: move, sort, select all / none, unhide and delete. */
@RunWith(RobolectricTestRunner.class)
public class SelectedFilesTest {

    HiddenFilesModel a, b;
    String defaultId = java.util.UUID.nameUUIDFromBytes("Default images".getBytes()).toString();

    /** Two images hidden earlier into the Default images album (the state a first hide leaves). */
    @Before
    public void twoImages() throws Exception {
        DeviceImages.fresh();
        com.lorvevik.vault.clock.database.DatabaseHelper.getInstance().addFolder(
                new FolderModel(defaultId, "Default images", 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
        a = ImagesTest.hidden("a.jpg", defaultId, "2024-05-01");
        b = ImagesTest.hidden("b.jpg", defaultId, "2024-05-01");
    }

    /** The pictures screen with the first image long-pressed: the sheet is up. */
    static ActivityImages selectFirst() throws Exception {
        ActivityImages images = ImagesTest.openPictures();
        ImagesTest.slide(images);
        ImagesTest.row(images, 1).performLongClick();
        ImagesTest.slide(images);
        return images;
    }

    static void waitEvents(android.app.Activity images) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the app posts its list events 200 ms later
        ImagesTest.slide(images);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static HiddenFilesModel row(String encryptedName) {
        return new HiddenFilesModel(SelectionFiles.getInstance().getFilesByName(encryptedName));
    }

    @Test
    public void moveTakesTheSelectedImageToAnotherOrANewFolder() throws Exception {
        FolderModel trips = FoldersTest.folder("Trips");
        ActivityImages images = selectFirst();
        images.findViewById(R.id.move_files).performClick();
        ImagesTest.slide(images);
        RecyclerView folders = images.findViewById(R.id.folders_rv);
        VaultTestSupport.frame();
        assertEquals(2, folders.getAdapter().getItemCount()); // Default images, Trips
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitEvents(images);
        assertEquals(trips.folder_id, row(a.encrypted_name).folder_id);
        assertEquals(defaultId, row(b.encrypted_name).folder_id);
        assertEquals(View.INVISIBLE, images.findViewById(R.id.bottom_sheet_files).getVisibility());

        ImagesTest.row(images, 2).performLongClick();
        ImagesTest.slide(images);
        images.findViewById(R.id.move_files).performClick();
        ImagesTest.slide(images);
        images.findViewById(R.id.new_folder_constr).performClick();
        FoldersTest.typeFolderName(images, "Beach");
        FolderModel beach = new FolderModel(SelectionFolders.getInstance().getFolderByNameAndType(1, "Beach"));
        assertEquals(beach.folder_id, row(b.encrypted_name).folder_id);
    }

    @Test
    public void sortingByNameDescendingPutsBFirstAndSelectAllTogglesEveryImage() throws Exception {
        ActivityImages images = selectFirst();
        images.findViewById(R.id.sortBy_files).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        waitEvents(images);
        assertEquals(6, SelfSharedPref.getInt("constant_image_sorting", 1));

        ImagesTest.row(images, 1).performLongClick(); // the first image shown
        ImagesTest.slide(images);
        android.database.Cursor selected = SelectionFiles.getInstance().getAllSelectedFilesByType(1);
        assertEquals(1, selected.getCount());
        assertEquals("b.jpg", new HiddenFilesModel(selected).display_name);

        shadowOf(images).clickMenuItem(R.id.item_select);
        assertEquals(2, SelectionFiles.getInstance().getAllSelectedFilesByType(1).getCount());
        shadowOf(images).clickMenuItem(R.id.item_select);
        assertEquals(0, SelectionFiles.getInstance().getAllSelectedFilesByType(1).getCount());
        assertFalse(images.findViewById(R.id.delete_files).isEnabled());
    }

    /** Unhide to the chosen place: 1 the original folder, 0 the export folder. */
    static void unhide(ActivityImages images, int choice) throws Exception {
        startUnhide(images, choice);
        com.lorvevik.vault.clock.app_utils.MovingFilesHelper mover = com.lorvevik.vault.clock.app_utils.MovingFilesHelper.getInstance();
        DeviceImages.waitFor(() -> SelectionFiles.getInstance().getAllSelectedFilesByType(1).getCount() == 0 && !mover.progress_dialog.isShowing());
        Thread.sleep(200); // the timer's last tick ends and posts the list's reload
        waitEvents(images);
    }

    /** The sheet's unhide, the place chosen and confirmed: the move runs on the helper's timer. */
    static void startUnhide(ActivityImages images, int choice) throws Exception {
        Thread.sleep(1100); // the list rebuilds after an unhide only if its last build is a second old
        images.findViewById(R.id.unhide_files).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(choice);
        confirm();
    }

    @Test
    public void unhideReturnsTheImageToItsFolderOrTheExportFolderAndTellsTheMediaStore() throws Exception {
        ActivityImages images = selectFirst();
        // A plain file stands where the original folder was: the move fails, the batch still ends
        // and the image stays hidden.
        File blocker = new File(Constants.ROOT_FOLDER + "DCIM");
        assertTrue(blocker.createNewFile());
        startUnhide(images, 1);
        com.lorvevik.vault.clock.app_utils.MovingFilesHelper mover = com.lorvevik.vault.clock.app_utils.MovingFilesHelper.getInstance();
        DeviceImages.waitFor(() -> mover.progress_dialog != null && !mover.progress_dialog.isShowing() && mover.count == 0);
        assertTrue(new File(a.path, a.encrypted_name).exists());
        assertEquals(1, SelectionFiles.getInstance().getFilesByName(a.encrypted_name).getCount());
        blocker.delete();

        unhide(images, 1);
        File back = new File(Constants.ROOT_FOLDER + "DCIM", "a.jpg");
        assertTrue(back.exists());
        assertFalse(new File(a.path, a.encrypted_name).exists());
        assertEquals(0, SelectionFiles.getInstance().getFilesByName(a.encrypted_name).getCount());
        boolean scanned = false;
        for (android.content.Intent i : shadowOf(images.getApplication()).getBroadcastIntents()) {
            scanned |= android.net.Uri.fromFile(back).equals(i.getData());
        }
        assertTrue(scanned);

        ImagesTest.row(images, 1).performLongClick();
        ImagesTest.slide(images);
        unhide(images, 0);
        assertTrue(new File(Constants.IMAGE_EXPORT_PATH, "b.jpg").exists());
        assertEquals(0, SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());
    }

    @Test
    public void deleteSendsToTheBinWhenItIsOnAndDeletesForGoodWhenItIsOff() throws Exception {
        ActivityImages images = selectFirst();
        images.findViewById(R.id.delete_files).performClick();
        confirm();
        waitEvents(images);
        assertFalse(row(a.encrypted_name).delete_date.isEmpty());
        assertTrue(new File(a.path, a.encrypted_name).exists());
        assertEquals(2, ImagesTest.list(images).getAdapter().getItemCount()); // the day and b

        SelfSharedPref.putInt("constant_recently_deleted", 0);
        ImagesTest.row(images, 1).performLongClick();
        ImagesTest.slide(images);
        images.findViewById(R.id.delete_files).performClick();
        confirm();
        waitEvents(images);
        assertEquals(0, SelectionFiles.getInstance().getFilesByName(b.encrypted_name).getCount());
        assertFalse(new File(b.path, b.encrypted_name).exists());
        assertEquals(1, SelectionFiles.getInstance().getDeletedFilesByType(1).getCount());
    }
}
