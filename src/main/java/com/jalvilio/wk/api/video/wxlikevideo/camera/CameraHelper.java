package com.jalvilio.wk.api.video.wxlikevideo.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * 相机工具类
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    /**
     * The back camera, else the first camera; -1 when the device has none.
     */
    public static int getDefaultCameraID() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    /**
     * Opens the camera; null when it is missing or in use.
     */
    public static Camera getCameraInstance(int cameraId) {
        if (cameraId < 0) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (Exception e) {
            Log.e(TAG, "open camera " + cameraId + " failed", e);
            return null;
        }
    }

    /**
     * Sets the focus mode when the camera supports it.
     */
    public static void setCameraFocusMode(String mode, Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        }
    }
}
