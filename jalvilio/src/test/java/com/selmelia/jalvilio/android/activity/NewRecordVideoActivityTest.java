/*
 * Drives the learning-circle video path end to end through real activities under Robolectric.
 * Permissions, a back camera and mounted storage are staged first, and then each screen is built
 * from the intent the previous one started, via next(). The held touch on the record button must
 * lead to one SendVideoActivity intent that carries FROM_WHERE 1 and a videoPath, and the test
 * fills that path before SendVideoActivity reads it. The upload service's intent is caught from
 * the application shadow and run by hand, and the backend's share list is polled until the posted
 * words appear.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.SendVideoActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningCircleActivity;
import com.selmelia.jalvilio.android.service.UploadLearingVideoService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A video recorded in the learning circle from the app's start (login, 我, 学习圈, 拍视频): the record button held
 * for more than a second records a take with the back camera, which opens 发视频 once; sent, UploadLearingVideoService
 * uploads it and posts the share, which the backendUrl stand-in then lists. The camera's file is written by the test, as
 * the phone's camera would (Robolectric's MediaRecorder writes none).
 */
@RunWith(RobolectricTestRunner.class)
public class NewRecordVideoActivityTest extends MediaScreens {

    /**
     * User id sent to getUserShareList, so the shares checked at the end are the ones read back
     * under it.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /**
     * Sends userId as a form body and returns the whole response as UTF-8 text; setDoOutput makes
     * it a POST, and the body has to be written before getInputStream sends the request.
     */
    private static String userShareList() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/usershare/getUserShareList.htm").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userId=" + TEACHER).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aHeldTakeIsSentToTheLearningCircle() throws Exception {
        // Granted up front so neither the record screen nor the send path stops at a permission
        // prompt that the test never answers.
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Index 0 is registered as back-facing, so the back-camera lookup finds a camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Mounted, so a recording path on external storage is accepted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        // Lets the 我 tab attach its content before learningCircleArea is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.learningCircleArea).performClick();
        LearningCircleActivity circle = Robolectric.buildActivity(LearningCircleActivity.class, next(home)).setup().get();

        circle.findViewById(R.id.rightBtnArea).performClick();
        // The text match can land on an inner label, so the loop climbs to the first clickable
        // ancestor, which is the row that takes the click.
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍视频");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent open = next(circle);
        assertEquals(NewRecordVideoActivity.class.getName(), open.getComponent().getClassName());
        NewRecordVideoActivity record = Robolectric.buildActivity(NewRecordVideoActivity.class, open).setup().get();

        // the record button held for more than the shortest take, then released
        View button = record.findViewById(R.id.button_start);
        // Both events share downTime. The real sleep of 1200 ms puts more than a second of uptime
        // between down and up; with a shorter hold no send intent starts.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1200);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Intent sendIntent = next(record);
        // On failure the message is the latest toast, which is where the record screen says why a
        // take was refused.
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), sendIntent);
        assertEquals(SendVideoActivity.class.getName(), sendIntent.getComponent().getClassName());
        // Any second started activity would mean the release opened 发视频 twice.
        assertNull("the take opens 发视频 once", shadowOf(record).getNextStartedActivity());
        assertEquals(1, sendIntent.getIntExtra(NewRecordVideoActivity.FROM_WHERE, 0));

        // the camera's take
        String path = sendIntent.getStringExtra("videoPath");
        // Twelve bytes of an MP4 ftyp box header, so the file exists and starts like a video.
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Duration 1200 ms and a 320x240 frame at time 1 are registered for this path, so the send
        // screen's metadata read and thumbnail both get values.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1200");
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        SendVideoActivity send = Robolectric.buildActivity(SendVideoActivity.class, sendIntent).setup().get();
        ((EditText) send.findViewById(R.id.content)).setText("跳绳练习");
        send.findViewById(R.id.rightBtn).performClick();
        // A one-element array lets the lambda store the found intent, since a captured local must
        // be effectively final.
        Intent[] service = new Intent[1];
        waitFor(() -> {
            // Each poll consumes one started service; only the upload service's intent is kept,
            // and any other is dropped.
            Intent started = shadowOf(AppApplication.getApplication()).getNextStartedService();
            if (started != null && UploadLearingVideoService.class.getName().equals(started.getComponent().getClassName())) {
                service[0] = started;
            }
            return service[0] != null;
        });
        assertNotNull(service[0]);
        // Robolectric does not run started services itself, so the IntentService is built and
        // handleIntent runs synchronously here.
        Robolectric.buildIntentService(UploadLearingVideoService.class, service[0]).create().handleIntent();
        // The share is posted after the upload finishes, so the list is polled until it holds the
        // words.
        waitFor(() -> userShareList().contains("跳绳练习"));

        String list = userShareList();
        assertTrue(list, list.contains("\"words\":\"跳绳练习\""));
        // (?s) lets .* span newlines; sounds must be an http URL under /upload/ ending in .mp4.
        assertTrue(list, list.matches("(?s).*\"sounds\":\"http://[^\"]+/upload/[^\"]+\\.mp4\".*"));
        assertTrue(list, list.contains("\"shareType\":8"));
    }
}
