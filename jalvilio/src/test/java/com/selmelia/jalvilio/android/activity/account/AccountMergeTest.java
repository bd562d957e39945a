/*
 * Tests account merging end to end. A phone number with two accounts logs in and picks the first
 * account from the choice dialog. The test then opens the merge row on the Me tab, goes through
 * the merge screens, confirms, and closes the success dialog. Logging in again with the same
 * number and password must then go straight to the home screen. waitForDialog and login are the
 * helpers shared by the flow. A second test checks, with no server involved, which user id and
 * flag the list dialog's callback reports for each tapped row.
 */
package com.selmelia.jalvilio.android.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;
import com.selmelia.jalvilio.android.util.alterdialog.ListDialogUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A parent with two accounts on one phone (钱家长) picks one at login; the Me tab offers 合并多账号, which merges the
 * other into it. The phone then logs in to that account alone, without the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMergeTest extends StartedScreens {

    /** The latest dialog once it holds the view, or null after 60 s. */
    private static Dialog waitForDialog(int id) throws InterruptedException {
        // The loop runs 1200 rounds. Each round advances the main looper's clock by 50 ms and
        // sleeps 50 ms of real time, so it gives up after about a minute.
        for (int i = 0; i < 1200; i++) {
            // idleFor runs delayed main-thread posts as they fall due. The sleep after it lets the
            // app's network threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog d = ShadowDialog.getLatestDialog();
            // getLatestDialog may still return an earlier dialog. Requiring the dialog to be
            // showing and to hold the wanted view skips such dialogs until the right one appears.
            if (d != null && d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static LoginActivity login() {
        // Each call builds a fresh login screen, so the second login starts from a clean activity
        // with the same number and password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("13900000000");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void parentMergesTheOtherAccountOfThePhone() throws Exception {
        LoginActivity login = login();
        Dialog choice = waitForDialog(R.id.choiceArea);
        assertNotNull(choice);
        ListView accounts = choice.findViewById(R.id.choiceArea);
        // The number must own exactly two accounts for the choice list to have two rows.
        assertEquals(2, accounts.getAdapter().getCount());
        // The test builds the first row through the adapter and clicks it directly. This only
        // selects the account if the adapter's row view carries its own click listener.
        accounts.getAdapter().getView(0, null, accounts).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(login));
        home.findViewById(R.id.tab_me).performClick();
        // Runs the work posted by the tab switch before the merge row's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View merge = home.findViewById(R.id.layout_hebin);
        assertEquals(View.VISIBLE, merge.getVisibility());
        merge.performClick();
        AccountMergeActivity about = start(AccountMergeActivity.class, waitForStart(home));
        about.findViewById(R.id.mergeStart).performClick();
        AccountMergeInfoActivity info = start(AccountMergeInfoActivity.class, waitForStart(about));
        info.findViewById(R.id.now_hebin).performClick();
        // The verify button is clicked without waiting. The confirmation dialog must therefore
        // already be the latest dialog when the now_hebin click returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.veriftBtn).performClick();
        Dialog done = waitForDialog(R.id.neutralBtn);
        assertNotNull(done);
        // The done dialog's title must read exactly 合并成功.
        assertEquals("合并成功", ((TextView) done.findViewById(R.id.title)).getText().toString());
        done.findViewById(R.id.neutralBtn).performClick();
        // the app logs out and is back at its login
        start(LoginActivity.class, waitForStart(info));

        // the phone now has one account: the login goes straight to the home screen
        login = login();
        // The second login must start the home screen itself; the account choice dialog must not
        // come first.
        Intent next = waitForStart(login);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** ListDialogUtils lists a phone's accounts, the current one first; a tapped row tells its account. */
    @Test
    public void aTappedAccountOfTheListDialogIsReported() {
        // The login screen only serves as a host for the dialog.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SelectUserDto current = new SelectUserDto();
        current.setUserId("current");
        SelectUserDto other = new SelectUserDto();
        other.setUserId("other");
        final List<String> picked = new ArrayList<String>();
        // The list passes the current account first. Every argument between the list and the
        // callback is null here. The callback records the tapped user id together with its flag.
        ListDialogUtils.show(screen, "合并账号", Arrays.asList(current, other), null, null, null, null,
                (userId, currentIsSelected) -> picked.add(userId + " " + currentIsSelected));
        // The rows are the children of dialog_item_area, one per account, in list order.
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_area);
        rows.getChildAt(1).performClick();
        rows.getChildAt(0).performClick();
        // The click order decides the record order. Only row 0, the current account, reports true.
        assertEquals(Arrays.asList("other false", "current true"), picked);
    }
}
