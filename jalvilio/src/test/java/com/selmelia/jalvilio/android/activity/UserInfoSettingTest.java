/*
 * Logs in, writes a friendship with another user to the local database, and opens that user's
 * page. The settings screen is reached by clicking the page's right button until an activity start
 * is recorded. After 删除 is confirmed in the dialog, the local friend table is polled until the
 * pair is gone.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's page's settings (UserInfoSettingActivity): a friend removed there (the chat server answers) is no friend any
 * more. (A remark name is tested in ContactsAddressBookTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UserInfoSettingTest extends HomeScreens {

    /**
     * Clicks again on every round until a started activity is recorded, so a click made before the
     * page is ready gets retried. peek leaves the intent in place for next() to take.
     */
    private static UserInfoSettingActivity openSettings(UserInfoActivity page) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(AppApplication.getApplication()).peekNextStartedActivity() == null; i++) {
            page.findViewById(R.id.rightBtnArea).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return next(UserInfoSettingActivity.class);
    }

    @Test
    public void aFriendRemovedInTheirSettingsIsNoFriendAnyMore() throws Exception {
        // The logged-in user's id is the owner side of the friendship pair.
        String me = logIn("100001").getLoginedUser().getUserId();
        String chen = "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9";
        // The record is written first, so the check at the end starts from a true friendship.
        DBManager.getFriendDaoAdapter().addFriend(new Friend(me, chen));
        EtohUser user = new EtohUser();
        user.setUserId(chen);
        // Only the userId is set on the user passed to the page.
        Intent open = new Intent(AppApplication.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.PARAM_USER, user);
        UserInfoSettingActivity settings = openSettings(Robolectric.buildActivity(UserInfoActivity.class, open).setup().get());
        settings.findViewById(R.id.deleteFriBtn).performClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        item.performClick();
        // Polls up to 200 rounds of 50 ms, because the local record is only removed once the
        // removal completes.
        for (int i = 0; i < 200 && DBManager.getFriendDaoAdapter().isFriendByUserIdAndFriendUserId(me, chen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(DBManager.getFriendDaoAdapter().isFriendByUserIdAndFriendUserId(me, chen));
    }
}
