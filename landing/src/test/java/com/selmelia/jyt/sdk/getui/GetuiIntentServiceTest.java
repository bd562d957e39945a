package com.selmelia.jyt.sdk.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.selmelia.jyt.sdk.helper.PushHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.utils.OSUtils;
import com.velvotro.landing.activity.LoginActivity;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On a phone of no push vendor the jyt SDK's push registration (SocketHelper.registerPushServer, as
 * landing calls it after login) starts Getui, and its client id reaches the app's
 * GetuiIntentService, which keeps it as the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    @After
    public void otherPhone() {
        AppConstants.romType = null;
        PushHelper.sPusher = null;
        SocketHelper.pushToken = null;
    }

    @Test
    public void registrationHandsTheClientIdToTheAppsIntentService() {
        AppConstants.romType = OSUtils.ROM_TYPE.OTHER;
        PushHelper.sPusher = null;
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        new SocketHelper(new WeakReference<>(activity), activity.getApplication()).registerPushServer(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(PushManager.getInstance().getClientid(activity));
        assertEquals(PushManager.getInstance().getClientid(activity), SocketHelper.pushToken);
    }
}
