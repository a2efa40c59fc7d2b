package com.lorvevik.vault.clock.video_hidden;

import static com.lorvevik.vault.clock.VaultTestSupport.frame;
import static com.lorvevik.vault.clock.VaultTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.folders.ActivityFolders;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.video_hidden.add.ActivityAddVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.video_hidden.video_player.ActivityPlayer;
import com.lorvevik.vault.clock.video_hidden.video_player.video_db.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void fresh() {
        DeviceMedia.reset();
    }

    static VideosActivity openVideos() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.video_constr).performClick();
        return next(home, VideosActivity.class);
    }

    static HiddenFilesModel hidden(String name, String day) throws Exception {
        return DeviceMedia.hidden(2, "Default videos", Constants.CREATED_DEFAULT_VIDEO_PATH, name, "video/mp4", day);
    }

    @Test
    public void theVideosTileShowsTwoTabsAndTheHiddenVideosByDayInGridOrList() throws Exception {
        hidden("beach.mp4", "2024-05-01 10:00:00");
        VideosActivity videos = openVideos();
        TabLayout tabs = videos.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(videos.getString(R.string.videos), tabs.getTabAt(0).getText().toString());
        assertEquals(videos.getString(R.string.albums), tabs.getTabAt(1).getText().toString());
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        assertEquals("2024-05-01", ((TextView) DeviceMedia.row(list, 0).findViewById(R.id.day_of_img)).getText().toString());
        View grid = DeviceMedia.row(list, 1);
        assertEquals("beach.mp4", ((TextView) grid.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(grid.getWidth() < list.getWidth() / 2);

        Thread.sleep(1100); // setupStickyAdapter ignores a switch within a second of the last one
        shadowOf(videos).clickMenuItem(R.id.item_list);
        frame();
        View row = DeviceMedia.row(list, 1);
        assertEquals("beach.mp4", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(list.getWidth(), row.getWidth(), 50);
    }

    @Test
    public void aVideoPlayedAgainResumesWhereItWasLeft() throws Exception {
        hidden("a.mp4", "2024-05-01 10:00:00");
        HiddenFilesModel b = hidden("b.mp4", "2024-05-01 10:00:00");
        VideosActivity videos = openVideos();
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        DeviceMedia.row(list, 2).performClick();
        ActivityController<ActivityPlayer> first = play(videos);
        assertEquals(1, first.get().player.getCurrentMediaItemIndex());
        assertEquals(new File(b.path, b.encrypted_name).getPath(), first.get().videos.get(1).getUrl());
        first.get().player.seekTo(1, 4000);
        first.pause().stop().destroy();
        assertEquals(4000, AppDatabase.Companion.getDatabase(videos).videoDao().getVideos().get(1).getWatchedLength());

        DeviceMedia.row(list, 2).performClick();
        ActivityPlayer second = play(videos).get();
        assertEquals(1, second.player.getCurrentMediaItemIndex());
        assertEquals(4000, second.player.getCurrentPosition());
        assertEquals(0, second.videos.get(0).getWatchedLength());
    }

    static ActivityController<ActivityPlayer> play(VideosActivity videos) {
        frame();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityPlayer> c = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        frame();
        return c;
    }

    @Test
    public void theCameraButtonRecordsAVideoIntoTheVaultsCameraAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Record";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        VideosActivity videos = openVideos();
        videos.findViewById(R.id.fab_add).performClick();
        videos.findViewById(R.id.fabCamera).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, asked.intent.getAction());
        File out = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (java.io.FileOutputStream w = new java.io.FileOutputStream(out)) {
            w.write(new byte[300]);
        }
        shadowOf(videos).receiveResult(asked.intent, Activity.RESULT_OK, null);
        frame();
        Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2);
        assertEquals(1, c.getCount());
        HiddenFilesModel recorded = new HiddenFilesModel(c);
        assertEquals("Camera", recorded.folder_name);
        assertEquals(300, recorded.size);
        assertTrue(new File(recorded.path, recorded.encrypted_name).exists());
    }

    @Test
    public void pickedDeviceVideosAreHiddenIntoTheVaultAndTheAlbumOpens() throws Exception {
        File clip = DeviceMedia.add("Movies/Trip/clip.mp4", true, false);
        DeviceMedia.add("Movies/Trip/notes.txt", false, false);
        VideosActivity videos = openVideos();
        videos.findViewById(R.id.fab_add).performClick();
        videos.findViewById(R.id.fabGallery).performClick();
        ActivityFolders folders = next(videos, ActivityFolders.class);
        RecyclerView list = folders.findViewById(R.id.recyclerview);
        DeviceMedia.waitFor(() -> list.getAdapter().getItemCount() > 0);
        DeviceMedia.row(list, 0).performClick();
        ActivityAddVideo add = next(folders, ActivityAddVideo.class);
        RecyclerView picks = add.findViewById(R.id.recyclerview);
        DeviceMedia.waitFor(() -> picks.getAdapter() != null && picks.getAdapter().getItemCount() > 0);
        assertEquals(1, picks.getAdapter().getItemCount());
        DeviceMedia.row(picks, 0).performClick();
        add.findViewById(R.id.btn_hide).performClick();
        DeviceMedia.waitFor(() -> org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity() != null);
        ActivityFilesFromFolder album = next(add, ActivityFilesFromFolder.class);
        RecyclerView shown = album.findViewById(R.id.recyclerview);
        DeviceMedia.waitFor(() -> shown.getAdapter() != null);
        assertEquals("clip.mp4", ((TextView) DeviceMedia.row(shown, 1).findViewById(R.id.txt_title)).getText().toString());
        assertFalse(clip.exists());
        Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2);
        assertEquals(1, c.getCount());
        HiddenFilesModel hidden = new HiddenFilesModel(c);
        assertEquals("clip.mp4", hidden.display_name);
        assertTrue(new File(hidden.path, hidden.encrypted_name).exists());
    }
}
