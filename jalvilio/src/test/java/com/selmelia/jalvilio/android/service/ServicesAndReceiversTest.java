package com.selmelia.jalvilio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.huaweipush.HuaweiPushRevicer;
import com.selmelia.jalvilio.android.util.FileUtils;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The app's services, provider and push receivers with the logged-in teacher: the error log goes
 * up to the backend stand-in and is removed, the config provider answers through its URI, and a
 * Huawei token and message and a Meizu push id reach the app's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndReceiversTest {

    private BackendMain backend;
    private LoginedUser user = new LoginedUser();

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl("http://127.0.0.1:" + port);
        user.setWebsiteConfig(config);
        ApplicationConfigHelper.setLastLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logPushServiceUploadsTheErrorLogAndRemovesIt() throws Exception {
        Application app = AppApplication.getApplication();
        File log = new File(FileUtils.getLogDir(app) + "respLog.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("upload failed: timeout\n".getBytes(StandardCharsets.UTF_8));
        }
        Robolectric.buildService(LogPushService.class, new Intent(app, LogPushService.class).putExtra("loginedUser", user))
                .create().startCommand(0, 1);
        for (int i = 0; i < 400 && log.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(log.exists());
    }

    @Test
    public void configProviderAnswersThroughItsUri() {
        ContentValues values = new ContentValues();
        values.put("key_tag", "eye_mode");
        values.put("owner_user_id", user.getUserId());
        values.put("val_tag", "on");
        AppApplication.getApplication().getContentResolver().insert(DBprovider.CONTENT_URI, values);
        Cursor cursor = AppApplication.getApplication().getContentResolver().query(DBprovider.CONTENT_URI, null,
                "owner_user_id = ? and key_tag = ?", new String[]{user.getUserId(), "eye_mode"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("on", cursor.getString(cursor.getColumnIndex("val_tag")));
        cursor.close();
    }

    @Test
    public void pushTokensAndMessagesReachTheAppsReceivers() {
        Application app = AppApplication.getApplication();
        HuaweiPushRevicer huawei = new HuaweiPushRevicer();
        huawei.onReceive(app, new Intent(PushReceiver.ACTION_REGISTRATION)
                .putExtra("device_token", "hw-token-1".getBytes(StandardCharsets.UTF_8)));
        assertEquals("hw-token-1", PreferenceModel.instance(app).getSystemProperties("huawei_token", "", Types.STRING));
        boolean told = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            told |= HuaweiPushRevicer.ACTION_UPDATEUI.equals(intent.getAction()) && "hw-token-1".equals(intent.getStringExtra("token"));
        }
        assertTrue(told);

        PushManager.register(app, "meizu-app", "meizu-key");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("receive pushID " + PushManager.getPushId(app), ShadowToast.getTextOfLatestToast());
    }
}
