/*
 * Follows the web tab through two bridge calls. After the login, the test waits for three footer
 * entries, taps the third (工作台) and waits until the tab's WebView has loaded backendUrl plus
 * /h5/work.htm. It then calls navigateTo on the JsInterface registered as androidInterface, builds
 * CommonWebViewActivity from the intent MainActivity started, and checks that its WebView loads
 * the given URL. Finally, viewImages with two URLs opens ViewImageActivity, whose ViewPager is
 * found by walking the view tree.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.viewimage.ViewImageActivity;
import com.velvotro.landing.common.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's 工作台 tab (FragmentWeb) loads the page the tab list names; the page's JavaScript bridge opens
 * another page in CommonWebViewActivity, and that page's bridge shows its pictures in ViewImageActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WebTabTest extends LandingTest {

    /**
     * Fetches the object registered under androidInterface through Robolectric's WebView shadow.
     * Calling its methods from Java takes the place of the page's JavaScript, which Robolectric
     * does not run.
     */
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
        // Three entries is the default tab list, and 工作台 is the last of them.
        waitFor(() -> footer.getChildCount() == 3);
        assertEquals("工作台", ((TextView) footer.getChildAt(2).findViewById(R.id.tabText)).getText().toString());
        footer.getChildAt(2).performClick();
        // getLastLoadedUrl reports the URL given to loadUrl, so the wait ends only once
        // FragmentWeb has requested exactly the tab's page.
        waitFor(() -> main.findViewById(R.id.webView) != null
                && (backendUrl + "/h5/work.htm").equals(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl()));
        WebView tabPage = main.findViewById(R.id.webView);

        // The bridge's effect is seen only through the intent MainActivity starts, which builds
        // the next screen.
        bridge(tabPage).navigateTo(backendUrl + "/h5/notice.htm?id=7", "0");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, nextStarted(main)).setup().get();
        WebView pageView = page.findViewById(R.id.webView);
        waitFor(() -> (backendUrl + "/h5/notice.htm?id=7").equals(shadowOf(pageView).getLastLoadedUrl()));

        // Index 5 is past the end of a two-image list. The assertions below expect the pager to
        // hold 2 pages and sit on item 1, the last valid position.
        bridge(pageView).viewImages("{\"urls\":[\"" + backendUrl + "/img/a.png\",\"" + backendUrl + "/img/b.png\"],\"index\":5}");
        Intent toImages = nextStarted(page);
        assertEquals(ViewImageActivity.class.getName(), toImages.getComponent().getClassName());
        ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, toImages).setup().get();
        androidx.viewpager.widget.ViewPager pager = findPager(images.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Returns the first ViewPager found depth-first, or null if the tree has none. In that case
     * the assertion below fails with a NullPointerException.
     */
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
