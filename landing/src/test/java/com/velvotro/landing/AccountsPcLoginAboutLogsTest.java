package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.getui.GetuiIntentService;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.service.chat.ChatIntentService;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.igexin.sdk.message.GTTransmitMessage;
import com.velvotro.landing.activity.AboutActivity;
import com.velvotro.landing.activity.ChooseUserActivity;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.PcLoginActivity;
import com.velvotro.landing.activity.PushActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.AddMeetMemberActivity;
import com.velvotro.landing.activity.log.LogCategoryActivity;
import com.velvotro.landing.activity.log.LogListActivity;
import com.velvotro.landing.common.JsInterface;
import com.velvotro.landing.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import zbar.lib.CaptureActivity;

/**
 * landing's accounts and tools against the backend stand-in on a free port: the choice among the accounts on one
 * phone, a PC page's login code and a meeting's link scanned from the message tab, a tapped push notification, About's
 * version check, the log files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountsPcLoginAboutLogsTest extends LandingTest {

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
        // a phone on silent: the scanner does not load its beep (a sound file this JVM may not open)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The next screen the activity started; a camera permission request, which goes to the system, is passed over. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        while (true) {
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next.getComponent() != null) {
                return next;
            }
        }
    }

    /** The clickable view (or its nearest clickable parent) that shows the text, or null. */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Agrees to the privacy dialog and logs in: the screen the login starts. */
    private static Intent login(String account) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.landingOkBtn).performClick();
        nextScreen(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText(account);
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        Intent next = nextScreen(login);
        loginScreen = login;
        return next;
    }

    private static LoginActivity loginScreen;

    private static MainActivity home(Intent toMain) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        waitFor(() -> footer.getChildCount() == 3);
        return main;
    }

    @Test
    public void aPhoneWithTwoAccountsLogsInTheOneChosen() throws Exception {
        Intent toChoose = login("13800000050");
        assertEquals(ChooseUserActivity.class.getName(), toChoose.getComponent().getClassName());
        ChooseUserActivity choose = Robolectric.buildActivity(ChooseUserActivity.class, toChoose).setup().get();
        waitFor(() -> clickableWith(choose.getWindow().getDecorView(), "江城市教育局") != null);
        clickableWith(choose.getWindow().getDecorView(), "城北中学").performClick();
        waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("659a429bb566424bb30a49fc35a630ce", choose.getLoginedUser().getJytUserId());

        shadowOf(loginScreen).receiveResult(toChoose, Activity.RESULT_OK, null);
        MainActivity main = home(nextScreen(loginScreen));
        assertEquals("吴老师", text(main, R.id.user_nickname));
    }

    /** The message tab's scanner, its decoded text handed on as the camera's decoder does: the screen it starts. */
    private static Intent scan(MainActivity main, String text) throws Exception {
        // a tap on the same menu row within the app's double-click time is dropped
        Thread.sleep(com.velvotro.landing.interfaces.NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        main.findViewById(R.id.rightBtn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scanLl).performClick();
        Intent toScan = nextScreen(main);
        assertEquals(CaptureActivity.class.getName(), toScan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
        scanner.handleDecode(text);
        return nextScreen(scanner);
    }

    private static PcLoginActivity pcLogin(Intent toPc) {
        assertEquals(PcLoginActivity.class.getName(), toPc.getComponent().getClassName());
        return Robolectric.buildActivity(PcLoginActivity.class, toPc).setup().get();
    }

    @Test
    public void aPcCodeLogsThePageInOnceAndThenHasExpired() throws Exception {
        MainActivity main = home(login("13800000001"));
        String code = "{\"code\":6,\"url\":\"" + System.getProperty("landing.backend.url") + "/login/qrCodeLogin.htm\",\"token\":\"pc7f3a9c2e41\"}";
        PcLoginActivity pc = pcLogin(scan(main, code));
        pc.findViewById(R.id.loginBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(pc).getComponent().getClassName());

        PcLoginActivity again = pcLogin(scan(main, code));
        again.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> again.findViewById(R.id.errorLl).getVisibility() == View.VISIBLE);
        assertEquals("二维码已过期，请重新扫一扫", text(again, R.id.errorMsgTv));
        assertEquals("重新扫描", text(again, R.id.loginBtn));
    }

    /** The meeting messages 张老师's app sent to 孙老师 for the meeting. */
    private static int meetingsSent(String conferencingId) throws Exception {
        try (InputStream in = new URL(backendUrl + "/msg/getMpMessage.htm?userId=71aae13209514edf9049a6e8c0469f31"
                + "&fromUserId=5e0a7c3d9b2f4d61a8e4c7b1f3d9a256").openStream()) {
            int count = 0;
            for (Object msg : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("msgList")) {
                JSONObject ext = ((JSONObject) msg).getJSONObject("content").getJSONObject("extJson");
                if (ext.getIntValue("msgType") == MsgType.MEET.getValue() && conferencingId.equals(ext.getString("conferencingId"))) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * A meeting's link scanned from the message tab opens the meeting's page (the conference domain is the one the
     * backend's configuration gives); its invite button's script calls the bridge, which lists the meeting's chat group,
     * and the member chosen there gets the meeting in a chat.
     */
    @Test
    public void aMeetingsLinkOpensItsPageWhoseInviteSendsTheMeetingToTheChosenMember() throws Exception {
        startSocketServer();
        MainActivity main = home(login("13800000001"));
        ServiceController<MsgClientService> socket = Robolectric.buildService(MsgClientService.class, startedService(MsgClientService.class)).create().startCommand(0, 1);
        try {
            waitFor(() -> SocketHelper.isSocketConnected);
            Intent toPage = scan(main, backendUrl + "/meet/m801.htm");
            assertEquals(CommonWebViewActivity.class.getName(), toPage.getComponent().getClassName());
            CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, toPage).setup().get();
            WebView pageView = page.findViewById(R.id.webView);
            waitFor(() -> String.valueOf(shadowOf(pageView).getLastLoadedUrl()).startsWith(backendUrl + "/meet/m801.htm?"));

            // 语文组's members, which the app keeps once its chat's settings have shown them
            LinearLayout footer = main.findViewById(R.id.footerLinear);
            footer.getChildAt(1).performClick();
            waitFor(() -> clickableWith(main.getWindow().getDecorView(), "语文组") != null);
            main.findViewById(R.id.groupChatBtn).performClick();
            JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, nextScreen(main)).setup().get();
            chat.findViewById(R.id.rightBtnArea).performClick();
            JytChatSettingActivity settings = Robolectric.buildActivity(JytChatSettingActivity.class, nextScreen(chat)).setup().get();
            waitFor(() -> "2人".equals(text(settings, R.id.member_num)));

            // the page's 邀请参会人: androidInterface.meetingAddMember('d12','语文组教研会','m801','80123456',...)
            ((JsInterface) shadowOf(pageView).getJavascriptInterface("androidInterface")).meetingAddMember("d12", "语文组教研会", "m801",
                    "80123456", "71aae13209514edf9049a6e8c0469f31", "张老师", "mg801");
            Intent toInvite = nextScreen(page);
            assertEquals(AddMeetMemberActivity.class.getName(), toInvite.getComponent().getClassName());
            AddMeetMemberActivity invite = Robolectric.buildActivity(AddMeetMemberActivity.class, toInvite).setup().get();
            waitFor(() -> clickableWith(invite.findViewById(R.id.groupMemListView), "孙老师") != null);
            clickableWith(invite.findViewById(R.id.groupMemListView), "孙老师").performClick();
            invite.findViewById(R.id.okBtn).performClick();
            waitFor(invite::isFinishing);

            Robolectric.buildIntentService(ChatIntentService.class, startedService(ChatIntentService.class)).handleIntent();
            waitFor(() -> {
                try {
                    return meetingsSent("m801") == 1;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            socket.destroy();
        }
    }

    /**
     * A push of the jyt SDK (a Getui message for 张老师 about 孙老师's chat) shows a notification; tapped, its link opens
     * PushActivity, which hands it to the home screen, which opens that chat.
     */
    @Test
    public void aTappedPushNotificationOpensTheChatItTellsOf() throws Exception {
        home(login("13800000001"));
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(("{\"title\":\"孙老师\",\"content\":\"明天的教研课改到三楼\",\"pushNoticeParamJson\":{\"tagCode\":\"jytSingleChat\","
                + "\"receiveId\":\"71aae13209514edf9049a6e8c0469f31\",\"sendObjId\":\"5e0a7c3d9b2f4d61a8e4c7b1f3d9a256\",\"sendObjName\":\"孙老师\","
                + "\"sendObjLogo\":\"\"}}").getBytes(StandardCharsets.UTF_8));
        new GetuiIntentService().onReceiveMessageData(RuntimeEnvironment.getApplication(), message);
        NotificationManager notifications = ReflectionHelpers.getStaticField(NotificationUtils.class, "notificationMgr");
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tapped, 0).activityInfo.name);

        PushActivity push = Robolectric.buildActivity(PushActivity.class, tapped).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextScreen(push)).setup().get();
        Intent toChat = nextScreen(main);
        assertEquals(JytChatActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals("5e0a7c3d9b2f4d61a8e4c7b1f3d9a256", toChat.getStringExtra("toId"));
    }

    /**
     * Nothing in the app starts About: it opens over the home screen with the user logged in; the version, the check
     * made on opening, and a tap that checks again.
     */
    @Test
    public void aboutChecksTheVersionOnTheBackend() throws Exception {
        home(login("13800000001"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> "已是最新版本".equals(text(about, R.id.update_tip)));
        assertEquals("v" + RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName, text(about, R.id.versionTv));
        about.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "当前已是最新版本".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString()));
    }

    /** Nothing in the app starts the log screens either: the app's log lists the error log its crash handler writes. */
    @Test
    public void theAppsLogListsItsFiles() throws Exception {
        FileUtils.saveErrorLog("CrashHandler", new IllegalStateException("一个未捕获的异常"));
        LogCategoryActivity category = Robolectric.buildActivity(LogCategoryActivity.class).setup().get();
        category.findViewById(R.id.appLogTv).performClick();
        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class, nextScreen(category)).setup().get();
        waitFor(() -> clickableWith(logs.findViewById(R.id.listView), "error.log") != null);
    }
}
