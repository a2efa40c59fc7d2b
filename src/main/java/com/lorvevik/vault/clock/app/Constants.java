package com.lorvevik.vault.clock.app;

import android.os.Environment;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

import java.io.File;

/**
 * Every value here is computed once, when this class is first loaded.
 */
public class Constants {
    /**
     * Already ends in a separator. Every path built below adds another one, so for storage at
     * /storage/emulated/0 you get "/storage/emulated/0//.hiddenclockvault". Code that compares
     * these paths as strings must build them the same way.
     */
    public static final String ROOT_FOLDER = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator;
    /**
     * Holds the same value as ROOT_FOLDER.
     */
    public static final String ROOT_FOLDER_ROOT = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator;
    public static final String HIDDEN_FOLDER_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault";
    public static final String AUDIO_EXPORT_PATH = ROOT_FOLDER + File.separator + "Photo_Clock" + File.separator + "AUDIOS";
    public static final String CREATED_DEFAULT_AUDIO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "AUDIOS" + File.separator + "Default audios";
    public static final String CREATED_AUDIO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "AUDIOS";
    public static final String ZIP_FOLDER_PATH = ROOT_FOLDER + File.separator + "Photo_Clock" + File.separator + "Clock_Backup";
    public static final String ZIP_FILE_PATH = ZIP_FOLDER_PATH + File.separator + "clock_backup.db";
    public static final String FILE_EXPORT_PATH = ROOT_FOLDER + File.separator + "Photo_Clock" + File.separator + "FILES";
    public static final String CREATED_DEFAULT_FILE_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "FILES" + File.separator + "Default files";
    public static final String CREATED_FILES_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "FILES";
    public static final String IMAGE_EXPORT_PATH = ROOT_FOLDER + File.separator + "Photo_Clock" + File.separator + "IMAGES";
    public static final String CREATED_IMAGE_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "IMAGES";
    public static final String CREATED_DEFAULT_IMAGE_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "IMAGES" + File.separator + "Default images";
    public static final String IMAGE_INTRUDER_ACCESS_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "INTRUDER ACCESS";
    public static final String VIDEO_EXPORT_PATH = ROOT_FOLDER + File.separator + "Photo_Clock" + File.separator + "VIDEOS";
    public static final String CREATED_DEFAULT_VIDEO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "VIDEOS" + File.separator + "Default videos";
    public static final String CREATED_VIDEO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "VIDEOS";
    public static final String CREATED_BOOKMARKS_PATH = ROOT_FOLDER + File.separator + ".hiddenclockvault" + File.separator + "BOOKMARKS";
    public static int color = 0xFF3B5998;
    /**
     * Read only once, at class load, with -1 as the fallback. Later changes to the preference are
     * not seen here unless the field is reassigned.
     */
    public static int theme = SelfSharedPref.getInt("constant_dark_theme",-1);
    public static String WEBAPP_URL = "https://google.com";
}
