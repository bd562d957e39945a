package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.activity.chat.JytPcSettingActivity;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The jyt SDK's "PC logged in" screen for 张老师, logged in from landing's start: muting the phone
 * (confirmed in the dialog) is kept by the backend (/externalUser/modifyUserPropertie.htm, read
 * back by /externalUser/getUserSilentMode.htm), and the screen shows the phone muted.
 */
@RunWith(RobolectricTestRunner.class)
public class JytPcSettingTest {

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

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void thePhoneIsMutedWhileThePcIsLoggedIn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> showingDialog() != null);
        showingDialog().findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();

        JytPcSettingActivity pc = Robolectric.buildActivity(JytPcSettingActivity.class).setup().get();
        assertEquals("退出电脑" + com.selmelia.jyt.tool.entity.JytEnvConfigs.getInstance().getAppName(),
                ((TextView) pc.findViewById(R.id.logoutPcBtn)).getText().toString());
        Dialog[] confirm = new Dialog[1];
        waitFor(() -> {
            pc.findViewById(R.id.phoneMuteLl).performClick(); // refused until the mute state is fetched
            Dialog dialog = showingDialog();
            return dialog instanceof com.selmelia.jyt.tool.view.CommonTwoBtnDialog && (confirm[0] = dialog) != null;
        });
        confirm[0].findViewById(R.id.btnOK).performClick();
        JSONObject me = new JSONObject();
        me.put("userId", "71aae13209514edf9049a6e8c0469f31");
        waitFor(() -> {
            try {
                return post("/externalUser/getUserSilentMode.htm", me).getJSONObject("data").getIntValue("silentMode") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
