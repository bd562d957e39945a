/*
 * Drives the scan screen from the main thread as a three-state machine. The constructor starts the
 * decode thread and the preview, then sends the first frame to the decode thread's handler. A
 * decode_failed result asks for another frame, a decode_succeeded result goes to the activity, and
 * auto_focus keeps focusing only while in PREVIEW. quitSynchronously stops the preview and the
 * decode thread and waits for it to end.
 */
package zbar.lib.decode;

import android.os.Handler;
import android.os.Message;

import com.velvotro.landing.R;

import zbar.lib.CaptureActivity;
import zbar.lib.camera.CameraManager;

/**
 * 扫描界面的消息处理：对焦、取帧解码，解码成功后交给界面
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // State starts at SUCCESS so that the restartPreviewAndDecode call below passes its guard.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (state == State.PREVIEW) {
                // Re-requesting here forms the focus loop, and it stops once the state leaves
                // PREVIEW.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // The state becomes SUCCESS, so further focus messages are ignored until
            // restart_preview arrives.
            activity.handleDecode((String) message.obj);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            // Each failed decode asks the camera for one more frame to decode.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        // DONE first, so a focus message still queued does nothing.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Waits for the decode thread to finish its quit before results it posted are dropped.
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread posted before it quit, so the activity gets none after
        // this returns.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Runs only from SUCCESS, so a second restart while scanning does not arm a second frame
        // request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
    }
}
