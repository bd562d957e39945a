/*
 * Starts a fresh backend and switches the logged-in user mid-test. As the teacher, the first
 * unsent exam row of class c11 is sent and its status polled to 已发送. As the parent, the child's
 * score list is then polled until its rows load and its first row shows the same exam, read from
 * the shared backend state.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Scores: a teacher sends a class's exam scores (ScoreManageFaActivity), and the parent's score
 * list (ScoreManageActivity) then shows the exam for the child.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreManageFaActivityTest extends SignedInScreens {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /**
     * Counts data rows only, with headers and footers subtracted; 3 items with one header gives 2.
     * It returns -1 while no adapter is set, so a wait on a row count cannot match early.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aSentExamReachesTheParentsScoreList() throws Exception {
        Clazz clazz = new Clazz();
        clazz.setId("c11");
        clazz.setName("一年级1班");
        ArrayList<Clazz> classes = new ArrayList<Clazz>();
        classes.add(clazz);
        // The class list goes onto the returned user, so the teacher screen has c11 to list exams
        // for.
        login("71aae13209514edf9049a6e8c0469f31", UserType.TEACHER).setClassList(classes);
        ScoreManageFaActivity teacher = Robolectric.buildActivity(ScoreManageFaActivity.class).setup().get();
        final ListView exams = (ListView) teacher.findViewById(R.id.scoreList);
        waitFor(() -> rows(exams) == 2);
        // The first data row sits right after the header views.
        View unsent = exams.getAdapter().getView(exams.getHeaderViewsCount(), null, exams);
        assertEquals("十二月月考", ((TextView) unsent.findViewById(R.id.testName)).getText().toString());
        unsent.findViewById(R.id.sendHint).performClick();
        // Read from the same row view that was clicked, so the wait passes only if the click
        // handler updates this view.
        final TextView status = (TextView) unsent.findViewById(R.id.testStatus);
        waitFor(() -> "已发送".equals(status.getText().toString()));
        assertEquals("已发送", status.getText().toString());

        // Switches the logged-in user to the parent; the backend keeps the sent state from the
        // teacher's step.
        login("9113e6506d2948f2b9d23afbed019eac", UserType.PARENT);
        ScoreManageActivity parent = Robolectric.buildActivity(ScoreManageActivity.class,
                new Intent().putExtra("toId", "39e1b59002134f5d8291a564fdb9ac93")).setup().get();
        final ListView list = (ListView) parent.findViewById(R.id.scorelistView);
        // Two data rows once the parent's list has loaded.
        waitFor(() -> rows(list) == 2);
        assertEquals("十二月月考", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.testName)).getText().toString());
    }
}
