package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Another app opens ApEntranceActivity (type 1) with its user's token: the logged-in teacher's own
 * token leaves the teacher in the app; another user's gets the app's message and the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApEntranceActivityTest extends BackendTest {

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static ApEntranceActivity openWith(String userId) throws Exception {
        Intent open = new Intent().putExtra("type", "1").putExtra("appId", "100234")
                .putExtra("token", SecurityUtils.encrypt(userId, "YOUR_DECRYPT_KEY"));
        return Robolectric.buildActivity(ApEntranceActivity.class, open).setup().get();
    }

    @Test
    public void anotherUsersTokenAsksForANewLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();

        ApEntranceActivity same = openWith(home.getLoginedUser().getUserId());
        assertNull(shadowOf(same).getNextStartedActivity());
        assertFalse(same.isFinishing());

        ApEntranceActivity other = openWith("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9");
        assertEquals("登录账号不一致，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
