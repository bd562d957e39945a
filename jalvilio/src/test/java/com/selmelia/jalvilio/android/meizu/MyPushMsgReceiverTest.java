package com.selmelia.jalvilio.android.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushManager;
import com.selmelia.jalvilio.android.AppApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a Meizu phone the app's start (AppApplication.initPush) registers with Meizu push, and the
 * push id reaches the app's MyPushMsgReceiver, which toasts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPushMsgReceiverTest {

    @BeforeClass
    public static void meizuPhone() {
        // before the Application of the test starts
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Meizu");
    }

    @Test
    public void startHandsThePushIdToTheAppsReceiver() {
        shadowOf(Looper.getMainLooper()).idle();
        String pushId = PushManager.getPushId(AppApplication.getApplication());
        assertNotNull(pushId);
        assertEquals("receive pushID " + pushId, ShadowToast.getTextOfLatestToast());
    }
}
