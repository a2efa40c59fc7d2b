/*
 * Builds one folder summary for each directory that MediaStore lists as holding images. It follows
 * the same two-stage scan as the audio and video folder tasks but keeps its working state in
 * instance fields. doInBackground clears the static imageFolders, sets projection and a fresh
 * dirList, then calls getFolders with the given Context or the application one. getFolders reads
 * every image path, collects the distinct parent directories, lists each one on disk and lets
 * getImageList append a FolderModel. The listener receives the same static list object that later
 * runs clear and refill.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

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

public class GetImagesFolders extends AsyncTask<Context, Void, ArrayList<FolderModel>> {
    public static FoldersLoadedListener all_folders_loaded_listener;
    public static ArrayList<FolderModel> imageFolders = new ArrayList<>();
    /**
     * getFolders reads projection and dirList, so doInBackground must set them before it runs.
     */
    public String[] projection;
    public Cursor c = null;
    public SortedSet<String> dirList;

    public GetImagesFolders() {
    }

    @Override
    public ArrayList<FolderModel> doInBackground(Context... params) {
        imageFolders.clear();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Images.Media.DATA};
        // A new set each run keeps directories from an earlier scan out of this one.
        dirList = new TreeSet<>();

        if (params.length > 0) {
            getFolders(contentUri, params[0]);
        } else {
            getFolders(contentUri, App.get());
        }
        return imageFolders;
    }

    @Override
    public void onPostExecute(ArrayList<FolderModel> allImagesFolders) {
        super.onPostExecute(allImagesFolders);
        if (all_folders_loaded_listener != null)
            all_folders_loaded_listener.onFoldersLoaded(allImagesFolders);
    }

    public File[] reverse(Object[] a) {
        List<Object> b_list = Arrays.asList(a);
        Collections.reverse(b_list);
        return b_list.toArray(new File[0]);
    }

    public void getFolders(Uri contentUri, Context activity) {
        try {
            String absolutePathOfImage = null;
            String[] imageDirs = null;
            // With a null URI no query runs, c stays null, and the empty dirList makes the folder
            // loop do nothing.
            if (contentUri != null) {
                c = activity.getContentResolver().query(contentUri, projection, null, null, null);
            }

            if (c != null && c.moveToFirst()) {
                do {
                    absolutePathOfImage = c.getString(0);
                    // /sdcard/DCIM/Camera/x.jpg gives /sdcard/DCIM/Camera. A path without a slash
                    // makes substring throw, and the outer catch ends the scan before any folder
                    // is added.
                    int dirEnd = absolutePathOfImage.lastIndexOf("/");
                    String img_Dir = absolutePathOfImage.substring(0, dirEnd);
                    try {
                        dirList.add(img_Dir);
                    } catch (Exception ignored) {
                    }

                } while (c.moveToNext());
                imageDirs = new String[dirList.size()];
                dirList.toArray(imageDirs);
            }


            // The bound is dirList.size(), which is 0 when the cursor yielded nothing, so the
            // still-null imageDirs is never indexed in that case.
            for (int i = 0; i < dirList.size(); i++) {
                File imageDir = new File(imageDirs[i]);
                File[] imageList = imageDir.listFiles();
                if (imageList != null) {
                    // reverses imageList in place
                    reverse(imageList);
                    // After the in-place reversal, the cover path becomes the last matching file
                    // in the order listFiles returned.
                    getImageList(imageDir, imageList, imageFolders, 0, "");
                }
            }
        } catch (Exception ie) {
            Log.e("Get All Images : ", ie.toString());
        } finally {
            if (c != null) {
                // The cursor is held in a field, and closing it here in finally releases it
                // whether or not the scan threw.
                c.close();
            }
        }
    }

    /**
     * Extensions are matched in all-lower or all-upper case only, so a name like a.Jpg is not
     * counted. One FolderModel is appended per call, even when imagesCount stays 0 and the cover
     * path stays empty.
     */
    public void getImageList(File imageDir, File[] imageList, ArrayList<FolderModel> resultIAV, int imagesCount, String firstImagePath) {
        for (int image = 0; image < imageList.length; image++) {
            try {

                if (imageList[image].getName().contains(".jpg") || imageList[image].getName().contains(".JPG") || imageList[image].getName().contains(".jpeg") || imageList[image].getName().contains(".JPEG") || imageList[image].getName().contains(".png") || imageList[image].getName().contains(".PNG") || imageList[image].getName().contains(".gif") || imageList[image].getName().contains(".GIF") || imageList[image].getName().contains(".bmp") || imageList[image].getName().contains(".BMP")) {
                    // The empty branch is the exclusion: a name like a.thumbnail.jpg passes the
                    // extension test but is skipped here, so it neither counts nor becomes the
                    // cover.
                    if (imageList[image].getName().contains(".hwbk") || imageList[image].getName().contains(".thumbnail")) {
                    } else {
                        if (firstImagePath.equals(""))
                            firstImagePath = imageList[image].getAbsolutePath();
                        imagesCount += 1;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        resultIAV.add(new FolderModel(imageDir.getPath(), imageDir.getName(), firstImagePath, imagesCount));
    }
}
