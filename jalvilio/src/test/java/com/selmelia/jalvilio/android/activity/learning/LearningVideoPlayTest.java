/*
 * Drives a video share from upload to full-screen play. The test uploads a video and a cover as
 * hand-built multipart forms, then posts a share that points at both. It logs in and reaches the
 * learning circle through the Me tab, and waits for the row's VideoPlayerView. Tapping play must
 * save the uploaded bytes under the video directory and make the player's video view visible. A
 * tap on the player must then start FullScreenActivity with the video's server URL, and that
 * screen's own video view must turn visible once it has window focus.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.FullScreenActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A video share in the learning circle (login, 我, 学习圈): its play button downloads the video to the phone's video
 * folder and plays it in the row; a tap on the playing video opens it full screen (FullScreenActivity), which plays
 * the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LearningVideoPlayTest extends MediaScreens {

    /**
     * User id the share is posted under; it goes into the share form as userId.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /** Uploads a file as the app does (FileUploadModel, field fileItem); the path it is served at. */
    private static String upload(String endpoint, String name, byte[] bytes) throws Exception {
        // One-part multipart body with the fixed boundary b1. The boundary named in the
        // Content-Type passed to post must be the same one, or the server cannot split out the
        // fileItem part.
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        form.write(("--b1\r\nContent-Disposition: form-data; name=\"fileItem\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        form.write(bytes);
        form.write("\r\n--b1--\r\n".getBytes(StandardCharsets.UTF_8));
        String answer = post(endpoint, "multipart/form-data; boundary=b1", form.toByteArray());
        // Cuts the served path out of the answer, from the first "/upload/" up to the last double
        // quote. For example, an answer ending in "/upload/v1.mp4"} gives /upload/v1.mp4. An
        // answer without "/upload/" makes indexOf return -1, and substring then throws.
        return answer.substring(answer.indexOf("/upload/"), answer.lastIndexOf('"'));
    }

    @Test
    public void aVideoShareIsDownloadedPlayedAndOpensFullScreen() throws Exception {
        // the teacher's video share, as UploadLearingVideoService leaves it: the video and its cover uploaded
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        // A blank 64x48 RGB image encoded as JPEG through ImageIO, so the cover upload carries
        // real image bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cover);
        // The video and the cover go to different upload endpoints; the paths they return fill the
        // share's sounds and pics fields.
        String videoPath = upload("/uploadSound.htm", "v1.mp4", video);
        String coverPath = upload("/uploadImage.htm", "v1.jpg", cover.toByteArray());
        // The words and both paths are URL-encoded because they hold slashes and non-ASCII text;
        // shareType and timeLength are sent as they stand.
        String share = "id=lv1&userId=" + TEACHER + "&shareType=8&timeLength=3&words=" + URLEncoder.encode("朗读视频", "UTF-8")
                + "&sounds=" + URLEncoder.encode(videoPath, "UTF-8") + "&pics=" + URLEncoder.encode(coverPath, "UTF-8");
        // The post answer must carry "success":"1"; otherwise the share was not stored and the
        // circle would have no video row to find.
        assertTrue(post("/usershare/share.htm", "application/x-www-form-urlencoded", share.getBytes(StandardCharsets.UTF_8))
                .contains("\"success\":\"1\""));

        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.learningCircleArea).performClick();
        // The circle is built from the intent that next takes from home, so it gets whatever
        // extras the Me tab put there.
        LearningCircleActivity circle = Robolectric.buildActivity(LearningCircleActivity.class, next(home)).setup().get();
        // A one-element array lets the lambda given to waitFor store the view it finds, since a
        // lambda can only capture effectively final locals.
        VideoPlayerView[] player = new VideoPlayerView[1];
        waitFor(() -> (player[0] = (VideoPlayerView) shown(circle.getWindow().getDecorView(), R.id.videoPlayerView)) != null);
        assertNotNull(player[0]);

        player[0].getPlayBtn().performClick();
        // The expected file is the video directory joined straight to the uploaded name, with no
        // separator added here. The path matches only if getVideoDir's result ends with one.
        File downloaded = new File(FileUtils.getVideoDir(circle) + "v1.mp4");
        // The wait is on the video view turning visible, not on the file; the byte comparison
        // after it relies on the download being complete by then.
        waitFor(() -> player[0].getVideoView().getVisibility() == View.VISIBLE);
        assertArrayEquals(video, Files.readAllBytes(downloaded.toPath()));
        assertEquals(View.VISIBLE, player[0].getVideoView().getVisibility());

        // a tap on the playing video: full screen
        player[0].performClick();
        Intent full = next(circle);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The full screen receives the backend base URL joined with the served path, e.g.
        // backendUrl + "/upload/...".
        assertEquals(backendUrl + videoPath, full.getStringExtra("videoPath"));
        ActivityController<FullScreenActivity> screen = Robolectric.buildActivity(FullScreenActivity.class, full).setup();
        // Window focus is given explicitly before the wait on the full-screen player.
        screen.windowFocusChanged(true);
        VideoPlayerView fullPlayer = screen.get().findViewById(R.id.videoPlayerView);
        waitFor(() -> fullPlayer.getVideoView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fullPlayer.getVideoView().getVisibility());
    }
}
