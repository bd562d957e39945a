/*
 * Sets a parent session without the login screen on a fresh backend, then opens SeeAllActivity for
 * the child's homework. The question on the card's second row opens SeePartActivity, where the add
 * button turns from 加入错题本 to 取消加入 once the backend accepts. ErrorQuestionActivity then counts one
 * question under the first subject, and deleting it in QuestionItemActivity leaves the empty view.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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
 * A marked homework's overview (SeeAllActivity, as MyHomeworkActivity opens it past the deadline):
 * a question opens in SeePartActivity, whose wrong answer goes into the problem book; the book
 * (ErrorQuestionActivity) lists it under its subject, and QuestionItemActivity removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemBookTest extends SignedInScreens {

    /**
     * Passed as userId to both the overview and the problem book, so both read the same child's
     * records.
     */
    static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

    @Before
    public void setUp() throws Exception {
        // Started before login because login copies the backend's url into the user's config.
        startBackend();
        login("9113e6506d2948f2b9d23afbed019eac", UserType.PARENT);
    }

    @Test
    public void aWrongAnswerGoesIntoTheProblemBookAndOut() throws Exception {
        Intent intent = new Intent().putExtra("homeworkId", "hw2").putExtra("groupId", "c11").putExtra("userId", CHILD)
                .putExtra("homeworkTitle", "生字听写").putExtra("fStatus", "2").putExtra("hStatus", "6").putExtra("showTips", true);
        SeeAllActivity all = Robolectric.buildActivity(SeeAllActivity.class, intent).setup().get();
        final ListView card = (ListView) all.findViewById(R.id.rankList);
        // waitFor never fails by itself; if the card never reaches two items, the getView below
        // fails instead.
        waitFor(() -> card.getAdapter() != null && card.getAdapter().getCount() == 2);
        // A row built by getView outside the list still carries the adapter's listeners, so
        // clicking tiNum starts the part screen.
        card.getAdapter().getView(1, null, card).findViewById(R.id.tiNum).performClick();
        Intent part = shadowOf(all).getNextStartedActivity();

        SeePartActivity see = Robolectric.buildActivity(SeePartActivity.class, part).setup().get();
        final Button add = (Button) see.findViewById(R.id.addBtn);
        // Visible with this label means the question has loaded and is not yet in the book.
        waitFor(() -> add.getVisibility() == View.VISIBLE && "加入错题本".contentEquals(add.getText()));
        add.performClick();
        // The label only flips after the backend accepts the addition.
        waitFor(() -> "取消加入".contentEquals(add.getText()));

        ErrorQuestionActivity book = Robolectric.buildActivity(ErrorQuestionActivity.class,
                new Intent().putExtra("userId", CHILD)).setup().get();
        final GridView subjects = (GridView) book.findViewById(R.id.errorList);
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0);
        View chinese = subjects.getAdapter().getView(0, null, subjects);
        // One question was added, so the first subject counts 1.
        assertEquals("1", ((TextView) chinese.findViewById(R.id.errorCount)).getText().toString());
        chinese.findViewById(R.id.subjectTab).performClick();
        Intent items = shadowOf(book).getNextStartedActivity();

        QuestionItemActivity item = Robolectric.buildActivity(QuestionItemActivity.class, items).setup().get();
        item.findViewById(R.id.delBtn).performClick();
        final View none = item.findViewById(R.id.noErrorWord);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Repeated after waitFor because waitFor returns quietly when it times out.
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
