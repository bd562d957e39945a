/*
 * Logs a teacher in, opens the Me tab's graduate area, and follows each screen the app starts. It
 * reads the started intent from the shadows and builds that activity itself. The guide is passed
 * by synthetic leftward swipes on its pager. The book then waits for its expandable list to hold
 * two year groups and checks their titles and first children. waitForStart and start carry the
 * test from one screen to the next.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.clazzcircle.GraduateGuideActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.BackendTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher's first 班级纪念册 from the Me tab goes through the guide, whose pages are swiped; a swipe on the last page
 * opens the graduated classes of the teacher, by year of graduation.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGraduatedBookTest extends BackendTest {

    /**
     * Polls up to 1200 times, advancing the looper's clock 50 ms and sleeping 50 ms each pass; it
     * returns null on timeout, which start turns into a failure.
     */
    private static Intent waitForStart(Activity from) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(from).getNextStartedActivity();
            // A start can be recorded on the activity or on the application, so both shadows are
            // checked.
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            // Intents without a component are passed over, since start compares the component's
            // class name.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        // Fails before building anything if the intent names a different screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A finger drawn leftwards across the view, handed to the activity as the screen does. */
    private static void swipe(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The finger runs along the view's vertical middle from 90% to 10% of its width: a view at
        // x 0 and 1000 wide is swiped from 900 to 100.
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.9f;
        float to = at[0] + view.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 10 ms apart step evenly; at i = 5 the finger is halfway, at 500 in that
        // example.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Idling a second of looper time lets the page scroll settle and any start be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void guideSwipedThroughOpensTheGraduatedClasses() throws Exception {
        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.graduateArea).performClick();
        GraduateGuideActivity guide = start(GraduateGuideActivity.class, waitForStart(home));
        // Four swipes on the pager; waitForStart then picks up the book that the swipe on the last
        // page starts.
        for (int page = 0; page < 4; page++) {
            swipe(guide, guide.findViewById(R.id.viewpage));
        }
        ClassGraduatedBookActivity book = start(ClassGraduatedBookActivity.class, waitForStart(guide));

        ExpandableListView years = book.findViewById(R.id.expandablelist);
        // While loading, the adapter may still be null, so a null adapter and fewer than two
        // groups both keep the loop going.
        for (int i = 0; i < 1200 && (years.getExpandableListAdapter() == null || years.getExpandableListAdapter().getGroupCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ExpandableListAdapter adapter = years.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group and child views are built straight from the adapter, so the checks do not depend
        // on the list's layout.
        assertEquals("2025届毕业班", ((TextView) adapter.getGroupView(0, true, null, years).findViewById(R.id.group)).getText().toString());
        assertEquals("六年级1班", ((TextView) adapter.getChildView(0, 0, true, null, years).findViewById(R.id.name)).getText().toString());
        assertEquals("六年级2班", ((TextView) adapter.getChildView(1, 0, true, null, years).findViewById(R.id.name)).getText().toString());
    }
}
