/*
 * Replies to another member's comment in a topic's detail, then deletes the reply. After the
 * teacher's reply is sent, a fresh detail must hold exactly two comments, and the one with a
 * toUserId must be addressed to the original commenter. Tapping the reply offers 删除; after
 * removal, both the open screen and a fresh detail must show one comment.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.CircleShareComment;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * In a topic's detail the teacher taps another member's comment and replies to it; the reply reaches the backend
 * (/circle/reply.json), and tapping the own reply removes it there (/circle/reply_remove.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailReplyTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Reuses MyCircleListActivityTest's backend start; realServicesOff below switches it off
        // the same way.
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    private static CircleDetailActivity open(int comments) throws InterruptedException {
        Intent intent = new Intent(AppApplication.getApplication(), CircleDetailActivity.class).putExtra("topId", "cs1");
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        // Waits for the exact count given, not just any count above zero, so a detail showing
        // stale data does not pass.
        MyCircleListActivityTest.waitFor(() -> ReflectionHelpers.getField(detail, "circleShare") != null
                && (int) ReflectionHelpers.getField(detail, "commentNum") == comments);
        // Fails here if the wait ran out before the count reached comments.
        assertEquals(comments, (int) ReflectionHelpers.getField(detail, "commentNum"));
        return detail;
    }

    /** Taps the comment row that shows the words, as the user does. */
    private static void tapComment(CircleDetailActivity detail, String words) {
        // Each row is built from the adapter with a null convertView, so every row is checked, not
        // just those on screen.
        ListView list = (ListView) detail.findViewById(R.id.shareDetailListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View text = row.findViewById(R.id.contentText);
            // Rows without contentText are skipped, and the first row whose text contains words is
            // clicked; if none matches, AssertionError is thrown.
            if (text != null && ((TextView) text).getText().toString().contains(words)) {
                row.findViewById(R.id.commentListLayout).performClick();
                return;
            }
        }
        throw new AssertionError("no comment " + words);
    }

    @Test
    public void aReplyReachesTheBackendAndIsRemovedThere() throws Exception {
        MyCircleListActivityTest.openMyCircles();
        CircleDetailActivity detail = open(1);
        // Tapping another member's comment makes the text sent next a reply to that commenter.
        tapComment(detail, "地点在三楼会议室");
        ((EditText) detail.findViewById(R.id.content)).setText("好的，我来准备");
        detail.findViewById(R.id.sendBtn).performClick();
        MyCircleListActivityTest.waitFor(() -> (int) ReflectionHelpers.getField(detail, "commentNum") == 2);

        CircleDetailActivity again = open(2);
        List<CircleShareComment> comments = ReflectionHelpers.getField(again, "commentList");
        // The original comment is the one with an empty toUserId, and the other is the reply,
        // whichever order the backend returns them in.
        CircleShareComment comment = comments.get(0).getToUserId().isEmpty() ? comments.get(0) : comments.get(1);
        CircleShareComment reply = comments.get(comments.indexOf(comment) == 0 ? 1 : 0);
        assertEquals("好的，我来准备", reply.getWord());
        // The reply must be addressed to the user who wrote the original comment.
        assertEquals(comment.getUserId(), reply.getToUserId());

        tapComment(again, "好的，我来准备");
        // The dialog's 删除 text may not take clicks itself, so the loop walks up to the first
        // clickable parent.
        View delete = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        while (!delete.isClickable()) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        // The open screen's count must drop back to 1 after the delete.
        MyCircleListActivityTest.waitFor(() -> (int) ReflectionHelpers.getField(again, "commentNum") == 1);
        // A fresh detail that waits for exactly one comment checks that the backend removed the
        // reply.
        open(1);
    }
}
