/*
 * Moves files into and out of a private vault directory and keeps the vault database and the
 * screens in step. Hiding gives each file a random name ending in ".cvault" under a directory for
 * its type and adds a database row. Restoring moves the file back to its original directory or to
 * an export directory and removes the row: a rename inside ROOT_FOLDER, or a copy through a
 * granted document tree elsewhere. Batches move one file per 200 ms Timer tick, gated by the
 * shared count and isFileCopied fields, while a progress dialog runs on the UI thread. Delete and
 * unhide dialogs, selection helpers, camera capture targets and default folders are here too, all
 * on one shared instance whose fields every batch reuses.
 */
package com.lorvevik.vault.clock.app_utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.bin.ActivityTrash;
import com.lorvevik.vault.clock.browser_hidden.views.WebViewBrowser;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$AllFilesHidden;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.events.EventBusEvents$SetupUdapter;
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.getfiles_hidden.GetAudioFolders;
import com.lorvevik.vault.clock.getfiles_hidden.GetImagesFolders;
import com.lorvevik.vault.clock.getfiles_hidden.GetVideoFolders;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.intruder.ActivityIntruder;
import com.lorvevik.vault.clock.models.FilesModel;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.notes.NotesListActivyty;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MovingFilesHelper {
    /**
     * Log tag built from the package name and the simple class name, so it reads
     * "com.lorvevik.vault.clock.app_utils.MovingFilesHelper".
     */
    public static String TAG = MovingFilesHelper.class.getPackage().getName() + "." + MovingFilesHelper.class.getSimpleName();
    /**
     * Shared instance that getInstance creates lazily. Batch state such as count, timer and
     * progress_dialog lives on it, so every caller works against the same counters.
     */
    public static MovingFilesHelper instance;

    /**
     * Views of the current progress dialog, set by showProgressDialog and updated by
     * publishProgress. They are replaced each time a dialog is built.
     */
    public ProgressBar progressbar;
    public TextView txtCount;
    /**
     * Timer of the running batch. Starting a new batch replaces this reference, and the batch's
     * own task cancels it once count reaches the item count.
     */
    public Timer timer;
    /**
     * Index of the next item to move in the current batch, and also the number already handled. It
     * is reset to 0 when a batch finishes.
     */
    public int count;
    public Dialog progress_dialog;
    /**
     * Gate between timer ticks: false while one file is being moved, true when the next tick may
     * start another. It starts true so the first tick of the first batch proceeds.
     */
    public boolean isFileCopied = true;

    /**
     * Lazily creates the shared instance on first use. No locking is involved, so the first calls
     * are expected on one thread.
     */
    public static MovingFilesHelper getInstance() {
        if (instance == null) {
            instance = new MovingFilesHelper();
        }
        return instance;
    }

    /**
     * Hides a batch of files into folder_model. Items may be File objects or String paths. A null
     * or empty list only shows error_msg as a toast.
     */
    public void hideFile(List selectedFiles, FolderModel folder_model, final Activity activity, String error_msg) {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            // Calls FirebaseEvents once per batch, before any file moves.
            FirebaseEvents.getInstance().log_HiddenFiles_Count_Event();
            // The dialog must be built on the main thread. Posting to the main looper lets this
            // method itself be called from the timer thread when hideFileFromShare chains batches.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showProgressDialog(null, selectedFiles, activity);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            // Every 200 ms, starting at once, the task either finishes the batch or moves one more
            // file. The moves run on this timer thread, and only progress updates and the finish
            // run on the UI thread.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Finish branch. For example, with 3 files the ticks move items 0, 1 and 2,
                    // and the next tick sees count == 3.
                    if (count == selectedFiles.size()) {
                        timer.cancel();
                        // Reset so the next batch's first tick is not blocked.
                        isFileCopied = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                EventBus.getDefault().post(new EventBusEvents$AllFilesHidden());
                                // count goes back to 0 on the UI thread, after the timer has been
                                // cancelled, so no tick of this batch reads it again.
                                count = 0;
                                // After refreshing the folder list for the type just hidden, the
                                // pending shared-path list for that type in App is cleared and the
                                // next non-empty list is started. The order is cyclic: images,
                                // then videos, then audio, then files, then images again.
                                if (folder_model != null) {
                                    if (folder_model.folder_type == 1) {
                                        new GetImagesFolders().execute();
                                        // The chain goes on only when the list of the type just
                                        // finished was non-empty, which holds for batches that
                                        // came from shared files. A batch picked inside the app
                                        // leaves that list empty, so nothing more starts.
                                        if (App.stringArrayListPathImages.size() > 0) {
                                            App.stringArrayListPathImages.clear();
                                            if (App.stringArrayListPathVideos.size() > 0) {
                                                hideFileFromShare(activity, "Default videos", 2, App.stringArrayListPathVideos);
                                            } else if (App.stringArrayListPathAudio.size() > 0) {
                                                hideFileFromShare(activity, "Default audios", 3, App.stringArrayListPathAudio);
                                            } else if (App.stringArrayListPathFiles.size() > 0) {
                                                hideFileFromShare(activity, "Default files", 4, App.stringArrayListPathFiles);
                                            }
                                        }
                                    } else if (folder_model.folder_type == 2) {
                                        new GetVideoFolders().execute();
                                        if (App.stringArrayListPathVideos.size() > 0) {
                                            App.stringArrayListPathVideos.clear();
                                            if (App.stringArrayListPathAudio.size() > 0) {
                                                hideFileFromShare(activity, "Default audios", 3, App.stringArrayListPathAudio);
                                            } else if (App.stringArrayListPathFiles.size() > 0) {
                                                hideFileFromShare(activity, "Default files", 4, App.stringArrayListPathFiles);
                                            } else if (App.stringArrayListPathImages.size() > 0) {
                                                hideFileFromShare(activity, "Default images", 1, App.stringArrayListPathImages);
                                            }
                                        }
                                    } else if (folder_model.folder_type == 3) {
                                        new GetAudioFolders().execute();
                                        if (App.stringArrayListPathAudio.size() > 0) {
                                            App.stringArrayListPathAudio.clear();
                                            if (App.stringArrayListPathFiles.size() > 0) {
                                                hideFileFromShare(activity, "Default files", 4, App.stringArrayListPathFiles);
                                            } else if (App.stringArrayListPathImages.size() > 0) {
                                                hideFileFromShare(activity, "Default images", 1, App.stringArrayListPathImages);
                                            } else if (App.stringArrayListPathVideos.size() > 0) {
                                                hideFileFromShare(activity, "Default videos", 2, App.stringArrayListPathVideos);
                                            }
                                        }
                                    } else if (folder_model.folder_type == 4) {
                                        // Type 4 starts no folder refresh task here, unlike the
                                        // other three types.
                                        if (App.stringArrayListPathFiles.size() > 0) {
                                            App.stringArrayListPathFiles.clear();
                                            if (App.stringArrayListPathImages.size() > 0) {
                                                hideFileFromShare(activity, "Default images", 1, App.stringArrayListPathImages);
                                            } else if (App.stringArrayListPathVideos.size() > 0) {
                                                hideFileFromShare(activity, "Default videos", 2, App.stringArrayListPathVideos);
                                            } else if (App.stringArrayListPathAudio.size() > 0) {
                                                hideFileFromShare(activity, "Default audios", 3, App.stringArrayListPathAudio);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Enter only when the previous move has finished. The flag is cleared
                        // before the move and set again after it, so a tick that comes during a
                        // slow copy skips its turn.
                        if (isFileCopied) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows "Moving count+1 of size" before the move. Because the
                                    // runnable is queued, it may read count after the increment
                                    // below.
                                    publishProgress(selectedFiles.size());
                                }
                            });
                            isFileCopied = false;
                            // Defensive re-check of the index before it is used with get.
                            if (selectedFiles.size() > count) {
                                File file = null;
                                if (selectedFiles.get(count) instanceof File) {
                                    file = (File) selectedFiles.get(count);
                                } else {
                                    file = new File((String) selectedFiles.get(count));
                                }
                                // Goes through getInstance, which is this same shared object once
                                // it exists.
                                String mimeType = getInstance().getMimeType(file);

                                // folder_model.folder_type selects both the destination directory
                                // constant and the stored file type. Any value other than 1, 2 or
                                // 3 is treated as a generic file (4).
                                if (folder_model.folder_type == 1) {
                                    newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file,
                                            mimeType, Constants.CREATED_IMAGE_PATH, 1);
                                } else if (folder_model.folder_type == 2) {
                                    newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file,
                                            mimeType, Constants.CREATED_VIDEO_PATH, 2);
                                } else if (folder_model.folder_type == 3) {
                                    newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file,
                                            mimeType, Constants.CREATED_AUDIO_PATH, 3);
                                } else {
                                    newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file,
                                            mimeType, Constants.CREATED_FILES_PATH, 4);
                                }
                                // count advances even if move_Hide_File failed and logged an
                                // exception, so a file that cannot move is skipped rather than
                                // retried.
                                count++;
                                isFileCopied = true;
                            }
                        }
                    }
                }
            }, 0, 200);

        } else {
            // Empty or null selection: only the toast appears, and no timer or dialog is created.
            Toast.makeText(activity, error_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the vault record for one file and moves it. The stored original path is the parent
     * directory, and the file is stored under out_Path with a new random name.
     */
    public void newFileToBeHidded(Activity activity, String folder_id, String folder_name, File file, String mimeType,
                                  String out_Path, int fileType) {
        // Cuts the path at its last "/", so "/storage/emulated/0/DCIM/a.jpg" gives
        // "/storage/emulated/0/DCIM".
        String ori_path = deleteLastWord(file.getAbsolutePath(), "/");
        // A random UUID per file, so two files with the same display name never collide in the
        // vault directory.
        String guid = UUID.randomUUID().toString();
        String encrypted_name = guid + ".cvault";
        // Id 0, then type, original directory, display name, vault directory and vault name. The
        // file's lastModified fills the next two timestamps and the current time fills the third.
        HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(0, fileType, ori_path, file.getName(), out_Path,
                encrypted_name, folder_id, folder_name, mimeType, file.length(), TimeUtils.getFormattedTimestamp(activity, file.lastModified()),
                TimeUtils.getFormattedTimestamp(activity, file.lastModified()),
                TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()), "", 0, null);
        // The database row is added inside move_Hide_File only after the move itself succeeded.
        move_Hide_File(file, new File(out_Path, encrypted_name), activity, hiddenFiles__model);
    }

    /**
     * Restores every row of cursor. When isOriginalPath is true each file returns to its recorded
     * original directory; otherwise it goes to the export directory for its type. A null or empty
     * cursor only shows error_msg.
     */
    public void restore_Cursor_file(final Cursor cursor, final Activity activity, String error_msg, boolean isOriginalPath) {
        if (cursor != null && cursor.getCount() > 0) {
            // The dialog reads cursor.getCount() for its maximum, so the cursor must stay open for
            // the whole batch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(cursor, null, activity);
                }
            });

            // Chooses the event name from the calling screen's class. Screens of any other class
            // log nothing.
            if (activity instanceof VideosActivity) {
                FirebaseEvents.getInstance().log_Firebase_Event("unhide_video", "unhide_video");
            } else if (activity instanceof ActivityImages) {
                FirebaseEvents.getInstance().log_Firebase_Event("unhide_images", "unhide_images");
            } else if (activity instanceof AudiosActivityBase) {
                FirebaseEvents.getInstance().log_Firebase_Event("unhide_audio", "unhide_audio");
            } else if (activity instanceof ActivityFiles) {
                FirebaseEvents.getInstance().log_Firebase_Event("unhide_file", "unhide_file");
            }

            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Finish branch: all rows handled. Row 0 decides which folder list to refresh,
                    // so a cursor mixing types refreshes only the first row's type, and type 4
                    // refreshes none.
                    if (count == cursor.getCount()) {
                        timer.cancel();
                        count = 0;
                        cursor.moveToPosition(0);
                        HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(cursor);
                        int file_type = hiddenFiles__model.file_type;
                        if (file_type == 2) {
                            new GetVideoFolders().execute();

                        } else if (file_type == 1) {
                            new GetImagesFolders().execute();
                        } else if (file_type == 3) {
                            new GetAudioFolders().execute();
                        }
                        // Runs on the timer thread; hideProgressDialog catches any exception from
                        // dismissing there.
                        hideProgressDialog();
                    } else {
                        if (isFileCopied) {
                            // Unlike hideFile, the restore move itself runs on the UI thread
                            // inside this runnable, and isFileCopied is cleared there too. A tick
                            // that arrives before the runnable runs may queue a second runnable;
                            // the count check and the flag cut that second one short.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    publishProgress(cursor.getCount());

                                    // Cleared before the move; move_Restore_File sets it back to
                                    // true on success and on failure.
                                    isFileCopied = false;
                                    if (cursor.getCount() > count) {
                                        try {
                                            File out_path;
                                            File file;
                                            cursor.moveToPosition(count);

                                            HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(cursor);

                                            // Current vault location: the stored directory plus
                                            // the random ".cvault" name.
                                            File f_path = new File(hiddenFiles__model.path + File.separator, hiddenFiles__model.encrypted_name);

                                            // With isOriginalPath the original display name goes
                                            // back into the original directory. Otherwise the
                                            // per-type export directory is used, with any type
                                            // other than 1, 2 or 3 going to FILE_EXPORT_PATH.
                                            if (isOriginalPath) {
                                                file = new File(hiddenFiles__model.ori_Path + File.separator, hiddenFiles__model.display_name);
                                                out_path = new File(hiddenFiles__model.ori_Path);
                                            } else {
                                                if (hiddenFiles__model.file_type == 1) {
                                                    file = new File(Constants.IMAGE_EXPORT_PATH + File.separator, hiddenFiles__model.display_name);
                                                    out_path = new File(Constants.IMAGE_EXPORT_PATH);
                                                } else if (hiddenFiles__model.file_type == 2) {
                                                    file = new File(Constants.VIDEO_EXPORT_PATH + File.separator, hiddenFiles__model.display_name);
                                                    out_path = new File(Constants.VIDEO_EXPORT_PATH);
                                                } else if (hiddenFiles__model.file_type == 3) {
                                                    file = new File(Constants.AUDIO_EXPORT_PATH + File.separator, hiddenFiles__model.display_name);
                                                    out_path = new File(Constants.AUDIO_EXPORT_PATH);
                                                } else {
                                                    file = new File(Constants.FILE_EXPORT_PATH + File.separator, hiddenFiles__model.display_name);
                                                    out_path = new File(Constants.FILE_EXPORT_PATH);
                                                }
                                            }
                                            // Create the destination directory first: a rename
                                            // into a missing directory fails, and so does a
                                            // document-tree copy.
                                            if (!out_path.exists()) {
                                                out_path.mkdirs();
                                            }
                                            move_Restore_File(f_path, file, activity, hiddenFiles__model);
                                            // Incremented after move_Restore_File, which handles
                                            // its own errors, so a file that fails to restore is
                                            // skipped. An exception before this line, for example
                                            // while reading the row, leaves count unchanged, and
                                            // the row is tried again on a later tick.
                                            count++;
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, 200);
        } else {
            Toast.makeText(activity, error_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides shared paths into the default folder named folder_name, creating that folder row if it
     * is missing. A null search cursor hides nothing.
     */
    public void hideFileFromShare(Activity activity, String folder_name, int folder_type, List<String> selectedFiles) {
        FolderModel folder_model;
        Cursor folderCursor = SelectionFolders.getInstance().searchFolder(folder_name, folder_type);
        if (folderCursor != null) {
            if (folderCursor.getCount() > 0) {
                // An existing folder is read from the cursor's current row.
                folder_model = new FolderModel(folderCursor);
            } else {
                // A name-based UUID, so the same folder name always yields the same id, for
                // example every creation of "Default images" gives one fixed id.
                String folder_id = UUID.nameUUIDFromBytes(folder_name.getBytes()).toString();
                folder_model = new FolderModel(folder_id, folder_name, folder_type, TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()), 0);
                DatabaseHelper.getInstance().addFolder(folder_model);
            }
            // Starts a normal hide batch. At its end hideFile may call back here for the next
            // pending type.
            hideFile(selectedFiles, folder_model, activity, activity.getString(R.string.please_select_at_least_one_file));
        }
    }

    /**
     * Restores a hidden file to its destination. Inside ROOT_FOLDER a rename is enough. Other
     * destinations are copied through the granted document tree, since File.renameTo cannot cross
     * mount points. Afterwards the hidden copy is removed, the media scanner is told about the
     * restored file, and the database row is removed by encrypted name. A move that fails keeps
     * the hidden copy and its row.
     */
    public void move_Restore_File(final File f_path, final File file, final Activity activity, HiddenFilesModel hiddenFiles__model) {
        try {
            boolean moved;
            // A substring test on the destination path picks a plain rename. Any other path goes
            // through the document tree.
            if (file.getAbsolutePath().contains(Constants.ROOT_FOLDER)) {
                moved = f_path.renameTo(file);
            } else {
                moved = copyToSdCard(f_path, file, activity);
            }
            if (!moved) {
                // Thrown so that nothing below runs: the hidden file and its row stay in place,
                // and the catch still re-opens the gate.
                throw new IOException("Could not restore to " + file);
            }
            // Touch the restored file so its modification time becomes now.
            setLastModifiedTimeNow(file);

            // deleteRecursive only acts when f_path is a directory. A regular vault file is
            // removed by the delete further down.
            deleteRecursive(f_path, activity);
            // Tells the media scanner about the restored path so galleries and players can list
            // it.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // Removes the row by its random vault name, which is unique per hidden file.
            SelectionFiles.getInstance().deleFileByName(hiddenFiles__model.encrypted_name, hiddenFiles__model.file_type);

            if (f_path != null) {
                f_path.delete();
            }
            // Re-opens the gate for the next timer tick in restore_Cursor_file.
            isFileCopied = true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // Set on failure as well, so one bad file does not stall the rest of the batch.
            isFileCopied = true;
        }
    }

    /**
     * Moves a visible file into the vault: rename in one case, a channel copy otherwise. Then the
     * new database row is added. A source outside ROOT_FOLDER is also deleted through the document
     * tree, because a plain delete may not reach a removable volume. Any exception, a failed
     * rename included, skips every later step and leaves isFileCopied unchanged.
     */
    public void move_Hide_File(final File f_path, final File file, Activity activity, HiddenFilesModel hiddenFiles__model) {
        try {
            // Here the source path is tested against ROOT_FOLDER, while restore tests the
            // destination.
            if (f_path.getAbsolutePath().contains(Constants.ROOT_FOLDER)) {
                // renameTo returns false rather than throwing, so a false result is turned into an
                // exception to reach the catch.
                if (!f_path.renameTo(file)) {
                    throw new IOException("Could not move " + f_path);
                }
            } else {
                // Copies the bytes; the source is removed further down.
                copyFromSdCard(f_path, file);
            }
            setLastModifiedTimeNow(file);

            deleteRecursive(f_path, activity);

            // The first broadcast covers the new vault file. The second asks for a scan of the
            // source path, which after a rename no longer exists.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f_path)));

            // The row is added only after the move and the broadcasts; an exception before this
            // line leaves no row.
            DatabaseHelper.getInstance().addNewFile(hiddenFiles__model);

            // A source outside ROOT_FOLDER is also removed through the granted document tree,
            // since a plain File delete may not reach such a volume.
            if (!f_path.getAbsolutePath().contains(Constants.ROOT_FOLDER)) {
                deletefilesfromSDcard(activity, f_path);
            }


            // Plain delete as well, for sources it can reach. Its boolean result is ignored.
            f_path.delete();
            // Empties the static path list kept by WebViewBrowser after every successful hide.
            WebViewBrowser.stringArrayListPath.clear();
            isFileCopied = true;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes file through the granted tree. getDocumentFile returns null when the file is not on
     * a removable volume or the path cannot be resolved, and nothing happens then.
     */
    public void deletefilesfromSDcard(Activity activity, File file) {
        DocumentFile destinationFileDocument = MovingFilesHelper.getDocumentFile(file, getMimeType(file), false);
        if (destinationFileDocument == null) {
            return;
        }
        // getDocumentFile creates a missing entry, so the entry exists by the time delete runs.
        destinationFileDocument.delete();
        Log.d(TAG, "Found file " + destinationFileDocument.getName() + " with size " + destinationFileDocument.length());
        try {
            // Opens an output stream on the URI that was just deleted. The expected
            // FileNotFoundException is only printed, and the stream is never closed.
            activity.getContentResolver().openOutputStream(destinationFileDocument.getUri());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies sourceFile to destinationFile through the document tree, in 16 KiB chunks. Returns
     * true only when the read loop ran to the end and both streams closed without error.
     */
    public boolean copyToSdCard(File sourceFile, File destinationFile, Context context) {

        // Resolves or creates the destination entry; the MIME type comes from the source name, for
        // example "image/jpeg" for a ".jpg" file. If the entry already exists it is reused and its
        // content is overwritten.
        DocumentFile destinationFileDocument = MovingFilesHelper.getDocumentFile(destinationFile, getMimeType(sourceFile), false);

        FileInputStream inStream = null;
        OutputStream outStream = null;
        boolean copied = false;
        try {
            inStream = new FileInputStream(sourceFile);

            // The content resolver stream is the only write path for a tree-granted volume.
            outStream = context.getContentResolver().openOutputStream(destinationFileDocument.getUri());
            byte[] buffer = new byte[16 * 1024];
            int length;
            // read returns -1 at end of file, so a zero-length source writes nothing but still
            // counts as copied.
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close may mean buffered bytes were never written, so the copy is
                // reported as failed.
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Walks the granted tree from its root down to the entry for file, creating missing
     * directories on the way. The last part becomes a directory when isDirectory is true, and
     * otherwise a file of mimeType. Returns null off a removable volume, on a path error, or
     * without a stored tree.
     */
    public static DocumentFile getDocumentFile(final File file, String mimeType, final boolean isDirectory) {
        // Removable volume root that contains file, for example "/storage/ABCD-1234".
        String baseFolder = getExtSdCardFolder(file);
        String relativePath = null;
        if (baseFolder == null) {
            return null;
        }
        try {
            String fullPath = file.getCanonicalPath();
            // Path inside the volume, skipping the root and its "/". For example
            // "/storage/ABCD-1234/Music/a.mp3" gives "Music/a.mp3".
            relativePath = fullPath.substring(baseFolder.length() + 1);
        } catch (IOException e) {
            return null;
        }
        // The tree URI is the one stored under "constant_sd_uri", which must cover the whole
        // volume for the relative walk to match.
        Uri treeUri = Uri.parse(SelfSharedPref.getString("constant_sd_uri"));
        if (treeUri == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(App.getInstance(), treeUri);

        // For "Music/a.mp3" the parts are "Music" and "a.mp3". Each existing part is reused, and
        // each missing part is created.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);
            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile(mimeType, parts[i]);
                }
            }
            document = nextDocument;
        }

        return document;
    }

    /**
     * Returns the first removable volume root that is a prefix of file's canonical path, or null.
     * A canonical path is compared so that symlinked paths still match.
     */
    public static String getExtSdCardFolder(final File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Lists removable volume roots from the app-specific external directories. The primary one is
     * excluded by comparing with getExternalFilesDir.
     */
    public static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs returns one entry per mounted volume and may hold null for a volume
        // that is not ready, hence the null check.
        for (File file : App.getInstance().getExternalFilesDirs("external")) {
            if (file != null && !file.equals(App.getInstance().getExternalFilesDir("external"))) {
                // Entries look like "<volume>/Android/data/<package>/files/external". Cutting at
                // "/Android/data" leaves the volume root, for example "/storage/ABCD-1234".
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // Canonical form to match getExtSdCardFolder's comparison. On failure the
                        // raw path is kept.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Copies source into dest with channel transfers, repeated until every byte has moved, since
     * one transfer may move fewer. Both channels are closed in finally, and I/O errors go to the
     * caller.
     */
    public static void copyFromSdCard(File source, File dest) throws IOException {
        // Both streams are opened before the try, so a failure opening dest leaves the input
        // channel open. Each exception reaches the caller.
        FileChannel inChannel = new FileInputStream(source).getChannel();
        FileChannel outChannel = new FileOutputStream(dest).getChannel();
        try {
            long position = 0;
            // transferTo may move fewer bytes than asked, so the loop continues from the new
            // position. For example, a 10 MB file moved 8 MB then 2 MB takes two passes.
            while (position < inChannel.size()) {
                position += inChannel.transferTo(position, inChannel.size() - position, outChannel);
            }
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Updates outfile's modification time to now without changing its content: the length grows by
     * one byte and then shrinks back, and each change is a write. Errors are only logged.
     */
    public void setLastModifiedTimeNow(File outfile) {
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(outfile, "rw");
            long length = randomAccessFile.length();
            randomAccessFile.setLength(length + 1);
            randomAccessFile.setLength(length);
            randomAccessFile.close();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Builds and shows the non-cancelable progress dialog on the calling thread, which must be the
     * UI thread. Its maximum is the cursor's row count when cursor is given, and otherwise the
     * list's size. activity must be an ActivityBase because of the banner cast.
     */
    public void showProgressDialog(Cursor cursor, List selectedFiles, Activity activity) {
        progress_dialog = new Dialog(activity);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.dialog_progress);

        if (progress_dialog.getWindow() != null) {
            progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress_dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            // Not cancelable, so the batch cannot be interrupted by the back key while the timer
            // is still moving files.
            progress_dialog.setCancelable(false);
            progress_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;

        }
        progressbar = progress_dialog.findViewById(R.id.progress_bar);
        // The bar is tinted with the saved theme color, or a fixed default color when none is
        // saved.
        progressbar.setProgressTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
        txtCount = progress_dialog.findViewById(R.id.txt_count);
        TextView txtTitle = progress_dialog.findViewById(R.id.txt_title);
        txtTitle.setText(activity.getString(R.string.moving_files));
        ((ActivityBase) activity).bannerView = progress_dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance(activity).checkBanner(((ActivityBase) activity).bannerView, activity);
        if (cursor != null) {
            // Initial text is "moving 1 of" plus the total, before any progress tick.
            txtCount.setText(activity.getString(R.string.moving_1_of) + cursor.getCount());
            progressbar.setMax(cursor.getCount());
        } else {
            txtCount.setText(activity.getString(R.string.moving_1_of) + selectedFiles.size());
            progressbar.setMax(selectedFiles.size());
        }
        // Showing a dialog for a finishing activity fails, so it is skipped; publishProgress and
        // hideProgressDialog then see a dialog that is not showing and do nothing.
        if (!activity.isFinishing()) {
            progress_dialog.show();
        }
    }

    /**
     * Asks before deleting the current selection. Yes chooses among event-only deletion, permanent
     * deletion and marking the files as deleted, based on the screen and a saved setting.
     */
    public void showDeleteAlertDialog(boolean ifFolder, Activity activity, FolderModel folder_model) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.warning));
        alertDialog.setMessage(activity.getString(R.string.delete_selected_files));
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // These three screens delete their own items on receiving the event; no
                        // file work is done here.
                        if (activity instanceof ActivytyContacts || activity instanceof NotesListActivyty || activity instanceof ActivityIntruder) {
                            EventBus.getDefault().post(new EventBusEvents$DeleteSelectedFiles());
                        } else {
                            // In the trash screen, Yes deletes permanently the selected files of
                            // folder_model's type.
                            if (activity instanceof ActivityTrash) {
                                Cursor files_c = SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                                deleteSelectedFilesFromCursor(files_c, ifFolder, activity);
                            } else {
                                // 0 means delete permanently. Any other value, including -1 when
                                // the setting was never saved, marks the files as deleted instead.
                                int value = SelfSharedPref.getInt("constant_recently_deleted", -1);
                                if (value == 0) {
                                    Cursor cursor = null;
                                    // Deleting files needs folder_model for their type; with a
                                    // null model nothing is deleted. Deleting folders uses every
                                    // selected folder.
                                    if (!ifFolder) {
                                        if (folder_model != null) {
                                            cursor = SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                                            deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                                        }
                                    } else {
                                        cursor = SelectionFolders.getInstance().getAllSelectedFolders();
                                        deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                                    }

                                } else {
                                    markFilesDeleted(ifFolder, activity, folder_model);
                                }
                            }

                        }
                        // Dismissed after the chosen action, which runs on the UI thread.
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        // Skips showing on a finishing activity, the same as the progress dialog.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Lets the user pick where to restore the cursor's rows. The list item at index 0 restores to
     * the export directories and any other index restores to the original paths. A null cursor
     * shows nothing.
     */
    public void showUnhideAlertDialog(Cursor cursor, Activity activity) {
        // One-element array used as a mutable holder, because the anonymous listeners can only
        // capture effectively final locals.
        int[] choise = {-1};
        if (cursor != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(activity.getResources().getString(R.string.unhide_to));
            alertDialogBuilder
                    .setPositiveButton(activity.getResources().getString(R.string.unhide), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // With no item picked, the Unhide button still closes the dialog but
                            // starts nothing.
                            if (choise[0] != -1) {
                                if (choise[0] == 0) {
                                    MovingFilesHelper.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), false);
                                } else {
                                    MovingFilesHelper.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), true);
                                }
                                ((ActivityBase) activity).showBottomSheetFiles(false, false);
                            }
                        }
                    })
                    .setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setSingleChoiceItems(activity.getResources().getStringArray(R.array.unhide_dialog), -1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the list index of the user's choice; -1 until the
                                    // user picks.
                                    choise[0] = which;
                                    Log.d(TAG, String.valueOf(which));
                                }
                            });

            if (!activity.isFinishing()) {
                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Marks files as deleted instead of removing them. For files, the call passes null for the
     * folder and the folder_model type; for folders, it marks each selected folder's files and
     * deletes every folder row except the four default folders. The delete event is posted in
     * every case.
     */
    public void markFilesDeleted(boolean ifFolder, Activity activity, FolderModel folder_model) {
        if (!ifFolder) {
            if (folder_model != null) {
                SelectionFiles.getInstance().markFilesDeleted(null, folder_model.folder_type);
            }
        } else {
            Cursor folder_cursor = SelectionFolders.getInstance().getAllSelectedFolders();
            if (folder_cursor != null) {
                for (int i = 0; i < folder_cursor.getCount(); i++) {
                    folder_cursor.moveToPosition(i);
                    FolderModel folderModel = new FolderModel(folder_cursor);

                    SelectionFiles.getInstance().markFilesDeleted(folderModel.folder_id, folderModel.folder_type);
                    // The four default folders keep their rows, but their files are still marked
                    // above, and a toast appears for each one.
                    if (folderModel.folder_name.equals("Default images") || folderModel.folder_name.equals("Default videos")
                            || folderModel.folder_name.equals("Default audios") || folderModel.folder_name.equals("Default files")) {
                        Toast.makeText(activity, activity.getString(R.string.cant_delete_default_folder), Toast.LENGTH_LONG).show();
                    } else {
                        SelectionFolders.getInstance().deleteFolder(folderModel);
                    }
                }
            }
        }
        EventBus.getDefault().post(new EventBusEvents$DeleteSelectedFiles());
    }

    /**
     * Deletes the vault files on disk and then their rows: selected files when ifFolder is false,
     * otherwise each selected folder with all its files. Any exception is logged and ends the
     * remaining work.
     */
    public void deleteSelectedFilesFromCursor(Cursor cursor, boolean ifFolder, Activity activity) {
        try {
            if (!ifFolder) {
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(cursor);
                        // Disk path is the vault directory plus the random name; the boolean
                        // delete result is ignored.
                        File file = new File(hiddenFiles__model.path + File.separator + hiddenFiles__model.encrypted_name);
                        file.delete();
                    }
                    // The type comes from the cursor's current row, which is the last one after
                    // the loop, so a single-type cursor is assumed.
                    SelectionFiles.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("file_type")));
                }
            } else {
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        FolderModel folderModel = new FolderModel(cursor);
                        // Files that belong to this folder, looked up by folder id and type.
                        Cursor files_cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folderModel.folder_id, folderModel.folder_type);
                        if (files_cursor != null) {
                            for (int j = 0; j < files_cursor.getCount(); j++) {
                                files_cursor.moveToPosition(j);
                                HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(files_cursor);

                                File file = new File(hiddenFiles__model.path + File.separator + hiddenFiles__model.encrypted_name);
                                file.delete();
                                // Each file's row goes by its unique vault name; then the
                                // remaining selected rows of that type go, and then the folder
                                // row.
                                SelectionFiles.getInstance().deleFileByName(hiddenFiles__model.encrypted_name, hiddenFiles__model.file_type);
                            }
                            SelectionFiles.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("folder_type")));
                            SelectionFolders.getInstance().deleteFolder(folderModel);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes the disk files for each row of cursor, then calls SelectionFiles.deleteOldFiles,
     * which takes no argument. The rows it removes are chosen there, not by this cursor.
     */
    public void deleteOldFiles(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(cursor);
                File file = new File(hiddenFiles__model.path + File.separator + hiddenFiles__model.encrypted_name);
                file.delete();
            }
            SelectionFiles.getInstance().deleteOldFiles();
        }
    }

    /**
     * Deletes plain paths with File.delete and ignores each result; a null or empty list does
     * nothing.
     */
    public void deleteSelectedFiles(List<String> selectedFiles) {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            for (String s : selectedFiles) {
                File file = new File(s);
                file.delete();
            }
        }
    }

    /**
     * Updates the dialog to show item count+1 of size. For example count 2 and size 5 show "Moving
     * 3 of 5" with the bar at 3. When count+1 is greater than size the text is kept and only the
     * bar moves.
     */
    public void publishProgress(int size) {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            if (size >= (count + 1)) {
                txtCount.setText("Moving " + (count + 1) + " of " + size);
            }
            progressbar.setProgress(count + 1);
        }
    }

    /**
     * Dismisses the dialog and posts SetupUdapter only when it was showing, so a dialog skipped
     * for a finishing activity posts no event.
     */
    public void hideProgressDialog() {
        try {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
                EventBus.getDefault().post(new EventBusEvents$SetupUdapter());
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Returns the paths of selected items in list order. Each element must be a FilesModel, or the
     * loop throws a ClassCastException.
     */
    public List<String> getSelectedFilesToHide(ArrayList<Object> list_object) {
        List<String> list_popup = new ArrayList<>();
        ArrayList<FilesModel> list_obj_small = (ArrayList) list_object;

        for (FilesModel model : list_obj_small) {
            if (model.isSelected) {
                list_popup.add(model.file_Path);
            }
        }
        return list_popup;
    }

    /**
     * Marks every item selected, then posts NotifyDataChanged 200 ms later. The Handler binds to
     * the calling thread's looper, so the caller must be on a looper thread such as the UI thread.
     */
    public void selectAllItem(ArrayList<Object> list_object) {
        for (Object o : list_object) {
            FilesModel modelItem = (FilesModel) o;
            modelItem.isSelected = true;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusEvents$NotifyDataChanged());
            }
        }, 200);
    }

    /**
     * Clears every selection and posts NotifyDataChanged at once, with no delay.
     */
    public void unSelectAllItem(ArrayList<Object> list_object) {
        for (Object o : list_object) {
            FilesModel modelItem = (FilesModel) o;
            modelItem.isSelected = false;
        }
        EventBus.getDefault().post(new EventBusEvents$NotifyDataChanged());
    }

    /**
     * Acts only on directories, so a regular file returns at once. An empty directory is deleted.
     * A non-empty one recurses into each child and hands that child to deleteAndScanFile, leaving
     * the directory entry itself.
     */
    public void deleteRecursive(File fileOrDirectory, Activity activity) {
        if (!fileOrDirectory.isDirectory()) {
            return;
        }
        File[] files = fileOrDirectory.listFiles();
        // listFiles returns null on an I/O error or when the path cannot be read.
        if (files == null) {
            return;
        }

        if (files.length == 0) {
            fileOrDirectory.delete();
        } else {
            for (File f : files) {
                deleteRecursive(f, activity);
                deleteAndScanFile(activity, f.getPath(), f);
            }
        }
    }


    /**
     * Scans a path built from the last name of fileName and, when the scan finishes, deletes the
     * media entry it returns and then file itself. The deletion is asynchronous and happens only
     * in the callback; a scan that fails to start is only printed.
     */
    public final void deleteAndScanFile(Activity activity, String fileName, final File file) {
        // For "/x/y/a.jpg" this keeps "a.jpg".
        fileName = fileName.substring(fileName.lastIndexOf(
                "/") + 1);
        try {
            MediaScannerConnection.scanFile(activity, new String[]{
                            Environment.getExternalStorageDirectory().toString()
                                    + "/abc/" + fileName},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            // A null URI means the scanner has no media entry; the file is deleted
                            // either way.
                            if (uri != null) {
                                activity.getContentResolver().delete(uri, null,
                                        null);
                            }
                            file.delete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        return mimeType;
    }


    /**
     * Returns the text after the last "/", so "a/b/c.txt" gives "c.txt". A trailing "/" is dropped
     * by split, so "a/b/" gives "b".
     */
    public String getLastWord(String value) {
        String[] arr = value.split("/");

        return arr[arr.length - 1];
    }

    /**
     * Cuts value at the last occurrence of subString. A value without subString makes lastIndexOf
     * return -1, and substring then throws.
     */
    public String deleteLastWord(String value, String subString) {
        return value.substring(0, value.lastIndexOf(subString));
    }

    /**
     * Display name and vault name of the last camera photo target, set by getImageUriFile.
     */
    public String imageFileName;
    public String encrypted_imageFileName;

    /**
     * Last photo target file and its file URI, set by getImageUriFile and launch_image_camera.
     */
    public File image_file = null;
    public Uri imageUriFile;

    /**
     * Creates an empty ".cvault" file in the image vault directory for the camera to write into,
     * and records its name. mkdir creates only the last directory level, so the parent must
     * already exist.
     */
    public File getImageUriFile() {
        File up_path = new File(Constants.CREATED_IMAGE_PATH);
        if (!up_path.exists()) {
            up_path.mkdir();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        // The display name is the current date and time plus ".jpg".
        imageFileName = simpleDateFormat.format(new Date()) + ".jpg";
        // A name-based UUID of the display name serves as the prefix; photos taken in the same
        // second get the same prefix.
        encrypted_imageFileName = UUID.nameUUIDFromBytes(imageFileName.getBytes()).toString();
        try {
            // createTempFile inserts random characters between prefix and suffix, so the file name
            // is unique even when prefixes repeat.
            image_file = File.createTempFile(
                    encrypted_imageFileName, /* prefix */
                    ".cvault", /* suffix */
                    up_path /* directory */
            );
            // Keeps the real file name, including the inserted characters.
            encrypted_imageFileName = image_file.getName();
        } catch (IOException e) {
            // On failure image_file keeps its earlier value, which is null before the first
            // success.
            e.printStackTrace();
        }
        return image_file;
    }

    /**
     * Video counterparts of the image target fields, set by getVideoUriFile and
     * launch_video_camera.
     */
    public Uri videoUriFile;

    public String videoFileName;
    public String encrypted_VideoFileName;
    public File video_file = null;

    /**
     * Same as getImageUriFile for videos: an empty ".cvault" target in the video vault directory,
     * built from a timestamped ".mp4" display name.
     */
    public File getVideoUriFile() {
        File up_path = new File(Constants.CREATED_VIDEO_PATH);
        if (!up_path.exists()) {
            up_path.mkdir();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        videoFileName = simpleDateFormat.format(new Date()) + ".mp4";
        encrypted_VideoFileName = UUID.nameUUIDFromBytes(videoFileName.getBytes()).toString();
        try {
            video_file = File.createTempFile(
                    encrypted_VideoFileName, /* prefix */
                    ".cvault", /* suffix */
                    up_path /* directory */
            );
            encrypted_VideoFileName = video_file.getName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return video_file;
    }

    /**
     * Starts the photo camera with the new vault file as its output, if any app can handle the
     * intent. The result comes back to the activity under CAMERA_REQUEST. Any exception shows a
     * toast and is passed to FirebaseEvents.
     */
    public void launch_image_camera(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Uri.fromFile throws on a null file, which reaches the catch below.
            imageUriFile = Uri.fromFile(getImageUriFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFile);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, SelfSharedPref.CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
        }
    }

    /**
     * Video counterpart of launch_image_camera with CAMERA_VIDEO_REQUEST, but without the try and
     * catch, so exceptions reach the caller.
     */
    public void launch_video_camera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoUriFile = Uri.fromFile(getVideoUriFile());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUriFile);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, SelfSharedPref.CAMERA_VIDEO_REQUEST);
        }
    }

    /**
     * Adds a "Camera" folder of this type only when none of that exact name exists. A null cursor
     * adds nothing.
     */
    public void createCameraFolder(int fileType) {
        Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(fileType, "Camera");
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                // A random id here, unlike the name-based ids of the default folders.
                String folder_id = UUID.randomUUID().toString();
                // Creation and last access times are both formatted from the current time with
                // TimeUtils.time_format.
                String creationDate = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);

                String lastAccessDate = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                FolderModel folderModel = new FolderModel(folder_id, "Camera", fileType, creationDate, lastAccessDate, 0);
                DatabaseHelper.getInstance().addFolder(folderModel);
            }
        }
    }

    /**
     * Adds a "Downloads" folder of fileType when the search finds none, with a random id. A null
     * cursor adds nothing.
     */
    public void createDownloadsFolder(int fileType) {
        Cursor cursor = SelectionFolders.getInstance().searchFolder("Downloads", fileType);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                String folder_id = UUID.randomUUID().toString();
                String creationDate = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                String lastAccessDate = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                FolderModel folderModel = new FolderModel(folder_id, "Downloads", fileType, creationDate, lastAccessDate, 0);
                DatabaseHelper.getInstance().addFolder(folderModel);
            }
        }
    }

    /**
     * Adds a row for a downloaded file to the "Downloads" folder of fileType. path is stored as
     * the original location and folderPath as the storage directory. Nothing is added when that
     * folder does not exist.
     */
    public void addFileToDownloads(int fileType, String path, String folderPath, String display_name, String encrypted_name,
                                   String mimeType, long filelength) {
        Cursor cursor_m = SelectionFolders.getInstance().getFolderByNameAndType(fileType, "Downloads");
        if (cursor_m != null) {
            if (cursor_m.getCount() > 0) {
                FolderModel folderModel = new FolderModel(cursor_m);
                // The first value is SelfSharedPref.CURRENT_ACCOUNT, where newFileToBeHidded
                // passes 0. All three timestamps are the current time.
                HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(SelfSharedPref.CURRENT_ACCOUNT, fileType, path,
                        display_name, folderPath, encrypted_name, folderModel.folder_id, folderModel.folder_name, mimeType, filelength, TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                        "", 0, null);

                DatabaseHelper.getInstance().addNewFile(hiddenFiles__model);
            }
        }
    }

    /**
     * Camera counterpart of addFileToDownloads: a row for a captured file in the "Camera" folder
     * of fileType, added only when that folder exists.
     */
    public void addFileFromCamera(int fileType, String path, String folderPath, String display_name, String encrypted_name,
                                  String mimeType, long filelength) {
        Cursor cursor_m = SelectionFolders.getInstance().getFolderByNameAndType(fileType, "Camera");
        if (cursor_m != null) {
            if (cursor_m.getCount() > 0) {
                FolderModel folderModel = new FolderModel(cursor_m);
                HiddenFilesModel hiddenFiles__model = new HiddenFilesModel(SelfSharedPref.CURRENT_ACCOUNT, fileType, path,
                        display_name, folderPath, encrypted_name, folderModel.folder_id, folderModel.folder_name, mimeType, filelength, TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                        "", 0, null);

                DatabaseHelper.getInstance().addNewFile(hiddenFiles__model);
            }
        }
    }


    /**
     * Maps a MIME type's prefix to the vault type: 1 for image, 2 for video, 3 for audio and 4 for
     * anything else. For example "video/mp4" gives 2 and "application/pdf" gives 4. A null
     * mimeType throws.
     */
    public int getFileTypeByMime(String mimeType) {
        int fileType = 4;
        if (mimeType.startsWith("image/")) {
            fileType = 1;
        } else if (mimeType.startsWith("video/")) {
            fileType = 2;
        } else if (mimeType.startsWith("audio/")) {
            fileType = 3;
        } else {
            fileType = 4;
        }
        return fileType;
    }

}
