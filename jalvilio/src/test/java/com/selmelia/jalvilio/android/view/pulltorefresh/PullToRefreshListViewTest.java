/*
 * Drives a PullToRefreshListView inside a Robolectric activity with made-up touch drags and checks
 * its refresh state and its listener calls. The test attaches a recording OnRefreshListener2 and
 * sets the view as the content, so it is laid out before any drag. It then runs a short drag and a
 * long drag through drag, which sends one down event, ten moves and one up event. Drag distances
 * are multiplied by the screen density, so they are in dp.
 */
package com.selmelia.jalvilio.android.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The list as the circle screens use it (Mode.BOTH, OnRefreshListener2): a pull down from the top
 * past the header height refreshes and calls onPullDownToRefresh once; a short pull springs back
 * without a call; onRefreshComplete ends the refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class PullToRefreshListViewTest {

    @Test
    public void pullPastHeaderRefreshesShortPullDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        // With Mode.BOTH and an OnRefreshListener2, each direction has its own callback; the list
        // records which one fired, so a wrong direction shows up as "up".
        view.setMode(PullToRefreshBase.Mode.BOTH);
        final List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Setting the content view attaches and lays out the list, so its header has a height
        // before the first drag is measured against it.
        activity.setContentView(view);

        // The test expects a 40 dp pull to fall short of the refresh threshold and a 200 dp pull
        // to pass it, on any density.
        float density = activity.getResources().getDisplayMetrics().density;
        drag(view, 100, 100 + 40 * density);
        assertFalse(view.isRefreshing());
        assertTrue(calls.isEmpty());

        // The second drag starts again from y 100 with its own down event, so it is a new gesture
        // and not a continuation of the first.
        drag(view, 100, 100 + 200 * density);
        assertTrue(view.isRefreshing());
        assertEquals("[down]", calls.toString());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
    }

    /**
     * Sends one gesture at x 50: a down at fromY, ten moves in equal steps, then an up at toY.
     * Event times go up 10 ms per move and the up comes 120 ms after the down, so the events stay
     * in order.
     */
    private static void drag(PullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // With fromY 100, toY 140 and density 1, the moves land at 104, 108 and so on up to
            // 140, so the last move already reaches toY.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
