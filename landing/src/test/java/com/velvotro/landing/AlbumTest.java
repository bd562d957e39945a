/*
 * Logs in, opens a page from the 工作台 tab through the tab page's bridge, and then calls the page's
 * bridge to start the album. Photos, a content provider registered under MediaStore's authority,
 * feeds the album three small PNG files written to the cache directory. Results from the album go
 * back to the page or the scanner through receiveResult, because each activity is built on its
 * own. The second test overwrites the first picture with bytes that are not an image. It then
 * chooses that picture for the scanner and waits for the scanner's tip and for no thread to be
 * running scanner code.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.Toast;
import com.velvotro.landing.activity.album.PhoneAlbumActivity;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.common.JsInterface;

import zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * A page opened from the 工作台 tab asks through its bridge for pictures (showPhotoSelector): the album
 * (PhoneAlbumActivity) lists the phone's pictures, previews one (PreviewImageActivity), refuses a third over the page's limit of two, and the two chosen
 * are handed back to the page (doAfterSelectPhoto). A picture the scanner (CaptureActivity) finds no QR code in shows its tip, and its decoding ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlbumTest extends LandingTest {

    /** The phone's pictures: three in one bucket. */
    public static class Photos extends ContentProvider {
        /**
         * This array is static so the provider instance Robolectric creates sees the paths that
         * phonePictures fills. Each test fills it again before registering the provider.
         */
        static String[] paths = new String[3];

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only the external images URI yields rows. Any other URI gets an empty cursor with
            // the requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < paths.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++) {
                        switch (projection[k]) {
                            // Ids run "1", "2", "3", and all three rows share bucket "b1", so the
                            // album shows one bucket.
                            case MediaStore.Images.Media._ID: row[k] = "" + (i + 1); break;
                            case MediaStore.Images.Media.BUCKET_ID: row[k] = "b1"; break;
                            case MediaStore.Images.Media.DATA: row[k] = paths[i]; break;
                            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[k] = "相机"; break;
                            // Any other requested column gets a number that drops by one per row:
                            // 1700000000, 1699999999, 1699999998.
                            default: row[k] = "" + (1700000000 - i);
                        }
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The same "androidInterface" name serves both the tab page and the album page.
     */
    private static JsInterface bridge(WebView webView) {
        return (JsInterface) shadowOf(webView).getJavascriptInterface("androidInterface");
    }

    /** Three plain pictures (no QR code) on the phone, listed by Photos. */
    private static void phonePictures() throws Exception {
        for (int i = 0; i < 3; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each picture is a 40×30 ARGB_8888 bitmap saved as a PNG at quality 100, so it
                // holds no QR code.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Photos.paths[i] = f.getAbsolutePath();
        }
        // Registering under MediaStore.AUTHORITY sends the album's image queries to Photos. This
        // must come after the paths are set.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    @Test
    public void twoPicturesChosenInTheAlbumGoBackToThePage() throws Exception {
        phonePictures();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        waitFor(() -> footer.getChildCount() == 3);
        // Child index 2 is the third footer tab. Its web view may only exist after the click,
        // hence the null checks in the wait.
        footer.getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.webView) != null
                && shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        WebView tabPage = main.findViewById(R.id.webView);
        bridge(tabPage).navigateTo(backendUrl + "/h5/album.htm", "0");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, nextStarted(main)).setup().get();
        // Storage permissions are granted before the selector is asked for, so the album can read
        // the picture files.
        shadowOf(page.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // The id "p1" comes back as the first argument of doAfterSelectPhoto. The 2 is the
        // selection limit the third pick breaks.
        bridge(page.findViewById(R.id.webView)).showPhotoSelector("p1", 2);
        Intent toAlbum = nextStarted(page);
        PhoneAlbumActivity album = Robolectric.buildActivity(PhoneAlbumActivity.class, toAlbum).setup().get();
        GridView grid = album.findViewById(R.id.albumGridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // All three pictures are selected in turn. Idling the looper 1000 ms after each click lets
        // that selection settle before the next one, and the third selection produces the refusal
        // toast.
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_item_select).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        Toast toast = ShadowToast.getLatestToast();
        // The toast may use a custom layout with toastText or be a plain text toast, so both forms
        // are read.
        assertEquals("你最多只能选择2张照片", toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString());
        // Tapping the photo itself, not its select box, opens the preview. The pager has 3 pages,
        // one per picture in the bucket.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.album_item_photo).performClick();
        Intent toPreview = nextStarted(album);
        com.velvotro.landing.activity.album.PreviewImageActivity preview = Robolectric.buildActivity(
                com.velvotro.landing.activity.album.PreviewImageActivity.class, toPreview).setup().get();
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());
        // The right button confirms the choice. Its result code and intent are then handed to the
        // page by hand.
        album.findViewById(R.id.rightBtn).performClick();
        shadowOf(page).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        WebView pageView = page.findViewById(R.id.webView);
        waitFor(() -> String.valueOf(shadowOf(pageView).getLastEvaluatedJavascript()).startsWith("javascript:doAfterSelectPhoto(\"p1\",["));
        String js = shadowOf(pageView).getLastEvaluatedJavascript();
        // Splitting on the quoted key "s" gives one more piece than the key has occurrences. For
        // example, a"s"b"s"c gives 3 pieces, which counts as 2 pictures.
        assertEquals(2, js.split("\"s\"").length - 1);
    }

    @Test
    public void anUnreadablePictureChosenForTheScannerShowsTheTipAndItsDecodingEnds() throws Exception {
        phonePictures();
        // a picture the phone cannot decode, as a phone's BitmapFactory answers it (ZBar, which would scan a decoded one, is native)
        Files.write(new File(Photos.paths[0]).toPath(), "not a picture".getBytes());
        // With invalid data disallowed, ShadowBitmapFactory returns null for the text bytes
        // written above.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // the scanner's beep, as a phone would play it
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo());
        // The scanner is built without an intent, as when opened directly.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        shadowOf(scanner.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        scanner.findViewById(R.id.albumIv).performClick();
        Intent toAlbum = nextStarted(scanner);
        PhoneAlbumActivity album = Robolectric.buildActivity(PhoneAlbumActivity.class, toAlbum).setup().get();
        GridView grid = album.findViewById(R.id.albumGridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Picture 0 is the one overwritten with text. Tapping it ends the album, and its result is
        // forwarded to the scanner.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_item_photo).performClick();
        shadowOf(scanner).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // The tip toast shows that decoding has failed. The next wait checks that the thread that
        // did the decoding has stopped.
        waitFor(() -> "未检测到二维码,请选择带二维码的图片".equals(ShadowToast.getTextOfLatestToast()));
        // the thread that decoded the picture ends
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(CaptureActivity.class.getName()))));
    }
}
