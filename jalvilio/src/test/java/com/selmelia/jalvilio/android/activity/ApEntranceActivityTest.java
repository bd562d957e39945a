/*
 * Logs in as 100001 and then opens ApEntranceActivity twice, each time with type 1, an appId and a
 * token that SecurityUtils.encrypt makes from a user id. The logged-in user's own id must leave
 * the screen open with nothing started. Any other id must show the mismatch toast and start
 * LoginActivity.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.Intent;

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

    /**
     * setup() takes the screen through create, start and resume, and the caller checks its outcome
     * right after, without idling.
     */
    private static ApEntranceActivity openWith(String userId) throws Exception {
        Intent open = new Intent().putExtra("type", "1").putExtra("appId", "100234")
                .putExtra("token", SecurityUtils.encrypt(userId, "YOUR_DECRYPT_KEY"));
        return Robolectric.buildActivity(ApEntranceActivity.class, open).setup().get();
    }

    @Test
    public void anotherUsersTokenAsksForANewLogin() throws Exception {
        MainActivity home = logIn("100001");

        ApEntranceActivity same = openWith(home.getLoginedUser().getUserId());
        assertNull(shadowOf(same).getNextStartedActivity());
        assertFalse(same.isFinishing());

        // Any id other than the logged-in user's takes the mismatch path, read from the latest
        // toast and the next started activity.
        ApEntranceActivity other = openWith("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9");
        assertEquals("登录账号不一致，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
