/*
 * Checks how the home screen handles a tab code the app does not recognise. Before the class runs,
 * the backend's seed data is copied with one extra tab, written to a temp file and named in the
 * backend.data property. The backend is then started in-process on a free port, with a second free
 * port for its chat server. The test logs in as the other landing tests do, waits for a fourth
 * footer entry, taps it and searches the tab content for the upgrade tip.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A tab whose code this version does not know (the backend stand-in seeded with one more tab) shows FragmentUnknown's
 * tip on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UnknownTabTest extends LandingTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        JSONObject seed;
        try (InputStream in = BackendMain.class.getResourceAsStream("/backend-seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The added tab carries icon_word 课表, the label asserted on the fourth footer entry below.
        seed.getJSONArray("tabs").add(JSON.parseObject("{\"tabNo\": \"KE_BIAO\", \"displayOrder\": 5, \"properties\": {\"icon_word\": \"课表\", \"icon_color\": \"#999999\", \"icon_color_select\": \"#1e90ff\"}}"));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Set before BackendMain.main is called, so the backend started there can pick up the
        // modified seed file.
        System.setProperty("backend.data", file.toString());
        int port;
        // Each ServerSocket on port 0 gets a free port from the OS. Both are closed at the end of
        // the try, so the ports are free again for the backend to bind.
        try (ServerSocket socket = new ServerSocket(0); ServerSocket chat = new ServerSocket(0)) {
            port = socket.getLocalPort();
            System.setProperty("backend.chat.port", String.valueOf(chat.getLocalPort()));
        }
        BackendMain.main(new String[]{String.valueOf(port)});
        // Points landing at this backend instance on the port chosen above.
        System.setProperty("landing.backend.url", "http://127.0.0.1:" + port);
    }

    @Test
    public void aTabOfAnUnknownCodeShowsTheUpgradeTip() throws Exception {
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
        // Four entries here, against three in WebTabTest without the added tab.
        waitFor(() -> footer.getChildCount() == 4);
        assertEquals("课表", ((TextView) footer.getChildAt(3).findViewById(R.id.tabText)).getText().toString());
        footer.getChildAt(3).performClick();
        // real_tab_content can still be null before the tab host creates it, hence the null check
        // inside the wait. The tip must be both present and visible.
        waitFor(() -> main.findViewById(R.id.real_tab_content) != null && shows(main.findViewById(R.id.real_tab_content), "当前版本不支持该功能，请升级到最新版本"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. A match counts only if
     * isShown, so a hidden copy elsewhere in the tree does not pass. A plain view without a match
     * returns false.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        // The instanceof test in the loop condition makes views that are not groups skip the loop.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
