/*
 * Drives a school notice through the teacher's screens from end to end. After logging in as
 * 100001, each screen is built from the intent the previous one started. The test fills in the
 * content, picks the whole school's parents as receivers and taps send. It then runs the sending
 * service itself and polls the backend's received list for one parent until the first entry
 * carries the sent text. receivedByParent is the only read of the result, and it is called on each
 * poll.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selmelia.jalvilio.android.R;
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
 * A teacher writes a school notice from 单位通知 (UnitNoticeActivity → SchoolSendNoticeActivity), picks its receivers
 * (ChooseReceiverActivity → 常用 → CommonActivity: 全校家长) and sends it through SchoolNoticeService; a parent of the
 * school then finds it in its received notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SchoolNoticeReceiverTest extends NoticeScreens {

    /**
     * User id of the parent whose received notices are queried; it is sent as the userId
     * parameter.
     */
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    /** The view showing the text, once the root shows it, or null. */
    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    private static String receivedByParent() throws Exception {
        // Reads the parent's received school notices (eventType=2) over plain HTTP, taking the
        // whole body as UTF-8.
        try (InputStream in = new URL(backendUrl + "/schoolNotice/schoolNoticeList4Received.htm?eventType=2&userId=" + PARENT).openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("schoolNoticeList");
            // An empty list gives null rather than throwing, so the polling loop can call this
            // before the notice arrives. Only the first entry's content is looked at.
            return list.isEmpty() ? null : list.getJSONObject(0).getString("content");
        }
    }

    @Test
    public void aNoticeToTheSchoolsParentsReachesAParent() throws Exception {
        MainActivity home = logIn("100001");
        // as the home tab's 单位通知 cell opens it
        Intent open = new Intent(home, UnitNoticeActivity.class).putExtra("param.current.tab", "0")
                .putExtra("param.toId", home.getLoginedUser().getUserId());
        // setup() takes the screen through create, start and resume, so its own loading begins
        // here.
        UnitNoticeActivity notices = Robolectric.buildActivity(UnitNoticeActivity.class, open).setup().get();
        View write = notices.findViewById(R.id.noticeBtn);
        // Waits for the write button to become visible. Each of up to 600 rounds advances the main
        // looper's clock by 100 ms and sleeps 50 ms of real time, about 30 s in all.
        for (int i = 0; i < 600 && write.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        write.performClick();
        // The send screen is kept as a controller so that its lifecycle can be driven again once
        // the receivers are chosen.
        ActivityController<SchoolSendNoticeActivity> sending = Robolectric.buildActivity(SchoolSendNoticeActivity.class, next(notices)).setup();
        SchoolSendNoticeActivity send = sending.get();
        ((EditText) send.findViewById(R.id.content)).setText("明天上午九点召开全校家长会");
        send.findViewById(R.id.plusClassLayout).performClick();
        ChooseReceiverActivity choose = Robolectric.buildActivity(ChooseReceiverActivity.class, next(send)).setup().get();
        click(choose.getWindow().getDecorView(), "常用");
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, next(choose)).setup().get();
        click(common.getWindow().getDecorView(), "全校家长");
        // Confirms the chosen receivers; idling the main looper then runs the work the click
        // posted.
        common.findViewById(R.id.entryBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming the send screen runs its onResume again, as returning from the
        // chooser would.
        sending.pause().resume();
        send.findViewById(R.id.rightBtn).performClick();

        // Under Robolectric a started service does not run by itself, so the service the send
        // button started is run here against the send screen.
        runStartedService(send, SchoolNoticeService.class);
        // Polls the backend with the same 600-round budget until the parent's first received
        // notice has the sent text. The query is repeated in the assertion so that a failure shows
        // what was last received.
        for (int i = 0; i < 600 && !"明天上午九点召开全校家长会".equals(receivedByParent()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("明天上午九点召开全校家长会", receivedByParent());
    }
}
