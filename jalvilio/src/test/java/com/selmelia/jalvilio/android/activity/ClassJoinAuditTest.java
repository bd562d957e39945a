package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.BackendMain;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A head teacher agrees, in its system notices (NoticeCategoryMsgListActivity, as NoticeCategoryActivity opens a
 * category), to a teacher's request to join its class (/group/2/auditGroupUser.json); the notice shows 已同意 and the
 * class then has the new member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassJoinAuditTest {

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

    @Test
    public void theHeadTeacherAgreesToAJoinRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Robolectric.buildActivity(MainActivity.class, next(login)).setup();
        Intent open = new Intent(AppApplication.getApplication(), NoticeCategoryMsgListActivity.class)
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_ID, "nc1")
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_NAME, "系统通知");
        NoticeCategoryMsgListActivity notices = Robolectric.buildActivity(NoticeCategoryMsgListActivity.class, open).setup().get();
        assertNotNull(waitFor(notices.getWindow().getDecorView(), "孙老师申请加入一年级1班"));
        click(notices.getWindow().getDecorView(), "同意");
        assertNotNull(waitFor(notices.getWindow().getDecorView(), "已同意"));
        try (InputStream in = new URL(backendUrl + "/group/getUserInGroup.htm?groupId=c11").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("5e0a7c3d9b2f4d61a8e4c7b1f3d9a256"));
        }
    }
}
