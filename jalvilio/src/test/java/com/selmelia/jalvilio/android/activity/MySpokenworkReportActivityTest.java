/*
 * Signed in as a parent, it builds the child's spoken report card, checks the first marked row's
 * title and score, and clicks that row. The intent started by the click is built into
 * ReportRankingActivity, whose first ranking row must name the child.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A child's spoken report card (MySpokenworkReportActivity, from MySpokenworkActivity's menu): the
 * marked spoken homework with its score, whose row opens the class ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpokenworkReportActivityTest extends SignedInScreens {

    /**
     * Sent as userId, so the report card shows this child's results.
     */
    static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

    @Before
    public void setUp() throws Exception {
        startBackend();
        login("9113e6506d2948f2b9d23afbed019eac", UserType.PARENT);
    }

    @Test
    public void theSpokenReportCardOpensTheClassRanking() throws Exception {
        MySpokenworkReportActivity report = Robolectric.buildActivity(MySpokenworkReportActivity.class,
                new Intent().putExtra("userId", CHILD)).setup().get();
        final ListView cards = (ListView) report.findViewById(R.id.homeworkReportList);
        // Waits until at least one data row follows the headers.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > cards.getHeaderViewsCount());
        View row = cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards);
        assertEquals("Unit 0 字母跟读", ((TextView) row.findViewById(R.id.homeworkTitle)).getText().toString());
        assertEquals("85", ((TextView) row.findViewById(R.id.homeworkScore)).getText().toString());
        // A row click starts the ranking, and the recorded intent is taken from the report
        // activity.
        row.performClick();
        Intent ranking = shadowOf(report).getNextStartedActivity();

        ReportRankingActivity rank = Robolectric.buildActivity(ReportRankingActivity.class, ranking).setup().get();
        final ListView rows = (ListView) rank.findViewById(R.id.rankList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The rank list is read from position 0, with no header offset, and its first row must be
        // the child.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("王小明", ((TextView) first.findViewById(R.id.realname)).getText().toString());
    }
}
