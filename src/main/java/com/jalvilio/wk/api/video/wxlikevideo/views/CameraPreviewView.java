/*
 * A SurfaceView that shows a camera's preview. setCamera stores the camera and its id and sets the
 * display orientation. The preview starts as soon as a valid surface exists, either at once or
 * from surfaceCreated, and stops when the surface is destroyed. The recorder reads the camera, its
 * id and the orientation back from this view.
 */
package com.jalvilio.wk.api.video.wxlikevideo.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview; the recorder records from the camera set here.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraId;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Turns the preview to the display's rotation and starts it (at once, or when the surface is
     * created).
     */
    public void setCamera(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
        // A null camera throws here; the id is stored first because displayOrientation looks the
        // camera up by cameraId.
        camera.setDisplayOrientation(displayOrientation());
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Degrees the camera image is turned for the display, as Camera.setDisplayOrientation expects.
     */
    public int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getContext() instanceof Activity
                ? ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        // ROTATION_0 to ROTATION_270 are the constants 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored. With sensor orientation 270 and display rotation 90,
            // (270+90)%360 is 0, 360-0 is 360, and the outer %360 brings that back to 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera the +360 keeps the result positive: sensor 90 with display rotation
        // 180 gives (90-180+360)%360 = 270.
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            throw new IllegalStateException("camera preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
