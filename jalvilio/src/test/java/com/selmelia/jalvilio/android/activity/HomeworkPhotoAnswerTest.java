package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A pupil's homework answer with a photo taken by the phone's camera (ImageContextUtils.getImageFromCamera: the shot
 * goes to the app's FileProvider uri), from login → learn tab → 在线作业 → 开始答题: the picture reaches
 * /uploadImage.htm and is saved with the answer, which the exercise opened again shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeworkPhotoAnswerTest extends CameraScreens {

    private static String get(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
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
