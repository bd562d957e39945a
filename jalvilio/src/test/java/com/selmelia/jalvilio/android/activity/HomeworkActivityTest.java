package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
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

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * A teacher's homework (HomeworkActivity, as BaseActivity.gotoZXZY opens it for a teacher): the
 * homework given, and a row's class report computed from the answers the students handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest {

    private BackendMain backend;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.load(null)));
        backend.start();
        LoginedUser user = new LoginedUser();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        user.setSchoolId("s1");
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl("http://127.0.0.1:" + port);
        user.setWebsiteConfig(config);
        BaseActivity.setLoginedUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aHomeworksReportShowsTheClassResults() throws Exception {
        HomeworkActivity activity = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.contentArea);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount());
        android.view.View marked = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("生字听写", ((TextView) marked.findViewById(R.id.title)).getText().toString());
        marked.performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), start.getComponent().getClassName());

        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, start).setup().get();
        final TextView high = (TextView) report.findViewById(R.id.nameHigh);
        waitFor(() -> high.getText().length() > 0);
        // one of the class's one student handed it in: 60 of 100 points
        assertEquals("王小明/60", high.getText().toString());
        assertEquals("1/1/1", ((TextView) report.findViewById(R.id.comNum)).getText().toString());
    }
}
