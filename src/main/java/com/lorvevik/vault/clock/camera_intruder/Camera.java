package com.lorvevik.vault.clock.camera_intruder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lorvevik.vault.clock.app.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a silent photo with the front camera (the back one when there is no front camera) and
 * saves it as a JPEG under Constants.IMAGE_INTRUDER_ACCESS_PATH, where the intruder screen reads
 * it. Without a camera or the camera permission it does nothing.
 */
@SuppressWarnings("deprecation")
public class Camera {

    public static String TAG = Camera.class.getCanonicalName();
    public static Camera instance;
    public Activity activity;
    public boolean busy = false;

    public static Camera getInstance(Activity activity) {
        if (instance == null) {
            instance = new Camera();
        }
        instance.activity = activity;
        return instance;
    }

    public void takePicture() {
        if (busy || activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int cameraId = findCamera();
        if (cameraId < 0) {
            return;
        }
        android.hardware.Camera camera = null;
        try {
            busy = true;
            camera = android.hardware.Camera.open(cameraId);
            final android.hardware.Camera openedCamera = camera;
            try {
                camera.enableShutterSound(false);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            // A preview surface is required before a picture; nothing is shown on screen.
            camera.setPreviewTexture(new SurfaceTexture(10));
            camera.startPreview();
            camera.takePicture(null, null, new android.hardware.Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, android.hardware.Camera cam) {
                    savePicture(data);
                    release(openedCamera);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            release(camera);
        }
    }

    public int findCamera() {
        int count = android.hardware.Camera.getNumberOfCameras();
        if (count <= 0) {
            return -1;
        }
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public void savePicture(byte[] data) {
        if (data == null) {
            return;
        }
        File folder = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d(TAG, "Cannot create " + folder);
            return;
        }
        File file = new File(folder, "intruder_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void release(android.hardware.Camera camera) {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        busy = false;
    }
}
