package com.lorvevik.vault.clock.app_utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.backup_zip.service.ServiceBackupRestore;
import com.lorvevik.vault.clock.events.EventBusEvents$BackupSuccess;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadApp;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs the vault folder (files and database, /sdcard/.hiddenclockvault) into the backup zip
 * Constants.ZIP_FILE_PATH, and unpacks such a zip back. Entry names start with the vault folder's
 * name, so a zip unpacked into Constants.ROOT_FOLDER recreates the vault. The work runs on its own
 * thread; the result is told on the main thread (BackupSuccess after a local backup, ReloadApp
 * after a restore, or the Drive upload is started).
 */
public class CompressManager {

    public static CompressManager instance;
    public static final String TAG = CompressManager.class.getCanonicalName();
    /**
     * Account of the Drive backup; null for local work. A null passed to getInstance keeps the
     * account handed over earlier.
     */
    public GoogleSignInAccount googleAccount;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CompressManager getInstance(GoogleSignInAccount account) {
        if (instance == null) {
            instance = new CompressManager();
        }
        if (account != null) {
            instance.googleAccount = account;
        }
        return instance;
    }

    /**
     * Zips the vault into Constants.ZIP_FILE_PATH. With uploadToDrive the zip is then handed to
     * ServiceDriveHelper.saveFile; otherwise the local backup is done. The zip is written beside
     * the old one first, so a failed run leaves the previous backup in place.
     */
    public void zipFolder(final boolean uploadToDrive) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File zipFolder = new File(Constants.ZIP_FOLDER_PATH);
                File tmpZip = new File(Constants.ZIP_FILE_PATH + ".tmp");
                try {
                    File source = new File(Constants.HIDDEN_FOLDER_PATH).getAbsoluteFile();
                    if (!source.exists()) {
                        throw new IOException("Nothing to back up: " + source);
                    }
                    if (!zipFolder.exists()) {
                        zipFolder.mkdirs();
                    }
                    String base = source.getParentFile().getAbsolutePath();

                    List<File> files = new ArrayList<>();
                    collectFiles(source, files);
                    long total = 0;
                    for (File f : files) total += f.isFile() ? f.length() : 0;

                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[64 * 1024];
                    try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmpZip)))) {
                        for (File f : files) {
                            String name = f.getAbsolutePath().substring(base.length() + 1);
                            if (f.isDirectory()) {
                                zos.putNextEntry(new ZipEntry(name + "/"));
                                zos.closeEntry();
                                continue;
                            }
                            zos.putNextEntry(new ZipEntry(name));
                            try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    zos.write(buffer, 0, read);
                                    done += read;
                                    int percent = total > 0 ? (int) (done * 100 / total) : 100;
                                    if (uploadToDrive && percent != lastPercent && ServiceBackupRestore.isInstanceCreated()) {
                                        lastPercent = percent;
                                        ServiceBackupRestore.instance.updateNotificationProgress(percent);
                                    }
                                }
                            }
                            zos.closeEntry();
                        }
                    }
                    File zipFile = new File(Constants.ZIP_FILE_PATH);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    ok = tmpZip.renameTo(zipFile);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                if (!ok) {
                    tmpZip.delete();
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            failed(uploadToDrive);
                        } else if (uploadToDrive) {
                            ServiceDriveHelper driveHelper = ServiceDriveHelper.getInstance(null);
                            if (driveHelper != null) {
                                driveHelper.saveFile(googleAccount);
                            } else {
                                failed(true);
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusEvents$BackupSuccess());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Unpacks zipFile into targetDirectory. A missing or unreadable zip throws at once; the
     * entries are then written on a worker thread. fromDrive marks the zip downloaded from Drive:
     * it is deleted afterwards and the backup service is stopped.
     */
    public void unzip(final File zipFile, final File targetDirectory, final boolean fromDrive) throws IOException {
        final ZipFile zip;
        try {
            zip = new ZipFile(zipFile);
        } catch (IOException e) {
            failed(fromDrive);
            throw e;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String targetPath = targetDirectory.getCanonicalPath() + File.separator;
                    byte[] buffer = new byte[64 * 1024];
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        File out = new File(targetDirectory, entry.getName());
                        // An entry may not leave the target directory.
                        if (!out.getCanonicalPath().startsWith(targetPath)) {
                            throw new IOException("Entry outside target: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                            continue;
                        }
                        File parent = out.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        try (InputStream in = zip.getInputStream(entry);
                             OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                os.write(buffer, 0, read);
                            }
                        }
                    }
                    ok = true;
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                } finally {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        Log.d(TAG, e.toString());
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            failed(fromDrive);
                            return;
                        }
                        if (fromDrive) {
                            deleteRecursive(new File(Constants.ZIP_FOLDER_PATH));
                            stopService();
                        }
                        // The restored database is read on the next start: the app asks to reload.
                        EventBus.getDefault().post(new EventBusEvents$ReloadApp());
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public void collectFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            out.add(child);
            if (child.isDirectory()) {
                collectFiles(child, out);
            }
        }
    }

    public void failed(boolean inService) {
        try {
            BaseUtilities.getInstance().hideProgressDialog();
            Toast.makeText(App.getInstance(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (inService) {
            stopService();
        }
    }

    public void stopService() {
        if (ServiceBackupRestore.isInstanceCreated()) {
            ServiceBackupRestore.instance.stopSelf();
        }
    }
}
