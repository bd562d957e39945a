/*
 * Owns the one camera of the scan screen through a process-wide instance made by init and fetched
 * by get. openDriver opens the camera and sets its preview size, startPreview and stopPreview
 * track the previewing flag, and the request methods arm the two callback objects with a Handler
 * and message code. Each callback posts one message and then clears its handler, so a caller asks
 * again for every frame and focus pass. stopPreview also disarms both callbacks, so no message is
 * posted after it.
 */
package zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭相机、预览、对焦、闪光灯，预览帧交给解码线程
 */
public final class CameraManager {

    /**
     * Null until init is called, and get returns it as is.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    /**
     * Guards startPreview against a second start and gates the frame and focus requests.
     */
    private boolean previewing;
    /**
     * The two callback objects are reused for every request. Each holds only the handler and
     * message code of the latest request.
     */
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    /**
     * Only the first call creates the instance, and a later context is ignored.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing once a camera is held, so the preview size is set only when the camera is
     * opened.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null on a device without a back-facing camera, and that case is
            // turned into an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            cameraResolution = findPreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // 竖屏显示
            camera.setDisplayOrientation(90);
        }
    }

    /**
     * 与屏幕宽高比最接近的预览尺寸（相机的宽对应屏幕的高）
     */
    private Point findPreviewSize(Camera.Parameters parameters) {
        // Scores each supported size by how far its width is from the screen's long side plus how
        // far its height is from the short side. On a 1080x1920 screen, 1920x1080 scores 0 and
        // 1280x720 scores 640 + 360 = 1000, so 1920x1080 is chosen.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // The camera's current preview size stays the answer when it supports no list of sizes.
        Camera.Size best = parameters.getPreviewSize();
        long bestDiff = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void closeDriver() {
        if (camera != null) {
            // Only the camera is released, and the previewing flag is left as it was.
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Removes any pending frame callback from the camera before the preview stops.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Disarms both callbacks, so a frame or focus result that arrives late posts nothing.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 取一帧预览数据，发给handler（message.what = message, obj = 数据, arg1/arg2 = 宽/高）
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // One-shot: the camera delivers at most one frame for this request.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            try {
                // On devices without auto-focus this call throws, and the exception is caught so
                // scanning goes on.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 部分设备不支持自动对焦
            }
        }
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Does nothing when no camera is open.
     */
    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler previewHandler;
        private int previewMessage;

        void setHandler(Handler previewHandler, int previewMessage) {
            this.previewHandler = previewHandler;
            this.previewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Clearing the handler makes a second frame before the next request post nothing.
                previewHandler = null;
            }
        }
    }

    private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
        /**
         * Each focus result is posted 1.5 s late, and the receiver's next focus request then
         * starts the next pass, so focusing repeats about every 1.5 s.
         */
        private static final long AUTOFOCUS_INTERVAL_MS = 1500L;
        private Handler autoFocusHandler;
        private int autoFocusMessage;

        void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
            this.autoFocusHandler = autoFocusHandler;
            this.autoFocusMessage = autoFocusMessage;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // The message's obj is the boxed focus result.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTOFOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    }
}
