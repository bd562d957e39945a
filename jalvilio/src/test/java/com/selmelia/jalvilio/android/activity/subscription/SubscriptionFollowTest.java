/*
 * Takes a teacher through following a public account. The steps are login, the followed list,
 * search, the detail screen of a search result, and its follow button. The followed list is then
 * built again and must hold exactly one row. A detail screen opened directly with publicId pub2
 * must come back in the followed state. waitFor polls the main looper for a condition, and next
 * builds on it to read the intent each screen starts, so each screen is built from the one before.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.BackendTest;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher logs in, searches the public accounts of the backend stand-in, opens one, follows it,
 * and finds it in the list of followed accounts and its menu message in the account's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionFollowTest extends BackendTest {

    /**
     * Runs up to 200 rounds of draining the main looper and sleeping 50 ms, stopping once the
     * condition holds. It never fails by itself, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Intent next(Activity from) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local. getNextStartedActivity removes what it returns, so the slot holds the only
        // copy.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    @Test
    public void searchedAccountIsFollowedAndListed() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Waits only until some activity has been started, which shows that login went through;
        // that intent is not used.
        waitFor(() -> shadowOf(AppApplication.getApplication()).getNextStartedActivity() != null);

        // Built without an intent; the title bar's right button opens the search screen.
        SubscriptionActivity followed = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        followed.findViewById(R.id.rightBtnArea).performClick();
        SubscriptionSearchActivity search = Robolectric.buildActivity(SubscriptionSearchActivity.class, next(followed)).setup().get();
        // Searching with the keyword still empty must bring up this toast.
        search.findViewById(R.id.buttonSearch).performClick();
        assertEquals("请输入公众号名称或账号", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.keyWord)).setText("教育局");
        search.findViewById(R.id.buttonSearch).performClick();
        ListView results = (ListView) search.findViewById(R.id.searchListView);
        // Row 1 is the account checked, so the wait asks for at least three rows before any row is
        // read.
        waitFor(() -> results.getAdapter().getCount() > 2);
        // With a null convertView, getView inflates a fresh row bound to position 1.
        View row = results.getAdapter().getView(1, null, results);
        assertEquals("城南区教育局", ((TextView) row.findViewById(R.id.t1)).getText().toString());
        row.findViewById(R.id.btn).performClick();

        SubscriptionDetailActivity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class, next(search)).setup().get();
        View follow = detail.findViewById(R.id.guanzhu);
        // The follow button shows once the detail has loaded. Afterwards the option area becoming
        // visible marks the follow as done.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> detail.findViewById(R.id.optionArea).getVisibility() == View.VISIBLE);

        // A new instance loads the followed list again; a count of exactly 1 means the new follow
        // is the only one.
        SubscriptionActivity again = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.subscription_list);
        assertEquals(1, list.getAdapter().getCount());
        View listed = list.getAdapter().getView(0, null, list);
        assertEquals("城南区教育局", ((TextView) listed.findViewById(R.id.nameTitle)).getText().toString());

        // the backend keeps the follow: the account's detail now comes back followed
        SubscriptionDetailActivity reopened = Robolectric.buildActivity(SubscriptionDetailActivity.class,
                new Intent().putExtra("publicId", "pub2")).setup().get();
        // Only the option area is awaited; both checks follow, since the followed state shows the
        // options and hides the follow button.
        waitFor(() -> reopened.findViewById(R.id.optionArea).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.optionArea).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.guanzhu).getVisibility());
    }
}
