package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.NoticeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * A teacher records a voice class notice (ClassSendNoticeActivity's record button held and let go, VoiceRecorder) and
 * sends it: NewShareService uploads the sound (/uploadSound.htm) and posts the notice with it; a parent of the class
 * sees its voice bar in the class circle, and a tap fetches the sound to play it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ClassVoiceNoticeTest.Microphone.class)
public class ClassVoiceNoticeTest extends NoticeScreens {

    /** The phone's microphone (Robolectric's MediaRecorder writes no file): a take leaves two seconds of silent AMR. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try (OutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
                for (int i = 0; i < 100; i++) {
                    byte[] frame = new byte[32];
                    frame[0] = 0x3C;
                    out.write(frame);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The sound of the class's share with those words, as the class circle lists it, or null. */
    private static String sounds(String words) throws Exception {
        JSONObject share = classShare(CLASS_SHARES_FOR_PARENT, "words", words);
        return share == null ? null : share.getString("sounds");
    }

    @Test
    public void aVoiceNoticeReachesTheParentWhoPlaysIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ClassCircleActivity circle = openClassCircle("100001");
        ClassSendNoticeActivity notice = writeNotice(circle);
        ((EditText) notice.findViewById(R.id.content)).setText("今晚听写的词语");
        notice.findViewById(R.id.voiceBtnLayout).performClick();
        // the record button of the popup, held and let go
        View record = shadowOf(AppApplication.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voiceBtn);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNotNull(waitFor(notice.findViewById(R.id.voiceShowText), "2''"));
        click(notice.getWindow().getDecorView(), "发送");

        runStartedService(notice, NewShareService.class);
        for (int i = 0; i < 600 && (sounds("今晚听写的词语") == null || sounds("今晚听写的词语").isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String sound = sounds("今晚听写的词语");

        ClassCircleActivity parent = openClassCircle("200001");
        View length = waitFor(parent.findViewById(R.id.classCircleListView), "2''");
        assertNotNull(length);
        ((View) length.getParent()).performClick();
        File fetched = new File(FileUtils.getClassVoiceDir(parent) + SecurityUtils.encodeByMD5(sound) + ".amr");
        for (int i = 0; i < 600 && fetched.length() < 6 + 100 * 32; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(6 + 100 * 32, fetched.length());
    }
}
