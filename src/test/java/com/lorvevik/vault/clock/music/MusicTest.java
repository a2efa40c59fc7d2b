package com.lorvevik.vault.clock.music;

import static com.lorvevik.vault.clock.VaultTestSupport.frame;
import static com.lorvevik.vault.clock.VaultTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.folders.ActivityFolders;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.music.add.ActivityBaseAddAudio;
import com.lorvevik.vault.clock.video_hidden.DeviceMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void fresh() {
        DeviceMedia.reset();
    }

    static AudiosActivityBase openAudio() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.audio_constr).performClick();
        return next(home, AudiosActivityBase.class);
    }

    static HiddenFilesModel hidden(String name) throws Exception {
        return DeviceMedia.hidden(3, "Default audios", Constants.CREATED_DEFAULT_AUDIO_PATH, name, "audio/mpeg", "2024-05-02 09:00:00");
    }

    @Test
    public void theAudioTileShowsTwoTabsAndTheHiddenAudioByDay() throws Exception {
        hidden("song.mp3");
        AudiosActivityBase audio = openAudio();
        TabLayout tabs = audio.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(audio.getString(R.string.audios), tabs.getTabAt(0).getText().toString());
        assertEquals(audio.getString(R.string.albums), tabs.getTabAt(1).getText().toString());
        RecyclerView list = audio.findViewById(R.id.recyclerview);
        assertEquals("2024-05-02", ((TextView) DeviceMedia.row(list, 0).findViewById(R.id.day_of_img)).getText().toString());
        assertEquals("song.mp3", ((TextView) DeviceMedia.row(list, 1).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void pickedDeviceAudioIsHiddenIntoTheVaultAndTheAlbumOpens() throws Exception {
        File song = DeviceMedia.add("Music/Band/song.mp3", false, true);
        DeviceMedia.add("Music/Band/memo.amr", false, true);
        DeviceMedia.add("Music/Band/cover.jpg", false, false);
        AudiosActivityBase audio = openAudio();
        audio.findViewById(R.id.fab_add).performClick();
        ActivityFolders folders = next(audio, ActivityFolders.class);
        RecyclerView list = folders.findViewById(R.id.recyclerview);
        DeviceMedia.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("(2)", ((TextView) DeviceMedia.row(list, 0).findViewById(R.id.folder_quantity)).getText().toString());
        DeviceMedia.row(list, 0).performClick();
        ActivityBaseAddAudio add = next(folders, ActivityBaseAddAudio.class);
        RecyclerView picks = add.findViewById(R.id.recyclerview);
        DeviceMedia.waitFor(() -> picks.getAdapter() != null && picks.getAdapter().getItemCount() > 0);
        assertEquals(2, picks.getAdapter().getItemCount());
        int songRow = ((TextView) DeviceMedia.row(picks, 0).findViewById(R.id.txt_title)).getText().toString().equals("song.mp3") ? 0 : 1;
        DeviceMedia.row(picks, songRow).performClick();
        add.findViewById(R.id.btn_hide).performClick();
        DeviceMedia.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ActivityFilesFromFolder album = next(add, ActivityFilesFromFolder.class);
        VaultTestSupport.finishHiding();
        RecyclerView shown = album.findViewById(R.id.recyclerview);
        DeviceMedia.waitFor(() -> shown.getAdapter() != null);
        assertEquals("song.mp3", ((TextView) DeviceMedia.row(shown, 1).findViewById(R.id.txt_title)).getText().toString());
        assertFalse(song.exists());
        Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
        assertEquals(1, c.getCount());
        HiddenFilesModel hidden = new HiddenFilesModel(c);
        assertTrue(new File(hidden.path, hidden.encrypted_name).exists());
    }

    @Test
    public void tappingAHiddenAudioOpensItWithTheDevicesPlayer() throws Exception {
        HiddenFilesModel song = hidden("song.mp3");
        AudiosActivityBase audio = openAudio();
        DeviceMedia.row(audio.findViewById(R.id.recyclerview), 1).performClick();
        frame();
        Intent view = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(new File(song.path, song.encrypted_name)), view.getData());
    }
}
