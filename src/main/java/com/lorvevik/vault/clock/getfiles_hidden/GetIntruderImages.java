/*
 * Lists every file in the folder at Constants.IMAGE_INTRUDER_ACCESS_PATH, with its path and
 * last-modified time, sorted newest first or reversed to oldest first. The first Boolean passed to
 * execute chooses the order. The instance listener gets the list in onPostExecute only when the
 * list is non-null.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_listeners.FilesLoadedListener;
import com.lorvevik.vault.clock.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GetIntruderImages extends AsyncTask<Boolean, Void, ArrayList<FilesModel>> {
    public FilesLoadedListener images_loaded_listener;

    public GetIntruderImages() {

    }

    @Override
    public ArrayList<FilesModel> doInBackground(Boolean... oldest_first) {
        ArrayList<FilesModel> allIntruderImages = new ArrayList<>();
        File filesFolder = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH + File.separator);
        // When the folder is missing, the listener is called directly from here with null, and the
        // task returns null, which onPostExecute then ignores.
        if (filesFolder.exists()) {
            File[] listFile = filesFolder.listFiles();
            // A folder that cannot be listed returns null without any listener call.
            if (listFile == null) {
                return null;
            }
            // No name filter is applied, so every entry in the folder becomes a FilesModel.
            for (File file : listFile) {
                Log.e("PATH", "" + file.getAbsolutePath());
                //Add image path to array list
                try {
                    allIntruderImages.add(new FilesModel(file.getAbsolutePath(), file.lastModified()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            images_loaded_listener.onFilesLoaded(null);
            return null;
        }
        Collections.sort(allIntruderImages, new CompratorHiddenFiles());

        // REVERSE
        if (oldest_first[0]) {
            // Reversing the newest-first order gives oldest first. oldest_first[0] is unboxed, so
            // execute must be given a non-null Boolean.
            Collections.reverse(allIntruderImages);
        }
        return allIntruderImages;
    }

    @Override
    public void onPostExecute(ArrayList<FilesModel> allImageModels) {
        super.onPostExecute(allImageModels);

        if (images_loaded_listener != null) {
            if (allImageModels != null)
                images_loaded_listener.onFilesLoaded(allImageModels);
        }
    }

}
