/*
 * Seeds the SDK's message database with three single-chat conversations for one user, one of them
 * marked deleted. It then builds a ChatListLayout in a bare activity and checks what the layout
 * shows. All static state the layout and the DAO read is set before the layout is made: the
 * database helper, the current user id and the layout's static refresh flag. The layout loads on
 * its own thread, so assertListShown polls the main looper until the adapter has three items or
 * ten seconds pass. Only then does it lay out the list and read the rows.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.db.MsgDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The conversation list of the jyt SDK shows the conversations stored in the msg database, newest
 * first, and leaves out the deleted ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JytChatListTest {

    /**
     * One id serves as owner and as jytId of every conversation. It only has to match curJytId and
     * the id given to setCurJytId.
     */
    private static final String ME = "0123456789abcdef0123456789abcdef";

    /**
     * Builds a single-chat conversation owned by ME with two unread messages. The times 1000, 2000
     * and 3000 passed in by the test decide the expected order.
     */
    private static ChatCategory category(String id, String name, String content, long time) {
        ChatCategory category = new ChatCategory();
        category.setId(id);
        category.setJytId(ME);
        category.setCategoryType(CategoryTypeEnum.SINGLE.getValue());
        category.setTagCode("jytSingleChat");
        category.setName(name);
        category.setContent(content);
        category.setTime(time);
        category.setUnReadNum(2);
        return category;
    }

    @Test
    public void chatListShowsTheConversationsOfTheMsgDatabase() throws Exception {
        // Initialised before any DBManager call, so the DAO calls below have the msg database to
        // write to.
        MsgDbHelper.init(21, "msg", RuntimeEnvironment.getApplication());
        JytUserHelper.curJytId = ME;
        DBManager.getChatCategoryDao().add(ME, category("peer-old", "李老师", "收到", 1000L));
        DBManager.getChatCategoryDao().add(ME, category("peer-new", "张老师", "明天开会", 2000L));
        ChatCategory deleted = category("peer-gone", "王老师", "再见", 3000L);
        // The deleted conversation also has the latest time. If deleted rows were shown, it would
        // come first and the name checks would fail.
        deleted.setIsDelete(1);
        DBManager.getChatCategoryDao().add(ME, deleted);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the list's refresh flags are static: a refresh an earlier test left posted never cleared its flag
        org.robolectric.util.ReflectionHelpers.setStaticField(ChatListLayout.class, "isRefreshing", false);
        ChatListLayout layout = new ChatListLayout(activity);
        activity.setContentView(layout);
        layout.setCurJytId(ME);
        // Starts the load. The rows reach the adapter later through the main thread, which the
        // polling below drives.
        layout.runThreadOrRefresh();
        try {
            assertListShown(layout);
        } finally {
            // the list's refresh thread is one per process
            layout.onDestroy();
        }
    }

    private static void assertListShown(ChatListLayout layout) throws InterruptedException {
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        long end = System.currentTimeMillis() + 10000;
        // Stops at three items, the header plus two conversations, or at the deadline. A timeout
        // falls through to the asserts, which then report the real count.
        while ((recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() < 3) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Measuring and laying out at a fixed 1080 by 1920 creates child views for getChildAt.
        // Child 0 is the header, so the conversations are children 1 and 2.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        // the header row, then the two conversations that are not deleted, newest first
        assertEquals(3, recyclerView.getAdapter().getItemCount());
        TextView first = recyclerView.getChildAt(1).findViewById(R.id.nameTv);
        TextView second = recyclerView.getChildAt(2).findViewById(R.id.nameTv);
        assertEquals("张老师", first.getText().toString());
        assertEquals("李老师", second.getText().toString());
        // Uses contains instead of equals, so other text around the message in the content view
        // does not fail the check.
        assertTrue(((TextView) recyclerView.getChildAt(1).findViewById(R.id.contentTv)).getText().toString().contains("明天开会"));
    }
}
