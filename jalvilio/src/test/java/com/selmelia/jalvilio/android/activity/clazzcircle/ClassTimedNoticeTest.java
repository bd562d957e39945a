package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.NoticeScreens;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher's class notice from the class circle (ClassSendNoticeActivity): one timed for tomorrow (定时发送: the date,
 * then the time) goes out through NewShareService and waits in the class circle's unsent tab
 * (/group/getGroupShareList4Unsend.htm), not yet in the class's list; one with no words the screen refuses with its
 * message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassTimedNoticeTest extends NoticeScreens {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /** The view showing the text, once the root shows it, or null. */
    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    /**
     * Logs in through LoginActivity up to the home screen, then opens the class circle of the first class as the home
     * tab's 班级圈 cell does (the host runner clicks the cell itself).
     */
    /** The share of class c11 with these words in the list the endpoint gives the teacher, or null. */
    private static JSONObject share(String endpoint, String words) throws Exception {
        try (InputStream in = new URL(backendUrl + endpoint + "?userId=" + TEACHER + "&groupId=c11").openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("groupShareList");
            for (int i = 0; i < list.size(); i++) {
                if (words.equals(list.getJSONObject(i).getString("words"))) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static ClassSendNoticeActivity writeNotice(ClassCircleActivity circle) throws Exception {
        circle.findViewById(R.id.noticeBtn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "通知");
        return Robolectric.buildActivity(ClassSendNoticeActivity.class, next(circle)).setup().get();
    }

    @Test
    public void aTimedNoticeWaitsInTheUnsentTab() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        ClassSendNoticeActivity notice = writeNotice(circle);
        ((EditText) notice.findViewById(R.id.content)).setText("明天上午十点开家长会");
        notice.findViewById(R.id.chooseTimer).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "定时发送");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(notice.getWindow().getDecorView(), "发送");

        Intent send = null;
        for (int i = 0; i < 600 && send == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(notice).getNextStartedService();
            send = started != null && NewShareService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(send);
        Robolectric.buildIntentService(NewShareService.class, send).create().get().onStartCommand(send, 0, 1);
        for (int i = 0; i < 600 && share("/group/getGroupShareList4Unsend.htm", "明天上午十点开家长会") == null; i++) {
            Thread.sleep(50);
        }
        JSONObject timed = share("/group/getGroupShareList4Unsend.htm", "明天上午十点开家长会");
        assertNotNull(timed);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        assertEquals(tomorrow.getTimeInMillis() / 60000, timed.getLongValue("sendTime") / 60000);
        assertNull(share("/group/getShareContentByGroupId.htm", "明天上午十点开家长会"));
        circle.findViewById(R.id.unSendTab).performClick();
        assertNotNull(waitFor(circle.findViewById(R.id.classCircleListView), "明天上午十点开家长会"));
    }

    @Test
    public void aNoticeWithNoWordsIsRefused() throws Exception {
        ClassSendNoticeActivity notice = writeNotice(openClassCircle("100001"));
        click(notice.getWindow().getDecorView(), "发送");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast());
        for (Intent started = shadowOf(notice).getNextStartedService(); started != null; started = shadowOf(notice).getNextStartedService()) {
            assertNotEquals(NewShareService.class.getName(), started.getComponent().getClassName());
        }
    }
}
