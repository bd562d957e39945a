package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.fragment.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * landing's start chain against the backend stand-in (started here on a free port): privacy dialog,
 * login, home screen with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingStartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("backend.chat.port", String.valueOf(socket.getLocalPort()));
        }
        BackendMain.main(new String[]{String.valueOf(port)});
        // AppApplication seeds website_config with this address on its first start.
        System.setProperty("landing.backend.url", "http://127.0.0.1:" + port);
    }

    /**
     * The app keeps its preferences and the logged-in user in static fields, which outlive
     * Robolectric's per-test application: each test starts from a fresh install.
     */
    @Before
    public void freshInstall() {
        PreferenceModel preferences = PreferenceModel.instance(RuntimeEnvironment.getApplication());
        for (String key : new ArrayList<>(preferences.getAllSystemProperties().keySet())) {
            preferences.removeSystemProperties(key);
        }
        BaseActivity.setLoginedUser(null);
        BaseActivity.updateNoticeDB();
        BaseFragmentActivity.setLoginedUser(null);
        BaseFragmentActivity.updateNoticeDB();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; background
     * work (HTTP, the splash thread) runs meanwhile.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    private static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText(account);
        ((EditText) login.findViewById(R.id.pwdEt)).setText(password);
        return login;
    }

    @Test
    public void startShowsThePrivacyDialog() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        waitFor(() -> showingDialog() != null);
        TextView title = showingDialog().findViewById(R.id.titleTv);
        assertEquals("用户服务协议和隐私保护", title.getText().toString());
    }

    @Test
    public void afterAgreeingASeededUserLogsInToTheHomeScreenWithItsTabs() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> showingDialog() != null);
        showingDialog().findViewById(R.id.landingOkBtn).performClick();

        Intent toLogin = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = typeLogin("13800000001", "123456");
        login.findViewById(R.id.loginBtn).performClick();
        Intent toMain = nextStarted(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        waitFor(() -> footer.getChildCount() == 3);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < footer.getChildCount(); i++) {
            tabTexts.add(((TextView) footer.getChildAt(i).findViewById(R.id.tabText)).getText().toString());
        }
        assertEquals("[消息, 通讯录, 工作台]", tabTexts.toString());
    }

    @Test
    public void anEmptyAccountIsRefused() {
        LoginActivity login = typeLogin("", "123456");

        View loginBtn = login.findViewById(R.id.loginBtn);
        assertFalse(loginBtn.isEnabled());
        assertEquals("请输入账号", ((EditText) login.findViewById(R.id.accountEt)).getHint().toString());
    }

    @Test
    public void aWrongPasswordShowsTheBackendsError() throws Exception {
        LoginActivity login = typeLogin("13800000001", "wrong-password");
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        login.findViewById(R.id.loginBtn).performClick();

        waitFor(() -> "账号或密码错误".equals(latestToastText()));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
