package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.ExamStateEnum;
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
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * An exam's score detail (ScoreDetailActivity, which nothing in the program starts; it takes the
 * exam as its extra): the subject's ranking from the backend stand-in, and sending the scores,
 * after which the button shows them sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActivityTest {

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
    public void theSubjectsRankingShowsAndTheScoresAreSent() throws Exception {
        Exam exam = new Exam();
        exam.setId("ex2");
        exam.setName("十二月月考");
        exam.setClassId("c11");
        exam.setClassName("一年级1班");
        exam.setSubjects("001");
        exam.setState(ExamStateEnum.UNSEND);
        exam.setSendTime(new Date());
        ScoreDetailActivity activity = Robolectric.buildActivity(ScoreDetailActivity.class,
                new Intent().putExtra(ScoreDetailActivity.PARAM_EXAM, exam)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.paimingList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("王小明", ((TextView) first.findViewById(R.id.paiming_name)).getText().toString());
        assertEquals("95", ((TextView) first.findViewById(R.id.paiming_score)).getText().toString());

        final Button send = (Button) activity.findViewById(R.id.sendScoreBtn);
        send.performClick();
        waitFor(() -> !send.isEnabled());
        assertFalse(send.isEnabled());
        assertEquals("已发送", send.getText().toString());
    }
}
