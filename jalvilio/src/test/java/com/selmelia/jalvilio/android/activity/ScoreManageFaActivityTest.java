package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Clazz;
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
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Scores: a teacher sends a class's exam scores (ScoreManageFaActivity), and the parent's score
 * list (ScoreManageActivity) then shows the exam for the child.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreManageFaActivityTest {

    private BackendMain backend;
    private String url;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.load(null)));
        backend.start();
        url = "http://127.0.0.1:" + port;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private LoginedUser logIn(String id, UserType type) {
        LoginedUser user = new LoginedUser();
        user.setUserId(id);
        user.setUserType(type);
        user.setSchoolId("s1");
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl(url);
        user.setWebsiteConfig(config);
        BaseActivity.setLoginedUser(user);
        return user;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aSentExamReachesTheParentsScoreList() throws Exception {
        Clazz clazz = new Clazz();
        clazz.setId("c11");
        clazz.setName("一年级1班");
        ArrayList<Clazz> classes = new ArrayList<Clazz>();
        classes.add(clazz);
        logIn("71aae13209514edf9049a6e8c0469f31", UserType.TEACHER).setClassList(classes);
        ScoreManageFaActivity teacher = Robolectric.buildActivity(ScoreManageFaActivity.class).setup().get();
        final ListView exams = (ListView) teacher.findViewById(R.id.scoreList);
        waitFor(() -> rows(exams) == 2);
        View unsent = exams.getAdapter().getView(exams.getHeaderViewsCount(), null, exams);
        assertEquals("十二月月考", ((TextView) unsent.findViewById(R.id.testName)).getText().toString());
        unsent.findViewById(R.id.sendHint).performClick();
        final TextView status = (TextView) unsent.findViewById(R.id.testStatus);
        waitFor(() -> "已发送".equals(status.getText().toString()));
        assertEquals("已发送", status.getText().toString());

        logIn("9113e6506d2948f2b9d23afbed019eac", UserType.PARENT);
        ScoreManageActivity parent = Robolectric.buildActivity(ScoreManageActivity.class,
                new Intent().putExtra("toId", "39e1b59002134f5d8291a564fdb9ac93")).setup().get();
        final ListView list = (ListView) parent.findViewById(R.id.scorelistView);
        waitFor(() -> rows(list) == 2);
        assertEquals("十二月月考", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.testName)).getText().toString());
    }
}
