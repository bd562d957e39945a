/*
 * Walks the multi-picture path of writing a share. A media ContentProvider serves two PNG files
 * written to the cache directory. The test reaches the write screen, opens the album from the
 * first grid tile, and builds each started activity itself from its recorded intent. It then hands
 * results back with receiveResult in reverse order: pictures screen, then bucket screen, then
 * write screen. After the words are set and send is clicked, it runs the started
 * LearningShareService on the test thread. Finally it polls the backend's share list over HTTP
 * until the share appears and counts its picture entries.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * 写分享 with two pictures picked from the phone album (AlbumDirectoryActivity → AlbumImageActivity, started for request
 * code 1 by ImageContextUtils.getMediaStoreImageForMulti, the picks handed back in TempAlbumResource), reached from
 * login → 我 → 学习圈 → 写分享: LearningShareService uploads them and posts the share, which the backend then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningAlbumShareTest extends MediaScreens {

    /** The phone's pictures: two in one bucket. */
    public static class Photos extends ContentProvider {
        /**
         * Static so the provider instance Android creates sees what the test sets;
         * LearningUserActivityTest assigns it too, so each test resets it before registering the
         * provider.
         */
        public static String[] paths = new String[2];

        /**
         * Returning true marks the provider as loaded successfully.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, so the six values below fill
            // them by position; MatrixCursor.addRow throws IllegalArgumentException if the
            // projection does not have exactly six columns.
            MatrixCursor c = new MatrixCursor(projection);
            // Only the external images URI yields rows; any other URI gets an empty cursor with
            // the requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < paths.length; i++) {
                    // Row i gets id i+1 and bucket b1, so both pictures fall into one bucket; the
                    // last value decreases with i (1700000000, then 1699999999).
                    c.addRow(new Object[]{"" + (i + 1), "b1", paths[i], "相机", "1700000000", "" + (1700000000 - i)});
                }
            }
            return c;
        }

        /**
         * The remaining operations do nothing; the album screens only query.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds the item view from the adapter and passes the position as both position and id,
     * firing the grid's OnItemClickListener as a tap would.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void picturesPickedInTheAlbumArePostedWithTheShare() throws Exception {
        Photos.paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File f = new File(AppApplication.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A 40×30 ARGB bitmap compressed as PNG gives a real, decodable image file on
                // disk.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Photos.paths[i] = f.getAbsolutePath();
        }
        // Registering under MediaStore.AUTHORITY routes the resolver's media queries to Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Granting the permission lets the album screens query without a runtime prompt.
        shadowOf(AppApplication.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.learningCircleArea).performClick();
        // The circle is built from the intent the Me tab started, so it opens as it would from
        // there.
        Robolectric.buildActivity(LearningCircleActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        ActivityController<LearningWriteShareActivity> write = Robolectric.buildActivity(LearningWriteShareActivity.class).setup();
        GridView shown = write.get().findViewById(R.id.albumDisplayView);
        // On an empty grid the first tile is the add tile; tapping it shows the picture-source
        // dialog.
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.album_item_photo).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // The intent's toString serves as the failure message if the wrong screen was started.
        ShadowActivity.IntentForResult directory = shadowOf(write.get()).getNextStartedActivityForResult();
        assertEquals(directory.intent.toString(), AlbumDirectoryActivity.class.getName(), directory.intent.getComponent().getClassName());
        AlbumDirectoryActivity buckets = Robolectric.buildActivity(AlbumDirectoryActivity.class, directory.intent).setup().get();
        // The bucket grid's adapter is only set once the media query has finished.
        waitFor(() -> ((GridView) buckets.findViewById(R.id.albumGridView)).getAdapter() != null);
        pick(buckets.findViewById(R.id.albumGridView), 0);
        ShadowActivity.IntentForResult bucket = shadowOf(buckets).getNextStartedActivityForResult();
        AlbumImageActivity images = Robolectric.buildActivity(AlbumImageActivity.class, bucket.intent).setup().get();
        pick(images.findViewById(R.id.albumGridView), 0);
        pick(images.findViewById(R.id.albumGridView), 1);
        // The right title button confirms the picks and finishes the pictures screen.
        images.findViewById(R.id.rightBtn2).performClick();
        assertTrue(images.isFinishing());
        // Only the result code is passed back, with null data, so the picks cannot travel in the
        // result intent.
        shadowOf(buckets).receiveResult(bucket.intent, shadowOf(images).getResultCode(), null);
        assertTrue(buckets.isFinishing());
        shadowOf(write.get()).receiveResult(directory.intent, shadowOf(buckets).getResultCode(), null);
        // Three tiles means both picks were taken in plus the add tile.
        waitFor(() -> shown.getAdapter().getCount() == 3);
        assertEquals(3, shown.getAdapter().getCount()); // two pictures and the add tile

        ((EditText) write.get().findViewById(R.id.shareContentText)).setText("春游的照片");
        write.get().findViewById(R.id.rightBtn2).performClick();
        // the screen finishes as it sends; here its window stays and is laid out again, so its grid is put aside
        shown.setVisibility(View.GONE);
        // A one-element array lets the lambda hand the found intent out.
        Intent[] service = new Intent[1];
        waitFor(() -> {
            // getNextStartedService removes each intent it returns, so services of other classes
            // are skipped and dropped while polling.
            Intent next = shadowOf(AppApplication.getApplication()).getNextStartedService();
            if (next != null && LearningShareService.class.getName().equals(next.getComponent().getClassName())) {
                service[0] = next;
            }
            return service[0] != null;
        });
        // handleIntent runs the service's work synchronously on the test thread, so the upload and
        // post happen here.
        Robolectric.buildIntentService(LearningShareService.class, service[0]).create().handleIntent();

        String[] list = new String[1];
        waitFor(() -> {
            try (Scanner s = new Scanner(new URL(backendUrl + "/usershare/getUserShareList.htm?userId=71aae13209514edf9049a6e8c0469f31").openStream(), "UTF-8")) {
                // The delimiter \A matches only at input start, so next() returns the whole
                // response body.
                list[0] = s.useDelimiter("\\A").next();
            }
            return list[0].contains("春游的照片");
        });
        // Cuts the body at this share's words and takes the first pics value after them; 8 is the
        // length of "pics":" including the quotes.
        String first = list[0].substring(list[0].indexOf("\"words\":\"春游的照片\""));
        String pics = first.substring(first.indexOf("\"pics\":\"") + 8);
        pics = pics.substring(0, pics.indexOf('"'));
        // Two pictures give four comma-separated entries, so a body such as "pics":"a,a_l,b,b_l"
        // passes.
        assertEquals(list[0], 4, pics.split(",").length); // each picture as uploaded, and its small copy (_l)
    }
}
