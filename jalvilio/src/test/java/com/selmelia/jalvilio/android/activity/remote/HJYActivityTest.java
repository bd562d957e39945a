/*
 * Robolectric test of the partner single sign-on entry. startBackend runs a local backend on a
 * free port once for the class and publishes its address in the backend.url system property;
 * stopBackend undoes both. The first test opens HJYActivity with a known token and follows the
 * intents it starts: the login screen with the account name filled in, then the home screen. The
 * second test uses an unknown token and expects the failure toast.
 */
package com.selmelia.jalvilio.android.activity.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * A partner app's single sign-on (HJYActivity, opened with its cp and token): the backend stand-in's
 * /cpEntrance.htm names the account, the login screen logs it in and the home screen opens; a token
 * the backend does not know gets the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HJYActivityTest {

    /**
     * Shared by both tests; created once before them and stopped after them.
     */
    private static BackendMain backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed so the backend
        // can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The backend serves Api over the data from Store.get().
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        // The URL uses the chosen port; the property is cleared after the class so later test
        // classes do not inherit it.
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    /**
     * Polls up to 400 times, 20 ms apart, idling the main looper each round. It checks intents
     * started by the activity, then by the application, and returns null if none came.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aPartnerAppsTokenLogsItsUserIn() throws Exception {
        Intent entry = new Intent(AppApplication.getApplication(), HJYActivity.class).putExtra("cp", "hjy").putExtra("token", "hjy7d2c91e4");
        HJYActivity hjy = Robolectric.buildActivity(HJYActivity.class, entry).setup().get();
        Intent login = nextStarted(hjy);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the account name 100001 for automatic login.
        assertEquals("100001", login.getStringExtra(LoginActivity.AUTO_LOGIN_USERNAME));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen logs in without any input and opens the home screen.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void anUnknownTokenGetsTheAppsMessage() throws Exception {
        Intent entry = new Intent(AppApplication.getApplication(), HJYActivity.class).putExtra("cp", "hjy").putExtra("token", "wrong");
        Robolectric.buildActivity(HJYActivity.class, entry).setup();
        // The toast appears only after the backend answers, so it is polled for up to 400 rounds
        // of 20 ms.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The expected message carries errorCode 1, the code returned for the unknown token.
        assertEquals("获取账户信息失败，errorCode：1", ShadowToast.getTextOfLatestToast());
    }
}
