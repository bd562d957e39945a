package com.selmelia.jalvilio.android.getui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.selmelia.jalvilio.android.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (AppApplication.initPush, Getui on a phone of no other vendor) registers with
 * Getui, and the client id reaches the app's IntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentServiceTest {

    @Test
    public void startHandsTheClientIdToTheAppsIntentService() {
        shadowOf(Looper.getMainLooper()).idle();
        String cid = PushManager.getInstance().getClientid(AppApplication.getApplication());
        assertNotNull(cid);
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetuiSdkDemo")) {
            received |= item.msg.equals("onReceiveClientId -> clientid = " + cid);
        }
        assertTrue(received);
    }
}
