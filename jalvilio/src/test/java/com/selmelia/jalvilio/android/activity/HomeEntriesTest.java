package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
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

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Where homework and scores open from the app's start: a pupil's learn tab lists the homework app
 * (the seed's apps, code zxzy), whose cell opens the pupil's homework; a teacher's home grid lists
 * 发成绩 (the seed's home modules, code fcj), which opens the class's score lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeEntriesTest {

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

    private static MainActivity login(String account) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(account);
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        return next(MainActivity.class);
    }

    @Test
    public void aPupilsLearnTabOpensTheHomework() throws Exception {
        MainActivity home = login("300001");
        home.findViewById(R.id.tab_learn).performClick();
        click(home, "在线作业");
        next(MyHomeworkActivity.class);
    }

    @Test
    public void aPupilsSpokenWorkAppOpensWithItsList() throws Exception {
        MainActivity home = login("300001");
        // what the learn tab's 口语作业 cell calls
        home.startLocalApp(com.selmelia.jalvilio.android.enums.AppTypeEnum.KYZY.getCode());
        MySpokenworkActivity spoken = next(MySpokenworkActivity.class);
        android.widget.ListView list = (android.widget.ListView) spoken.findViewById(R.id.contentArea);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount());
    }

    @Test
    public void aTeachersHomeGridOpensTheScores() throws Exception {
        MainActivity home = login("100001");
        click(home, "发成绩");
        next(ScoreManageFaActivity.class);
    }
}
