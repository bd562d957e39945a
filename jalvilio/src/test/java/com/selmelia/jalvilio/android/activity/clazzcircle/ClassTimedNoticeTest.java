/*
 * Runs two tests on ClassSendNoticeActivity, reached through writeNotice from user 100001's class
 * circle. The first test picks timed sending and confirms the date picker and then the time
 * picker. It idles the looper after each confirm so the next dialog exists, then sends and runs
 * the NewShareService the screen started. It then checks the backend's unsent list, the sent list
 * and the circle's unsent tab. The second test sends with no content and checks the toast and that
 * no NewShareService start was recorded.
 */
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

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.NoticeScreens;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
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

    /** The lists of class c11's shares, unsent and sent, that the class circle gives the teacher. */
    private static final String UNSENT = "/group/getGroupShareList4Unsend.htm?userId=71aae13209514edf9049a6e8c0469f31&groupId=c11";
    /**
     * This list is read only to prove that the timed notice is absent from it.
     */
    private static final String SENT = "/group/getShareContentByGroupId.htm?userId=71aae13209514edf9049a6e8c0469f31&groupId=c11";

    @Test
    public void aTimedNoticeWaitsInTheUnsentTab() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        ClassSendNoticeActivity notice = writeNotice(circle);
        ((EditText) notice.findViewById(R.id.content)).setText("明天上午十点开家长会");
        notice.findViewById(R.id.chooseTimer).performClick();
        // The latest dialog is the one chooseTimer opened. Clicking the text inside its decor view
        // picks timed sending, which shows the date picker.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "定时发送");
        // Adding one to DAY_OF_MONTH rolls over month and year ends: for example, 31 December
        // becomes 1 January of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the time picker is the latest dialog
        // when it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(notice.getWindow().getDecorView(), "发送");

        // Robolectric only records service starts, so the recorded NewShareService is run here by
        // hand.
        runStartedService(notice, NewShareService.class);
        JSONObject timed = waitForClassShare(UNSENT, "words", "明天上午十点开家长会");
        assertNotNull(timed);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        // Both values are compared in whole minutes. Dividing by 60000 drops the seconds and
        // milliseconds that tomorrow still carries from getInstance, so 10:00:37.512 and
        // 10:00:00.000 give the same minute.
        assertEquals(tomorrow.getTimeInMillis() / 60000, timed.getLongValue("sendTime") / 60000);
        // The notice was already found in the unsent list, so the sent list is read once without
        // waiting.
        assertNull(classShare(SENT, "words", "明天上午十点开家长会"));
        // Switching to the unsent tab reloads the circle's list, and waitFor polls until the
        // notice's words show in it.
        circle.findViewById(R.id.unSendTab).performClick();
        assertNotNull(waitFor(circle.findViewById(R.id.classCircleListView), "明天上午十点开家长会"));
    }

    @Test
    public void aNoticeWithNoWordsIsRefused() throws Exception {
        ClassSendNoticeActivity notice = writeNotice(openClassCircle("100001"));
        click(notice.getWindow().getDecorView(), "发送");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast());
        // getNextStartedService removes each recorded start as it returns it, so the loop checks
        // every start and ends at null.
        for (Intent started = shadowOf(notice).getNextStartedService(); started != null; started = shadowOf(notice).getNextStartedService()) {
            assertNotEquals(NewShareService.class.getName(), started.getComponent().getClassName());
        }
    }
}
