package com.lorvevik.vault.clock.image_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.folders.ActivityFolders;
import com.lorvevik.vault.clock.fullimage.ActivityFullImage;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.image_hidden.add_image.ActivityAddImage;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Hidden images from the home's pictures tile: the list, adding from the device, the viewer, the camera, selection. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Before
    public void freshVault() {
        DeviceImages.fresh();
    }

    static ActivityImages openPictures() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.pictures_constr).performClick();
        return VaultTestSupport.next(home, ActivityImages.class);
    }

    /** The fab's gallery button, the device folder, every image in it, hide: the album that opens. */
    static ActivityFilesFromFolder hideFromDevice(ActivityImages images, String folder) throws Exception {
        images.findViewById(R.id.fab_add).performClick();
        images.findViewById(R.id.fabGallery).performClick();
        ActivityFolders folders = VaultTestSupport.next(images, ActivityFolders.class);
        DeviceImages.waitFor(() -> folders.foldersAdapter.getItemCount() > 0);
        VaultTestSupport.frame();
        row(folders, 0).performClick();
        ActivityAddImage add = VaultTestSupport.next(folders, ActivityAddImage.class);
        DeviceImages.waitFor(() -> add.add_files_list_adapter != null && add.add_files_list_adapter.getItemCount() > 0);
        VaultTestSupport.frame();
        add.onOptionsItemSelected(new RoboMenuItem(R.id.item_select));
        add.findViewById(R.id.btn_hide).performClick();
        DeviceImages.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        return VaultTestSupport.next(add, ActivityFilesFromFolder.class);
    }

    static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list the screen shows (a pager holds one per page). */
    static RecyclerView list(Activity activity) {
        VaultTestSupport.frame();
        if (activity instanceof ActivityImages) {
            for (androidx.fragment.app.Fragment f : ((ActivityImages) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.lorvevik.vault.clock.image_hidden.fragment.AllImagesFragment && ((ActivityImages) activity).mViewPager.getCurrentItem() == 0) {
                    return ((com.lorvevik.vault.clock.image_hidden.fragment.AllImagesFragment) f).recyclerview;
                }
                if (f instanceof com.lorvevik.vault.clock.image_hidden.fragment.ImagesFoldersFragment && ((ActivityImages) activity).mViewPager.getCurrentItem() == 1) {
                    return ((com.lorvevik.vault.clock.image_hidden.fragment.ImagesFoldersFragment) f).recyclerview;
                }
            }
        }
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(activity.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null && v.getGlobalVisibleRect(new android.graphics.Rect())) return (RecyclerView) v;
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no list shown");
    }

    /** Lets the sheets' 500 ms slides run to their end. */
    static void slide(Activity current) {
        VaultTestSupport.frame();
        // Robolectric draws no frames, so view animations are stepped here to their end.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        for (Activity a : new Activity[]{current}) todo.add(a.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            android.view.animation.Animation anim = v.getAnimation();
            if (anim != null && !anim.hasEnded()) {
                long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
                anim.getTransformation(now, new android.view.animation.Transformation());
                anim.getTransformation(now + 10_000, new android.view.animation.Transformation());
            }
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        VaultTestSupport.frame();
    }

    /** A hidden image as the vault stores it: a file under IMAGES and its row, added on the given day. */
    static HiddenFilesModel hidden(String name, String folderId, String day) throws Exception {
        new File(Constants.CREATED_IMAGE_PATH).mkdirs();
        String encrypted = name + ".cvault";
        try (FileOutputStream out = new FileOutputStream(new File(Constants.CREATED_IMAGE_PATH, encrypted))) {
            out.write(new byte[]{1, 2, 3});
        }
        HiddenFilesModel m = new HiddenFilesModel(0, 1, Constants.ROOT_FOLDER + "DCIM", name, Constants.CREATED_IMAGE_PATH, encrypted,
                folderId, "Holiday", "image/jpeg", 3, day + " 10:00:00", day + " 10:00:00", day + " 10:00:00", "", 0, null);
        com.lorvevik.vault.clock.database.DatabaseHelper.getInstance().addNewFile(m);
        return m;
    }

    @Test
    public void picturesShowTwoTabsAndTheImagesByDayInGridOrList() throws Exception {
        hidden("a.jpg", "f1", "2024-05-01");
        hidden("b.jpg", "f1", "2024-05-01");
        hidden("c.jpg", "f1", "2024-06-02");
        ActivityImages images = openPictures();
        TabLayout tabs = images.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Albums", tabs.getTabAt(1).getText().toString());

        assertEquals(5, list(images).getAdapter().getItemCount()); // two day headers, three images
        assertEquals("2024-05-01", ((TextView) list(images).findViewById(R.id.day_of_img)).getText().toString());

        Thread.sleep(1100); // the list ignores a layout change within a second of the last one
        shadowOf(images).clickMenuItem(R.id.item_list);
        assertEquals(2, SelfSharedPref.getInt("constant_images_layout", 1));
        assertEquals(2, ((com.lorvevik.vault.clock.image_hidden.adapter.ImagesCursorListAdapter) list(images).getAdapter()).layout_type);
    }

    @Test
    public void imagesPickedInADeviceFolderMoveIntoTheVaultAndTheAlbumShowsThem() throws Exception {
        List<File> originals = DeviceImages.add("DCIM/Holiday", "a.jpg", "b.png");
        ActivityImages images = openPictures();
        ActivityFilesFromFolder album = hideFromDevice(images, "DCIM/Holiday");

        for (File f : originals) assertFalse(f.exists());
        String[] stored = new File(Constants.CREATED_IMAGE_PATH).list((d, n) -> n.endsWith(".cvault"));
        assertEquals(2, stored.length);
        android.database.Cursor rows = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
        assertEquals(2, rows.getCount());
        HiddenFilesModel first = new HiddenFilesModel(rows);
        assertTrue(new File(first.path, first.encrypted_name).exists());
        assertEquals(Constants.ROOT_FOLDER + "DCIM/Holiday", first.ori_Path.replace("//", "/"));
        assertEquals("Default images", album.getSupportActionBar().getTitle().toString());
        assertEquals(3, list(album).getAdapter().getItemCount());

        // An album that is closed lets go of its buttons' listeners, which the bus would keep alive.
        VaultTestSupport.resetEventBus();
        Robolectric.buildActivity(ActivityFilesFromFolder.class, album.getIntent()).setup().pause().stop().destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().hasSubscriberForEvent(com.lorvevik.vault.clock.events.EventBusEvents$HideFabButtons.class));
    }

    @Test
    public void tappingAnImageOpensItFullScreenAndATapTogglesTheBars() throws Exception {
        hidden("a.jpg", "f1", "2024-05-01");
        hidden("b.jpg", "f1", "2024-05-01");
        ActivityImages images = openPictures();
        row(images, 2).performClick();
        ActivityFullImage full = VaultTestSupport.next(images, ActivityFullImage.class);
        assertEquals("2/2", full.txtCounter.getText().toString());
        assertEquals("b.jpg", full.txtTitle.getText().toString());

        View page = full.viewPager.getChildAt(0);
        page.findViewById(R.id.image).performClick();
        assertEquals(View.INVISIBLE, full.topBar.getVisibility());
        page.findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, full.topBar.getVisibility());
    }

    @Test
    public void aPhotoTakenFromTheFabLandsInTheVaultsCameraFolder() throws Exception {
        // A folder whose name only contains "Camera" is not the Camera folder.
        com.lorvevik.vault.clock.database.DatabaseHelper.getInstance().addFolder(
                new FolderModel("f9", "Camera roll", 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
        android.content.ComponentName cameraApp = new android.content.ComponentName("org.example.camera", "org.example.camera.Shoot");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        android.content.IntentFilter shoots = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, shoots);
        ActivityImages images = openPictures();
        images.findViewById(R.id.fab_add).performClick();
        images.findViewById(R.id.fabCamera).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(images).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        images.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera;
        do { // past the permission request and the screens started before
            camera = shadowOf(images).getNextStartedActivityForResult();
        } while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(images).receiveResult(camera.intent, Activity.RESULT_OK, null);

        FolderModel cameraFolder = new FolderModel(SelectionFolders.getInstance().getFolderByNameAndType(1, "Camera"));
        android.database.Cursor rows = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(cameraFolder.folder_id, 1);
        assertEquals(1, rows.getCount());
        HiddenFilesModel shot = new HiddenFilesModel(rows);
        assertEquals(photo.getName(), shot.encrypted_name);
        assertEquals(4, shot.size);
    }

    @Test
    public void aLongPressStartsSelectionAndTheSheetOffersItsActions() throws Exception {
        hidden("a.jpg", "f1", "2024-05-01");
        hidden("b.jpg", "f1", "2024-05-01");
        ActivityImages images = openPictures();
        row(images, 1).performLongClick();
        slide(images);
        assertEquals(1, SelectionFiles.getInstance().getAllSelectedFilesByType(1).getCount());
        View sheet = images.findViewById(R.id.bottom_sheet_files);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        for (int id : new int[]{R.id.delete_files, R.id.move_files, R.id.unhide_files, R.id.sortBy_files}) {
            assertTrue(images.getResources().getResourceEntryName(id), sheet.findViewById(id).isEnabled());
        }

        shadowOf(images).clickMenuItem(R.id.item_select);
        VaultTestSupport.frame();
        assertEquals(2, SelectionFiles.getInstance().getAllSelectedFilesByType(1).getCount());
    }
}
