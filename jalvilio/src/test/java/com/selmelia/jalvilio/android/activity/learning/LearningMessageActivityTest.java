/*
 * Writes a comment as another user straight through the backend's HTTP API, then logs the teacher
 * in and caches the unread count fetched from the backend. The circle is opened next, its
 * new-message tip tapped, and the messages screen built from the intent the tip started. Last, the
 * test polls the backend until the teacher's message list comes back empty, which shows that
 * opening the messages marked them read. The polling helpers advance the main looper so the
 * screens' asynchronous callbacks run.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Another user comments on the teacher's share; the unread count the push brings (cached as the Me tab caches it) shows
 * "1条新消息" at the top of 学习圈, which opens LearningMessageActivity: it lists the comment and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningMessageActivityTest extends BackendTest {

    /**
     * Used both as the userId in requests and in the unread-count cache key.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    /**
     * Up to 300 rounds, each advancing the main looper 100 ms and sleeping 50 ms; it returns
     * without error on timeout, leaving the check to the caller's assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send a POST with the form as its body; the form
     * must already be URL-encoded, and the whole reply is returned as one string.
     */
    private static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Returns the first visible view with this id among rows built fresh from the adapter, so it
     * reflects the adapter's data and not what is laid out; null if no row has it.
     */
    private static View find(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    @Test
    public void aCommentFromAnotherUserOpensFromTheNewMessageTip() throws Exception {
        // Only the words need URL-encoding; the ids are plain ASCII.
        call("/usershare/comment.htm", "userId=9113e6506d2948f2b9d23afbed019eac&topId=ls0002&words=" +
                java.net.URLEncoder.encode("这本书我也喜欢", "UTF-8"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The login is done once it has started the next activity.
        waitFor(() -> shadowOf(AppApplication.getApplication()).getNextStartedActivity() != null);
        // the push's count, cached as the Me tab caches the unread count
        CacheUtils.setObjectToCache("unread_num" + TEACHER, JsonEntityUtils.getLearningNewMessageCount(
                JSON.parseObject(call("/usershare/unReadShareCount.htm", "userId=" + TEACHER))));

        // Built without an intent; the circle reads the cached count when it loads.
        LearningCircleActivity circle = Robolectric.buildActivity(LearningCircleActivity.class).setup().get();
        ListView shares = (ListView) circle.findViewById(R.id.learningCircleListView);
        waitFor(() -> find(shares, R.id.newMessageTip) != null);
        View tip = find(shares, R.id.newMessageTip);
        assertNotNull(tip);
        assertEquals("1条新消息", ((TextView) tip.findViewById(R.id.newMessageNum)).getText().toString());
        // The tip starts the messages screen, which is taken as the circle's next started
        // activity.
        tip.performClick();

        Intent open = shadowOf(circle).getNextStartedActivity();
        LearningMessageActivity messages = Robolectric.buildActivity(LearningMessageActivity.class, open).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.learningMessageListView);
        waitFor(() -> find(list, R.id.commentContentView) != null);
        assertEquals("这本书我也喜欢", ((TextView) find(list, R.id.commentContentView)).getText().toString());
        String[] left = new String[1];
        // The assignment inside the lambda keeps the last reply for the exact comparison that
        // follows.
        waitFor(() -> (left[0] = call("/usershare/getMessage4Me.htm", "userId=" + TEACHER)).contains("\"messageList\":[]"));
        assertEquals("{\"success\":\"1\",\"message\":\"\",\"messageList\":[]}", left[0]);
    }
}
