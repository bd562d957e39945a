/*
 * Covers writing a topic in a circle and seeing it listed once the post completes. The test opens
 * MyCircleActivity, checks the two seeded topics and fills WriteTopicActivity. It then finds the
 * TopicService start among the application's started services and runs that service by hand, since
 * Robolectric records service starts without running them. After a pull-to-refresh reload it waits
 * for three topics, the new one first and in SUCCESS status.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.mycircle.CircleShareItem;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.service.mycircle.TopicService;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A circle's topics: the teacher enters 语文教研圈 (from its detail, as the circle list leads there), sees the seeded
 * topics, writes one, TopicService posts it, and it shows at the top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCircleActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    /**
     * Skips adapter position 0 and collects each later item's words as a CircleShareItem; with the
     * two seeded topics loaded, the result has two entries.
     */
    private static List<String> words(ListView list) {
        List<String> words = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            words.add(((CircleShareItem) list.getAdapter().getItem(i)).getCircleShare().getWords());
        }
        return words;
    }

    /**
     * Position 1, the first topic row, which after the post and refresh holds the newest topic.
     */
    private static CircleShare circleShare(ListView list) {
        return ((CircleShareItem) list.getAdapter().getItem(1)).getCircleShare();
    }

    @Test
    public void aWrittenTopicIsPostedAndListed() throws Exception {
        MyCircleListActivityTest.openMyCircles();
        Intent enter = new Intent(AppApplication.getApplication(), MyCircleActivity.class)
                .putExtra("circleId", "ci000000000000000000000000000001").putExtra("circleName", "语文教研圈").putExtra("allowTopic", 1);
        MyCircleActivity circle = Robolectric.buildActivity(MyCircleActivity.class, enter).setup().get();
        PullToRefreshListView refreshView = (PullToRefreshListView) circle.findViewById(R.id.myCircleListView);
        ListView list = refreshView.getRefreshableView();
        MyCircleListActivityTest.waitFor(() -> words(list).size() == 2);
        // Order matters: the seeded topics must be listed in this sequence.
        assertEquals("[分享一篇古诗教学设计，欢迎指正。, 下周三下午教研活动，请准备一节公开课。]", words(list).toString());

        circle.findViewById(R.id.layout_write_topic).performClick();
        WriteTopicActivity write = Robolectric.buildActivity(WriteTopicActivity.class,
                MyCircleListActivityTest.waitForStart(circle)).setup().get();
        ((EditText) write.findViewById(R.id.content)).setText("本周读《草船借箭》");
        // Submits the topic; the screen finishing is the sign that it has handed the post off.
        write.findViewById(R.id.rightBtn2).performClick();
        MyCircleListActivityTest.waitFor(write::isFinishing);
        // Started services are queued in order, so the loop skips others until the TopicService
        // intent comes up.
        Intent post = shadowOf(AppApplication.getApplication()).getNextStartedService();
        while (!TopicService.class.getName().equals(post.getComponent().getClassName())) {
            post = shadowOf(AppApplication.getApplication()).getNextStartedService();
        }
        // Runs the service's onCreate and then onStartCommand with flags 0 and start id 1, so the
        // post happens inside this test.
        Robolectric.buildService(TopicService.class, post).create().startCommand(0, 1);
        // The condition never holds, so this idles and sleeps the full 200 rounds, about 10 s,
        // giving the post time to reach the backend.
        MyCircleListActivityTest.waitFor(() -> false);
        // pulled down, the list comes from the backend again (Robolectric hands the service's broadcasts over unparcelled,
        // so the list's receiver sees the share's final status only)
        refreshView.setRefreshing();
        // Three topics, the first with non-empty words and SUCCESS status, are waited for together
        // before the assertions.
        MyCircleListActivityTest.waitFor(() -> words(list).size() == 3 && !words(list).get(0).isEmpty()
                && circleShare(list).getStatus() == ShareStatusEnum.SUCCESS.getValue());
        assertEquals("本周读《草船借箭》", words(list).get(0));
        assertEquals(ShareStatusEnum.SUCCESS.getValue(), circleShare(list).getStatus());
    }
}
