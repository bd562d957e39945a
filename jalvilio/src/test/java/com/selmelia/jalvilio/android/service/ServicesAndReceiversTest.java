/*
 * Starts a backend server on a free port before each test and stores a teacher login whose website
 * config points at it, then calls HuaweiPushRevicer.onReceive directly with a registration intent.
 * The test checks that the token lands in the system preferences under huawei_token, and that an
 * ACTION_UPDATEUI broadcast carrying the same token went out. The server is stopped after each
 * test.
 */
package com.selmelia.jalvilio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.support.api.push.PushReceiver;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.huaweipush.HuaweiPushRevicer;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The Huawei push receiver with the logged-in teacher: a Huawei token reaches the app's receiver
 * (its manifest entry has no intent filter yet, so the broadcast is handed to it directly).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndReceiversTest {

    private BackendMain backend;
    /**
     * JUnit makes a new test instance for each method, so each test starts from a fresh
     * LoginedUser.
     */
    private LoginedUser user = new LoginedUser();

    @Before
    public void setUp() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port; try-with-resources releases it so
        // BackendMain can bind that same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        WebsiteConfig config = new WebsiteConfig();
        // The etoh URL sends the app's backend calls for this user to the local server on the
        // chosen port.
        config.setEtohUrl("http://127.0.0.1:" + port);
        user.setWebsiteConfig(config);
        // This user has to be stored before the receiver runs, because the receiver handles the
        // token for the last logged-in user.
        ApplicationConfigHelper.setLastLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port, so the next test starts its own server on a new one.
        backend.stop();
    }

    @Test
    public void pushTokensAndMessagesReachTheAppsReceivers() {
        Application app = AppApplication.getApplication();
        HuaweiPushRevicer huawei = new HuaweiPushRevicer();
        // The token is passed as UTF-8 bytes, while the assertions expect the string hw-token-1,
        // so the receiver has to decode the bytes as text.
        huawei.onReceive(app, new Intent(PushReceiver.ACTION_REGISTRATION)
                .putExtra("device_token", "hw-token-1".getBytes(StandardCharsets.UTF_8)));
        // With the default of "", a token that was never stored reads as empty and fails the
        // comparison.
        assertEquals("hw-token-1", PreferenceModel.instance(app).getSystemProperties("huawei_token", "", Types.STRING));
        boolean told = false;
        // getBroadcastIntents lists every intent the app sent; the OR makes a single matching
        // action and token anywhere in that list enough.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            told |= HuaweiPushRevicer.ACTION_UPDATEUI.equals(intent.getAction()) && "hw-token-1".equals(intent.getStringExtra("token"));
        }
        assertTrue(told);
    }
}
