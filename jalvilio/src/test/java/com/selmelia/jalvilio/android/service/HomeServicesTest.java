package com.selmelia.jalvilio.android.service;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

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
        for (Intent started = shadowOf(home).getNextStartedService(); started != null;
                started = shadowOf(home).getNextStartedService()) {
            String name = started.getComponent().getClassName();
            guard = GuardService.class.getName().equals(name) ? started : guard;
            logPush = LogPushService.class.getName().equals(name) ? started : logPush;
        }
        assertNotNull(guard);
        assertNotNull(logPush);
        Robolectric.buildService(GuardService.class, guard).create().startCommand(0, 1);

        Application app = AppApplication.getApplication();
        File log = new File(FileUtils.getLogDir(app) + "respLog.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("upload failed: timeout\n".getBytes(StandardCharsets.UTF_8));
        }
        Robolectric.buildService(LogPushService.class, logPush).create().startCommand(0, 1);
        for (int i = 0; i < 400 && log.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(log.exists());
    }
}
