package com.lorvevik.vault.clock.image_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.bin.ActivityTrash;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The recycle bin from the drawer: four tabs, days left, restore, delete for good, sorting, the 30-day purge. */
@RunWith(RobolectricTestRunner.class)
public class BinTest {

    static final long DAY = 24 * 3600_000L;
    String defaultId = java.util.UUID.nameUUIDFromBytes("Default images".getBytes()).toString();

    @Before
    public void freshVault() {
        DeviceImages.fresh();
        DatabaseHelper.getInstance().addFolder(new FolderModel(defaultId, "Default images", 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
    }

    /** A hidden image put in the bin the given time ago. */
    HiddenFilesModel binned(String name, long agoMillis) throws Exception {
        HiddenFilesModel m = ImagesTest.hidden(name, defaultId, "2024-05-01");
        m.delete_date = TimeUtils.formatTimestamp(System.currentTimeMillis() - agoMillis, TimeUtils.time_format);
        DatabaseHelper.getInstance().addNewFile(m);
        return m;
    }

    static ActivityTrash openBin() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.recyclerview.scrollToPosition(11);
        VaultTestSupport.frame();
        home.recyclerview.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.layoutItem).performClick();
        ActivityTrash bin = VaultTestSupport.next(home, ActivityTrash.class);
        ImagesTest.slide(bin);
        return bin;
    }

    static RecyclerView.ViewHolder holder(ActivityTrash bin, int position) {
        return ImagesTest.list(bin).findViewHolderForAdapterPosition(position);
    }

    /** The menu's edit, then a tap on the row. */
    static void select(ActivityTrash bin, int position) {
        shadowOf(bin).clickMenuItem(R.id.item_edit);
        ImagesTest.slide(bin);
        holder(bin, position).itemView.performClick();
        ImagesTest.slide(bin);
    }

    @Test
    public void theBinShowsFourTabsWithDaysLeftAndRestoresIntoAFolder() throws Exception {
        HiddenFilesModel a = binned("a.jpg", 10 * DAY + 3600_000L);
        ActivityTrash bin = openBin();
        TabLayout tabs = bin.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(1, ImagesTest.list(bin).getAdapter().getItemCount());
        assertEquals("21 days left", ((TextView) holder(bin, 0).itemView.findViewById(R.id.txt_days_left)).getText().toString());

        select(bin, 0);
        bin.findViewById(R.id.restore_files).performClick();
        ImagesTest.slide(bin);
        RecyclerView folders = bin.findViewById(R.id.folders_rv);
        VaultTestSupport.frame();
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        SelectedFilesTest.waitEvents(bin);
        HiddenFilesModel back = SelectedFilesTest.row(a.encrypted_name);
        assertEquals("", back.delete_date);
        assertEquals(defaultId, back.folder_id);
        assertEquals(0, SelectionFiles.getInstance().getDeletedFilesByType(1).getCount());
    }

    @Test
    public void deleteForGoodAndSortByName() throws Exception {
        HiddenFilesModel a = binned("a.jpg", DAY);
        HiddenFilesModel b = binned("b.jpg", 2 * DAY);
        ActivityTrash bin = openBin();
        shadowOf(bin).clickMenuItem(R.id.item_sort_by_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        ImagesTest.slide(bin);
        assertEquals(6, SelfSharedPref.getInt("constant_deleted_sorting", 10));
        assertEquals("b.jpg", ((TextView) holder(bin, 0).itemView.findViewById(R.id.txt_title)).getText().toString());

        select(bin, 0);
        bin.findViewById(R.id.delete_files).performClick();
        SelectedFilesTest.confirm();
        ImagesTest.slide(bin);
        assertFalse(new File(b.path, b.encrypted_name).exists());
        assertEquals(0, SelectionFiles.getInstance().getFilesByName(b.encrypted_name).getCount());
        assertTrue(new File(a.path, a.encrypted_name).exists());
        assertEquals(1, SelectionFiles.getInstance().getDeletedFilesByType(1).getCount());
        // Only the page shown takes the bin's events: the videos page beside it waits until it is shown.
        for (androidx.fragment.app.Fragment page : bin.getSupportFragmentManager().getFragments()) {
            assertEquals(page.getUserVisibleHint(), org.greenrobot.eventbus.EventBus.getDefault().isRegistered(page));
        }
    }

    @Test
    public void enteringTheVaultPurgesFilesBinnedMoreThanThirtyDaysAgo() throws Exception {
        HiddenFilesModel old = binned("old.jpg", 40 * DAY);
        HiddenFilesModel recent = binned("recent.jpg", 29 * DAY);
        HiddenFilesModel live = ImagesTest.hidden("live.jpg", defaultId, "2024-05-01");
        VaultTestSupport.openVault(ActivityHome.class);
        assertEquals(0, SelectionFiles.getInstance().getFilesByName(old.encrypted_name).getCount());
        assertFalse(new File(old.path, old.encrypted_name).exists());
        assertEquals(1, SelectionFiles.getInstance().getFilesByName(recent.encrypted_name).getCount());
        assertEquals(1, SelectionFiles.getInstance().getFilesByName(live.encrypted_name).getCount());
    }
}
