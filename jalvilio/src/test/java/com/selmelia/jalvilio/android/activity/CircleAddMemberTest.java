package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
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
import com.selmelia.jalvilio.android.activity.mycircle.ChooseCircleMemberActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.BackendMain;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A circle's 添加成员 (ChooseCircleMemberActivity's menu): a colleague picked in a class book through
 * AddressChooseActivity joins the circle (/circle/addMember.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleAddMemberTest {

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
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
        System.setProperty("backend.chat", "127.0.0.1:" + chatPort);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void realServicesOff() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Runs the main looper until the activity shows a clickable view (or a text in one) with that text, then clicks it. */
    private static void click(Activity activity, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 200 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            v = withText(activity.getWindow().getDecorView(), text);
            Thread.sleep(50);
        }
        assertNotNull("no view shows " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    private static <T extends Activity> T next(Class<T> kind) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(kind.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(kind, next).setup().get();
    }

    private static MainActivity loginToContacts() throws InterruptedException {
        return loginToContacts("100001");
    }

    private static MainActivity loginToContacts(String account) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(account);
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = next(MainActivity.class);
        home.findViewById(R.id.tab_contact).performClick();
        return home;
    }

    @Test
    public void aColleaguePickedInAClassBookJoinsTheCircle() throws Exception {
        MainActivity home = loginToContacts();
        String circleId = "ci000000000000000000000000000001";
        Intent toMembers = new Intent(home, ChooseCircleMemberActivity.class).putExtra("circleId", circleId)
                .putExtra("adminId", "71aae13209514edf9049a6e8c0469f31");
        ChooseCircleMemberActivity members = Robolectric.buildActivity(ChooseCircleMemberActivity.class, toMembers).setup().get();
        members.findViewById(R.id.rightBtnArea).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加成员").performClick();
        AddressBookActivity books = next(AddressBookActivity.class);
        click(books, "一年级1班");
        AddressBookClassActivity clazz = next(AddressBookClassActivity.class);
        click(clazz, "陈老师");
        click(clazz, "确定(1)");
        String list = "";
        for (int i = 0; i < 200 && !list.contains("陈老师"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/circle/member.json").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("circleId=" + circleId).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(list, list.contains("陈老师"));
        for (int i = 0; i < 200 && !"添加成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
