/*
 * Sets a teacher session without the login screen on a fresh backend and builds an Exam in memory,
 * passed as the screen's extra. The ranking list is polled until rows appear and its first row is
 * checked. Then the send button is pressed and polled until it disables.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.enums.ExamStateEnum;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * An exam's score detail (ScoreDetailActivity, which nothing in the program starts; it takes the
 * exam as its extra): the subject's ranking from the backend stand-in, and sending the scores,
 * after which the button shows them sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActivityTest extends SignedInScreens {

    @Before
    public void setUp() throws Exception {
        startBackend();
        login("71aae13209514edf9049a6e8c0469f31", UserType.TEACHER);
    }

    @Test
    public void theSubjectsRankingShowsAndTheScoresAreSent() throws Exception {
        // Built with state UNSEND, so sending is still open and the button starts enabled.
        Exam exam = new Exam();
        exam.setId("ex2");
        exam.setName("十二月月考");
        exam.setClassId("c11");
        exam.setClassName("一年级1班");
        exam.setSubjects("001");
        exam.setState(ExamStateEnum.UNSEND);
        exam.setSendTime(new Date());
        ScoreDetailActivity activity = Robolectric.buildActivity(ScoreDetailActivity.class,
                new Intent().putExtra(ScoreDetailActivity.PARAM_EXAM, exam)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.paimingList);
        // Polls up to 400 rounds of 20 ms; on timeout the following getView fails rather than
        // waitFor.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 is the top of the subject's ranking.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("王小明", ((TextView) first.findViewById(R.id.paiming_name)).getText().toString());
        assertEquals("95", ((TextView) first.findViewById(R.id.paiming_score)).getText().toString());

        final Button send = (Button) activity.findViewById(R.id.sendScoreBtn);
        send.performClick();
        // The button only disables after the send completes, so the wait covers the backend round
        // trip.
        waitFor(() -> !send.isEnabled());
        assertFalse(send.isEnabled());
        assertEquals("已发送", send.getText().toString());
    }
}
