package com.selmelia.jalvilio.android.activity.officedoc;

import static com.selmelia.jalvilio.android.activity.officedoc.OfficeDocPassTest.started;
import static com.selmelia.jalvilio.android.activity.officedoc.OfficeDocPassTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.workFragment.WorkDispatchActivity;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * Sending back: 张老师 sends the dispatch a1 back from 核稿 to 拟稿 (the step chosen in the back
 * dialog) with her opinion; it waits for 陈老师 again, at 拟稿.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocBackTest {

    private BackendMain backend;
    private String url;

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

    private void login(String userId, String officeUserId) {
        LoginedUser user = new LoginedUser();
        user.setUserId(userId);
        user.setUserType(UserType.TEACHER);
        user.setSchoolId("s1");
        user.setSyncUserId(officeUserId);
        user.setOaApiDomain(url);
        BaseActivity.setLoginedUser(user);
    }

    @Test
    public void aDocumentSentBackWaitsAtTheChosenStep() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class);
        intent.putExtra("officedocModule", "1");
        intent.putExtra("officedocType", "1");
        intent.putExtra("archId", "a1");
        intent.putExtra("taskId", "t1");
        OfficeDocDetailActivity detail = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup().get();
        TextView step = (TextView) detail.findViewById(R.id.curStepLayout).findViewById(R.id.officedoc_step_name);
        waitFor(() -> "核稿".equals(step.getText().toString()));
        detail.findViewById(R.id.step_back).performClick();
        Dialog steps = ShadowDialog.getLatestDialog();
        steps.findViewById(R.id.popup_top_ok).performClick();

        OfficeDetailAuditActivity audit = Robolectric.buildActivity(OfficeDetailAuditActivity.class,
                started(OfficeDetailAuditActivity.class)).setup().get();
        ((EditText) audit.findViewById(R.id.audit_edit)).setText("请补充考场安排");
        audit.findViewById(R.id.audit_ok_btn).performClick();
        started(WorkDispatchActivity.class);

        login("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9", "oa100005");
        intent.putExtra("taskId", "t0");
        OfficeDocDetailActivity next = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup().get();
        TextView nextStep = (TextView) next.findViewById(R.id.curStepLayout).findViewById(R.id.officedoc_step_name);
        waitFor(() -> "拟稿".equals(nextStep.getText().toString()));
        WorkDispatchActivity his = Robolectric.buildActivity(WorkDispatchActivity.class).setup().get();
        TextView toDo = (TextView) his.findViewById(R.id.text1);
        waitFor(() -> "待处理(2)".equals(toDo.getText().toString()));
    }
}
