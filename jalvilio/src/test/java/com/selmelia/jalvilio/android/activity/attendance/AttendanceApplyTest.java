/*
 * Opens yesterday's attendance detail and waits until it reports a missed clock. It taps apply and
 * opens the apply screen from the intent the detail screen started. A 101-character reason must be
 * refused with a toast. A short reason is then submitted, and the still-open detail screen must
 * update to the pending-approval status. Before each test, a user from OfficeScreens' login helper
 * is stored as the last logged-in user, so the screens built afterwards can read it.
 */
package com.selmelia.jalvilio.android.activity.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.AttendanceApplyActivity;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.OfficeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * A teacher opens yesterday's attendance (a row of the statistics' missing list), applies for the
 * missed morning clock, and the day then shows the application waiting for approval.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceApplyTest extends OfficeScreens {

    @Before
    public void lastLogin() {
        // Runs before each test so that every screen built in the test finds this user as the last
        // login.
        ApplicationConfigHelper.setLastLoginUserInfo(login("71aae13209514edf9049a6e8c0469f31", "oa100001"));
    }

    /** Waits until the screen's (first) view with this id shows the text; rows are redrawn as answers come. */
    private static void waitFor(Activity activity, int id, String text) throws InterruptedException {
        // Polls at most 400 rounds of idle plus a 20 ms sleep, about 8 s. contentEquals compares
        // the view's CharSequence directly, so a styled text still matches.
        for (int i = 0; i < 400 && !text.contentEquals(((TextView) activity.findViewById(id)).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The check repeats after the loop, so a timeout fails and shows the text actually
        // displayed.
        assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void anApplicationForAMissedClockShowsInTheDay() throws Exception {
        // Yesterday's midnight in the system zone, as epoch milliseconds. The detail screen
        // receives it as the long extra "time".
        long yesterday = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        AttendanceDetailActivity detail = Robolectric.buildActivity(AttendanceDetailActivity.class,
                new Intent().putExtra("time", yesterday)).setup().get();
        waitFor(detail, R.id.statusTv, "缺卡");
        detail.findViewById(R.id.applyBtn).performClick();

        // The detail screen's intent is reused to build the apply screen, so the apply screen
        // receives whatever extras the detail screen put on it.
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttendanceApplyActivity.class.getName(), apply.getComponent().getClassName());
        AttendanceApplyActivity screen = Robolectric.buildActivity(AttendanceApplyActivity.class, apply).setup().get();
        EditText content = (EditText) screen.findViewById(R.id.content);
        // Replacing every NUL in a 101-char array gives 101 copies of one character, one more than
        // the 100 the toast allows.
        content.setText(new String(new char[101]).replace('\0', '忘'));
        screen.findViewById(R.id.submit).performClick();
        assertEquals("缺卡原因不能超过100个字", ShadowToast.getTextOfLatestToast());

        content.setText("忘记打上班卡");
        screen.findViewById(R.id.submit).performClick();
        // Waits on the detail screen, not on the apply screen. The result of the submit must reach
        // the day's view.
        waitFor(detail, R.id.applyStatusText, "审批中");
    }
}
