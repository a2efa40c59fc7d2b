package com.lorvevik.vault.clock.getfiles_hidden;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvevik.vault.clock.app_listeners.FilesLoadedListener;
import com.lorvevik.vault.clock.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists image files directly inside one folder, sorted newest first. The image twin of
 * GetVideosFromFolder, with the extensions GetImagesFolders counts.
 */
public class GetImagesFromFolder extends AsyncTask<String, Void, ArrayList<FilesModel>> {
    public FilesLoadedListener files_loaded_listener;

    @Override
    public ArrayList<FilesModel> doInBackground(String... folder_Path) {
        ArrayList<FilesModel> allFilesModels = new ArrayList<>();
        try {
            File listFile[] = new File(folder_Path[0]).listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    try {
                        String name = file.getName();
                        if (file.isFile() && (name.contains(".jpg") || name.contains(".JPG") || name.contains(".jpeg") || name.contains(".JPEG")
                                || name.contains(".png") || name.contains(".PNG") || name.contains(".gif") || name.contains(".GIF")
                                || name.contains(".bmp") || name.contains(".BMP"))
                                && !name.contains(".hwbk") && !name.contains(".thumbnail")) {
                            allFilesModels.add(new FilesModel(file.getAbsolutePath(), file.lastModified()));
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
    public void onPostExecute(ArrayList<FilesModel> image_modelArrayList) {
        super.onPostExecute(image_modelArrayList);
        if (files_loaded_listener != null)
            files_loaded_listener.onFilesLoaded(image_modelArrayList);
    }
}
