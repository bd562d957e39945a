/*
 * Checks a circle topic's read receipts from the author's side. The test logs the teacher in,
 * opens 语文教研圈 directly, takes the second row below the list's headers, checks that its button
 * reads 1人已读 and clicks it. It then replays the started intent into CircleShareSignActivity and
 * waits for the read and unread counts that screen loads.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The author of a topic that asks to be signed opens, from its "N人已读" button in the circle, who read it and who did
 * not (/circle/sign_list.json against the circle's members).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleShareSignActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    @Test
    public void theAuthorSeesWhoReadTheTopic() throws Exception {
        MyCircleListActivityTest.openMyCircles();
        Intent enter = new Intent(AppApplication.getApplication(), MyCircleActivity.class)
                .putExtra("circleId", "ci000000000000000000000000000001").putExtra("circleName", "语文教研圈")
                .putExtra("allowTopic", 1);
        MyCircleActivity circle = Robolectric.buildActivity(MyCircleActivity.class, enter).setup().get();
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.myCircleListView)).getRefreshableView();
        // Waits until the adapter holds more than two entries, header views included, before the
        // row one past the headers is built.
        MyCircleListActivityTest.waitFor(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        Button signBtn = (Button) row.findViewById(R.id.signBtn);
        // The button's label carries the number of readers recorded for this topic.
        assertEquals("1人已读", signBtn.getText().toString());
        signBtn.performClick();

        CircleShareSignActivity signs = Robolectric.buildActivity(CircleShareSignActivity.class,
                MyCircleListActivityTest.waitForStart(circle)).setup().get();
        TextView read = (TextView) signs.findViewById(R.id.signNumReceived);
        // The counts arrive from the backend after the screen starts, so the label is polled
        // first: one reader and no unread members.
        MyCircleListActivityTest.waitFor(() -> "已读1人".equals(read.getText().toString()));
        assertEquals("已读1人", read.getText().toString());
        assertEquals("未读0人", ((TextView) signs.findViewById(R.id.signNumUnReceived)).getText().toString());
    }
}
