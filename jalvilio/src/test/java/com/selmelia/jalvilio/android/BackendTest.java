package com.selmelia.jalvilio.android;

import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The start that most of the app's tests share: the backend stand-in and its chat server on two free ports, the app
 * pointed at them, and the app's own services bound for real while the class runs.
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

    @AfterClass
    public static void realServicesOff() {
        System.clearProperty("robolectric.bindRealServices");
    }
}
