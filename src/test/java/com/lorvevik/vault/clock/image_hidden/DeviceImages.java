package com.lorvevik.vault.clock.image_hidden;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvevik.vault.clock.app.Constants;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Image files on the "device" (Robolectric's external storage) and the media store rows that list them. */
public final class DeviceImages {

    /** A small media store: answers queries with one _data column of the paths it was given. */
    public static class MediaProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { paths.add(values.getAsString(MediaStore.Images.Media.DATA)); return uri; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private DeviceImages() {
    }

    /** Writes the named images into <external>/<folder> and lists them in the media store. */
    public static List<File> add(String folder, String... names) throws IOException {
        if (MediaProvider.paths.isEmpty()) {
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }
        File dir = new File(Constants.ROOT_FOLDER, folder);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            MediaProvider.paths.add(f.getAbsolutePath());
            files.add(f);
        }
        return files;
    }

    /** Robolectric's user environment lists no external volume, which the all-files access check reads; a device always has one. */
    public static void externalVolume() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
    }

    /**
     * A fresh vault for each test: the database, the prefs, the media store rows and the files.
     * Constants keeps the first test's external dir for the JVM's life, so every test uses that one.
     */
    public static void fresh() {
        com.lorvevik.vault.clock.VaultTestSupport.freshVault();
        File root = new File(Constants.ROOT_FOLDER);
        deleteTree(root);
        root.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        com.lorvevik.vault.clock.app_utils.MovingFilesHelper.instance = null;
        com.lorvevik.vault.clock.VaultTestSupport.resetEventBus();
        reset();
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    /** Lets background work (folder scans, the hide timer) finish and its results reach the screen. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            com.lorvevik.vault.clock.VaultTestSupport.frame();
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    /** Forgets the media store rows and the folder scan that the app keeps between screens. */
    public static void reset() {
        MediaProvider.paths.clear();
        externalVolume();
        com.lorvevik.vault.clock.getfiles_hidden.GetImagesFolders.imageFolders.clear();
    }
}
