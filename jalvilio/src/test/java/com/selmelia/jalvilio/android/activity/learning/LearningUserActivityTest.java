/*
 * Checks the user page and its cover upload. It writes one PNG and reuses
 * LearningAlbumShareTest.Photos as the media provider, logs in through the login screen, and
 * builds the home it starts. Next it opens the circle and the user page from the avatar, taps the
 * cover with a raw touch, and picks the single picture. Pausing and resuming the page then lets it
 * act on the pick, and the test waits for the logged-in user's cover URL to point under the
 * backend's /upload/ path. Fetching that URL must return 200 with a non-empty body.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 学习圈 → the teacher's avatar opens 我的主页 (LearningUserActivity) with the teacher's shares; tapping the cover and
 * picking one picture in the album (single choice) goes back to the page, which uploads it (/uploadImage.htm, with the
 * file storage the home fetched) and the backend keeps it as the user's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningUserActivityTest extends MediaScreens {

    /**
     * Fires the grid's item listener with the position as both position and id, as a tap would.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void theUsersSharesShowAndAnAlbumPictureBecomesTheCover() throws Exception {
        File f = new File(AppApplication.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One path gives one row; this overwrites the static array the other test also sets.
        LearningAlbumShareTest.Photos.paths = new String[]{f.getAbsolutePath()};
        Robolectric.setupContentProvider(LearningAlbumShareTest.Photos.class, MediaStore.AUTHORITY);
        shadowOf(AppApplication.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] home = new Intent[1];
        // The assignment inside the lambda keeps the started intent for building the home next.
        waitFor(() -> (home[0] = shadowOf(AppApplication.getApplication()).getNextStartedActivity()) != null);
        // The home is built from the intent login started so its startup runs as it would after
        // login.
        Robolectric.buildActivity(MainActivity.class, home[0]).setup();

        LearningCircleActivity circle = Robolectric.buildActivity(LearningCircleActivity.class).setup().get();
        View avatar = circle.findViewById(R.id.learningUserAvatarView);
        // The avatar gets its click listener only after the circle's data has loaded.
        waitFor(() -> avatar.hasOnClickListeners());
        avatar.performClick();
        Intent open = shadowOf(circle).getNextStartedActivity();
        assertEquals(LearningUserActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<LearningUserActivity> user = Robolectric.buildActivity(LearningUserActivity.class, open).setup();
        View page = user.get().getWindow().getDecorView();
        waitFor(() -> withText(page, "推荐一本好书：《窗边的小豆豆》") != null);
        assertEquals("我的主页", ((TextView) user.get().findViewById(R.id.title)).getText().toString());
        assertTrue(withText(page, "推荐一本好书：《窗边的小豆豆》") != null);

        View cover = user.get().findViewById(R.id.learningCoverImageView);
        // performClick would skip touch handling, so a real down then up pair is dispatched,
        // sharing the downTime t, 50 ms apart, at (5,5) inside the view.
        long t = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // Here the album is started with a plain start, not for a result, so it is taken with
        // getNextStartedActivity.
        AlbumDirectoryActivity buckets = Robolectric.buildActivity(AlbumDirectoryActivity.class,
                shadowOf(user.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> ((GridView) buckets.findViewById(R.id.albumGridView)).getAdapter() != null);
        pick(buckets.findViewById(R.id.albumGridView), 0);
        AlbumImageActivity images = Robolectric.buildActivity(AlbumImageActivity.class,
                shadowOf(buckets).getNextStartedActivity()).setup().get();
        pick(images.findViewById(R.id.albumGridView), 0);
        // In single choice one pick finishes the pictures screen at once and sets the page's
        // static refresh flag.
        assertTrue(images.isFinishing());
        assertTrue(LearningUserActivity.isNeedRefresh);

        // The pause and resume cycle is what makes the page act on the pick; the upload's outcome
        // is then polled.
        user.pause().resume();
        // ReflectionHelpers invokes the method by name whatever its access, giving the same user
        // object the page updates.
        LoginedUser me = ReflectionHelpers.callInstanceMethod(user.get(), "getLoginedUser");
        waitFor(() -> me.getCoverImageUrl() != null && me.getCoverImageUrl().startsWith(backendUrl + "/upload/"));
        String url = me.getCoverImageUrl();
        assertTrue(url, url.startsWith(backendUrl + "/upload/"));
        // A 200 and a non-empty body show that the upload was stored and is served at the recorded
        // URL; readAllBytes needs Java 9 or later.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getInputStream().readAllBytes().length > 0);
    }
}
