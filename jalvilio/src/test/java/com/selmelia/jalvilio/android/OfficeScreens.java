package com.selmelia.jalvilio.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * What the office tests share: a backend stand-in on a free port for each test, the teacher 张老师 (office user
 * oa100001) logged in against it as the login leaves her, with the phone-state permission the office screens ask for;
 * waiting on the main looper, the next screen of a kind the app starts, and the dispatch a1's detail at a step.
 */
public abstract class OfficeScreens {

    private BackendMain backend;
    protected String url;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        url = "http://127.0.0.1:" + port;
        login("71aae13209514edf9049a6e8c0469f31", "oa100001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    protected LoginedUser login(String userId, String officeUserId) {
        LoginedUser user = new LoginedUser();
        user.setUserId(userId);
        user.setUserType(UserType.TEACHER);
        user.setSchoolId("s1");
        user.setSyncUserId(officeUserId);
        user.setOaApiDomain(url);
        BaseActivity.setLoginedUser(user);
        BaseFragmentActivity.setLoginedUser(user);
        return user;
    }

    public static Intent started(Class<? extends Activity> activity) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The detail of the dispatch a1 as its to-do row opens the task, once it shows the step. */
    protected static OfficeDocDetailActivity dispatchDetail(String taskId, String step) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class).putExtra("officedocModule", "1")
                .putExtra("officedocType", "1").putExtra("archId", "a1").putExtra("taskId", taskId);
        OfficeDocDetailActivity detail = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup().get();
        TextView shown = (TextView) detail.findViewById(R.id.curStepLayout).findViewById(R.id.officedoc_step_name);
        waitFor(() -> step.equals(shown.getText().toString()));
        return detail;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
