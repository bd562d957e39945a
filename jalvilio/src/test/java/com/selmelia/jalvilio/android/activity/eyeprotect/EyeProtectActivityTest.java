/*
 * Starts a backend on a free port for each test and points a shared WebsiteConfig at it. The test
 * sets a parent with one child as the logged-in user and opens EyeProtectActivity. It waits for
 * the interval 20, picks 30 on the wheel and waits for 30 to show. It then starts EyeHelper for
 * the child as a student and waits until the child's NoticeDB holds 30. It advances the looper 29
 * minutes and then 1 more, expecting EyeActDialog only after the second step.
 */
package com.selmelia.jalvilio.android.activity.eyeprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selmelia.android.lib.wheel.WheelView;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.EyeActDialog;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.EyeHelper;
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
import java.time.Duration;
import java.util.ArrayList;

/**
 * Eye care (护眼中心) from the Me tab of the seeded parent: the rest interval it sets for its child
 * reaches the backend stand-in, and on the child's phone EyeHelper shows EyeActDialog once that
 * interval has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectActivityTest {

    /**
     * The id is used both for the parent's child and for the student, so the preferences read
     * below are the ones the parent's change reaches.
     */
    private static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

    private BackendMain backend;
    /**
     * Both users get this config, so the parent's screen and the child's EyeHelper call the same
     * backend.
     */
    private WebsiteConfig config = new WebsiteConfig();

    @Before
    public void setUp() throws Exception {
        // Opening a socket on port 0 lets the system pick a free port. The socket is closed so the
        // backend can bind it.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        config.setEtohUrl("http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the port for the next setUp.
        backend.stop();
    }

    /**
     * Runs up to 400 rounds of idling plus 20 ms of real time, returning on timeout. Callers
     * assert the text afterwards.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theParentsIntervalRemindsTheChild() throws Exception {
        LoginedUser parent = new LoginedUser();
        parent.setUserId("9113e6506d2948f2b9d23afbed019eac");
        parent.setUserType(UserType.PARENT);
        parent.setWebsiteConfig(config);
        Student child = new Student();
        child.setId(CHILD);
        child.setName("王小明");
        ArrayList<Student> children = new ArrayList<Student>();
        children.add(child);
        parent.setChildList(children);
        // The activity reads the logged-in user when it is set up, so the parent must be set
        // before buildActivity.
        BaseActivity.setLoginedUser(parent);

        EyeProtectActivity activity = Robolectric.buildActivity(EyeProtectActivity.class).setup().get();
        TextView interval = (TextView) activity.findViewById(R.id.eyeTimeTv);
        // 20 is the interval loaded for the child before any change.
        waitFor(interval, "20");
        assertEquals("20", interval.getText().toString());
        activity.findViewById(R.id.timeSelectRl).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // 10, 15, 20, 25, 30 minutes
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(4);
        wheel.findViewById(R.id.popup_top_ok).performClick();
        waitFor(interval, "30");
        assertEquals("30", interval.getText().toString());

        LoginedUser student = new LoginedUser();
        student.setUserId(CHILD);
        student.setUserType(UserType.STUDENT);
        student.setWebsiteConfig(config);
        // EyeHelper fetches the child's interval. The loop below waits until the child's
        // preferences hold 30, so the timer runs on the new value.
        EyeHelper.startEyeProtect(activity, student);
        NoticeDB childPrefs = new NoticeDB(activity, CHILD);
        for (int i = 0; i < 400 && childPrefs.getIntegerValue(PreferenceConstants.EYE_INTERVAL) != 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // At 29 minutes no reminder may have started; the next minute brings the total to 30, and
        // the reminder must start then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertNull(shadowOf(AppApplication.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // getNextStartedActivity removes what it returns, so the earlier null check leaves this as
        // the first recorded start.
        Intent reminder = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
        assertEquals(EyeActDialog.class.getName(), reminder.getComponent().getClassName());
    }
}
