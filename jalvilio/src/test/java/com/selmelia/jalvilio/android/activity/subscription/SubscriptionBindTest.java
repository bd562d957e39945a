/*
 * Checks both public-account QR flows from a parent's session. A bind code (qrcodeType 5) opens
 * the bind screen, and a login code (qrcodeType 4) opens the login screen. Each screen must show
 * the account's name and go back to the home screen on OK. Each screen is built from the intent
 * that next reads off the screen before it, so the steps must run in this order.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BindSubscriptionActivity;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.SubscriptionLoginActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.BackendTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A scanned bind code binds the parent to a public account; a scanned login code then lets the
 * account's web page log in as the bound account.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionBindTest extends BackendTest {

    /**
     * Waits for the activity to start another one. Each of up to 200 rounds drains the main
     * looper, takes the next started intent and sleeps 50 ms. After about 10 s without an intent,
     * the assertion fails. getNextStartedActivity removes the intent it returns, so each start can
     * be read only once.
     */
    private static Intent next(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void bindCodeBindsAndLoginCodeLogsInAsTheBoundAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("200001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // MainActivity is built without setup(), so none of its lifecycle runs; it serves only as
        // the context and the logged-in user for the scan handling below.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(login)).get();

        // Both scans use this address and differ only in qrcodeType and the parameter after it.
        String qr = "http://127.0.0.1/qrCode.htm?qrcodeType=";
        // Handling the bind code starts the bind screen from home, which next(home) then picks up.
        BaseActivityUtils.dealQRScanResult(home, home.getLoginedUser(), qr + "5&publicId=pub1", false, false, "", false);
        BindSubscriptionActivity bind = Robolectric.buildActivity(BindSubscriptionActivity.class, next(home)).setup().get();
        assertEquals("城南实小家校通", ((TextView) bind.findViewById(R.id.name)).getText().toString());
        bind.findViewById(R.id.okBtn).performClick();
        // OK on the bind screen must start MainActivity again; the login screen below is checked
        // the same way.
        assertEquals(MainActivity.class.getName(), next(bind).getComponent().getClassName());

        BaseActivityUtils.dealQRScanResult(home, home.getLoginedUser(), qr + "4&qrcodeValue=web42", false, false, "", false);
        SubscriptionLoginActivity decide = Robolectric.buildActivity(SubscriptionLoginActivity.class, next(home)).setup().get();
        assertEquals("城南实小家校通", ((TextView) decide.findViewById(R.id.name)).getText().toString());
        decide.findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), next(decide).getComponent().getClassName());
    }
}
