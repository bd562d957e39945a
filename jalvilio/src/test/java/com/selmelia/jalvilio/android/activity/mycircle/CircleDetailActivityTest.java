/*
 * Opens a topic's detail by its id, as its row does, once MyCircleListActivityTest.openMyCircles
 * has run. The test reads the counts from the activity's private fields through reflection, then
 * praises the topic and comments on it, waiting for each count to rise. A freshly built detail
 * must then show both new counts, which it can only get from the backend.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A topic's detail, opened as its row opens it (by the topic's id): the logged-in teacher praises it and comments on
 * it, and the detail opened again shows both from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Reuses MyCircleListActivityTest's backend start, so both classes run against the same
        // server setup; it is also switched off through that class.
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    private static CircleDetailActivity open() throws InterruptedException {
        Intent intent = new Intent(AppApplication.getApplication(), CircleDetailActivity.class).putExtra("topId", "cs1");
        // The field names read by reflection must match CircleDetailActivity's own fields, or
        // getField fails.
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        // A set circleShare and a comment count above zero mean the detail has loaded from the
        // backend.
        MyCircleListActivityTest.waitFor(() -> ReflectionHelpers.getField(detail, "circleShare") != null
                && (int) ReflectionHelpers.getField(detail, "commentNum") > 0);
        return detail;
    }

    @Test
    public void praiseAndCommentReachTheBackend() throws Exception {
        // Runs MyCircleListActivityTest's opening flow first, so the detail opens in the state
        // that flow leaves.
        MyCircleListActivityTest.openMyCircles();
        CircleDetailActivity detail = open();
        // The topic starts with one comment and one praise, so each action must bring its count to
        // 2.
        assertEquals(1, (int) ReflectionHelpers.getField(detail, "commentNum"));
        assertEquals(1, (int) ReflectionHelpers.getField(detail, "praiseNum"));

        detail.findViewById(R.id.praise_layout).performClick();
        // The praise count must reach 2 before the comment is sent, so each change is checked on
        // its own.
        MyCircleListActivityTest.waitFor(() -> (int) ReflectionHelpers.getField(detail, "praiseNum") == 2);
        detail.findViewById(R.id.comment_layout).performClick();
        ((EditText) detail.findViewById(R.id.content)).setText("地点改到二楼");
        detail.findViewById(R.id.sendBtn).performClick();
        MyCircleListActivityTest.waitFor(() -> (int) ReflectionHelpers.getField(detail, "commentNum") == 2);

        // A new instance holds no local state from the first one, so its counts come from the
        // backend.
        CircleDetailActivity again = open();
        assertEquals(2, (int) ReflectionHelpers.getField(again, "praiseNum"));
        assertEquals(2, (int) ReflectionHelpers.getField(again, "commentNum"));
    }
}
