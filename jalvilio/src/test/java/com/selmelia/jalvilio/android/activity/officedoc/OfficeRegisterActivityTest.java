package com.selmelia.jalvilio.android.activity.officedoc;

import static com.selmelia.jalvilio.android.activity.officedoc.OfficeDocPassTest.started;
import static com.selmelia.jalvilio.android.activity.officedoc.OfficeDocPassTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.workFragment.WorkMainActivity;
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

import java.net.ServerSocket;

/**
 * Registering a received document: signed from its detail (待签收), then opened as signed
 * (已签收), its 登记 button opens the register screen, whose 流转 starts the default receive flow;
 * the detail then shows the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeRegisterActivityTest {

    private BackendMain backend;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        LoginedUser user = new LoginedUser();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        user.setSchoolId("s1");
        user.setSyncUserId("oa100001");
        user.setOaApiDomain("http://127.0.0.1:" + port);
        BaseActivity.setLoginedUser(user);
        BaseFragmentActivity.setLoginedUser(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Intent detail(String officedocType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class);
        intent.putExtra("officedocModule", "4");
        intent.putExtra("officedocType", officedocType);
        intent.putExtra("archId", "r2");
        intent.putExtra("subApps", new String[] {"W0503", "W0504"});
        return intent;
    }

    @Test
    public void aSignedDocumentIsRegisteredIntoAFlow() throws Exception {
        OfficeDocDetailActivity toSign = Robolectric.buildActivity(OfficeDocDetailActivity.class, detail("0")).setup().get();
        waitFor(() -> toSign.findViewById(R.id.signBtn).getVisibility() == View.VISIBLE
                && toSign.findViewById(R.id.officedoc_detail_root).getVisibility() == View.VISIBLE);
        toSign.findViewById(R.id.signBtn).performClick();
        started(WorkMainActivity.class);

        OfficeDocDetailActivity signed = Robolectric.buildActivity(OfficeDocDetailActivity.class, detail("1")).setup().get();
        waitFor(() -> signed.findViewById(R.id.rightBtn2).getVisibility() == View.VISIBLE);
        signed.findViewById(R.id.rightBtn2).performClick();
        OfficeRegisterActivity register = Robolectric.buildActivity(OfficeRegisterActivity.class,
                started(OfficeRegisterActivity.class)).setup().get();
        TextView flow = (TextView) register.findViewById(R.id.flowType);
        waitFor(() -> "校长阅示".equals(flow.getText().toString()));
        register.findViewById(R.id.flowBtn).performClick();
        started(WorkMainActivity.class);

        OfficeDocDetailActivity registered = Robolectric.buildActivity(OfficeDocDetailActivity.class, detail("1")).setup().get();
        LinearLayout attrs = (LinearLayout) registered.findViewById(R.id.office_detail_info_id);
        waitFor(() -> attrs.getChildCount() == 3
                && "校长阅示（阅办）".equals(((TextView) attrs.getChildAt(2).findViewById(R.id.attrValue)).getText().toString()));
    }
}
