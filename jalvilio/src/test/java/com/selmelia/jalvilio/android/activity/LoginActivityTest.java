package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.Fragment1;
import com.selmelia.jalvilio.android.tabfragment.Fragment3;
import com.selmelia.jalvilio.android.tabfragment.Fragment4;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login against the backend stand-in (started here on a free port; the app's first start points
 * website_config at it through the backend.url setting).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        socket = new ServerSocket(0);
        System.setProperty("backend.chat.port", String.valueOf(socket.getLocalPort()));
        socket.close();
        BackendMain.main(new String[]{String.valueOf(port)});
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
    }

    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.textUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.textPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    private static Intent waitForStart() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void seededTeacherLogsInToTheHomeScreenWithItsTabs() throws Exception {
        login("100001", "123456");
        Intent next = waitForStart();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_msg).getVisibility());
        home.findViewById(R.id.tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Fragment3.class.getSimpleName()).isVisible());
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Fragment4.class.getSimpleName()).isVisible());
        home.findViewById(R.id.tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Fragment1.class.getSimpleName()).isVisible());
    }

    @Test
    public void emptyPasswordIsRefusedWithTheAppsMessage() {
        login("100001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppApplication.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheBackendsError() throws Exception {
        login("100001", "wrong-password");
        AlertDialog failed = null;
        for (int i = 0; i < 200 && failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && "登录失败".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    failed = (AlertDialog) dialog;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(failed);
        assertEquals("用户名或密码错误", shadowOf(failed).getMessage().toString());
    }
}
