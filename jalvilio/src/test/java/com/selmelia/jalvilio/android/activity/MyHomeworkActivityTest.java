/*
 * Signed in as a parent, it opens a child's homework list with the extras that the screen reads.
 * The test then starts the open homework's exercise from the captured intent, answers a text
 * question and a choice question, and hands in on the answer card. Afterwards it builds the
 * child's report card to check that the homework is listed with its score. Each screen is built
 * from the intent that the previous one started, and the steps are paced by waitFor so that saves
 * reach the backend before hand-in.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A parent's homework list (MyHomeworkActivity, as BaseActivity.gotoZXZY opens it for the
 * children): the child's homework from the backend stand-in; the open one starts the exercise,
 * whose saved answers and hand-in reach the backend, and the report card then lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHomeworkActivityTest extends SignedInScreens {

    /**
     * The parent signs in; the child is the user whose homework and report card are shown.
     */
    static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";
    static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

    @Before
    public void setUp() throws Exception {
        startBackend();
        login(PARENT, UserType.PARENT);
    }

    @Test
    public void childsHomeworkIsAnsweredHandedInAndOnTheReportCard() throws Exception {
        // Two students for the students extra, with the child first; only the child's id is sent
        // as userId.
        ArrayList<Student> students = new ArrayList<Student>();
        for (String[] s : new String[][] {{CHILD, "王小明"}, {"12b8c71284d44b9287e91f20bef79c83", "王小红"}}) {
            Student st = new Student();
            st.setId(s[0]);
            st.setName(s[1]);
            students.add(st);
        }
        Intent intent = new Intent().putExtra("userType", UserType.PARENT.getValue()).putExtra("userId", CHILD)
                .putExtra("students", students);
        MyHomeworkActivity activity = Robolectric.buildActivity(MyHomeworkActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.contentArea);
        // More than one item is needed, because the assertions below read the two rows after the
        // headers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // newest first: the open homework, then the marked one with its score
        View open = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("第一课《春》课后练习", ((TextView) open.findViewById(R.id.workTitle)).getText().toString());
        // The second data row is the marked homework, whose description shows its score.
        assertEquals("60分", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.workDec)).getText().toString());
        open.findViewById(R.id.workBtn).performClick();
        // The work button's click is captured and replayed into buildActivity, so the exercise
        // gets the same homework extras.
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), start.getComponent().getClassName());

        // answer both questions (a word, then B), hand in on the answer card
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        final TextView index = (TextView) exercise.findViewById(R.id.listIndex);
        // The index shows 1 once the first question has loaded.
        waitFor(() -> "1".contentEquals(index.getText()));
        ((EditText) exercise.findViewById(R.id.daan)).setText("春天");
        exercise.findViewById(R.id.nextQ).performClick();
        final ViewGroup options = (ViewGroup) exercise.findViewById(R.id.optionLayout);
        // The choice question's three options are laid out once it is shown; each option's first
        // child is the clickable part, and index 1 is the second option.
        waitFor(() -> options.getChildCount() == 3);
        ((ViewGroup) options.getChildAt(1)).getChildAt(0).performClick();
        Thread.sleep(600); // past NoDoubleClickListener's delay
        exercise.findViewById(R.id.nextQ).performClick();
        // The answer card appears after the last question.
        final View card = exercise.findViewById(R.id.optionCard);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        long until = System.currentTimeMillis() + 1500; // the answers' saves come back
        // Polling a time condition makes a fixed 1.5 s wait while letting waitFor keep idling the
        // app.
        waitFor(() -> System.currentTimeMillis() > until);
        exercise.findViewById(R.id.finishWork).performClick();
        // Hand-in asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.veriftBtn).performClick();
        // The exercise finishes itself once the hand-in succeeds, and the toast is checked only
        // after that.
        waitFor(exercise::isFinishing);
        assertEquals("作业提交成功", ShadowToast.getTextOfLatestToast());

        // the report card lists it with full marks
        MyHomeworkReportActivity report = Robolectric.buildActivity(MyHomeworkReportActivity.class,
                new Intent().putExtra("userId", CHILD)).setup().get();
        final ListView cards = (ListView) report.findViewById(R.id.homeworkReportList);
        // The adapter needs more than two items before the first data row is read.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 2);
        View first = cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards);
        assertEquals("第一课《春》课后练习", ((TextView) first.findViewById(R.id.homeworkTitle)).getText().toString());
        // The score is 100 after both answers were handed in.
        assertEquals("100", ((TextView) first.findViewById(R.id.homeworkScore)).getText().toString());
    }
}
