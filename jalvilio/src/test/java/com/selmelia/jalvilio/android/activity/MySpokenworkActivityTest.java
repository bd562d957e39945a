/*
 * Signed in as a parent, it opens the child's spoken homework list with the same extras shape that
 * the homework list uses. The test follows the open homework's challenge button into
 * SpokenRankingActivity, then that screen's button into SpokenDetailActivity. Each screen is built
 * from the intent started by the previous one and waited on until its asynchronous data arrives.
 * The chain ends by checking the first word shown for practice.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A child's spoken homework (MySpokenworkActivity, as BaseActivity.gotoKYZY opens it for a
 * parent): the open one's challenge goes through the class ranking to its first word.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpokenworkActivityTest extends SignedInScreens {

    /**
     * The child's id goes into both userId and the single-entry students list.
     */
    static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

    @Before
    public void setUp() throws Exception {
        startBackend();
        login("9113e6506d2948f2b9d23afbed019eac", UserType.PARENT);
    }

    @Test
    public void theOpenSpokenHomeworksChallengeShowsItsFirstWord() throws Exception {
        ArrayList<Student> students = new ArrayList<Student>();
        Student child = new Student();
        child.setId(CHILD);
        child.setName("王小明");
        students.add(child);
        Intent intent = new Intent().putExtra("userType", UserType.PARENT.getValue()).putExtra("userId", CHILD)
                .putExtra("students", students).putExtra("newWork", 1);
        MySpokenworkActivity activity = Robolectric.buildActivity(MySpokenworkActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.contentArea);
        // The list must hold at least two data rows beyond the headers; the first of them is the
        // open homework.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        View open = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Unit 1 单词跟读", ((TextView) open.findViewById(R.id.workTitle)).getText().toString());
        // The challenge button starts the ranking, and its intent is captured instead of launched.
        open.findViewById(R.id.pkBtn).performClick();
        Intent ranking = shadowOf(activity).getNextStartedActivity();

        SpokenRankingActivity rank = Robolectric.buildActivity(SpokenRankingActivity.class, ranking).setup().get();
        final ListView rows = (ListView) rank.findViewById(R.id.paimingList);
        // The ranking's rows have to load before its button is pressed.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // This button's click is expected to start SpokenDetailActivity, which the next line
        // asserts.
        rank.findViewById(R.id.sendScoreBtn).performClick();
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(SpokenDetailActivity.class.getName(), detail.getComponent().getClassName());

        SpokenDetailActivity spoken = Robolectric.buildActivity(SpokenDetailActivity.class, detail).setup().get();
        final TextView word = (TextView) spoken.findViewById(R.id.wordOrSentence);
        // The word view stays empty until the homework's content has loaded.
        waitFor(() -> word.getText().length() > 0);
        assertEquals("apple", word.getText().toString());
    }
}
