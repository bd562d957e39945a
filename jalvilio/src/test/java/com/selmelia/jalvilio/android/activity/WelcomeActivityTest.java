/*
 * Drives the welcome guide under Robolectric with two tests. The first taps the skip button, then
 * checks that the login screen is the next started activity and that the guide is finishing. The
 * second fakes a leftward drag on the pager and checks that the two drag steps start exactly one
 * activity.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.selmelia.jalvilio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide pages: skipping them, with no user logged in to sign in automatically, leads to the
 * login screen and closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void skippingTheGuideLeadsToTheLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.pass_Button).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // start can be read only once.
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void draggingTowardTheLastPageLeavesTheGuideOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
        pager.beginFakeDrag();
        // A negative offset drags toward the next page. Here it is 30% of the width, and the next
        // line adds 10%, so the drag reaches 40% in two steps.
        pager.fakeDragBy(-pager.getWidth() * 0.3f);
        pager.fakeDragBy(-pager.getWidth() * 0.1f);
        // The first read must find a start. The second read of the same queue must find none,
        // which proves that both drag steps together started only one activity.
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
