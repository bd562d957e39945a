/*
 * Checks that a camera photo becomes the learning circle's cover. It first reads the cover path
 * the server reports, then opens the circle through the Me tab and picks 拍照 in the cover dialog.
 * It builds MyCameraActivity from the intent the circle starts. The test acts as the system
 * camera: it writes a JPEG to the URI named in the capture intent and returns RESULT_OK. It then
 * polls the server until the cover path differs from the first reading and is an http URL under
 * /upload/.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The learning circle's cover taken with the camera from the app's start (login, 我, 学习圈, the cover, 拍照):
 * MyCameraActivity asks the system's camera, and the learning circle uploads the photo as the user's cover, which the
 * backendUrl stand-in then answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCameraActivityTest extends MediaScreens {

    /**
     * The user whose cover path is read before and after the photo.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    private static String coverPicPath() throws Exception {
        // setDoOutput makes this a POST with userId as the body. The raw answer text comes back;
        // callers only compare it and match it against a pattern.
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/usershare/getCoverPicPath.htm").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userId=" + TEACHER).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPhotoTakenBecomesTheCover() throws Exception {
        // Storage and camera permissions are granted up front, so the flow does not stop at a
        // permission request.
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Read before anything changes, so the later wait can tell a new cover from whatever the
        // server already held.
        String before = coverPicPath();

        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.learningCircleArea).performClick();
        org.robolectric.android.controller.ActivityController<LearningCircleActivity> circle =
                Robolectric.buildActivity(LearningCircleActivity.class, next(home)).setup();

        circle.get().findViewById(R.id.learningCoverImageView).performClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // The dialog's text view may not take clicks itself. The loop walks up the parents to the
        // first clickable view, which a touch on the text would reach.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent open = next(circle.get());
        assertEquals(MyCameraActivity.class.getName(), open.getComponent().getClassName());
        // The circle is paused while the camera screen is in front, and resumed after it finishes,
        // following the lifecycle the system would drive.
        circle.pause();
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, open).setup().get();

        // the system's camera writes its photo where it is asked to
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The photo is written to the Uri in EXTRA_OUTPUT, as a camera app answering
        // ACTION_IMAGE_CAPTURE does. A 400x300 bitmap at quality 90 gives real JPEG bytes.
        OutputStream out = camera.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        // The result carries no data intent, so the activity has to take the photo from the URI it
        // handed out.
        shadowOf(camera).receiveResult(shot.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());

        circle.resume();
        // The lambda calls the server on each round, so the wait lasts until the upload done after
        // resume has reached the backend.
        waitFor(() -> !coverPicPath().equals(before));
        String after = coverPicPath();
        assertTrue(after, after.matches("(?s).*\"coverPicPath\":\"http://[^\"]+/upload/[^\"]+\".*"));
    }
}
