package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.stub.backend.BackendMain;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A parent comments on the teacher's class share; the teacher's home (MainActivity) fetches the class circle's unread
 * count, the class circle shows "1条新消息", which opens ClassMessageActivity with the comment, and the comment opens
 * the share in ClassDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassMessageTest {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";
    private static String backendUrl;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        int chatPort;
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port = a.getLocalPort();
            chatPort = b.getLocalPort();
        }
        System.setProperty("backend.chat.port", String.valueOf(chatPort));
        BackendMain.main(new String[]{String.valueOf(port)});
        backendUrl = "http://127.0.0.1:" + port;
        System.setProperty("backend.url", backendUrl);
        System.setProperty("backend.chat", "127.0.0.1:" + chatPort);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void realServicesOff() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view showing the text, once the root shows it, or null. */
    private static View waitFor(View root, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 200 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            v = withText(root, text);
            Thread.sleep(50);
        }
        return v;
    }

    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    private static void click(View root, String text) throws InterruptedException {
        View v = waitFor(root, text);
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Logs in through LoginActivity up to the home screen, waits for the home's unread counts, then opens the class
     * circle of the first class as the home tab's 班级圈 cell does (the host runner clicks the cell itself).
     */
    private static ClassCircleActivity openClassCircle(String user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(user);
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        String groupId = home.getLoginedUser().getClassList().get(0).getId();
        for (int i = 0; i < 600 && CacheUtils.getHomePageCache("noread_num" + groupId) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent open = new Intent(home, ClassCircleActivity.class).putExtra("isFromHomePage", true)
                .putExtra("groupId", home.getLoginedUser().getClassList().get(0).getId())
                .putExtra("groupName", home.getLoginedUser().getClassList().get(0).getName());
        return Robolectric.buildActivity(ClassCircleActivity.class, open).setup().get();
    }

    @Test
    public void aParentsCommentShowsAsNewMessageAndOpensTheShare() throws Exception {
        try (InputStream in = new URL(backendUrl + "/group/share.htm?topId=gs2&userId=" + PARENT + "&words="
                + URLEncoder.encode("已经坚持一周了", "UTF-8")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":\"1\""));
        }
        ClassCircleActivity circle = openClassCircle("100001");
        click(circle.getWindow().getDecorView(), "1条新消息");
        Intent open = next(circle);
        assertEquals(ClassMessageActivity.class.getName(), open.getComponent().getClassName());
        ClassMessageActivity messages = Robolectric.buildActivity(ClassMessageActivity.class, open).setup().get();
        click(messages.getWindow().getDecorView(), "已经坚持一周了");
        Intent detail = next(messages);
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("gs2", detail.getStringExtra("topId"));
        ClassDetailActivity share = Robolectric.buildActivity(ClassDetailActivity.class, detail).setup().get();
        assertNotNull(waitFor(share.getWindow().getDecorView(), "请家长督促孩子每天阅读半小时。"));
    }
}
