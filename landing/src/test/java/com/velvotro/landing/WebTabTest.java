package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.viewimage.ViewImageActivity;
import com.velvotro.landing.common.JsInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The home screen's 工作台 tab (FragmentWeb) loads the page the tab list names; the page's JavaScript bridge opens
 * another page in CommonWebViewActivity, and that page's bridge shows its pictures in ViewImageActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WebTabTest {

    private static String backendUrl;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0); ServerSocket chat = new ServerSocket(0)) {
            port = socket.getLocalPort();
            System.setProperty("backend.chat.port", String.valueOf(chat.getLocalPort()));
        }
        BackendMain.main(new String[]{String.valueOf(port)});
        backendUrl = "http://127.0.0.1:" + port;
        System.setProperty("landing.backend.url", backendUrl);
    }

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JsInterface bridge(WebView webView) {
        return (JsInterface) shadowOf(webView).getJavascriptInterface("androidInterface");
    }

    @Test
    public void theWorkTabLoadsItsPageWhoseBridgeOpensAPageAndItsPictures() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();

        LinearLayout footer = main.findViewById(R.id.footerLinear);
        waitFor(() -> footer.getChildCount() == 3);
        assertEquals("工作台", ((TextView) footer.getChildAt(2).findViewById(R.id.tabText)).getText().toString());
        footer.getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.webView) != null
                && (backendUrl + "/h5/work.htm").equals(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl()));
        WebView tabPage = main.findViewById(R.id.webView);

        bridge(tabPage).navigateTo(backendUrl + "/h5/notice.htm?id=7", "0");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, nextStarted(main)).setup().get();
        WebView pageView = page.findViewById(R.id.webView);
        waitFor(() -> (backendUrl + "/h5/notice.htm?id=7").equals(shadowOf(pageView).getLastLoadedUrl()));

        bridge(pageView).viewImages("{\"urls\":[\"" + backendUrl + "/img/a.png\",\"" + backendUrl + "/img/b.png\"],\"index\":5}");
        Intent toImages = nextStarted(page);
        assertEquals(ViewImageActivity.class.getName(), toImages.getComponent().getClassName());
        ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, toImages).setup().get();
        androidx.viewpager.widget.ViewPager pager = findPager(images.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static androidx.viewpager.widget.ViewPager findPager(android.view.View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            androidx.viewpager.widget.ViewPager found = findPager(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
