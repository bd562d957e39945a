/*
 * Logs in to reach the home screen, then runs the services that screen asked to start under
 * Robolectric, using the very intents it queued. The first test drains the queue of started
 * services, picks out the GuardService and LogPushService intents, starts GuardService, writes a
 * one-line respLog.log into the app's log directory, runs LogPushService and waits for the file to
 * be removed. The second writes a log larger than one push and checks that only the unsent tail
 * stays in the file.
 */
package com.selmelia.jalvilio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.app.Application;
import android.content.Intent;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The home screen, reached by login, starts GuardService and LogPushService; LogPushService, run
 * with the intent the home screen gave it, uploads the error log to the backend stand-in, which
 * confirms, and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest extends BackendTest {

    @Test
    public void theHomeScreenStartsTheServicesAndTheErrorLogGoesUp() throws Exception {
        MainActivity home = logIn("100001");

        Intent guard = null;
        Intent logPush = null;
        // getNextStartedService pops the queued intents in start order and returns null once the
        // queue is empty, so the loop sees every service the login started; if a class was started
        // twice, the later intent wins.
        for (Intent started = shadowOf(home).getNextStartedService(); started != null;
                started = shadowOf(home).getNextStartedService()) {
            String name = started.getComponent().getClassName();
            guard = GuardService.class.getName().equals(name) ? started : guard;
            logPush = LogPushService.class.getName().equals(name) ? started : logPush;
        }
        assertNotNull(guard);
        assertNotNull(logPush);
        // startCommand(0, 1) hands onStartCommand flags 0 and start id 1.
        Robolectric.buildService(GuardService.class, guard).create().startCommand(0, 1);

        Application app = AppApplication.getApplication();
        // The file name is appended straight to getLogDir's result, so that result has to end with
        // a separator for the log to land inside the directory the service reads.
        File log = new File(FileUtils.getLogDir(app) + "respLog.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("upload failed: timeout\n".getBytes(StandardCharsets.UTF_8));
        }
        Robolectric.buildService(LogPushService.class, logPush).create().startCommand(0, 1);
        // The upload runs off the test thread, so this polls for up to 400 × 20 ms = 8 s; if the
        // file is still there after that, assertFalse fails.
        for (int i = 0; i < 400 && log.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(log.exists());
    }

    @Test
    public void aLogOverOnePushKeepsWhatWasNotSent() throws Exception {
        MainActivity home = logIn("100001");
        // The loop assumes a LogPushService intent is queued; with none, getNextStartedService
        // returns null and the class lookup throws.
        Intent logPush = shadowOf(home).getNextStartedService();
        while (!LogPushService.class.getName().equals(logPush.getComponent().getClassName())) {
            logPush = shadowOf(home).getNextStartedService();
        }

        File log = new File(FileUtils.getLogDir(AppApplication.getApplication()) + "respLog.log");
        // One million 'a' bytes followed by the 23-byte line gives 1,000,023 bytes, more than the
        // first push takes.
        byte[] sent = new byte[1000000];
        Arrays.fill(sent, (byte) 'a');
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(sent);
            out.write("upload failed: timeout\n".getBytes(StandardCharsets.UTF_8));
        }
        long before = log.length();
        ServiceController<LogPushService> push = Robolectric.buildService(LogPushService.class, logPush).create().startCommand(0, 1);
        // Waits up to 1500 × 20 ms = 30 s for the length to change, which happens once the service
        // rewrites the file after its first push.
        for (int i = 0; i < 1500 && log.length() == before; i++) {
            Thread.sleep(20);
        }
        push.destroy();
        // The remainder has to be exactly the trailing line, so the first push must have taken all
        // one million 'a' bytes and nothing past them.
        assertEquals("upload failed: timeout\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }
}
