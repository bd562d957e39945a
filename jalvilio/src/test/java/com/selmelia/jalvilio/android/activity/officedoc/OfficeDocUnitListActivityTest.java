package com.selmelia.jalvilio.android.activity.officedoc;

import static com.selmelia.jalvilio.android.OfficeScreens.started;
import static com.selmelia.jalvilio.android.OfficeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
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
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** A received document's 主送 row opens the list of the units it was sent to. */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocUnitListActivityTest {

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theMainRowListsTheUnits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class);
        intent.putExtra("officedocModule", "4");
        intent.putExtra("officedocType", "0");
        intent.putExtra("archId", "r1");
        OfficeDocDetailActivity detail = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup().get();
        LinearLayout attrs = (LinearLayout) detail.findViewById(R.id.office_detail_info_id);
        waitFor(() -> attrs.getChildCount() == 3);
        attrs.getChildAt(2).findViewById(R.id.attrValue).performClick();

        OfficeDocUnitListActivity units = Robolectric.buildActivity(OfficeDocUnitListActivity.class,
                started(OfficeDocUnitListActivity.class)).setup().get();
        ListView list = (ListView) units.findViewById(R.id.officedoc_unit_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("城北小学", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
    }
}
