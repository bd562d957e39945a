/*
 * Checks the state that AppApplication.onCreate leaves once Robolectric has created the
 * application before the test runs. It checks three things: the website_config row for the default
 * region carries the backend address, a per-install key is stored, and the msgNotice notification
 * channel exists. The test only reads that state back.
 */
package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.util.AppstoreConfigManager;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts: AppApplication.onCreate runs whole (database with the seeded website_config
 * row, per-install id, notification channel).
 */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startSeedsTheBackendAddressAndRunsWhole() {
        WebsiteConfig config = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getDefaultRegion());
        assertNotNull(config);
        // The expected address is the backend.url system property when BackendTest.startBackend
        // has set it earlier in the same JVM, and otherwise the fixed local default.
        assertEquals(System.getProperty("backend.url", "http://127.0.0.1:8089"), config.getEtohUrl());
        // Only the presence of a non-empty unique_key is checked, not its value.
        assertFalse(Validators.isEmpty(AppstoreConfigManager.getString("00000000000000000000000000000000", "unique_key")));
        NotificationManager manager = (NotificationManager) AppApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for an id that was never registered, so this fails if
        // onCreate stopped before creating the channel.
        assertNotNull(manager.getNotificationChannel("msgNotice"));
    }
}
