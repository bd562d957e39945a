/*
 * Runs a team page's video request from end to end without a real camera or web engine. It sets up
 * a back camera, a high-quality recording profile, mounted storage and a fixed player length. It
 * then logs in, opens the page and calls the page's bridge with the request the script would send.
 * The recorder is built from the intent the page started for a result, and its preview surface is
 * created. The test holds the record button while writing the take's file and cover frame itself,
 * then saves and hands the result back to the page. The check is the last script the page's web
 * view evaluated.
 */
package com.selmelia.jalvilio.android.activity.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.common.JsInterface;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A team page asks the app for a video (its script calls the bridge's startVideoRecord): TeamVideoRecordActivity opens
 * on the back camera, the held record button records a take, which is kept (compressed, with its cover) and handed
 * back, and the page gets it and its cover in doAfterVideo. The camera's file is written by the test, as the phone's camera would
 * (Robolectric's MediaRecorder writes none); the page's script does not run under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamVideoRecordActivityTest extends MediaScreens {

    /** The system's web view in the page's one (the X5 web view holds it when its own core is absent). */
    private static WebView systemWebView(View view) {
        // Searches depth first and returns the first WebView in child order, or null if the tree
        // holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view's surface is created, as the window does once it shows. */
    private static void created(View surfaceView) {
        // The callbacks are copied first, so the loop is not upset if a callback changes the
        // holder's list while surfaceCreated runs.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void aTakeRecordedForATeamPageReachesThePage() throws Exception {
        // Grants storage, camera and audio permissions up front, so no permission request
        // interrupts the flow.
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing.
        ShadowCamera.addCameraInfo(0, back);
        // The QUALITY_HIGH profile for camera 0: duration 30, MPEG-4 with H.264 at 2,000,000
        // bit/s, 30 fps, 640×480, and AAC audio at 96,000 bit/s, 44,100 Hz, one channel.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
                640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a length of 1200 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The home intent is only checked for null; the team page is opened on its own, from the
        // application context.
        Intent home = next(login);
        Intent open = new Intent(AppApplication.getApplication(), CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.PARAM_URL, backendUrl + "/team/activity.html");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        assertNotNull(home);

        // the page's script
        WebView webView = systemWebView(page.findViewById(R.id.webView));
        assertNotNull(webView);
        // The page's script reaches the app through the object registered as androidInterface.
        // Here it is called with the JSON array the script would pass, asking for a take with
        // uniqueId v1.
        JsInterface bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("androidInterface");
        bridge.onReceiveValue("[{\"actionType\":\"startVideoRecord\",\"uniqueId\":\"v1\"}]");
        // The loop skips any started intent that is not for TeamVideoRecordActivity and keeps the
        // matching one in a one-slot array for the lambda.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null
                    && TeamVideoRecordActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                asked[0] = started;
            }
            return asked[0] != null;
        });
        assertNotNull(asked[0]);
        assertEquals(TeamVideoRecordActivity.class.getName(), asked[0].intent.getComponent().getClassName());

        // Built from the exact intent the page sent, so that the result can later be delivered
        // against that request.
        TeamVideoRecordActivity record = Robolectric.buildActivity(TeamVideoRecordActivity.class, asked[0].intent).setup().get();
        // its preview's surface is created, as the window does once it shows
        created(record.findViewById(R.id.record_surfaceView));

        View button = record.findViewById(R.id.startBtn);
        // Both touch events use the same down time, so together they form one press.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the camera's take
        String take = ReflectionHelpers.getField(record, "tempVideoPath");
        // Writes these twelve bytes as the take's file. Their Base64 form is the second argument
        // the final script check expects.
        Files.write(new File(take).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Gives the metadata retriever a 320×240 frame at time 0 for the path held in
        // convertVideoPath, so a cover can be read from it.
        ShadowMediaMetadataRetriever.addFrame((String) ReflectionHelpers.getField(record, "convertVideoPath"), 0,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Holds the button for 1.2 s of real time, the same length given to the player above.
        Thread.sleep(1200);
        // Releasing ends the take; the save button then has to show before it can be clicked.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        View save = record.findViewById(R.id.saveBtn);
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();

        // Saving must finish the recorder with a result whose videoThumbnail extra names a cover
        // file that exists on disk.
        assertTrue(record.isFinishing());
        Intent result = shadowOf(record).getResultIntent();
        assertTrue(new File(result.getStringExtra("videoThumbnail")).exists());
        // Hands the recorder's code and result back to the page under the original request, as the
        // system does when the recorder returns.
        shadowOf(page).receiveResult(asked[0].intent, shadowOf(record).getResultCode(), result);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // the take's length is its preview's, which Robolectric's VideoView does not play
        assertTrue(js, js.matches("doAfterVideo\\(\"v1\",'AAAAGGZ0eXBtcDQy',\\d+,'[A-Za-z0-9+/=]+'\\);"));
    }
}
