/*
 * Robolectric tests that log in through the login screen before each test and then walk region
 * screens by tapping list rows by their shown text. Each tap yields the intent the tap started,
 * and open builds and sets up that activity so it becomes the next screen to tap on. The helpers
 * poll: they idle the main looper and sleep between rounds, so data that arrives later still gets
 * a chance to fill the lists. Each test checks the class of the last screen it reached and where
 * its final tap leads.
 */
package com.selmelia.jalvilio.android.activity.classSubscription;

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
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.lower.CityLowerActivity;
import com.selmelia.jalvilio.android.activity.lower.PersonPowerListActivity;
import com.selmelia.jalvilio.android.BackendTest;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A city education bureau's account (400001) browses the backend stand-in's region tree: from the
 * Me tab's class circle entry down to a class, and from the contacts' lower units down to a
 * school's staff.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionBrowsingTest extends BackendTest {

    @Before
    public void login() throws Exception {
        // The login screen is built and set up directly. Its button click starts the sign-in, and
        // the loop below waits for its outcome.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("400001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Waits at most 200 rounds of about 50 ms each, roughly 10 s, for any activity to be
        // started on the application. It does not fail if none starts, so a failed login only
        // surfaces later in the tests.
        for (int i = 0; i < 200 && shadowOf(AppApplication.getApplication()).getNextStartedActivity() == null; i++) {
            // Runs callbacks posted to the main looper, so a login answer posted there can start
            // the next screen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Taps the list row that shows the text and gives the screen it starts. */
    private static Intent tap(Activity screen, String text) throws Exception {
        // Every screen passed to tap must have a list with this id, or the cast and the adapter
        // lookups fail.
        ListView list = (ListView) screen.findViewById(R.id.subscription_list);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter may still be null, or empty, until its data arrives, so each round
            // re-reads it and the outer loop retries.
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                // A row built with a null convert view is inflated anew, so its listeners are the
                // ones the adapter sets, even when the row is off screen.
                View row = list.getAdapter().getView(p, null, list);
                TextView name = (TextView) row.findViewById(R.id.nameTitle);
                if (name != null && text.equals(name.getText().toString())) {
                    View item = row.findViewById(R.id.itemLayout);
                    // The click path is chosen in order: the row's inner item layout if it has a
                    // listener, then the row itself, then the list's item click at position p.
                    if (item != null && item.hasOnClickListeners()) {
                        item.performClick();
                    } else if (row.hasOnClickListeners()) {
                        row.performClick();
                    } else {
                        list.performItemClick(row, p, 0);
                    }
                    // A matching row must start an activity, so the assertion fails at once when
                    // the tap leads nowhere.
                    Intent next = shadowOf(screen).getNextStartedActivity();
                    assertNotNull(next);
                    return next;
                }
            }
            Thread.sleep(50);
        }
        // Reached after about 200 × 50 ms with no row showing the text; the message names the text
        // and the screen.
        throw new AssertionError("no row " + text + " on " + screen.getClass().getSimpleName());
    }

    private static Activity open(Activity screen, String text) throws Exception {
        Intent next = tap(screen, text);
        // The activity class is looked up from the intent's component name. asSubclass throws if
        // that class is not an Activity, and the intent is passed on so its extras reach the new
        // screen.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void cityCountySectionSchoolGradeLeadToTheClass() throws Exception {
        Activity screen = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // Each tapped row's screen replaces screen, so each name must appear on the screen the row
        // before it opened.
        for (String row : new String[] {"江城市", "城南区", "小学", "城南实验小学", "一年级"}) {
            screen = open(screen, row);
        }
        assertEquals(ClassListActivity.class, screen.getClass());
        Intent circle = tap(screen, "一年级1班");
        assertEquals(ClassCircleActivity.class.getName(), circle.getComponent().getClassName());
        // The class row hands its group to the class circle as the groupId extra; c11 is the id
        // expected for this class.
        assertEquals("c11", circle.getStringExtra("groupId"));
    }

    @Test
    public void lowerUnitsLeadToASchoolsStaff() throws Exception {
        Activity screen = Robolectric.buildActivity(CityLowerActivity.class).setup().get();
        for (String row : new String[] {"江城市", "城南区", "小学", "城南实验小学"}) {
            screen = open(screen, row);
        }
        assertEquals(PersonPowerListActivity.class, screen.getClass());
        // The staff screen's title shows the school it was opened for.
        TextView title = (TextView) screen.findViewById(R.id.title);
        assertEquals("城南实验小学", title.getText().toString());
        Intent person = tap(screen, "张老师");
        assertEquals(UserInfoActivity.class.getName(), person.getComponent().getClassName());
    }
}
