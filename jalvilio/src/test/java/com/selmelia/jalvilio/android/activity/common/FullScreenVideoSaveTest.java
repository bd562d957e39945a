package com.selmelia.jalvilio.android.activity.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A class circle's video played and opened full screen (FullScreenActivity, from the class circle): its long-press
 * menu's 保存视频 copies the video to the phone's download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FullScreenVideoSaveTest extends MediaScreens {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    @Test
    public void aClassVideoIsSavedFromFullScreen() throws Exception {
        // the teacher's class video, as NewShareService leaves it: the video uploaded, the share posted
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 5, 6, 7, 8};
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        form.write(("--b1\r\nContent-Disposition: form-data; name=\"fileItem\"; filename=\"cv1.mp4\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        form.write(video);
        form.write("\r\n--b1--\r\n".getBytes(StandardCharsets.UTF_8));
        String answer = post("/uploadSound.htm", "multipart/form-data; boundary=b1", form.toByteArray());
        String videoPath = answer.substring(answer.indexOf("/upload/"), answer.lastIndexOf('"'));
        String share = "id=cv1&groupId=c11&userId=" + TEACHER + "&shareType=8&timeLength=3&words="
                + URLEncoder.encode("课间操", "UTF-8") + "&sounds=" + URLEncoder.encode(backendUrl + videoPath, "UTF-8");
        assertTrue(post("/usershare/share.htm", "application/x-www-form-urlencoded", share.getBytes(StandardCharsets.UTF_8))
                .contains("\"success\":\"1\""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity home = logIn("100001");
        // as the home tab's 班级圈 cell opens it
        Intent open = new Intent(home, ClassCircleActivity.class).putExtra("isFromHomePage", true)
                .putExtra("groupId", "c11").putExtra("groupName", "一年级1班");
        ClassCircleActivity circle = Robolectric.buildActivity(ClassCircleActivity.class, open).setup().get();
        VideoPlayerView[] player = new VideoPlayerView[1];
        waitFor(() -> (player[0] = (VideoPlayerView) shown(circle.getWindow().getDecorView(), R.id.videoPlayerView)) != null);
        assertNotNull(player[0]);
        player[0].getPlayBtn().performClick();
        waitFor(() -> player[0].getVideoView().getVisibility() == View.VISIBLE);
        player[0].performClick();

        Intent full = next(circle);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
        screen.findViewById(R.id.root).performLongClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存视频");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();

        File dir = new File(FileUtils.getDownloadVideoDir(screen));
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
    }
}
