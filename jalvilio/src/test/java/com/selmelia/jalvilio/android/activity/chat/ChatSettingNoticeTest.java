/*
 * Follows a teacher's path through the app. The teacher logs in, opens the class on the contacts
 * tab, switches to pupils, opens a pupil's page and starts a chat with them. The test then opens
 * that chat's settings. The notice switch must start checked, as the backend holds it. Tapping it
 * must uncheck it, and a direct HTTP query to the backend must then return "0". The h2000dp
 * qualifier makes the screen 2000dp tall, so list views lay out more rows that can be found and
 * clicked by their text.
 */
package com.selmelia.jalvilio.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookClassActivity;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.quatenex.weixinserver.enums.ToType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings of a chat with a pupil of the teacher's class, opened from the chat that the pupil's
 * page starts: the message notice switch shows the backend stand-in's setting and turning it off
 * reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatSettingNoticeTest extends HomeScreens {

    /**
     * Sent as userId in the backend query.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    /**
     * The chat intent must name this id as toId, and the query sends it as targetId.
     */
    private static final String PUPIL = "39e1b59002134f5d8291a564fdb9ac93";

    /** Runs the main looper until the activity shows a clickable view (or a text in one) with that text, then clicks it. */
    private static void idle() throws InterruptedException {
        // No condition here: 40 rounds of idle plus a 50 ms sleep give background answers about 2
        // s to land.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String noticeEnable() throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form body written below.
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/chat/user/get_notice_setting.json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is not URL-encoded. The ids hold only hex digits, so there is nothing to
            // escape.
            out.write(("userId=" + TEACHER + "&targetId=" + PUPIL).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Returns the noticeEnable field of the JSON reply as a string.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("noticeEnable");
        }
    }

    @Test
    public void theNoticeSwitchShowsAndChangesTheBackendsSetting() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The home screen is built from the intent that the login click started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        home.findViewById(R.id.tab_contact).performClick();
        click(home, "一年级1班");
        AddressBookClassActivity clazz = Robolectric.buildActivity(AddressBookClassActivity.class, nextStarted()).setup().get();
        // the teachers come first, then the pupils
        for (int i = 0; i < 200 && withText(clazz.getWindow().getDecorView(), "陈老师") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        click(clazz, "学生");
        click(clazz, "王小明");
        UserInfoActivity pupil = Robolectric.buildActivity(UserInfoActivity.class, nextStarted()).setup().get();
        pupil.findViewById(R.id.sendMessageBtn).performClick();
        // Advances the looper's clock by 1 s so that delayed posts of the send tap run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toChat = nextStarted();
        assertEquals(PUPIL, toChat.getStringExtra("toId"));
        // The -1 default makes a missing toType fail the check instead of matching.
        assertEquals(ToType.USER.getValue(), toChat.getIntExtra("toType", -1));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        chat.findViewById(R.id.chat_room_setting).performClick();
        ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, nextStarted()).setup().get();
        idle();
        CheckBox notice = (CheckBox) setting.findViewById(R.id.switchBtn);
        assertTrue(notice.isChecked());

        // performClick toggles the CheckBox and runs its listener, which sends the change.
        notice.performClick();
        idle();
        assertFalse(notice.isChecked());
        // Checks the setting on the server itself, not only the view's state.
        assertEquals("0", noticeEnable());
    }
}
