/*
 * Lists the video files directly inside one folder, named by the first execute argument, newest
 * first. Each name containing .mp4, .3gp, .mov or .avi becomes a FilesModel holding its path and
 * last-modified time. The list is sorted with CompratorHiddenFiles and handed to this instance's
 * listener in onPostExecute.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvevik.vault.clock.app_listeners.FilesLoadedListener;
import com.lorvevik.vault.clock.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GetVideosFromFolder extends AsyncTask<String, Void, ArrayList<FilesModel>> {
    /**
     * Assign this before the task completes; when it is null the result is discarded.
     */
    public FilesLoadedListener files_loaded_listener;
    @Override
    public ArrayList<FilesModel> doInBackground(String... folder_Path) {
        ArrayList<FilesModel> allFilesModels = new ArrayList<>();
        try {
            // With no argument or a null path this line throws, and the outer catch leaves an
            // empty list, so the task never returns null.
            File listFile[] = new File(folder_Path[0]).listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    try {
                        if (file.isDirectory()) {
                            file.listFiles();
                        }

                        // The test is a case-sensitive substring match: clip.MP4 is skipped, while
                        // any name containing .mp4 anywhere is kept.
                        if (file.getName().contains(".mp4") || file.getName().contains(".3gp") || file.getName().contains(".mov") || file.getName().contains(".avi")) {
                            //Add video path to array list
                            String path = file.getAbsolutePath();
                            long last_edited = file.lastModified();

                            allFilesModels.add(new FilesModel(path, last_edited));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        Collections.sort(allFilesModels, new CompratorHiddenFiles());
        return allFilesModels;
    }

    @Override
    public void onPostExecute(ArrayList<FilesModel> video_modelArrayList) {
        super.onPostExecute(video_modelArrayList);
        if (files_loaded_listener != null)
            files_loaded_listener.onFilesLoaded(video_modelArrayList);
    }
}
