package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;
import com.selmelia.jalvilio.android.activity.viewimage.ViewImageActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests that take a photo with the phone's camera from the home screen share beside the home screen's: the
 * login, taps on what shows, the camera's shot written where the app asked for it, and a picture fetched.
 */
public abstract class CameraScreens extends HomeScreens {

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        boolean met = false;
        for (int i = 0; i < 600 && !(met = done.call()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(met);
    }

    protected static void click(View root, String text) throws Exception {
        View[] v = new View[1];
        waitFor(() -> (v[0] = withText(root, text)) != null);
        v[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity login(String account) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return logIn(account);
    }

    /**
     * The camera the activity asked for a picture: it writes one to the uri given (the app's FileProvider), and the
     * activity gets RESULT_OK.
     */
    protected static void takePicture(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        write(activity, (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 300);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * A JPEG picture written to the uri, as another app given it does. The stream is flushed, not closed: closing its
     * file descriptor needs java.io opened to Robolectric, which the test JVM is not started with.
     */
    protected static void write(Activity activity, Uri uri, int width, int height) throws Exception {
        OutputStream out = activity.getContentResolver().openOutputStream(uri);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
    }

    protected static Bitmap picture(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The area's 拍照 answered by the camera and the crop; the upload's toast waited for. */
    protected static void takeAndCrop(Activity screen, int area) throws Exception {
        screen.findViewById(area).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.poput_pat));
        takePicture(screen);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(screen, output, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        waitFor(() -> "头像已上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The picture the backend serves for the screen opened again: a tap opens it large, 640 wide as uploaded. */
    protected static void opensLarge(Activity again, int picture) throws Exception {
        waitFor(() -> {
            again.findViewById(picture).performClick();
            Intent large = shadowOf(again).getNextStartedActivity();
            return large != null && ViewImageActivity.class.getName().equals(large.getComponent().getClassName())
                    && picture(large.getStringArrayExtra("image_urls")[0]).getWidth() == 640;
        });
    }
}
