/*
 * Checks the jyt SDK's Xiaomi push path. With the ROM type forced to MIUI,
 * SocketHelper.registerPushServer on a LoginActivity must leave SocketHelper.pushToken equal to
 * MiPushClient's registration id, which must not be null, once the main looper has been idled. A
 * second test starts PermissionActivity with its only permission already granted and expects the
 * screen to finish at once. The static ROM type, pusher and token are cleared after each test.
 */
package com.selmelia.jyt.sdk.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selmelia.jyt.sdk.helper.PushHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.utils.OSUtils;
import com.velvotro.landing.activity.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a Xiaomi phone the jyt SDK's push registration (SocketHelper.registerPushServer, as landing
 * calls it after login) registers with MiPush, and the registration id reaches the app's
 * XiaoMiPushReceiver, which keeps it as the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiPushReceiverTest {

    @After
    public void otherPhone() {
        AppConstants.romType = null;
        PushHelper.sPusher = null;
        SocketHelper.pushToken = null;
    }

    @Test
    public void registrationHandsTheRegIdToTheAppsReceiver() {
        AppConstants.romType = OSUtils.ROM_TYPE.MIUI;
        PushHelper.sPusher = null;
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        new SocketHelper(new WeakReference<>(activity), activity.getApplication()).registerPushServer(true);
        // Idling runs the tasks that registration posted to the main looper, so the receiver has
        // stored the token before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The null check comes first because the equality check below would also pass if both
        // values were null.
        assertNotNull(MiPushClient.getRegId(activity));
        assertEquals(MiPushClient.getRegId(activity), SocketHelper.pushToken);
    }

    @Test
    public void thePermissionScreenClosesWhenAllIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The screen takes the permissions to ask for from the "permissions" string-array extra.
        // Here that array's only entry is already granted, so nothing is left to request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra("permissions", new String[]{Manifest.permission.READ_PHONE_STATE});

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();

        assertTrue(screen.isFinishing());
    }
}
