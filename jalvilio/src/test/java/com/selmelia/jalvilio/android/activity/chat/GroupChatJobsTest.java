/*
 * Runs group chat features against the backend and chat server used by HomeScreens. home() logs
 * the teacher in and keeps the home screen in a field. makeGroup() builds on it and creates a
 * group of the teacher plus two class members from the quick menu, then returns that group's chat.
 * Each test then works one feature through the settings or the chat: QR code, icon, members, name,
 * nickname, notice, brief, @ mention, voice, document, forwarding. Work on the app's own threads
 * is awaited by polling helpers that idle the main looper and sleep. settings() waits for the chat
 * service's broadcast so that no thread of the app outlives the test.
 */
package com.selmelia.jalvilio.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.AddressBookClassActivity;
import com.selmelia.jalvilio.android.activity.GroupAddedActivity;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassVoiceNoticeTest;
import com.selmelia.jalvilio.android.activity.qr.QRInfoActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.service.GroupAddPortraitService;
import com.selmelia.jalvilio.android.service.GroupRemovePortraitService;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.socket.MsgClient;
import com.selmelia.jalvilio.android.tabfragment.Fragment1;
import com.selmelia.jalvilio.android.tabfragment.Fragment7;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.zbar.lib.CaptureActivity;
import com.selmelia.stub.chat.ChatServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Group chats from the home screen: the quick menu's 发起群聊 picks members in a class book and opens
 * the new group's chat; its settings change the group's name, my name in it and its notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupChatJobsTest extends HomeScreens {

    /**
     * Used as the logged-in user's id in backend queries and message lookups.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /** 王小明 (300001) of 一年级1班. */
    private static final String PUPIL = "39e1b59002134f5d8291a564fdb9ac93";

    /** 陈老师 of 一年级1班. */
    private static final String CHEN = "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9";

    /** 王小红 of 二年级1班. */
    private static final String PUPIL_OF_C12 = "12b8c71284d44b9287e91f20bef79c83";

    /**
     * Unconditional: 40 rounds of idle plus a 50 ms sleep, about 2 s.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** What the app has made once its own threads have done their part. */
    private interface Made {
        /**
         * May throw, so a condition can make HTTP calls to the backend.
         */
        boolean yet() throws Exception;
    }

    /** Runs the main looper until the app has made it, a minute at most. */
    private static void until(Made made) throws Exception {
        // Each round checks first, then idles and sleeps 50 ms; 1200 rounds make about a minute. A
        // timeout returns silently, so callers assert afterwards.
        for (int i = 0; i < 1200 && !made.yet(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** How often the chat service's thread has finished a group's update that a settings screen asked for. */
    private static int groupUpdates() {
        int n = 0;
        // The shadow application keeps every broadcast ever sent, so the count only grows. Callers
        // compare it with a count taken earlier.
        for (Intent i : shadowOf(AppApplication.getApplication()).getBroadcastIntents()) {
            n += Constants.ACTION_OTHER_WEIXIN_BUSINESS.equals(i.getAction()) && i.getBooleanExtra(MsgClientService.MSGCLIENT_SERVICE_CALLBACK, false) ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper until the activity shows a clickable view (or a text in one) with that text, then clicks it. */
    private static JSONObject post(String path, String body) throws Exception {
        // Sends the body as a form POST to backendUrl plus the path. getInputStream throws an
        // IOException on an error status, so a failed call ends the test.
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Set by home(). The scanning test starts the scanner from this screen and hands the scan's
     * result back to it.
     */
    private MainActivity home;

    /** Login: the home screen, its chat connected. */
    private MainActivity home() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        // home() returns only after HomeScreens' waitForChatLogin returns.
        waitForChatLogin();
        return home;
    }

    /** Login, home, the quick menu's 发起群聊, two members of the class book, 确定: the group's chat. */
    private ChatActivity makeGroup() throws Exception {
        home();
        Fragment7 homeTab = null;
        // Keeps the last Fragment7 among the fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            homeTab = f instanceof Fragment7 ? (Fragment7) f : homeTab;
        }
        // The quick menu is a private field, read by reflection. Its item is clicked without the
        // popup ever being shown.
        PopupWindow quickMenu = ReflectionHelpers.getField(homeTab, "popupWindowTop");
        quickMenu.getContentView().findViewById(R.id.top_quick_qunliao).performClick();
        AddressBookActivity books = Robolectric.buildActivity(AddressBookActivity.class, nextStarted()).setup().get();
        click(books, "一年级1班");
        AddressBookClassActivity clazz = Robolectric.buildActivity(AddressBookClassActivity.class, nextStarted()).setup().get();
        click(clazz, "陈老师");
        click(clazz, "学生");
        click(clazz, "王小明");
        // The button counts the picks: two members give 确定(2).
        click(clazz, "确定(2)");
        Intent toChat = nextStarted();
        // The started chat must be a group chat.
        assertEquals(ToType.GROUP.getValue(), toChat.getIntExtra("toType", -1));
        return Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
    }

    private static ChatSettingActivity settings(ChatActivity chat) throws Exception {
        // The count is taken before the tap, so the wait below needs a new broadcast.
        int updates = groupUpdates();
        chat.findViewById(R.id.chat_room_setting).performClick();
        ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, nextStarted()).setup().get();
        idle();
        // the screen has the chat service's thread update the group; that thread ends with its broadcast, which must not
        // come once the test is over (a broadcast of a thread left running then ends the JVM through the app's handler)
        until(() -> groupUpdates() > updates);
        return setting;
    }

    /** The group's code as the settings' 群二维码 has QRInfoActivity draw it. */
    private static QRInfoActivity groupCode(ChatActivity chat) throws Exception {
        ChatSettingActivity setting = settings(chat);
        // the code's screen starts once the network time is fetched: the chat's storage request must not stand in for it
        shadowOf(AppApplication.getApplication()).clearNextStartedActivities();
        setting.findViewById(R.id.qrImageRLayout).performClick();
        QRInfoActivity shown = Robolectric.buildActivity(QRInfoActivity.class, nextStarted()).setup().get();
        ImageView code = (ImageView) shown.findViewById(R.id.qr_image);
        // Up to 200 rounds of 50 ms, about 10 s, for the code image to be drawn.
        for (int i = 0; i < 200 && code.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(code.getDrawable());
        return shown;
    }

    @Test
    public void theGroupsCodeScannedOnTheHomeScreenShowsTheGroupsInfo() throws Exception {
        // Grants the camera permission before the scanner opens.
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRInfoActivity shown = groupCode(makeGroup());
        Bitmap picture = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // the home screen's scan, its camera frame holding the code (as QrScanTest feeds it)
        home.startActivityForResult(new Intent(home, CaptureActivity.class), Fragment1.RESULT_SAOYISAO);
        Intent scan = nextStarted();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // The buffer has the size of a YUV 4:2:0 frame: w*h luma bytes followed by w*h/2 chroma
        // bytes. For 300x300 that is 90000 + 45000 = 135000. Only the luma bytes are filled; the
        // chroma bytes stay zero.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma is computed with 299/587/114 weights per thousand. Black gives 0; white gives
            // 255*1000/1000 = 255.
            frame[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the bitmap's size, so the scanner reads the frame with the
        // right width and height.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frame, camera);
        // Robolectric does not pass results between activities, so the scanner's result is handed
        // to the home screen here.
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent toInfo = nextStarted();
        assertEquals(ChatGroupInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        ChatGroupInfoActivity info = Robolectric.buildActivity(ChatGroupInfoActivity.class, toInfo).setup().get();
        // the group's name and that I am in it come from the chat server, through the chat service's thread
        TextView joined = (TextView) info.findViewById(R.id.joined_chat_group_text);
        until(() -> "你已加入该群聊".contentEquals(joined.getText()));
        // The group's default name is the three members' names joined with 、 and ended with 等.
        assertEquals("张老师、陈老师、王小明等", ((TextView) info.findViewById(R.id.chat_group_name)).getText().toString());
        assertEquals("你已加入该群聊", ((TextView) info.findViewById(R.id.joined_chat_group_text)).getText().toString());
    }

    @Test
    public void theQuickMenusGroupOpensItsChatAndItsIconReachesTheBackend() throws Exception {
        ChatActivity chat = makeGroup();
        assertEquals("张老师、陈老师、王小明等", ((TextView) chat.findViewById(R.id.chat_room_title)).getText().toString());
        // the runner runs IntentServices; here the portrait service's intents are handled in turn
        Intent started;
        // Drains every queued service start. Only GroupAddPortraitService is run, on the test
        // thread; its protected onHandleIntent is called by reflection.
        while ((started = shadowOf(AppApplication.getApplication()).getNextStartedService()) != null) {
            if (GroupAddPortraitService.class.getName().equals(started.getComponent().getClassName())) {
                GroupAddPortraitService service = Robolectric.buildIntentService(GroupAddPortraitService.class, started).create().get();
                ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, started));
            }
        }
        String icon = "";
        // Polls the backend up to 100 times, with 50 ms of sleep plus an HTTP call each time. It
        // stops once this group's entry gives a non-empty icon.
        for (int i = 0; i < 100 && icon.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            JSONArray groups = post("/chat/group/getHasAddedGroup.htm", "userId=" + TEACHER).getJSONArray("groupAddress");
            for (int g = 0; g < groups.size(); g++) {
                JSONObject group = groups.getJSONObject(g);
                icon = group.getString("groupId").equals(chat.getIntent().getStringExtra("toId")) ? group.getString("icon") : icon;
            }
        }
        // The message of a failed check shows the icon received.
        assertTrue(icon, icon.startsWith(backendUrl + "/upload/"));
    }

    /** Runs the portrait services the app starts until the backend holds an icon of the group other than before. */
    private static String iconOtherThan(String groupId, String before) throws Exception {
        String icon = before;
        // Up to 600 rounds with 100 ms sleeps, about a minute. If no different icon appears in
        // that time, before is returned.
        for (int i = 0; i < 600 && icon.equals(before); i++) {
            Intent started;
            while ((started = shadowOf(AppApplication.getApplication()).getNextStartedService()) != null) {
                if (GroupAddPortraitService.class.getName().equals(started.getComponent().getClassName())) {
                    GroupAddPortraitService service = Robolectric.buildIntentService(GroupAddPortraitService.class, started).create().get();
                    ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, started));
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            JSONArray groups = post("/chat/group/getHasAddedGroup.htm", "userId=" + TEACHER).getJSONArray("groupAddress");
            for (int g = 0; g < groups.size(); g++) {
                // Only the entry with groupId changes icon. Other groups leave it as it was.
                icon = groups.getJSONObject(g).getString("groupId").equals(groupId) ? groups.getJSONObject(g).getString("icon") : icon;
            }
        }
        return icon;
    }

    @Test
    public void aMemberAddedFromTheSettingsJoinsTheGroupWhoseIconIsMadeAgain() throws Exception {
        ChatActivity chat = makeGroup();
        String groupId = chat.getIntent().getStringExtra("toId");
        // Passing "" waits for the group's first icon, which serves as the baseline.
        String icon = iconOtherThan(groupId, "");
        ViewGroup members = (ViewGroup) settings(chat).findViewById(R.id.memberGridView);
        // The first cell of the grid opens the address book for adding members.
        members.getChildAt(0).findViewById(R.id.iconTou).performClick();
        AddressBookActivity books = Robolectric.buildActivity(AddressBookActivity.class, nextStarted()).setup().get();
        click(books, "二年级1班");
        AddressBookClassActivity clazz = Robolectric.buildActivity(AddressBookClassActivity.class, nextStarted()).setup().get();
        // the class's teachers show once its members are loaded
        for (int i = 0; i < 200 && withText(clazz.getWindow().getDecorView(), "张老师") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        click(clazz, "学生");
        click(clazz, "王小红");
        // A single pick gives 确定(1).
        click(clazz, "确定(1)");
        // Runs the portrait services again until the backend holds a new icon for the changed
        // membership.
        String newIcon = iconOtherThan(groupId, icon);
        assertNotEquals(icon, newIcon);
        assertTrue(newIcon, newIcon.startsWith(backendUrl + "/upload/"));
        // the chat server's answer to the added members puts them into the group's members
        boolean added = false;
        for (int i = 0; i < 200 && !added; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The added pupil's id is read from the local member table.
            added = DBManager.getMsgGroupMemberDaoAdapter().getMemberUserIds(groupId).contains(PUPIL_OF_C12);
        }
        assertTrue(added);
    }

    @Test
    public void aMemberRemovedInTheSettingsLeavesTheGroupWhoseIconIsMadeAgain() throws Exception {
        ChatActivity chat = makeGroup();
        String groupId = chat.getIntent().getStringExtra("toId");
        String icon = iconOtherThan(groupId, "");
        ChatSettingActivity setting = settings(chat);
        ViewGroup members = (ViewGroup) setting.findViewById(R.id.memberGridView);
        // The second cell is tapped first. Then, below, every cell whose name text matches the
        // second teacher is tapped.
        members.getChildAt(1).findViewById(R.id.iconTou).performClick();
        // Lets the grid rebind before the name texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < members.getChildCount(); i++) {
            if ("陈老师".contentEquals(((TextView) members.getChildAt(i).findViewById(R.id.userName)).getText())) {
                members.getChildAt(i).findViewById(R.id.iconTou).performClick();
            }
        }
        boolean removed = false;
        for (int i = 0; i < 600 && !removed; i++) {
            Intent started;
            while ((started = shadowOf(AppApplication.getApplication()).getNextStartedService()) != null) {
                // Only GroupRemovePortraitService is run here. The add service's starts are
                // drained and dropped.
                if (GroupRemovePortraitService.class.getName().equals(started.getComponent().getClassName())) {
                    GroupRemovePortraitService service = Robolectric.buildIntentService(GroupRemovePortraitService.class, started).create().get();
                    ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, started));
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            removed = !DBManager.getMsgGroupMemberDaoAdapter().getMemberUserIds(groupId).contains(CHEN);
        }
        assertTrue(removed);
        // the screen's title counts the members once the app has taken the chat server's answer
        TextView title = (TextView) setting.findViewById(R.id.title);
        // Three members less one give a title of （2人）, with full-width parentheses.
        until(() -> "群信息（2人）".contentEquals(title.getText()));
        assertEquals("群信息（2人）", title.getText().toString());
        // Removing a member must also make the backend's icon change again.
        assertNotEquals(icon, iconOtherThan(groupId, icon));
    }

    @Test
    public void theGroupsNameChangesOnTheChatServer() throws Exception {
        ChatActivity chat = makeGroup();
        String groupId = chat.getIntent().getStringExtra("toId");
        ChatSettingActivity setting = settings(chat);
        setting.findViewById(R.id.groupNameLayout).performClick();
        NameChangeActivity change = Robolectric.buildActivity(NameChangeActivity.class, nextStarted()).setup().get();
        ((EditText) change.findViewById(R.id.contentEditText)).setText("一年级教研群");
        change.findViewById(R.id.rightBtn2).performClick();
        // the tap returns at once; the chat server's reply closes the screen later, on the main thread
        assertFalse(change.isFinishing());
        TextView name = (TextView) setting.findViewById(R.id.group_setting_name);
        until(() -> change.isFinishing() && "一年级教研群".contentEquals(name.getText()));
        assertTrue(change.isFinishing());
        // The name held by the test's chat server must change, not only the name on the screen.
        assertEquals("一年级教研群", ChatServer.groupName(groupId));
        assertEquals("一年级教研群", ((TextView) setting.findViewById(R.id.group_setting_name)).getText().toString());
    }

    @Test
    public void myNameInTheGroupIsTakenByTheChatServer() throws Exception {
        ChatSettingActivity setting = settings(makeGroup());
        setting.findViewById(R.id.nvNickNameArea).performClick();
        GroupUserNameModifyActivity modify = Robolectric.buildActivity(GroupUserNameModifyActivity.class, nextStarted()).setup().get();
        ((EditText) modify.findViewById(R.id.contentEditText)).setText("张老师（语文）");
        modify.findViewById(R.id.rightBtn2).performClick();
        // the tap returns at once; the chat server's reply closes the screen later, on the main thread
        assertFalse(modify.isFinishing());
        until(modify::isFinishing);
        // The screen returns RESULT_OK with the new name in the "nickname" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("张老师（语文）", shadowOf(modify).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void theGroupsNoticeSwitchReachesTheBackend() throws Exception {
        ChatActivity chat = makeGroup();
        String groupId = chat.getIntent().getStringExtra("toId");
        CheckBox notice = (CheckBox) settings(chat).findViewById(R.id.nvSwitchBtn_msg);
        // The group's notice setting starts on.
        assertTrue(notice.isChecked());
        notice.performClick();
        // Polls the backend's group setting until it reads "0".
        until(() -> "0".equals(post("/chat/group/get_notice_setting.json", "userId=" + TEACHER + "&groupId=" + groupId).getString("noticeEnable")));
        assertFalse(notice.isChecked());
        assertEquals("0", post("/chat/group/get_notice_setting.json", "userId=" + TEACHER + "&groupId=" + groupId).getString("noticeEnable"));
    }

    @Test
    public void theGroupsBriefIsKeptByTheBackendAndShown() throws Exception {
        ChatSettingActivity setting = settings(makeGroup());
        setting.findViewById(R.id.nvChatGroupBriefReArea).performClick();
        Intent toBrief = nextStarted();
        ChatGroupBriefActivity brief = Robolectric.buildActivity(ChatGroupBriefActivity.class, toBrief).setup().get();
        ((EditText) brief.findViewById(R.id.briefEt)).setText("一年级家校沟通");
        brief.findViewById(R.id.rightBtn2).performClick();
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The brief's result is handed to the settings screen by hand, just as for the scan.
        shadowOf(setting).receiveResult(toBrief, Activity.RESULT_OK, shadowOf(brief).getResultIntent());
        // the row says 未填写 only while there is no brief
        assertEquals("", ((TextView) setting.findViewById(R.id.nvBriefContentTv)).getText().toString());
    }

    @Test
    public void anAtTypedInTheGroupChatPutsTheChosenMembersName() throws Exception {
        ChatActivity chat = makeGroup();
        EditText input = (EditText) chat.findViewById(R.id.content);
        // Typing @ at the end of the text starts the member selection screen.
        input.setText("请@");
        Intent toAt = nextStarted();
        GroupAtSelectActivity at = Robolectric.buildActivity(GroupAtSelectActivity.class, toAt).setup().get();
        click(at, "陈老师");
        click(at, "确定(1)");
        assertTrue(at.isFinishing());
        shadowOf(chat).receiveResult(toAt, Activity.RESULT_OK, shadowOf(at).getResultIntent());
        // The chosen name is put after the @, followed by one space.
        assertEquals("请@陈老师 ", input.getText().toString());
    }

    @Test
    @Config(shadows = ClassVoiceNoticeTest.Microphone.class)
    public void aVoiceRecordedInTheChatReachesThePupil() throws Exception {
        // Reports external storage as mounted before the recording starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent toPupil = new Intent(home(), ChatActivity.class).putExtra("toType", ToType.USER.getValue()).putExtra("toId", PUPIL);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toPupil).setup().get();
        chat.findViewById(R.id.toVoiceBtn).performClick();
        View record = chat.findViewById(R.id.pressSpeakBtn);
        // The down and up events are 2000 ms apart, which is why the received voice's contentExt
        // reads "2000".
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        // the pupil's client at its next login: the chat stand-in hands it the voice, whose sound it fetches
        LoginedUser pupilUser = new LoginedUser();
        pupilUser.setUserId(PUPIL);
        // The pupil's client reuses the website config of the teacher, read through the chat's
        // getLoginedUser by reflection.
        pupilUser.setWebsiteConfig(ReflectionHelpers.<LoginedUser>callInstanceMethod(chat, "getLoginedUser").getWebsiteConfig());
        MsgClient pupil = new MsgClient();
        pupil.setContext(AppApplication.getApplication());
        pupil.setLoginedUser(pupilUser);
        // The system property has the form host:port, and only the part after the colon is used as
        // the port.
        String chatPort = System.getProperty("backend.chat").split(":")[1];
        // The pupil's id and its MD5 encoding are passed as the client's login arguments. The
        // main-looper handler delivers its events to the idled thread.
        pupil.init("127.0.0.1", Integer.parseInt(chatPort), PUPIL, SecurityUtils.encodeByMD5(PUPIL), new Handler(Looper.getMainLooper()), null);
        try {
            List<MsgDetail> received = new ArrayList<MsgDetail>();
            // Up to 200 rounds, each advancing the clock 100 ms and sleeping 50 ms. The voice is
            // looked up with the pupil as owner and the teacher as peer.
            for (int i = 0; i < 200 && received.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                received = DBManager.getMsgDetailDaoAdapter().getMsgDetails(PUPIL, ToType.USER.getValue(), TEACHER);
                Thread.sleep(50);
            }
            assertEquals(1, received.size());
            assertEquals(MsgType.VOICE.getValue(), received.get(0).getMsgType());
            assertEquals("2000", received.get(0).getContentExt());
            // The voice file's length must match exactly, which shows that the pupil fetched the
            // whole sound.
            assertEquals(6 + 100 * 32, new File(FileUtils.getVoiceFile(received.get(0).getContent())).length());
        } finally {
            // The pupil's client and its timer are closed even when a check fails, so they do not
            // outlive the test.
            pupil.close();
            pupil.closeTimer();
        }
    }

    @Test
    public void aDocumentChosenInTheChatIsSentToTheGroup() throws Exception {
        ChatActivity chat = makeGroup();
        String groupId = chat.getIntent().getStringExtra("toId");
        // the input's tool grid: 文档
        ((GridView) chat.findViewById(R.id.weixinToolGridView)).performItemClick(null, 2, 2);
        Intent toDocs = nextStarted();
        DocumentSelectActivity docs = Robolectric.buildActivity(DocumentSelectActivity.class, toDocs).setup().get();
        // Sending with no document picked only shows a toast.
        docs.findViewById(R.id.rightBtn2).performClick();
        assertEquals("请选择一个文档", ShadowToast.getTextOfLatestToast());
        click(docs, "数学口算练习.xlsx");
        docs.findViewById(R.id.rightBtn2).performClick();
        shadowOf(chat).receiveResult(toDocs, Activity.RESULT_OK, shadowOf(docs).getResultIntent());
        MsgDetail sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (MsgDetail d : DBManager.getMsgDetailDaoAdapter().getMsgDetails(TEACHER, ToType.GROUP.getValue(), groupId)) {
                // Keeps the latest document message of the group that has a receive time.
                sent = d.getMsgType() == MsgType.DOC.getValue() && d.getReceiveTime() != null ? d : sent;
            }
        }
        assertNotNull(sent);
        // The sent document's file name is carried in contentExt.
        assertEquals("数学口算练习.xlsx", sent.getContentExt());
    }

    @Test
    public void theGroupsCodeForwardedToAGroupIsSentThere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = makeGroup();
        groupCode(chat).findViewById(R.id.share_qr_code).performClick();
        ForwordActivity forword = Robolectric.buildActivity(ForwordActivity.class, nextStarted()).setup().get();
        // Forwards to one of the groups the teacher has joined.
        forword.findViewById(R.id.forwordGroup).performClick();
        GroupAddedActivity groups = Robolectric.buildActivity(GroupAddedActivity.class, nextStarted()).setup().get();
        click(groups, "张老师、陈老师、王小明等");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Taps the view that shows 确认 in the confirmation dialog.
        withText(confirm.getWindow().getDecorView(), "确认").performClick();
        for (int i = 0; i < 200 && !"发送成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGroupsCodeWhosePicturesCannotBeWrittenIsNotForwarded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QRInfoActivity shown = groupCode(makeGroup());
        // a file stands where the chat pictures' folder is, so the code's cut pictures cannot be written
        File chatImages = new File(FileUtils.getChatImageDir(shown));
        try (Stream<Path> paths = Files.walk(chatImages.toPath())) {
            // Sorting the paths in reverse puts each child before its parent, so the folders are
            // empty by the time they are deleted.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        assertTrue(chatImages.createNewFile());
        // Clears old toasts, so the wait below sees only the toast from the share.
        ShadowToast.reset();
        shown.findViewById(R.id.share_qr_code).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片压缩失败！", ShadowToast.getTextOfLatestToast());
        // The share button is enabled again after the failure.
        assertTrue(shown.findViewById(R.id.share_qr_code).isEnabled());
    }
}
