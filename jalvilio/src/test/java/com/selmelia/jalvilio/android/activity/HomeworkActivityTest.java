/*
 * Drives a teacher's homework screens against the backend that setUp starts, signed in as a
 * teacher. The first test opens HomeworkActivity and waits for its list to fill. It then clicks
 * the second data row and builds HomeworkReportActivity from the intent that the click started, so
 * the report receives the same extras. The second test opens a report directly for homework hw2
 * and presses the load-more footer of the class rank list. Both tests depend on setUp having
 * started the backend and signed in first.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A teacher's homework (HomeworkActivity, as BaseActivity.gotoZXZY opens it for a teacher): the
 * homework given, and a row's class report computed from the answers the students handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest extends SignedInScreens {

    /**
     * Runs before each test: the backend is started first and the teacher login follows it.
     */
    @Before
    public void setUp() throws Exception {
        startBackend();
        login("71aae13209514edf9049a6e8c0469f31", UserType.TEACHER);
    }

    @Test
    public void aHomeworksReportShowsTheClassResults() throws Exception {
        HomeworkActivity activity = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.contentArea);
        // Header views come before the data rows, so the count must cover the headers plus two
        // data rows before position headerCount + 1 below exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount());
        // getView with a null convertView builds the row straight from the adapter, without the
        // list having to lay it out; with one header, position 2 is the second data row.
        android.view.View marked = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("生字听写", ((TextView) marked.findViewById(R.id.title)).getText().toString());
        marked.performClick();
        // Robolectric records the click's intent rather than launching the activity, and the test
        // replays that intent into buildActivity below.
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), start.getComponent().getClassName());

        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, start).setup().get();
        final TextView high = (TextView) report.findViewById(R.id.nameHigh);
        // The report fills its views after its request returns, so the text stays empty until
        // then.
        waitFor(() -> high.getText().length() > 0);
        // one of the class's one student handed it in: 60 of 100 points
        assertEquals("王小明/60", high.getText().toString());
        assertEquals("1/1/1", ((TextView) report.findViewById(R.id.comNum)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theClassRankEndsWithAButtonThatLoadsMoreRows() throws Exception {
        // Built with only a homeworkId extra instead of through a row click.
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, new Intent().putExtra("homeworkId", "hw2")).setup().get();
        final ListView rank = (ListView) report.findViewById(R.id.classRank);
        // The h2000dp qualifier gives a tall screen, so every row and the footer get laid out as
        // children once the list has data.
        waitFor(() -> rank.getChildCount() > 0);
        assertEquals(1, rank.getFooterViewsCount());
        // The last laid-out child is the single footer checked above, which is the load-more
        // button.
        final TextView more = (TextView) rank.getChildAt(rank.getChildCount() - 1);
        more.performClick();
        // Checked straight after the click: the button shows its loading text before the request
        // completes, then returns to 更多... when the rows arrive.
        assertEquals("加载中...", more.getText().toString());
        waitFor(() -> "更多...".contentEquals(more.getText()));
        assertEquals("更多...", more.getText().toString());
    }
}
