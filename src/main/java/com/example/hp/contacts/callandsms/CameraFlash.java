/*
 * Runs the camera flash as a torch through the old Camera API, holding one shared static Camera
 * handle between calls.
 */
package com.example.hp.contacts.callandsms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraFlash {

    private static Camera camera;

    public static void turnFlashLightOn(Context context) {
        // On devices without a flash this does nothing. Otherwise it releases any camera still
        // held, then opens the camera, sets torch mode and starts the preview.
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            turnFlashLightOff();
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
        }
    }

    public static void turnFlashLightOff() {
        // Stopping, releasing and nulling the handle makes a second call a no-op. It also lets
        // turnFlashLightOn reopen the camera afterwards.
        if(camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
