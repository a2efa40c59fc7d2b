package com.lorvevik.vault.clock.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The clock screen's own switches, and files shared into the app through its launcher. */
@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

    @Before
    public void fresh() {
        LockTestSupport.fresh();
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
    }

    /** Shared files left in the lists would be offered, and hidden, by the next test's vault. */
    @After
    public void forgetShares() {
        VaultTestSupport.forgetShares();
    }

    @Test
    public void analogSwitchShowsTheDigitalClockAndBack() throws Exception {
        Activity clock = VaultTestSupport.launch();
        SwitchCompat analog = clock.findViewById(R.id.analog_switcher);
        analog.performClick();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.linear_digital_alarm).getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.analog_clock_constr).getVisibility());
        assertTrue(((TextView) clock.findViewById(R.id.text_alarm)).getText().toString().matches("\\d\\d:\\d\\d"));
        analog.performClick();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.analog_clock_constr).getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.linear_digital_alarm).getVisibility());
    }

    @Test
    public void themeSwitchReopensTheClockDark() throws Exception {
        Activity clock = VaultTestSupport.launch();
        clock.findViewById(R.id.clock_theme_switcher).performClick();
        assertTrue(SelfSharedPref.getBoolean("constant_clock_theme"));
        Activity dark = VaultTestSupport.next(clock, Start_Activity.class);
        assertTrue(clock.isFinishing());
        assertTrue(((SwitchCompat) dark.findViewById(R.id.clock_theme_switcher)).isChecked());
        assertEquals(ContextCompat.getColor(dark, R.color.dark_main_text_color),
                ((TextView) dark.findViewById(R.id.hourtext)).getCurrentTextColor());
    }

    @Test
    public void filesSharedIntoTheLauncherWaitInTheListsByType() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : Arrays.asList("beach.jpg", "clip.mp4", "song.mp3", "notes.pdf")) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
            uris.add(Uri.fromFile(file));
        }
        uris.add(Uri.fromFile(new File(dir, "gone.jpg")));
        ProviderInfo gallery = new ProviderInfo();
        gallery.authority = "test.gallery";
        Robolectric.buildContentProvider(Gallery.class).create(gallery);
        uris.add(Uri.parse("content://test.gallery" + new File(dir, "beach.jpg").getPath()));
        new File(dir, "IMG_7.png").createNewFile();
        uris.add(Uri.parse("content://test.gallery" + new File(dir, "IMG_7.png").getPath()));
        App.stringArrayListPathImages.add("/old/shared.jpg");
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .setClassName(App.getInstance(), Start_Activity.class.getName());
        VaultTestSupport.start(Start_Activity.class, share);
        assertEquals(Arrays.asList(new File(dir, "beach.jpg").getPath(), new File(dir, "IMG_7.png").getPath()), App.stringArrayListPathImages);
        assertEquals(Collections.singletonList(new File(dir, "clip.mp4").getPath()), App.stringArrayListPathVideos);
        assertEquals(Collections.singletonList(new File(dir, "song.mp3").getPath()), App.stringArrayListPathAudio);
        assertEquals(Collections.singletonList(new File(dir, "notes.pdf").getPath()), App.stringArrayListPathFiles);
    }

    /** A sharing app's provider: the file's path in the _data column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
