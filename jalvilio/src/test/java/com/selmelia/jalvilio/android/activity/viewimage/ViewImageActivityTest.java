/*
 * Opens the picture viewer with three picture paths through ActivityHelper and checks the page it
 * starts on. It then moves the pager to the last page and checks that the indicator reads 3/3.
 */
package com.selmelia.jalvilio.android.activity.viewimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The picture viewer as ActivityHelper.gotoViewImageActivity opens it (from a share's pictures): it
 * starts at the picture tapped and its indicator follows a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Test
    public void swipingMovesTheIndicator() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.gotoViewImageActivity(from, 2, 1, "/upload/a/l.jpg", "/upload/b/l.jpg", "/upload/c/l.jpg");
        // Under Robolectric the helper's start is only recorded; the viewer is built from that
        // intent next.
        Intent open = shadowOf(from).getNextStartedActivity();

        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, open).setup().get();
        TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // Idling the main looper lets the page change reach the indicator. Page index 2 of three
        // reads 3/3, so the indicator counts from one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", indicator.getText().toString());
    }
}
