package com.lorvevik.vault.clock.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.fullimage.ActivityFullIntruderImage;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.image_hidden.DeviceImages;
import com.lorvevik.vault.clock.models.FilesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The photos a wrong unlock took, from the drawer's intruder entry. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    @Before
    public void freshVault() {
        DeviceImages.fresh();
    }

    static File photo(String name, long modified) throws Exception {
        File dir = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        f.setLastModified(modified);
        return f;
    }

    static ActivityIntruder openIntruders() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.recyclerview.scrollToPosition(8);
        VaultTestSupport.frame();
        home.recyclerview.findViewHolderForAdapterPosition(8).itemView.findViewById(com.lorvevik.vault.clock.R.id.layoutItem).performClick();
        ActivityIntruder intruder = VaultTestSupport.next(home, ActivityIntruder.class);
        DeviceImages.waitFor(() -> intruder.images_recycler_adapter != null && intruder.images_recycler_adapter.getItemCount() > 0);
        VaultTestSupport.frame();
        return intruder;
    }

    @Test
    public void thePhotosAreListedNewestFirst() throws Exception {
        photo("old.jpg", 1_000_000_000_000L);
        photo("new.jpg", 1_700_000_000_000L);
        ActivityIntruder intruder = openIntruders();
        ArrayList<FilesModel> shown = intruder.images_recycler_adapter.allFiles_modelArrayList;
        assertEquals(2, shown.size());
        assertEquals("new.jpg", new File(shown.get(0).file_Path).getName());
    }

    @Test
    public void tappingAPhotoOpensItFullScreen() throws Exception {
        photo("old.jpg", 1_000_000_000_000L);
        photo("new.jpg", 1_700_000_000_000L);
        ActivityIntruder intruder = openIntruders();
        RecyclerView list = intruder.findViewById(com.lorvevik.vault.clock.R.id.recyclerview);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // a header per day: the second day's photo
        ActivityFullIntruderImage full = VaultTestSupport.next(intruder, ActivityFullIntruderImage.class);
        assertEquals(1, full.getIntent().getIntExtra("position", -1));
        assertEquals(2, ((ArrayList<?>) full.getIntent().getSerializableExtra("object")).size());
        full.showHideUI(); // the adapter's tap calls this on its own host
    }

    @Test
    public void selectedPhotosAreDeleted() throws Exception {
        File old = photo("old.jpg", 1_000_000_000_000L);
        File recent = photo("new.jpg", 1_700_000_000_000L);
        ActivityIntruder intruder = openIntruders();
        org.robolectric.Shadows.shadowOf(intruder).clickMenuItem(com.lorvevik.vault.clock.R.id.item_edit);
        RecyclerView list = intruder.findViewById(com.lorvevik.vault.clock.R.id.recyclerview);
        DeviceImages.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // the older day's photo
        Thread.sleep(1100); // the list rebuilds only if its last build is a second old
        intruder.findViewById(com.lorvevik.vault.clock.R.id.delete_files).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceImages.waitFor(() -> intruder.images_recycler_adapter.getItemCount() == 2);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void theViewerDeletesTheShownPhoto() throws Exception {
        File old = photo("old.jpg", 1_000_000_000_000L);
        File recent = photo("new.jpg", 1_700_000_000_000L);
        ActivityIntruder intruder = openIntruders();
        RecyclerView list = intruder.findViewById(com.lorvevik.vault.clock.R.id.recyclerview);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityFullIntruderImage full = VaultTestSupport.next(intruder, ActivityFullIntruderImage.class);
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(intruder); // the viewer covers the list
        instrumentation.callActivityOnStop(intruder);
        full.findViewById(com.lorvevik.vault.clock.R.id.full_image_delete).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        assertFalse(recent.exists());
        assertTrue(old.exists());
        assertEquals("1/1", ((android.widget.TextView) full.findViewById(com.lorvevik.vault.clock.R.id.full_image_counter)).getText().toString());

        // Back: the list shown again no longer holds it (a header and the one photo left)
        Thread.sleep(1100); // the list rebuilds only if its last build is a second old
        full.finish();
        instrumentation.callActivityOnRestart(intruder);
        instrumentation.callActivityOnStart(intruder);
        instrumentation.callActivityOnResume(intruder);
        DeviceImages.waitFor(() -> intruder.images_recycler_adapter.getItemCount() == 2);
    }
}
