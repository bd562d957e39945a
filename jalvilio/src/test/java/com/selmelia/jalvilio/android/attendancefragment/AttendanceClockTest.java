package com.selmelia.jalvilio.android.attendancefragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.attendance.AttendanceCalendarActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * A teacher with an office account clocks in on the attendance screen (打卡 tab), inside the school's
 * clock place, and the month calendar then shows today's clock. The location SDK gets no fix under
 * Robolectric, so the test hands the screen the fix the SDK reports (its AMapLocationListener).
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceClockTest {

    private BackendMain backend;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        LoginedUser user = new LoginedUser();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        user.setSchoolId("s1");
        user.setSchoolName("城南实验小学");
        user.setSyncUserId("oa100001");
        user.setOaApiDomain("http://127.0.0.1:" + port);
        BaseActivity.setLoginedUser(user);
        ApplicationConfigHelper.setLastLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitFor(TextView view, String prefix) throws InterruptedException {
        for (int i = 0; i < 400 && !view.getText().toString().startsWith(prefix); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(prefix, view.getText().toString().substring(0, Math.min(prefix.length(), view.getText().length())));
    }

    /** Clicks the latest dialog's okBtn, if it is one this clock shows (a confirm or a result). */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.okBtn);
        if (ok != null) {
            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aClockInShowsInTheCalendar() throws Exception {
        AttendanceMainActivity activity = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        TextView address = (TextView) activity.findViewById(R.id.address);
        waitFor(address, "定位中");

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5001);
        fix.setLongitude(114.3001);
        AttendanceFragment fragment = (AttendanceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AttendanceFragment.class.getSimpleName());
        fragment.onLocationChanged(fix);
        assertEquals("已进入考勤范围：城南实验小学", address.getText().toString());

        activity.findViewById(R.id.btnToWork).performClick();
        // after 08:30 a late clock asks first; then the result dialog
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.background) != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        confirm();
        // the clocked row shows its state (正常 or 迟到) and the place
        String state = ((TextView) activity.findViewById(R.id.status)).getText().toString();
        assertEquals("城南实验小学", ((TextView) activity.findViewById(R.id.locationLayout)).getText().toString());

        AttendanceCalendarActivity calendar = Robolectric.buildActivity(AttendanceCalendarActivity.class).setup().get();
        waitFor((TextView) calendar.findViewById(R.id.daka_tip), "今日打卡1次");
        waitFor((TextView) calendar.findViewById(R.id.att_stat), state.isEmpty() ? "?" : state);
    }
}
