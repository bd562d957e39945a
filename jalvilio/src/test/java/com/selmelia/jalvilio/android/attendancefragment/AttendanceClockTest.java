package com.selmelia.jalvilio.android.attendancefragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.attendance.AttendanceCalendarActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.OfficeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A teacher with an office account clocks in on the attendance screen (打卡 tab), inside the school's
 * clock place, and the month calendar then shows today's clock. The location SDK takes the phone's GPS
 * fix from Android's location service (Robolectric's), a WGS-84 point it turns into the map's
 * coordinates, about 270 m south and 520 m east of it here.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceClockTest extends OfficeScreens {

    @Before
    public void lastLogin() {
        LoginedUser user = login("71aae13209514edf9049a6e8c0469f31", "oa100001");
        user.setSchoolName("城南实验小学");
        ApplicationConfigHelper.setLastLoginUserInfo(user);
    }

    private static void waitFor(TextView view, String prefix) throws InterruptedException {
        for (int i = 0; i < 3000 && !view.getText().toString().startsWith(prefix); i++) {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AttendanceMainActivity activity = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        TextView address = (TextView) activity.findViewById(R.id.address);
        waitFor(address, "定位中");

        // the phone's GPS, as it reports a fix (with its satellites) to the location service's listeners
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        for (int i = 0; i < 600 && !address.getText().toString().startsWith("已进入"); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.5024);
            fix.setLongitude(114.2946);
            fix.setAccuracy(5);
            fix.setAltitude(20);
            fix.setSpeed(0.5f);
            fix.setBearing(10);
            fix.setExtras(extras);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("已进入考勤范围：城南实验小学", address.getText().toString());

        activity.findViewById(R.id.btnToWork).performClick();
        // after 08:30 a late clock asks first; then the result dialog
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        for (int i = 0; i < 3000 && !(ShadowDialog.getLatestDialog() != null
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
