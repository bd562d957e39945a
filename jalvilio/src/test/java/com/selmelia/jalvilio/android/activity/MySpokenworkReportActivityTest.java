package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
 * A child's spoken report card (MySpokenworkReportActivity, from MySpokenworkActivity's menu): the
 * marked spoken homework with its score, whose row opens the class ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpokenworkReportActivityTest {

    static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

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
        user.setUserId("9113e6506d2948f2b9d23afbed019eac");
        user.setUserType(UserType.PARENT);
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
    public void theSpokenReportCardOpensTheClassRanking() throws Exception {
        MySpokenworkReportActivity report = Robolectric.buildActivity(MySpokenworkReportActivity.class,
                new Intent().putExtra("userId", CHILD)).setup().get();
        final ListView cards = (ListView) report.findViewById(R.id.homeworkReportList);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > cards.getHeaderViewsCount());
        View row = cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards);
        assertEquals("Unit 0 字母跟读", ((TextView) row.findViewById(R.id.homeworkTitle)).getText().toString());
        assertEquals("85", ((TextView) row.findViewById(R.id.homeworkScore)).getText().toString());
        row.performClick();
        Intent ranking = shadowOf(report).getNextStartedActivity();

        ReportRankingActivity rank = Robolectric.buildActivity(ReportRankingActivity.class, ranking).setup().get();
        final ListView rows = (ListView) rank.findViewById(R.id.rankList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("王小明", ((TextView) first.findViewById(R.id.realname)).getText().toString());
    }
}
