/*
 * Drives a circle logo change end to end against a locally started backend set to cloud storage
 * mode 1. Class setup sets that mode before the shared backend start, then points the upload host
 * at the same backend URL. The order matters, because backend.url exists only after
 * MyCircleListActivityTest.startBackend returns. The test walks from the circle list into
 * CircleInfoActivity, answers the album pick and crop requests by hand through Robolectric shadows
 * and writes the cropped JPEG itself. It then polls the activity's private circle field until the
 * head icon is an uploaded path it can fetch over HTTP.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.CircleInfo;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.util.ImageUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The admin changes a circle's logo (my circles → the circle → its icon → 从相册选择): with the backend's cloud
 * storage (yunMode 1) the cropped picture goes in two sizes to the UpYun form API (the stand-in uploader, pointed at
 * the backend stand-in), and the small one's path becomes the circle's logo, which the backend serves.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleLogoTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Set first, so the mode is already present when the next call starts the backend.
        System.setProperty("backend.yunMode", "1");
        MyCircleListActivityTest.startBackend();
        // Read after the shared start, because that call is what sets backend.url; read earlier,
        // this would build the string "null/".
        System.setProperty("upyun.api.host", System.getProperty("backend.url") + "/");
    }

    @AfterClass
    public static void realServicesOff() {
        // Clears the real-service binding that the shared start switched on.
        MyCircleListActivityTest.realServicesOff();
    }

    /** The screen the activity started for a result with this action (past its permission requests). */
    private static Intent startedForResult(Activity activity, String action) {
        // Drains the queue of activities started for a result and skips entries with other
        // actions, such as permission requests, until one matches; each call consumes an entry, so
        // skipped ones are gone afterwards.
        for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
                next = shadowOf(activity).getNextStartedActivityForResult()) {
            if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        // Reached when the queue runs empty, failing the test instead of returning null.
        throw new AssertionError("nothing started for " + action);
    }

    @Test
    public void anAlbumPictureBecomesTheCirclesLogo() throws Exception {
        // Grants the storage and camera permissions up front, so the icon flow does not stop at
        // permission requests.
        shadowOf(AppApplication.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MyCircleListActivity circles = MyCircleListActivityTest.openMyCircles();
        ListView list = (ListView) circles.findViewById(R.id.circleListView);
        // The two seeded circles come in an order the test does not rely on, so the row is picked
        // by name: row 0 if it is 语文教研圈, otherwise row 1.
        MyCircleListActivityTest.waitFor(() -> list.getAdapter().getCount() == 2);
        int row = "语文教研圈".equals(((MyCircle) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        // getView builds a fresh row view; clicking its itemLayout starts the circle's detail
        // screen, whose intent waitForStart returns.
        list.getAdapter().getView(row, null, list).findViewById(R.id.itemLayout).performClick();
        CircleInfoActivity info = Robolectric.buildActivity(CircleInfoActivity.class,
                MyCircleListActivityTest.waitForStart(circles)).setup().get();
        View iconArea = info.findViewById(R.id.circle_icon_area);
        // The click listener is not relied on to be present right after setup, so the test polls
        // for it.
        MyCircleListActivityTest.waitFor(iconArea::hasOnClickListeners);

        // Marks external storage as mounted before the click that leads to the album pick and the
        // crop output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        iconArea.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = startedForResult(info, Intent.ACTION_PICK);
        // Answers the pick with a content URI as the chosen picture, after which the activity asks
        // for a crop.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // the system's crop answers: it has written the cropped picture where the app asked
        Intent crop = startedForResult(info, "com.android.camera.action.CROP");
        // The path the crop request targets for this circle id; the test writes a 640x640 JPEG at
        // quality 90 there itself, playing the part of the crop screen.
        String cropped = ImageUtils.getCirclePathBig(info, "ci000000000000000000000000000001");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null: RESULT_OK alone signals success, and the file already on disk
        // carries the picture.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        // The activity's private CircleInfo is read by reflection so its head icon can be polled
        // while the uploads finish.
        CircleInfo circle = ReflectionHelpers.getField(info, "circle");
        // Each waitFor gives up quietly after 200 rounds of 50 ms, about 10 s, so six rounds allow
        // about 60 s; once the condition holds, later rounds return at once.
        for (int i = 0; i < 6; i++) { // the upload chain: up to 60 s
            MyCircleListActivityTest.waitFor(() -> circle.getHeadIcon() != null && circle.getHeadIcon().endsWith("/s.jpg"));
        }
        // The logo must point under the backend's /upload/circle/ path; the assertion message
        // shows the actual value on failure.
        assertTrue(circle.getHeadIcon(), circle.getHeadIcon().startsWith(System.getProperty("backend.url") + "/upload/circle/"));
        // Fetches the logo back from the backend: a 200 with a non-empty body shows that the
        // stored file is served.
        HttpURLConnection served = (HttpURLConnection) new URL(circle.getHeadIcon()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getInputStream().readAllBytes().length > 0);
    }
}
