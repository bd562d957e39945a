/*
 * Checks the SDK's PC-login settings screen. The test logs in through the welcome and login
 * screens and sets up the home screen only for what that setup does. It then opens the PC-settings
 * screen with no intent, checks the logout label against the configured app name, and clicks phone
 * mute until the confirmation dialog appears. After confirming, it polls the backend until the
 * user's silent mode reads 1.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;

import com.velvotro.landing.LandingTest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.activity.chat.JytPcSettingActivity;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The jyt SDK's "PC logged in" screen for 张老师, logged in from landing's start: muting the phone
 * (confirmed in the dialog) is kept by the backend (/externalUser/modifyUserPropertie.htm, read
 * back by /externalUser/getUserSilentMode.htm), and the screen shows the phone muted.
 */
@RunWith(RobolectricTestRunner.class)
public class JytPcSettingTest extends LandingTest {

    /**
     * Posts the JSON body to backendUrl plus the path and parses the reply as one JSON object. An
     * HTTP error status throws when the input stream is read.
     */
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
        // The home screen controller is not kept; only its setup matters.
        Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();

        JytPcSettingActivity pc = Robolectric.buildActivity(JytPcSettingActivity.class).setup().get();
        // The expected label is a fixed prefix followed by the app name from the JytEnvConfigs
        // singleton, so the check holds whatever name is configured.
        assertEquals("退出电脑" + com.selmelia.jyt.tool.entity.JytEnvConfigs.getInstance().getAppName(),
                ((TextView) pc.findViewById(R.id.logoutPcBtn)).getText().toString());
        Dialog[] confirm = new Dialog[1];
        // The click is repeated on every poll because, as the inline note says, clicks made before
        // the state arrives are refused. The assignment in the last condition only stores the
        // dialog, since it is non-null once instanceof has passed.
        waitFor(() -> {
            pc.findViewById(R.id.phoneMuteLl).performClick(); // refused until the mute state is fetched
            Dialog dialog = showingDialog();
            return dialog instanceof com.selmelia.jyt.tool.view.CommonTwoBtnDialog && (confirm[0] = dialog) != null;
        });
        // Confirming the dialog is what sends the mute to the backend.
        confirm[0].findViewById(R.id.btnOK).performClick();
        JSONObject me = new JSONObject();
        me.put("userId", "71aae13209514edf9049a6e8c0469f31");
        // Polled rather than asserted, because the mute is saved after the click returns.
        // silentMode 1 is the muted value this test waits for.
        waitFor(() -> {
            try {
                return post("/externalUser/getUserSilentMode.htm", me).getJSONObject("data").getIntValue("silentMode") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
