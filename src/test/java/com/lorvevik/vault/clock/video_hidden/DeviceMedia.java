package com.lorvevik.vault.clock.video_hidden;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;

import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device's MediaStore as the folder scans see it: a "media" provider answering the _data paths given. */
public class DeviceMedia extends ContentProvider {

    static final List<String> video = new ArrayList<>();
    static final List<String> audio = new ArrayList<>();

    /** A fresh vault database and an empty MediaStore. */
    public static void reset() {
        VaultTestSupport.freshVault();
        MovingFilesHelper.instance = null;
        video.clear();
        audio.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Environment.isExternalStorageManager() reads the first external volume: give it one.
        ShadowEnvironment.addExternalDir("volume");
    }

    /** Creates a device file and, for video/audio, its MediaStore row. */
    public static File add(String relative, boolean isVideo, boolean isAudio) throws Exception {
        File f = new File(android.os.Environment.getExternalStorageDirectory(), relative);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("content of " + relative).getBytes());
        }
        if (isVideo) video.add(f.getAbsolutePath());
        if (isAudio) audio.add(f.getAbsolutePath());
        return f;
    }

    /** A file hidden earlier: its file in the vault's folder dir and its row in the default album of its type. */
    public static HiddenFilesModel hidden(int type, String album, String dirPath, String name, String mime, String day) throws Exception {
        File dir = new File(dirPath);
        dir.mkdirs();
        String encrypted = name + ".cvault";
        new FileOutputStream(new File(dir, encrypted)).close();
        Cursor f = SelectionFolders.getInstance().getFolderByNameAndType(type, album);
        String folderId = f.getCount() > 0 ? new FolderModel(f).folder_id : "album" + type;
        if (f.getCount() == 0) {
            DatabaseHelper.getInstance().addFolder(new FolderModel(folderId, album, type, day, day, 0));
        }
        HiddenFilesModel m = new HiddenFilesModel(0, type, "/sdcard/Download/" + name, name, dir.getPath(), encrypted, folderId,
                album, mime, 2048, day, day, day, "", 0, new ArrayList<>());
        DatabaseHelper.getInstance().addNewFile(m);
        return m;
    }

    /** Lets the main looper, background tasks and timers run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            VaultTestSupport.frame();
            Thread.sleep(50);
        }
        VaultTestSupport.frame();
    }

    /** The row a user sees at an adapter position of a list (laid out first). */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        layout(list);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        org.junit.Assert.assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** Lays a view out as a frame would (the paused Choreographer draws none by itself). */
    public static void layout(android.view.View list) {
        VaultTestSupport.frame();
        int w = list.getWidth() == 0 ? 720 : list.getWidth(), h = list.getHeight() == 0 ? 1280 : list.getHeight();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        for (String path : uri.getPathSegments().contains("video") ? video : audio) {
            c.addRow(new Object[]{path});
        }
        return c;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
