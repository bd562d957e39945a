/*
 * Logs in through LoginActivity as 100001 and builds MainActivity from the started intent so the
 * upload settings get loaded. It writes a small video file with a duration given to Robolectric's
 * metadata shadow, and a JPEG cover beside it. The test opens SendVideoActivity with fromWhere 1,
 * types words and sends. It picks the recorded UploadLearingVideoService start and runs it by
 * hand. Finally it polls the user's share list until the words appear and checks their type and
 * video URL.
 */
package com.selmelia.jalvilio.android.activity.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.service.UploadLearingVideoService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * A recorded video (a given file: the recorder needs a camera) sent to the learning circle
 * (fromWhere 1), with the user the login sets: UploadLearingVideoService uploads its cover and the
 * video and posts the share, which the backend stand-in then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVideoActivityTest extends BackendTest {

    /**
     * Runs up to 300 rounds of 100 ms looper time plus 50 ms real time. It returns silently on
     * timeout, leaving the callers' assertions to report it.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * setDoOutput turns the request into a POST whose form body names the user whose shares are
     * listed.
     */
    private static String userShareList() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/usershare/getUserShareList.htm").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("userId=71aae13209514edf9049a6e8c0469f31".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aVideoIsUploadedAndPostedToTheLearningCircle() throws Exception {
        // The login through the real screen sets the logged-in user that the sending code reads.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] home = new Intent[1];
        // Keeps the first activity start recorded after login, which is then built as
        // MainActivity.
        waitFor(() -> (home[0] = shadowOf(AppApplication.getApplication()).getNextStartedActivity()) != null);
        // the home screen reads the upload settings (getUpYunInfo) that the upload needs
        Robolectric.buildActivity(MainActivity.class, home[0]).setup();

        // The file holds only 8 bytes. Robolectric reads no real media, so its 3000 ms duration is
        // registered with ShadowMediaMetadataRetriever.
        File video = new File(AppApplication.getApplication().getFilesDir(), "v1.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // its cover, as the recorder leaves it next to the video
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
                new File(AppApplication.getApplication().getFilesDir(), "v1.jpg"));

        // fromWhere 1 sends the video to the learning circle.
        Intent open = new Intent(AppApplication.getApplication(), SendVideoActivity.class)
                .putExtra("videoPath", video.getAbsolutePath()).putExtra("fromWhere", 1);
        SendVideoActivity send = Robolectric.buildActivity(SendVideoActivity.class, open).setup().get();
        ((EditText) send.findViewById(R.id.content)).setText("朗读练习");
        send.findViewById(R.id.rightBtn).performClick();

        Intent[] service = new Intent[1];
        // Drains recorded service starts, discarding any that are not UploadLearingVideoService,
        // until that one is seen or the rounds run out.
        waitFor(() -> {
            Intent next = shadowOf(AppApplication.getApplication()).getNextStartedService();
            if (next != null && UploadLearingVideoService.class.getName().equals(next.getComponent().getClassName())) {
                service[0] = next;
            }
            return service[0] != null;
        });
        assertNotNull(service[0]);
        // handleIntent runs the service's intent handling on this thread.
        Robolectric.buildIntentService(UploadLearingVideoService.class, service[0]).create().handleIntent();
        // Polls the list until the words appear; the assertions below report it if they never do.
        waitFor(() -> userShareList().contains("朗读练习"));

        String list = userShareList();
        // The failure message carries the latest toast and the list, so an error toast from the
        // app shows up.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + list, list.contains("\"words\":\"朗读练习\""));
        assertTrue(list, list.contains("\"shareType\":8"));
        // (?s) lets .* span line breaks. sounds must be an http URL under /upload/ ending in .mp4.
        assertTrue(list, list.matches("(?s).*\"sounds\":\"http://[^\"]+/upload/[^\"]+\\.mp4\".*"));
    }
}
