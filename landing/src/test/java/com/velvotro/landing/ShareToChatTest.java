/*
 * Drives the share flow end to end under Robolectric. A file written to external storage is handed
 * to WelcomeActivity as an ACTION_SEND stream, the consent dialog is accepted, the login is made,
 * and MainActivity passes the pending share on to SelectTransportActivity. Each next screen is
 * built from the intent the previous one started (nextStarted), so the activities run one after
 * another and not through a real task stack. With the chat socket service connected, two groups
 * are picked in multi-select and the send dialog is confirmed. The test then polls the backend's
 * group history until each group holds one file message with that name.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.service.chat.ChatIntentService;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.AddressGroupListActivity;
import com.velvotro.landing.activity.jyt.SelectTransportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file another app shares into landing (WelcomeActivity's ACTION_SEND) is sent, after the login, to the chats chosen in
 * SelectTransportActivity, against the backend stand-in on a free port and the socket server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShareToChatTest extends LandingTest {

    @BeforeClass
    public static void startSocket() throws Exception {
        // Started once for the class, because the test below waits for the chat service's socket
        // to connect to this server.
        startSocketServer();
    }

    /** The clickable view (or its nearest clickable parent) that shows the text, or null. */
    private static View shown(Activity activity, String text) throws InterruptedException {
        // Waits first because the text may appear only after asynchronous loading. The second
        // lookup then returns the view that the condition found.
        waitFor(() -> clickableWith(activity.getWindow().getDecorView(), text) != null);
        return clickableWith(activity.getWindow().getDecorView(), text);
    }

    /** The file messages of the group's history on the backend with that name. */
    private static int filesNamed(String groupId, String name) throws Exception {
        // Reads the history straight from the backend over HTTP with a fixed user id, so the count
        // reflects what the server stored and not what the app displays.
        try (InputStream in = new URL(backendUrl + "/msg/getGroupMsgList.htm?userId=71aae13209514edf9049a6e8c0469f31&groupId=" + groupId).openStream()) {
            int count = 0;
            for (Object msg : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("msgList")) {
                JSONObject ext = ((JSONObject) msg).getJSONObject("content").getJSONObject("extJson");
                // Only entries whose extJson has msgType 5 and exactly this fileName are counted,
                // so other messages in the same group do not change the result.
                if (ext.getIntValue("msgType") == 5 && name.equals(ext.getString("fileName"))) {
                    count++;
                }
            }
            return count;
        }
    }

    @Test
    public void aSharedFileGoesOnceToEachChosenGroup() throws Exception {
        // The non-ASCII name is checked twice below: in the send dialog's text and in the
        // backend's stored fileName.
        File file = new File(Environment.getExternalStorageDirectory(), "教案.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "第一课 春晓".getBytes(StandardCharsets.UTF_8));
        // Granted before the share intent arrives, so reading the shared file is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, share).setup().get();
        // The dialog appears asynchronously. Clicking its OK button lets WelcomeActivity move on,
        // and the intent it starts is consumed because LoginActivity is built fresh.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // MainActivity is built from the login's started intent. The intent it starts next must
        // target SelectTransportActivity, which shows that the pending share was handed through.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        Intent toSelect = nextStarted(main);
        assertEquals(SelectTransportActivity.class.getName(), toSelect.getComponent().getClassName());
        // Built from the intent the app started for MsgClientService and given one start command.
        // It is destroyed in the finally block so its socket does not outlive the test.
        ServiceController<MsgClientService> socket = Robolectric.buildService(MsgClientService.class, startedService(MsgClientService.class)).create().startCommand(0, 1);
        try {
            waitFor(() -> SocketHelper.isSocketConnected);

            // 多选: two of 我的群聊's groups, each sent the file once
            SelectTransportActivity select = Robolectric.buildActivity(SelectTransportActivity.class, toSelect).setup().get();
            // Clicked before choosing 我的群聊, so that entry opens AddressGroupListActivity for
            // picking several groups, and its started intent builds that screen.
            select.findViewById(R.id.checkBoxAll).performClick();
            shown(select, "我的群聊").performClick();
            AddressGroupListActivity groups = Robolectric.buildActivity(AddressGroupListActivity.class, nextStarted(select)).setup().get();
            shown(groups, "语文组").performClick();
            shown(groups, "一年级1班").performClick();
            groups.findViewById(R.id.okBtn).performClick();
            // Waits for the dialog that has btn_confirm and not just any dialog, because the
            // earlier consent dialog is also recorded by ShadowDialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
            Dialog send = ShadowDialog.getLatestDialog();
            assertEquals("[文件]教案.txt", ((TextView) send.findViewById(R.id.content)).getText().toString());
            // 发送(2) reflects the two groups chosen above.
            assertEquals("发送(2)", ((TextView) send.findViewById(R.id.btn_confirm)).getText().toString());
            send.findViewById(R.id.btn_confirm).performClick();

            // the second send starts once the first is answered
            Robolectric.buildIntentService(ChatIntentService.class, startedService(ChatIntentService.class)).handleIntent();
            // Each call runs one started ChatIntentService intent synchronously. Two calls are
            // needed for the two chosen groups.
            Robolectric.buildIntentService(ChatIntentService.class, startedService(ChatIntentService.class)).handleIntent();
            waitFor(() -> {
                try {
                    // Both counts must be exactly 1, so a missing or a duplicate send to either
                    // group keeps this wait from succeeding.
                    return filesNamed("d12", "教案.txt") == 1 && filesNamed("c11", "教案.txt") == 1;
                } catch (Exception e) {
                    // The lambda cannot throw checked exceptions, so HTTP or parse failures are
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            socket.destroy();
        }
    }
}
