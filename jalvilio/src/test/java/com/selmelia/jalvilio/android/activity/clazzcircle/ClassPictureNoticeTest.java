/*
 * A Robolectric test that sends a class notice with a picture taken from the phone album. It
 * writes a 40×30 PNG to the cache directory and makes it the only path of the photo provider
 * registered under the media store authority. It then drives each screen in turn, building each
 * started activity itself and passing result codes back from the inner screen outwards. It waits
 * for the notice grid to show the picture, sends, and checks the uploaded picture list.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.NoticeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.activity.learning.AlbumDirectoryActivity;
import com.selmelia.jalvilio.android.activity.learning.AlbumImageActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningAlbumShareTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A class notice with a picture from the phone album: the teacher's class circle → 通知 → the add tile → 从相册选择 →
 * 手机相册 (AlbumDirectoryActivity) → its bucket (AlbumImageActivity) → a picture → 完成, each screen handing the pick
 * back; 发送 uploads it (NewShareService), and the backend lists the notice with it. The phone's media store holds one
 * picture (LearningAlbumShareTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassPictureNoticeTest extends NoticeScreens {

    @Test
    public void teacherSendsANoticeWithAPicturePickedInThePhoneAlbum() throws Exception {
        // The picture file lives in the app's cache directory, so no storage beyond the app's own
        // is needed.
        File photo = new File(AppApplication.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any small bitmap will do. PNG is lossless, so the quality value of 100 has no
            // effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The static path list is set before the provider is registered and queried, so the album
        // lists exactly this picture.
        LearningAlbumShareTest.Photos.paths = new String[]{photo.getAbsolutePath()};
        Robolectric.setupContentProvider(LearningAlbumShareTest.Photos.class, MediaStore.AUTHORITY);
        // The permission is granted before any album screen opens.
        shadowOf(AppApplication.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ClassCircleActivity circle = openClassCircle("100001");
        ClassSendNoticeActivity notice = writeNotice(circle);
        GridView shown = notice.findViewById(R.id.albumDisplayView);
        // With no picture chosen yet, item 0 of the grid is the add tile, and its click shows the
        // dialog with 从相册选择.
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.album_item_photo).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");

        ShadowActivity.IntentForResult album = shadowOf(notice).getNextStartedActivityForResult();
        AlbumDirectoryActivity buckets = Robolectric.buildActivity(AlbumDirectoryActivity.class, album.intent).setup().get();
        GridView cells = buckets.findViewById(R.id.albumGridView);
        assertNotNull(waitFor(cells, "相机"));
        // The bucket cell is clicked as child 0 only after waitFor has seen 相机 in the grid, so the
        // grid has rows by then.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult bucket = shadowOf(buckets).getNextStartedActivityForResult();
        AlbumImageActivity images = Robolectric.buildActivity(AlbumImageActivity.class, bucket.intent).setup().get();
        GridView pictures = images.findViewById(R.id.albumGridView);
        // The first picture is selected; 完成 (rightBtn2) then ends the image screen with its result
        // code.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        images.findViewById(R.id.rightBtn2).performClick();
        // Results go back innermost first: the image screen's code reaches the bucket screen, then
        // the bucket screen's code reaches the notice. Both carry no data intent.
        shadowOf(buckets).receiveResult(bucket.intent, shadowOf(images).getResultCode(), null);
        shadowOf(notice).receiveResult(album.intent, shadowOf(buckets).getResultCode(), null);
        // Polls up to 200 rounds. Each round advances the main looper's clock by 100 ms and sleeps
        // 50 ms, until the grid holds the picture plus the add tile.
        for (int i = 0; i < 200 && shown.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(2, shown.getAdapter().getCount()); // the picture and the add tile

        ((EditText) notice.findViewById(R.id.content)).setText("春游的照片");
        click(notice.getWindow().getDecorView(), "发送");
        // Runs the upload service that the send click started.
        runStartedService(notice, NewShareService.class);
        // the picture's upload answers on the main looper
        JSONObject shared = waitForClassShare(CLASS_SHARES_FOR_PARENT, "words", "春游的照片");
        assertNotNull(shared);
        // pics is a comma-separated string; splitting it must give exactly two entries.
        assertEquals(2, shared.getString("pics").split(",").length); // the picture as uploaded, and its large copy (_l)
    }
}
