package com.selmelia.jalvilio.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;

/**
 * What the tests of a screen opened with a signed-in user share: a fresh backend stand-in on a free port for each
 * test, the user set as the login leaves it (at school s1, with that backend's address), and waiting on the main looper.
 */
public abstract class SignedInScreens {

    private BackendMain backend;
    protected String url;

    protected void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.load(null)));
        backend.start();
        url = "http://127.0.0.1:" + port;
    }

    protected LoginedUser login(String userId, UserType type) {
        LoginedUser user = new LoginedUser();
        user.setUserId(userId);
        user.setUserType(type);
        user.setSchoolId("s1");
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl(url);
        user.setWebsiteConfig(config);
        BaseActivity.setLoginedUser(user);
        return user;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
