/*
 * Logs in through LoginActivity, then opens ReportReasonActivity directly with a report source and
 * a share id in its extras. A first send with no reason checked must only show the app's prompt
 * toast. After a reason radio button is checked, a second send must go to the backend. The test
 * then polls the main looper until the screen is finishing and the latest toast is the success
 * text.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a share (匿名举报, as ForbiddenWordsHttpUtils.showAnonymousReport opens it) with the user the
 * login sets: no reason chosen gives the app's message; a chosen reason reaches the backend stand-in,
 * whose answer the screen shows before it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportReasonActivityTest extends BackendTest {

    @Test
    public void aReasonIsNeededAndTheReportReachesTheBackend() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Up to 300 rounds of 50 ms, about 15 s, until login starts its next activity. Each round
        // idles the main looper so posted callbacks run. The loop ends without failing, so a slow
        // login shows up only in the later asserts.
        for (int i = 0; i < 300 && shadowOf(AppApplication.getApplication()).getNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The extras carry the report source and the share id under the keys the screen reads.
        Intent open = new Intent(AppApplication.getApplication(), ReportReasonActivity.class)
                .putExtra("report_source_type", ReportSourceEnum.XXQ).putExtra("report_share_id", "ls0001");
        ReportReasonActivity report = Robolectric.buildActivity(ReportReasonActivity.class, open).setup().get();
        report.findViewById(R.id.rightBtn2).performClick();
        assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());

        ((RadioButton) report.findViewById(R.id.reportReason2)).setChecked(true);
        report.findViewById(R.id.rightBtn2).performClick();
        // Same 300 × 50 ms poll, this time until the report screen finishes after the backend
        // answers.
        for (int i = 0; i < 300 && !report.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This assert tells a finished screen from a poll that simply ran out of rounds.
        assertTrue(report.isFinishing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
