/*
 * classVideoFullScreen seeds a video share straight on the backend by uploading the file and then
 * posting the share. It then logs in the given user and opens class c11's circle the way the home
 * tab does. There it plays the video, taps the player, and builds FullScreenActivity from the
 * resulting intent. longPressAndTap opens the long-press menu and clicks an item by its text. One
 * test grants storage permissions, saves the video and compares the file's bytes with VIDEO. The
 * other collects the video as a parent and reads that parent's collection list for the source.
 */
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

import com.alibaba.fastjson.JSON;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.entity.CollectShare;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A class circle's video played and opened full screen (FullScreenActivity, from the class circle): its long-press
 * menu's 保存视频 copies the video to the phone's download folder, and its 收藏 keeps it with its author as source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FullScreenVideoSaveTest extends MediaScreens {

    /**
     * The author of the seeded share, and the sourceId expected after collecting it.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /**
     * The 16 bytes uploaded. The save test compares the downloaded file with these bytes, so the
     * two stay matched automatically.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 5, 6, 7, 8};

    /** The teacher's class video, as NewShareService leaves it, opened full screen from class c11's circle by that user. */
    private static FullScreenActivity classVideoFullScreen(String user) throws Exception {
        // the video uploaded, the share posted
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        // The multipart body is written by hand. Its boundary b1 must match the one declared in
        // the Content-Type passed to post.
        form.write(("--b1\r\nContent-Disposition: form-data; name=\"fileItem\"; filename=\"cv1.mp4\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        form.write(VIDEO);
        form.write("\r\n--b1--\r\n".getBytes(StandardCharsets.UTF_8));
        String answer = post("/uploadSound.htm", "multipart/form-data; boundary=b1", form.toByteArray());
        // The path runs from the first "/upload/" to the last double quote, so the answer must end
        // its quoted path last. Before the path is stored, it is prefixed with backendUrl.
        String videoPath = answer.substring(answer.indexOf("/upload/"), answer.lastIndexOf('"'));
        // shareType 8 with the video's full URL in sounds and a timeLength of 3.
        String share = "id=cv1&groupId=c11&userId=" + TEACHER + "&shareType=8&timeLength=3&words="
                + URLEncoder.encode("课间操", "UTF-8") + "&sounds=" + URLEncoder.encode(backendUrl + videoPath, "UTF-8");
        // The share post must answer success "1", otherwise the test stops here before opening any
        // screen.
        assertTrue(post("/usershare/share.htm", "application/x-www-form-urlencoded", share.getBytes(StandardCharsets.UTF_8))
                .contains("\"success\":\"1\""));

        MainActivity home = logIn(user);
        // as the home tab's 班级圈 cell opens it
        Intent open = new Intent(home, ClassCircleActivity.class).putExtra("isFromHomePage", true)
                .putExtra("groupId", "c11").putExtra("groupName", "一年级1班");
        ClassCircleActivity circle = Robolectric.buildActivity(ClassCircleActivity.class, open).setup().get();
        // A one-element array lets the lambda store the player it finds, because lambdas may only
        // capture effectively final locals.
        VideoPlayerView[] player = new VideoPlayerView[1];
        // Polls until shown finds the player in the circle. The assertion that follows reports a
        // timeout.
        waitFor(() -> (player[0] = (VideoPlayerView) shown(circle.getWindow().getDecorView(), R.id.videoPlayerView)) != null);
        assertNotNull(player[0]);
        player[0].getPlayBtn().performClick();
        // After play, the video view must be visible before a tap on the player opens full screen.
        waitFor(() -> player[0].getVideoView().getVisibility() == View.VISIBLE);
        player[0].performClick();

        Intent full = next(circle);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        return Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
    }

    /** Long-presses the video and taps that item of its menu. */
    private static void longPressAndTap(FullScreenActivity screen, String text) {
        // Long-clicking the root opens the menu as the latest dialog.
        screen.findViewById(R.id.root).performLongClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Climbs from the item's text view to its first clickable ancestor, which is the view that
        // takes the click.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    @Test
    public void aClassVideoIsSavedFromFullScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullScreenActivity screen = classVideoFullScreen("100001");
        longPressAndTap(screen, "保存视频");

        // The download directory must end up holding exactly one file, the saved video.
        File dir = new File(FileUtils.getDownloadVideoDir(screen));
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aClassVideoCollectedFromFullScreenHasItsAuthorAsSource() throws Exception {
        // 王家长, a parent of the class
        FullScreenActivity screen = classVideoFullScreen("200001");
        longPressAndTap(screen, "收藏");
        // The private collectShare field is read by reflection. Its id is set once the collect
        // request has answered.
        CollectShare collected = ReflectionHelpers.getField(screen, "collectShare");
        waitFor(() -> collected.getId() != null);
        // Lists the collecting parent's collections. The first entry's sourceId must be the
        // teacher who posted the video, not the parent.
        String mine = post("/collect/list.json", "application/x-www-form-urlencoded",
                "userId=9113e6506d2948f2b9d23afbed019eac".getBytes(StandardCharsets.UTF_8));
        assertEquals(TEACHER, JSON.parseObject(mine).getJSONArray("collectList").getJSONObject(0).getString("sourceId"));
    }
}
