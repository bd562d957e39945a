package com.selmelia.jalvilio.android.activity.schoolNotice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookSchoolActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.SchoolSendNoticeActivity;
import com.selmelia.jalvilio.android.activity.unitnotice.UnitNoticeActivity;
import com.selmelia.jalvilio.android.service.clazzcircle.SchoolNoticeService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.NoticeScreens;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A teacher writes a school notice from 单位通知 (UnitNoticeActivity → SchoolSendNoticeActivity) and sends it through
 * SchoolNoticeService to a class (ChooseReceiverActivity → 班级 → ClassActivity: 一年级1班) or a notice group (自定义 →
 * CustomActivity: 家委会); a parent of the class, a member of the group, then finds it in its received notices, a
 * teacher of the class who is not in the group does not. One to a colleague chosen in a department (部门 → the school
 * book, AddressBookSchoolActivity: 城南实验小学 → 语文组 → 孙老师) reaches her alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SchoolNoticeClassAndGroupTest extends NoticeScreens {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";
    private static final String CLASS_TEACHER = "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9";
    private static final String SUN = "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256";

    /** The view showing the text, once the root shows it, or null. */
    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    private static boolean received(String userId, String content) throws Exception {
        try (InputStream in = new URL(backendUrl + "/schoolNotice/schoolNoticeList4Received.htm?eventType=2&userId=" + userId).openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("schoolNoticeList");
            for (int i = 0; i < list.size(); i++) {
                if (content.equals(list.getJSONObject(i).getString("content"))) {
                    return true;
                }
            }
            return false;
        }
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of the screen's list that shows the text (the title may show it too). */
    private static void tapRow(AddressBookSchoolActivity book, String text) throws InterruptedException {
        View v = waitFor(listIn(book.getWindow().getDecorView()), text);
        assertNotNull(text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private ActivityController<SchoolSendNoticeActivity> sending;

    /** Logs in as the teacher, writes the content in 单位通知's new notice and opens its receivers' choice. */
    private ChooseReceiverActivity writeNotice(String content) throws Exception {
        MainActivity home = logIn("100001");
        // as the home tab's 单位通知 cell opens it
        Intent open = new Intent(home, UnitNoticeActivity.class).putExtra("param.current.tab", "0")
                .putExtra("param.toId", home.getLoginedUser().getUserId());
        UnitNoticeActivity notices = Robolectric.buildActivity(UnitNoticeActivity.class, open).setup().get();
        View write = notices.findViewById(R.id.noticeBtn);
        for (int i = 0; i < 600 && write.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        write.performClick();
        sending = Robolectric.buildActivity(SchoolSendNoticeActivity.class, next(notices)).setup();
        ((EditText) sending.get().findViewById(R.id.content)).setText(content);
        sending.get().findViewById(R.id.plusClassLayout).performClick();
        return Robolectric.buildActivity(ChooseReceiverActivity.class, next(sending.get())).setup().get();
    }

    /** Back on the new notice, sends it (SchoolNoticeService) and waits until the receiver has it. */
    private void sendNotice(String receiver, String content) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        sending.pause().resume();
        SchoolSendNoticeActivity send = sending.get();
        send.findViewById(R.id.rightBtn).performClick();
        runStartedService(send, SchoolNoticeService.class);
        for (int i = 0; i < 600 && !received(receiver, content); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void aNoticeToAClassReachesItsParents() throws Exception {
        ChooseReceiverActivity choose = writeNotice("一年级1班周三下午开放课堂");
        click(choose.getWindow().getDecorView(), "班级");
        ClassActivity classes = Robolectric.buildActivity(ClassActivity.class, next(choose)).setup().get();
        ListView list = listIn(classes.getWindow().getDecorView());
        View row = waitFor(list, "一年级1班");
        list.performItemClick(row, list.getPositionForView(row), 0);
        click(classes.getWindow().getDecorView(), "确定");
        sendNotice(PARENT, "一年级1班周三下午开放课堂");
        assertTrue(received(PARENT, "一年级1班周三下午开放课堂"));
        assertFalse(received(CLASS_TEACHER, "一年级1班周三下午开放课堂"));
    }

    @Test
    public void aNoticeToANoticeGroupReachesItsMembers() throws Exception {
        ChooseReceiverActivity choose = writeNotice("家委会周五开会");
        click(choose.getWindow().getDecorView(), "自定义");
        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class, next(choose)).setup().get();
        // the teacher's own private group shows, a colleague's does not
        assertNotNull(waitFor(custom.getWindow().getDecorView(), "一年级班主任"));
        assertNull(withText(custom.getWindow().getDecorView(), "陈老师的备课组"));
        click(custom.getWindow().getDecorView(), "家委会");
        custom.findViewById(R.id.entryBtn).performClick();
        sendNotice(PARENT, "家委会周五开会");
        assertTrue(received(PARENT, "家委会周五开会"));
        assertFalse(received(CLASS_TEACHER, "家委会周五开会"));
    }

    @Test
    public void aNoticeToAColleagueChosenInADepartmentReachesHerAlone() throws Exception {
        ChooseReceiverActivity choose = writeNotice("语文组明天交教案");
        click(choose.getWindow().getDecorView(), "部门");
        AddressBookSchoolActivity book = Robolectric.buildActivity(AddressBookSchoolActivity.class, next(choose)).setup().get();
        for (String dept : new String[] {"城南实验小学", "语文组"}) {
            tapRow(book, dept);
            book = Robolectric.buildActivity(AddressBookSchoolActivity.class, next(book)).setup().get();
        }
        tapRow(book, "孙老师");
        book.findViewById(R.id.entryBtn).performClick();
        sendNotice(SUN, "语文组明天交教案");
        assertTrue(received(SUN, "语文组明天交教案"));
        assertFalse(received(CLASS_TEACHER, "语文组明天交教案"));
        assertFalse(received(PARENT, "语文组明天交教案"));
    }
}
