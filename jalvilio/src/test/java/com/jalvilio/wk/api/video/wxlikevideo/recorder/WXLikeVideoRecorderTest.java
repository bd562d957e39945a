/*
 * Records a short take by the same steps the screen uses. A front camera is registered at id 0 and
 * a back camera at id 1 with orientation 90. CameraHelper picks the default id, and the camera
 * opened there is attached to a CameraPreviewView. A WXLikeVideoRecorder is given the output size
 * and preview, then initRecorder, startRecording and stopRecording are called in that order. Its
 * file path resolves under external storage, and its timestamp counts microseconds.
 */
package com.jalvilio.wk.api.video.wxlikevideo.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;

import com.jalvilio.wk.api.video.wxlikevideo.camera.CameraHelper;
import com.jalvilio.wk.api.video.wxlikevideo.views.CameraPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A take as NewRecordVideoActivity records it: the default camera shows its preview, a press
 * starts the recorder into /jalvilio/videos/&lt;id&gt;.mp4, and the release stops it; the take's length
 * is kept in microseconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class WXLikeVideoRecorderTest {

    @Test
    public void recordsATakeFromTheDefaultCamera() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int cameraId = CameraHelper.getDefaultCameraID();
        // The default is the back camera at id 1, not the first camera registered.
        assertEquals(1, cameraId);
        Camera camera = CameraHelper.getCameraInstance(cameraId);
        CameraPreviewView preview = new CameraPreviewView(activity);
        activity.setContentView(preview);
        preview.setCamera(camera, cameraId);

        // The leading "/" folder is resolved under the external storage directory, giving
        // .../jalvilio/videos/take1.mp4 as asserted below.
        WXLikeVideoRecorder recorder = new WXLikeVideoRecorder(activity, "/jalvilio/videos/", "take1");
        recorder.setOutputSize(480, 480);
        recorder.setCameraPreviewView(preview);
        final List<Long> stops = new ArrayList<>();
        // Collects every value passed to the stop listener. The test later expects this list to be
        // empty.
        recorder.setOnStopRecordListener(stops::add);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "jalvilio/videos/take1.mp4").getAbsolutePath(),
                recorder.getFilePath());

        recorder.initRecorder();
        assertTrue(recorder.startRecording());
        assertTrue(recorder.isRecording());
        // Sleeping 30 ms means the take lasts at least 30 × 1000 = 30,000 µs.
        Thread.sleep(30);
        recorder.stopRecording();
        assertFalse(recorder.isRecording());
        // the caller that stopped the take goes on with it: the stop listener is not told
        assertTrue(stops.isEmpty());
        // 30 ms expressed in microseconds is 30,000, the lower bound asserted here.
        assertTrue(recorder.getTimestamp() >= 30 * 1000);
    }
}
