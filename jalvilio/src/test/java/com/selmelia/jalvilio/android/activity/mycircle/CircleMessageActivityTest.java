/*
 * Checks the new-message path for a circle. A comment posted over HTTP by another user must reach
 * the teacher's local database, show as a count row at the top of the circle's topic list and open
 * in CircleMessageActivity. The test logs in first, so the teacher's session exists when the
 * comment is posted. It waits on the DAO rather than the UI for the message to land, then builds
 * MyCircleActivity and reads its list through the pull-to-refresh wrapper.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A circle's new messages: 李老师 comments on the teacher's topic (/circle/comment.json), the backend has the chat
 * server tell the teacher (notice type 11, or the circle's unread news at login), the circle's list shows "1条新消息"
 * on top, and the row opens CircleMessageActivity with the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMessageActivityTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String CIRCLE = "ci000000000000000000000000000001";

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    /**
     * Same polling as the shared helper but with 1200 rounds, about 60 s, and no failure when time
     * runs out; the caller's later assertions catch that.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void anotherMembersCommentOpensFromTheCirclesNewMessages() throws Exception {
        MyCircleListActivityTest.openMyCircles();
        // Posts a comment on share cs2 as the other user; the words are URL-encoded as UTF-8, and
        // the body is read fully so the request completes before the stream closes.
        try (InputStream in = new URL(System.getProperty("backend.url") + "/circle/comment.json?userId=6831ef9370124160835353d0bf7a41bf"
                + "&shareId=cs2&words=" + URLEncoder.encode("这个设计很实用", StandardCharsets.UTF_8.name())).openStream()) {
            in.readAllBytes();
        }
        // Waits until the DAO holds at least one new message for this circle and owner.
        await(() -> !DBManager.getCircleMessageDao().getNewMessageListByOwerUserId(CIRCLE, TEACHER).isEmpty());

        Intent enter = new Intent(AppApplication.getApplication(), MyCircleActivity.class)
                .putExtra("circleId", CIRCLE).putExtra("circleName", "语文教研圈").putExtra("allowTopic", 1);
        MyCircleActivity circle = Robolectric.buildActivity(MyCircleActivity.class, enter).setup().get();
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.myCircleListView)).getRefreshableView();
        // The count includes the list's header views, so the first real row sits at index
        // getHeaderViewsCount().
        await(() -> list.getAdapter().getCount() > 1);
        View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("1条新消息", ((TextView) top.findViewById(R.id.comment_count)).getText().toString());
        // Clicking the new-message area starts CircleMessageActivity, whose intent waitForStart
        // picks up.
        top.findViewById(R.id.newMessage).performClick();

        CircleMessageActivity messages = Robolectric.buildActivity(CircleMessageActivity.class,
                MyCircleListActivityTest.waitForStart(circle)).setup().get();
        // Read from the activity's private list by reflection: exactly one message, from the
        // commenter, with the posted words.
        List<CircleMessage> shown = ReflectionHelpers.getField(messages, "circleMessageList");
        assertEquals(1, shown.size());
        assertEquals("李老师", shown.get(0).getRealName());
        assertEquals("这个设计很实用", shown.get(0).getWords());
    }
}
