package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmelia.jalvilio.android.util.okHttp.OkHttpClientManager;
import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start that most of the app's tests share: the backend stand-in and its chat server on two free ports, the app
 * pointed at them, the app's own services bound for real while the class runs, and each test ended only once the app's
 * work for it has.
 */
public abstract class BackendTest {

    protected static String backendUrl;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        int chatPort;
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port = a.getLocalPort();
            chatPort = b.getLocalPort();
        }
        System.setProperty("backend.chat.port", String.valueOf(chatPort));
        BackendMain.main(new String[]{String.valueOf(port)});
        backendUrl = "http://127.0.0.1:" + port;
        System.setProperty("backend.url", backendUrl);
        System.setProperty("backend.chat", "127.0.0.1:" + chatPort);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * A test ends once the app's work for it has ended, as on a phone before the next start: its screens' requests
     * (OkHttpClientManager's) are answered, a login's chat service has ended its login thread (msgClientInit, which
     * broadcasts the chat login from that thread), and what they posted has run on the main looper.
     */
    @After
    public void appWorkEnded() throws InterruptedException {
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpClientManager.class, "client")).dispatcher();
        boolean ended = false;
        for (int i = 0; i < 1200 && !ended; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            ended = !chatLoginRunning() && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        }
        assertTrue("the app's work for the test has not ended", ended);
    }

    private static boolean chatLoginRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("msgClientInit".equals(thread.getName())) {
                return true;
            }
        }
        return false;
    }

    @AfterClass
    public static void realServicesOff() {
        System.clearProperty("robolectric.bindRealServices");
    }
}
