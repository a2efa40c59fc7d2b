package com.lorvevik.vault.clock.clock;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.clock.activities.ClockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: the clock screen (see ClockActivity). Every way back into the app comes here.
 * Images, videos, audio and documents shared into the app (SEND / SEND_MULTIPLE) are kept in
 * App.stringArrayListPath* until the vault home offers to hide them.
 */
public class Start_Activity extends ClockActivity {

    public static final String TAG = Start_Activity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.getInstance().init(getApplicationContext());
        if (savedInstanceState == null) {
            checkShare(getIntent());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkShare(intent);
    }

    public void checkShare(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            String type = intent.getType();
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    clearShared();
                    addShared(uri, type);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null && !uris.isEmpty()) {
                    clearShared();
                    for (Uri uri : uris) {
                        addShared(uri, type);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void clearShared() {
        App.stringArrayListPathImages.clear();
        App.stringArrayListPathVideos.clear();
        App.stringArrayListPathAudio.clear();
        App.stringArrayListPathFiles.clear();
    }

    /**
     * Sorts one shared file by its MIME type (the file's own, else its extension's, else the
     * share's) into images, videos, audio, or documents.
     */
    public void addShared(Uri uri, String intentType) {
        String path = getPathFromUri(uri);
        if (path == null || !new File(path).isFile()) {
            Log.d(TAG, "Shared file not reachable: " + uri);
            return;
        }
        String mime = null;
        try {
            mime = getContentResolver().getType(uri);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (mime == null || mime.startsWith("*") || mime.equals("application/octet-stream")) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            String byExtension = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
            mime = byExtension != null ? byExtension : intentType;
        }
        List<String> list;
        if (mime != null && mime.startsWith("image/")) {
            list = App.stringArrayListPathImages;
        } else if (mime != null && mime.startsWith("video/")) {
            list = App.stringArrayListPathVideos;
        } else if (mime != null && mime.startsWith("audio/")) {
            list = App.stringArrayListPathAudio;
        } else {
            list = App.stringArrayListPathFiles;
        }
        if (!list.contains(path)) {
            list.add(path);
        }
    }

    /**
     * The file system path behind a shared uri, or null when it has none.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        try {
            if (DocumentsContract.isDocumentUri(this, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1
                        && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    return queryData(ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())
                        && docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return queryData(uri);
    }

    public String queryData(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }
}
