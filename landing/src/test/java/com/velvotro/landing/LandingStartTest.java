package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.jyt.sdk.fragment.msg.ChatListFragment;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.view.BadgeView;

import net.quatenex.socketserver.helper.ApplicationConfigHelper;
import net.quatenex.socketserver.server.SocketServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.net.BindException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * landing's start chain against the backend stand-in (started here on a free port) and the socket
 * server (started here as Catalina starts it, with Redis on 127.0.0.1:6379): privacy dialog, login,
 * home screen with its tabs, the socket login; a tab's unread badge widening for a longer count.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingStartTest extends LandingTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0); ServerSocket chat = new ServerSocket(0)) {
            port = socket.getLocalPort();
            System.setProperty("backend.chat.port", String.valueOf(chat.getLocalPort()));
        }
        BackendMain.main(new String[]{String.valueOf(port)});
        // AppApplication seeds website_config with this address on its first start.
        backendUrl = "http://127.0.0.1:" + port;
        System.setProperty("landing.backend.url", backendUrl);
        // the socket server the backend points the app at (127.0.0.1, its configured port), unless an
        // earlier test class of this run started it
        try (ServerSocket free = new ServerSocket(ApplicationConfigHelper.getServerPort())) {
            // nothing listens there yet
        } catch (BindException e) {
            return;
        }
        ((SocketServer) new ClassPathXmlApplicationContext("spring.xml").getBean("socketServer")).startServer();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; background
     * work (HTTP, the splash thread) runs meanwhile.
     */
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

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Agrees to the privacy dialog and logs in a seeded teacher: the home screen once its tabs are there. */
    private static MainActivity loginToTheHomeScreen() throws Exception {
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
        return main;
    }

    @Test
    public void afterAgreeingASeededUserLogsInToTheHomeScreenWhoseTabsOpen() throws Exception {
        MainActivity main = loginToTheHomeScreen();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < footer.getChildCount(); i++) {
            tabTexts.add(((TextView) footer.getChildAt(i).findViewById(R.id.tabText)).getText().toString());
        }
        assertEquals("[消息, 通讯录, 工作台]", tabTexts.toString());

        // messages: the chat list of the backend's chat channel
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.msgListView) instanceof ChatListFragment);
        assertEquals("张老师", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // address book: the user's unit and its departments
        footer.getChildAt(1).performClick();
        View content = main.findViewById(R.id.real_tab_content);
        waitFor(() -> shows(content, "城南实验小学") && shows(content, "语文组"));
        // workbench: the tab's page on the backend
        footer.getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.webView) != null);
        WebView web = main.findViewById(R.id.webView);
        waitFor(() -> (backendUrl + "/h5/work.htm").equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void theHomeScreenLogsInToTheSocketServer() throws Exception {
        MainActivity main = loginToTheHomeScreen();

        // the service the home screen starts (later when an earlier login's is torn down first), as Android would start it
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; started[0] == null && (next = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
                if (MsgClientService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        ServiceController<MsgClientService> service = Robolectric.buildService(MsgClientService.class, started[0]).create().startCommand(0, 1);
        try {
            waitFor(() -> SocketHelper.isSocketConnected);
            assertTrue(service.get().getMsgClient().isLogined());
        } finally {
            service.destroy();
        }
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

    @Test
    public void anUnreadBadgeWidensWhenItsCountGrowsToTwoDigits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BadgeView badge = new BadgeView(activity, null);
        activity.setContentView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40));
        badge.setText("7");
        waitFor(() -> badge.getHeight() == 40);
        assertEquals(40, badge.getWidth());

        badge.setText("12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(badge.getWidth() > 40);
    }
}
