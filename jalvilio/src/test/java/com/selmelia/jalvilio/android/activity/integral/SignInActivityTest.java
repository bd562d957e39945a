/*
 * Drives the sign-in screen against a local HTTP backend that each test starts on its own free
 * port. The backend serves the shared Store. A logged-in teacher is installed whose website config
 * points at that port, so the screen's requests reach this backend. The test polls the main looper
 * until the points text changes, clicks sign-in twice, and checks that the points rise once and
 * that the second click only brings a toast.
 */
package com.selmelia.jalvilio.android.activity.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The Me tab's points (积分) of the seeded teacher: the sign-in screen shows the backend stand-in's
 * points, a sign-in adds the day's points once, and a second sign-in the same day gets the backend's
 * refusal as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets a server on a port of its own.
     */
    private BackendMain backend;

    @Before
    public void setUp() throws Exception {
        int port;
        // Opening a ServerSocket on port 0 lets the OS pick a free port; try-with-resources closes
        // it again before BackendMain binds the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        // The user is set statically before any activity is built, so the activity built in the
        // test finds it already logged in.
        LoginedUser user = new LoginedUser();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        user.setLevel(2);
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl("http://127.0.0.1:" + port);
        user.setWebsiteConfig(config);
        BaseActivity.setLoginedUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 400 times, each round running the main looper's queued work (where the response
     * callbacks land) and then sleeping 20 ms, so about 8 seconds in all; it returns quietly on
     * timeout and leaves the failure to the following assertEquals.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signInAddsTheDaysPointsOnce() throws Exception {
        // setup() takes the activity through create, start and resume, so its initial points
        // request has already been sent here.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView points = (TextView) activity.findViewById(R.id.jifen_integral);
        Button signIn = (Button) activity.findViewById(R.id.buttonQiandao);
        // 118 is the seeded count this user starts with; waiting lets the load reply reach the
        // text view.
        waitFor(points, "118");
        assertEquals("118", points.getText().toString());

        signIn.performClick();
        waitFor(points, "119");
        assertEquals("119", points.getText().toString());
        assertEquals("已签1天,明日续签+2", signIn.getText().toString());
        // The button is disabled after one sign-in, yet it is clicked again below to reach the
        // backend's refusal.
        assertFalse(signIn.isEnabled());

        signIn.performClick();
        // The latest toast stays null until one is shown, so this waits for the refusal's reply;
        // the points must stay at 119.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals("119", points.getText().toString());
    }
}
