/*
 * Builds one folder summary for each directory that MediaStore reports as holding video.
 * doInBackground queries the external video table for file paths and reduces them to a sorted set
 * of distinct parent directories. It then lists each directory and lets getVideosList count video
 * files and append one FolderModel to the static videoFolders. That same list object is returned,
 * and onPostExecute passes it to the static listener when one is set. Each run clears the shared
 * list first, so a list handed out by an earlier run changes when a new run starts.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_listeners.FoldersLoadedListener;
import com.lorvevik.vault.clock.models.FolderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class GetVideoFolders extends AsyncTask<Activity, Void, ArrayList<FolderModel>> {
    /**
     * Static and returned as the result itself, so every caller and listener holds this one list.
     */
    public static ArrayList<FolderModel> videoFolders = new ArrayList<>();
    public static FoldersLoadedListener all_folders_loaded_listener;

    public GetVideoFolders() {
    }

    @Override
    public ArrayList<FolderModel> doInBackground(Activity... activities) {
        // Emptied first so repeated runs do not stack folders from earlier scans.
        videoFolders.clear();
        Cursor c = null;
        try {
            String[] projection = new String[]{MediaStore.Video.Media.DATA};
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String absolutePathOfImage ;
            // The sorted set removes duplicate parent directories, so each folder is listed once
            // however many videos it holds.
            SortedSet<String> dirList = new TreeSet<>();
            String[] imageDirs1 = null;
            if (uri != null) {
                // The first Activity passed to execute supplies the resolver; with no arguments
                // the application context is used instead.
                if (activities.length > 0) {
                    c = activities[0].getContentResolver().query(uri, projection, null, null, null);
                } else {
                    c = App.get().getContentResolver().query(uri, projection, null, null, null);
                }
            }

            if (c != null && c.moveToFirst()) {
                do {
                    absolutePathOfImage = c.getString(0);
                    // /sdcard/Movies/clip.mp4 yields /sdcard/Movies. A path with no slash makes
                    // substring throw, and the outer catch then stops the scan before any folder
                    // is added.
                    int dirEnd1 = absolutePathOfImage.lastIndexOf("/");
                    String img_Dir = absolutePathOfImage.substring(0, dirEnd1);
                    try {
                        dirList.add(img_Dir);
                    } catch (Exception ignored) {
                    }

                } while (c.moveToNext());
                imageDirs1 = new String[dirList.size()];
                dirList.toArray(imageDirs1);
            }
            // When the cursor returned nothing, dirList.size() is 0 and the still-null imageDirs1
            // is never read.
            for (int ii = 0; ii < dirList.size(); ii++) {
                File imageDir1 = new File(imageDirs1[ii]);
                File[] imageList = imageDir1.listFiles();
                // Directories that cannot be listed are skipped with no entry. Readable ones with
                // no video still get an entry with a count of 0.
                if (imageList != null) {
                    // reverses imageList in place
                    reverse(imageList);
                    // The array was reversed beforehand, so the cover path becomes the last
                    // matching file in the order listFiles returned.
                    getVideosList(imageDir1, imageList, videoFolders, 0, "");
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        } finally {
            if (c != null) {
                // Released in finally so the cursor closes even if the scan throws.
                c.close();
            }
        }
        return videoFolders;
    }

    @Override
    public void onPostExecute(ArrayList<FolderModel> folder_modelArrayList) {
        super.onPostExecute(folder_modelArrayList);
        if (all_folders_loaded_listener != null)
            all_folders_loaded_listener.onFoldersLoaded(folder_modelArrayList);
    }

    /**
     * Arrays.asList is a view over the array, so Collections.reverse changes the passed array
     * itself.
     */
    public File[] reverse(Object[] a) {
        List<Object> b_list = Arrays.asList(a);
        Collections.reverse(b_list);
        return b_list.toArray(new File[0]);
    }

    /**
     * Counts names containing .mp4, .3gp, .mov or .avi anywhere, case-sensitively, and takes the
     * first match as the cover. videosCount and firstVideoPath are starting values. An exception
     * on one file skips only that file.
     */
    public void getVideosList(File videoDir, File[] videoList, ArrayList<FolderModel> resultIAV, int videosCount, String firstVideoPath) {
        for (int video = 0; video < videoList.length; video++) {
            try {
                if (videoList[video].getName().contains(".mp4") || videoList[video].getName().contains(".3gp") || videoList[video].getName().contains(".mov") || videoList[video].getName().contains(".avi")) {
                    if (firstVideoPath.equals(""))
                        firstVideoPath = videoList[video].getAbsolutePath();
                    videosCount += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Exactly one entry is added per call, even with a count of 0 and an empty cover path.
        resultIAV.add(new FolderModel(videoDir.getPath(), videoDir.getName(), firstVideoPath, videosCount));
    }
}
