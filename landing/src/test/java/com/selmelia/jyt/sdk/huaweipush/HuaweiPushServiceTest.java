/*
 * Checks the jyt SDK's Huawei push path under Robolectric. With the ROM type forced to EMUI, a
 * SocketHelper built on LoginActivity registers for push, and the token it stores in
 * SocketHelper.pushToken must equal what HmsInstanceId returns. A second test opens
 * PushHuaWeiActivity from a notification link while a VivoPusher is current, and expects the
 * screen to finish and start WelcomeActivity. Both tests set static state in AppConstants,
 * PushHelper and SocketHelper, and the @After method clears it.
 */
package com.selmelia.jyt.sdk.huaweipush;

import static com.velvotro.landing.LandingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.aaid.HmsInstanceId;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.helper.PushHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.vivo.VivoPusher;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.utils.OSUtils;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On a Huawei phone the jyt SDK's push registration (SocketHelper.registerPushServer, as landing
 * calls it after login) asks HMS for a token with the app id of the manifest's meta-data, and the
 * token reaches the app's HuaweiPushService, which keeps it as the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushServiceTest {

    /**
     * The ROM type, pusher and token are static, so without this reset a later test in the same
     * JVM would start with this test's phone type and token.
     */
    @After
    public void otherPhone() {
        AppConstants.romType = null;
        PushHelper.sPusher = null;
        SocketHelper.pushToken = null;
    }

    @Test
    public void registrationHandsTheTokenToTheAppsService() throws Exception {
        AppConstants.romType = OSUtils.ROM_TYPE.EMUI;
        PushHelper.sPusher = null;
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        new SocketHelper(new WeakReference<>(activity), activity.getApplication()).registerPushServer(true);

        // The token is not yet set when registerPushServer returns, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> SocketHelper.pushToken != null);
        assertEquals(HmsInstanceId.getInstance(activity).getToken("0", "HCM"), SocketHelper.pushToken);
    }

    @Test
    public void aTappedNoticeOfAnotherPhonesPushOpensTheApp() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AbstractPusher vivo = new VivoPusher(activity.getApplication(), activity);
        // The link's pushNoticeParamJson is a percent-encoded empty JSON object, so the notice
        // carries no parameters.
        Intent tap = new Intent(activity, PushHuaWeiActivity.class)
                .setData(Uri.parse("xizang_push://com.selmelia.jalvilio.xizang/notification?pushNoticeParamJson=%7B%7D"));

        PushHuaWeiActivity screen = Robolectric.buildActivity(PushHuaWeiActivity.class, tap).setup().get();

        // Building PushHuaWeiActivity leaves the VivoPusher created above as the current pusher.
        assertSame(vivo, AbstractPusher.get());
        assertTrue(screen.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
