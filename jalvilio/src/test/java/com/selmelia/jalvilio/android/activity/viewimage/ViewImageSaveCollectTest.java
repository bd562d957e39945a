/*
 * Follows one picture through the backend and the parent's screens. A teacher's share with one
 * uploaded PNG is posted, the parent logs in, opens the class circle and taps the picture. The
 * test then waits for the viewer's download to land in Glide's disk cache. The long-press menu
 * saves the picture, which must appear byte for byte as the newest file in the download folder. It
 * then collects the picture, which the backend's collect list and the 我的收藏 screen must show.
 * shareAPicture passes its upload path to the test through sharedPath, and menu drives each
 * long-press.
 */
package com.selmelia.jalvilio.android.activity.viewimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.MyCollectionActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A class share's picture tapped in the class circle opens the picture viewer; its long-press menu saves the picture
 * (the file the viewer downloaded, copied to the phone's download folder) and collects it (/collect/add.json), and
 * 我的收藏 then shows it, with its author as source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ViewImageSaveCollectTest extends MediaScreens {

    /**
     * User id of the teacher who posts the share; the collected entry's sourceId must equal it.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    /** 王家长, a parent of the class, who saves and collects the teacher's picture. */
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";
    /** Where the shared picture's copies are served. */
    private static String sharedPath;

    /** Long-presses the picture and, once the menu shows (after its QR code check), taps the item. */
    private static void menu(View picture, String item) throws Exception {
        // Clears the recorded dialogs, so getLatestDialog cannot return the menu from an earlier
        // long-press.
        ShadowDialog.reset();
        picture.performLongClick();
        View[] v = new View[1];
        // withText stores the matching view in the slot while the condition is tested.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (v[0] = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item)) != null);
        assertNotNull(item, v[0]);
        // The view holding the text may not take clicks itself, so the loop climbs to the nearest
        // clickable ancestor.
        while (!v[0].isClickable()) {
            v[0] = (View) v[0].getParent();
        }
        v[0].performClick();
    }

    /** The teacher's class share with one picture, as her upload leaves it: its large copy (l) next to the shown one (m). */
    private static byte[] shareAPicture() throws Exception {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A 64×48 RGB image with a filled square; its PNG bytes are later compared with the cached
        // and saved files.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 20, 20);
        javax.imageio.ImageIO.write(image, "png", picture);
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        // Builds the multipart body by hand with boundary b1. It has one part, named fileItem,
        // that carries the PNG bytes under the file name l.jpg.
        form.write(("--b1\r\nContent-Disposition: form-data; name=\"fileItem\"; filename=\"l.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        form.write(picture.toByteArray());
        form.write("\r\n--b1--\r\n".getBytes(StandardCharsets.UTF_8));
        String answer = post("/uploadImage.htm", "multipart/form-data; boundary=b1", form.toByteArray());
        // Takes the text between /upload/ and l.jpg. For example, an answer containing
        // /upload/x/l.jpg gives /upload/x/, to which l.jpg or m.jpg is added later.
        String path = answer.substring(answer.indexOf("/upload/"), answer.indexOf("l.jpg"));
        sharedPath = path;
        // The share lists only the m copy, with picsTip 64,48 matching the image size; the test
        // later expects the large l copy in the cache and the collect list.
        String share = "id=vi1&groupId=c11&userId=" + TEACHER + "&shareType=1&picsTip=64,48&words="
                + URLEncoder.encode("春游合影", "UTF-8") + "&pics=" + URLEncoder.encode(backendUrl + path + "m.jpg", "UTF-8");
        // The share is accepted only if the answer contains "success":"1".
        assertTrue(post("/usershare/share.htm", "application/x-www-form-urlencoded", share.getBytes(StandardCharsets.UTF_8))
                .contains("\"success\":\"1\""));
        return picture.toByteArray();
    }

    @Test
    public void aClassPictureIsSavedAndCollected() throws Exception {
        // Shares first, so the class circle already holds the picture when the parent opens it.
        byte[] picture = shareAPicture();
        String path = sharedPath;
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The account logged in here does the saving and collecting; the collect list is later
        // queried with PARENT.
        MainActivity home = logIn("200001");
        // as the home tab's 班级圈 cell opens it
        Intent open = new Intent(home, ClassCircleActivity.class).putExtra("isFromHomePage", true)
                .putExtra("groupId", "c11").putExtra("groupName", "一年级1班");
        ClassCircleActivity circle = Robolectric.buildActivity(ClassCircleActivity.class, open).setup().get();
        View[] tapped = new View[1];
        waitFor(() -> (tapped[0] = shown(circle.getWindow().getDecorView(), R.id.singleImage)) != null);
        assertNotNull(tapped[0]);
        tapped[0].performClick();

        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, next(circle)).setup().get();
        View photo = viewer.findViewById(R.id.imageView);
        // the viewer downloads the large copy (into Glide's disk cache) to show and save it
        File cache = new File(viewer.getCacheDir(), "image_manager_disk_cache");
        // Compares each cache file with the uploaded bytes, so the menu is used only after the
        // download has finished. listFiles is null until the cache folder exists, and that case
        // counts as no match.
        waitFor(() -> {
            for (File f : cache.listFiles() == null ? new File[0] : cache.listFiles()) {
                if (java.util.Arrays.equals(picture, Files.readAllBytes(f.toPath()))) {
                    return true;
                }
            }
            return false;
        });

        File saved = new File(FileUtils.getDownloadImageDir(viewer));
        // Counting the files before saving lets the test spot the one new file.
        File[] before = saved.listFiles();
        menu(photo, "保存图片");
        waitFor(() -> saved.listFiles().length > before.length);
        assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
        File[] after = saved.listFiles();
        assertEquals(before.length + 1, after.length);
        // The saved file is taken to be the most recently modified one in the folder.
        File newest = after[0];
        for (File f : after) {
            newest = f.lastModified() > newest.lastModified() ? f : newest;
        }
        assertArrayEquals(picture, Files.readAllBytes(newest.toPath()));

        // Polls the backend's collect list until it names the large copy, which shows the collect
        // request has arrived.
        menu(photo, "收藏");
        waitFor(() -> {
            try (InputStream in = new URL(backendUrl + "/collect/list.json?userId=" + PARENT).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(path + "l.jpg");
            }
        });
        try (InputStream in = new URL(backendUrl + "/collect/list.json?userId=" + PARENT).openStream()) {
            // The first entry must hold the picture's large copy and carry the teacher as its
            // source.
            JSONObject collected = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("collectList").getJSONObject(0);
            assertTrue(collected.getString("content").contains(path + "l.jpg"));
            assertEquals(TEACHER, collected.getString("sourceId"));
        }
        // Switches home to its me tab and idles, so the collections area is in place before it is
        // clicked.
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.collectArea).performClick();
        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class, next(home)).setup().get();
        ListView list = (ListView) collections.findViewById(android.R.id.list);
        View[] row = new View[1];
        // The collection screen loads its list by itself; an image view shown in the list means
        // the collected picture is listed.
        waitFor(() -> (row[0] = shown(list, R.id.singleImageIv)) != null);
        assertNotNull("the collected picture in 我的收藏", row[0]);
    }
}
