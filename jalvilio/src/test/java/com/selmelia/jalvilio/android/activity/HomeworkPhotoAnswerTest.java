package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.BackendTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A pupil's homework answer with a photo taken by the phone's camera (ImageContextUtils.getImageFromCamera: the shot
 * goes to the app's FileProvider uri), from login → learn tab → 在线作业 → 开始答题: the picture reaches
 * /uploadImage.htm and is saved with the answer, which the exercise opened again shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeworkPhotoAnswerTest extends BackendTest {


    private static void waitFor(Callable<Boolean> done) throws Exception {
        boolean met = false;
        for (int i = 0; i < 600 && !(met = done.call()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(met);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) throws Exception {
        View[] v = new View[1];
        waitFor(() -> (v[0] = withText(root, text)) != null);
        v[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Class<T> kind) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(AppApplication.getApplication()).getNextStartedActivity()) != null);
        assertEquals(kind.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(kind, next[0]).setup().get();
    }

    private static MainActivity login(String account) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(account);
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        return next(MainActivity.class);
    }

    /**
     * The camera the activity asked for a picture: it writes one to the uri given (the app's FileProvider), and the
     * activity gets RESULT_OK.
     */
    private static void takePicture(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        write(activity, (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 300);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * A JPEG picture written to the uri, as another app given it does. The stream is flushed, not closed: closing its
     * file descriptor needs java.io opened to Robolectric, which the test JVM is not started with.
     */
    private static void write(Activity activity, Uri uri, int width, int height) throws Exception {
        OutputStream out = activity.getContentResolver().openOutputStream(uri);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
    }

    private static String get(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static Bitmap picture(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void aPupilsPhotoAnswerIsUploadedSavedAndShown() throws Exception {
        MainActivity home = login("300001");
        home.findViewById(R.id.tab_learn).performClick();
        click(home.getWindow().getDecorView(), "在线作业");
        MyHomeworkActivity homework = next(MyHomeworkActivity.class);
        click(homework.getWindow().getDecorView(), "开始答题");
        Intent start = shadowOf(AppApplication.getApplication()).peekNextStartedActivity();
        ExerciseActivity exercise = next(ExerciseActivity.class);
        TextView index = exercise.findViewById(R.id.listIndex);
        waitFor(() -> "1".contentEquals(index.getText()));

        ((EditText) exercise.findViewById(R.id.daan)).setText("春天");
        exercise.findViewById(R.id.showPhoto).performClick();
        takePicture(exercise);
        waitFor(() -> "图片已提交".equals(ShadowToast.getTextOfLatestToast()));
        exercise.findViewById(R.id.nextQ).performClick();

        // the answer is saved with the picture uploaded, which the backend serves
        String url = backendUrl + "/family/homework/exercise.htm?userId=" + start.getStringExtra("userId") + "&homeworkId="
                + URLEncoder.encode(start.getStringExtra("homeworkId"), "UTF-8");
        waitFor(() -> get(url).contains("春天<img"));
        String answer = get(url);
        String src = answer.substring(answer.indexOf("src='", answer.indexOf("春天<img")) + 5);
        src = src.substring(0, src.indexOf('\''));
        assertTrue(src, src.startsWith(backendUrl + "/upload/"));
        assertNotNull(picture(src));

        // opened again, the exercise shows the answer's text and picture
        ExerciseActivity again = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        TextView text = again.findViewById(R.id.daan);
        waitFor(() -> "春天".contentEquals(text.getText()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.imagePhoto).getVisibility());
    }
}
