package com.jalvilio.wk.api.video.wxlikevideo.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.jalvilio.wk.api.video.wxlikevideo.views.CameraPreviewView;

import java.io.File;

/**
 * Records a short MP4 (H.264 video, AAC audio) from the camera of a CameraPreviewView to
 * &lt;external storage&gt;/&lt;folder&gt;/&lt;name&gt;.mp4.
 */
public class WXLikeVideoRecorder {

    private static final String TAG = "WXLikeVideoRecorder";

    private final String filePath;
    private int outputWidth = 320;
    private int outputHeight = 240;
    private CameraPreviewView previewView;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private long startTime;
    private long timestamp;
    private OnAudioInitFailedListener onAudioInitFailedListener;
    private OnStopRecordListener onStopRecordListener;

    /**
     * Without a name, the file is named by the time the recorder is made.
     */
    public WXLikeVideoRecorder(Context context, String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder == null ? "" : folder);
        this.filePath = new File(dir, (name == null ? String.valueOf(System.currentTimeMillis()) : name) + ".mp4").getAbsolutePath();
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setCameraPreviewView(CameraPreviewView previewView) {
        this.previewView = previewView;
    }

    public void setOnAudioInitFailedListener(OnAudioInitFailedListener listener) {
        this.onAudioInitFailedListener = listener;
    }

    public void setOnStopRecordListener(OnStopRecordListener listener) {
        this.onStopRecordListener = listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Time (ms) the current or last take started.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Microseconds recorded: up to now while recording, else the length of the last take.
     */
    public long getTimestamp() {
        return recording ? (System.currentTimeMillis() - startTime) * 1000 : timestamp;
    }

    /**
     * Resets the recorder for a new take: the length of the previous take is cleared.
     */
    public void initRecorder() {
        releaseRecorder();
        timestamp = 0;
    }

    /**
     * @return false when there is no camera or the recorder cannot be prepared; a failure to start
     * (the microphone is refused) is reported to the OnAudioInitFailedListener.
     */
    public boolean startRecording() {
        Camera camera = previewView == null ? null : previewView.getCamera();
        if (camera == null || recording) {
            return false;
        }
        File dir = new File(filePath).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        mediaRecorder = new MediaRecorder();
        try {
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (CamcorderProfile.hasProfile(previewView.getCameraId(), CamcorderProfile.QUALITY_LOW)) {
                CamcorderProfile profile = CamcorderProfile.get(previewView.getCameraId(), CamcorderProfile.QUALITY_LOW);
                mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
                mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            }
            mediaRecorder.setVideoSize(outputWidth, outputHeight);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(orientationHint());
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.setPreviewDisplay(previewView.getHolder().getSurface());
            mediaRecorder.prepare();
        } catch (Exception e) {
            Log.e(TAG, "prepare failed", e);
            releaseRecorder();
            return false;
        }
        try {
            mediaRecorder.start();
        } catch (RuntimeException e) {
            Log.e(TAG, "start failed", e);
            releaseRecorder();
            if (onAudioInitFailedListener != null) {
                onAudioInitFailedListener.audioInitFailed();
            }
            return false;
        }
        startTime = System.currentTimeMillis();
        recording = true;
        return true;
    }

    /**
     * Stops the take; does nothing when not recording. The caller that stops it goes on with the
     * take itself (NewRecordVideoActivity sends it, or deletes it when interrupted), so the
     * OnStopRecordListener is not told.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        timestamp = (System.currentTimeMillis() - startTime) * 1000;
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start gives no valid file
            Log.w(TAG, "stop failed", e);
            new File(filePath).delete();
        }
        releaseRecorder();
    }

    /**
     * Rotation to store in the file: the preview orientation, without the mirror compensation the
     * preview applies for a front-facing camera.
     */
    private int orientationHint() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(previewView.getCameraId(), info);
        if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return previewView.displayOrientation();
        }
        return (360 - previewView.displayOrientation()) % 360;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            Camera camera = previewView == null ? null : previewView.getCamera();
            if (camera != null) {
                camera.lock();
            }
        }
    }

    public interface OnAudioInitFailedListener {
        void audioInitFailed();
    }

    /**
     * Told of a take the recorder ends by itself; this one ends none (its caller stops each take).
     */
    public interface OnStopRecordListener {
        void stopRecord(long stamp);
    }
}
