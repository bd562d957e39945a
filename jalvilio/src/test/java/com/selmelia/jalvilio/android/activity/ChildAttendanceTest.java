/*
 * Starts an HTTP backend on a free local port and logs a parent in by setting the logged-in user
 * and the saved last login directly, so no login screen runs. The user's website config points at
 * that port. The test stores one attendance record in the local database, opens the attendance
 * screen for the child and counts the rows. It then asks for newer records and polls until the
 * list holds three. tearDown stops the backend after each test.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * A parent's view of a child's school gate records (平安考勤): the record kept on the phone shows, and
 * pulling the list down fetches the newer ones from /user/getAttendRecord.htm.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildAttendanceTest {

    /**
     * The child id the kept record is stored under, passed to the screen and to the refresh; all
     * three must match for the record to show.
     */
    private static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";
    private BackendMain backend;

    @Before
    public void setUp() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port; only its number is kept and the socket is closed
        // before the backend starts on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        LoginedUser user = new LoginedUser();
        user.setUserId("9113e6506d2948f2b9d23afbed019eac");
        user.setUserType(UserType.PARENT);
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl("http://127.0.0.1:" + port);
        user.setWebsiteConfig(config);
        // The user is set both on BaseActivity and as the saved last login before any screen is
        // built.
        BaseActivity.setLoginedUser(user);
        ApplicationConfigHelper.setLastLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start a new one on its own port.
        backend.stop();
    }

    @Test
    public void pullingDownFetchesTheNewerRecords() throws Exception {
        // the record a school gate message left on the phone: yesterday 07:40, into school
        Attendance kept = new Attendance();
        kept.setUserId(CHILD);
        // Yesterday at 07:40 in the system time zone: a run on the 10th stores the 9th at 07:40
        // local time, for both attTime and date.
        Date time = Date.from(LocalDate.now().minusDays(1).atTime(LocalTime.of(7, 40)).atZone(ZoneId.systemDefault()).toInstant());
        kept.setAttTime(time);
        kept.setDate(time);
        kept.setAttType(1);
        kept.setIoType(1);
        kept.setDescription("王小明 07:40 进校");
        DBManager.getAttendanceHistoryAdapter().addHistory(kept);

        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent().putExtra(AttendanceActivity.CHILD_ID, CHILD)).setup().get();
        // The pull-to-refresh view wraps the real ListView; every count below subtracts its header
        // and footer views so only record rows are counted.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.attlistView)).getRefreshableView();
        // One idle lets the screen load the stored record before the first count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Asks for the newer records directly, without a drag gesture on the list.
        activity.setAdapter(EventTypeEnum.PAGE_DOWN, CHILD);
        // Polls up to 400 times with a 20 ms sleep, about 8 seconds, until at least three record
        // rows show.
        for (int i = 0; i < 400 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asserted after the loop so that a timeout fails showing the count actually reached.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
