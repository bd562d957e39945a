package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;
import com.selmelia.stub.chat.ChatServer;

import java.util.List;

import net.quatenex.weixinserver.message.ToClientNoticeMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A circle's new messages: the chat server pushes a comment on the teacher's topic (notice type 11), the circle's
 * list shows "1条新消息" on top, and the row opens CircleMessageActivity with the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMessageActivityTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    /** Pushes the message to the user through the running chat server, once the user's app is connected. */
    private static void push(String userId, AbstractMessage message) throws InterruptedException {
        ChatServer server = ReflectionHelpers.getStaticField(ChatServer.class, "running");
        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            sent = ReflectionHelpers.callInstanceMethod(server, "send", ClassParameter.from(String.class, userId),
                    ClassParameter.from(String.class, UUIDUtils.createId()),
                    ClassParameter.from(AbstractMessage.class, message));
            MyCircleListActivityTest.waitFor(() -> false);
        }
    }

    @Test
    public void aPushedCommentOpensFromTheCirclesNewMessages() throws Exception {
        MyCircleListActivityTest.openMyCircles();
        JSONObject ext = new JSONObject();
        ext.put("newsType", 1);
        ext.put("id", "m1");
        ext.put("creationTime", System.currentTimeMillis());
        ext.put("userId", "6831ef9370124160835353d0bf7a41bf");
        ext.put("realName", "李老师");
        ext.put("avatarUrl", "");
        ext.put("word", "这个设计很实用");
        ext.put("shareId", "cs2");
        ext.put("shareWords", "分享一篇古诗教学设计，欢迎指正。");
        ext.put("shareType", 1);
        ext.put("timeLength", 0);
        ToClientNoticeMessage notice = new ToClientNoticeMessage(11, "ci000000000000000000000000000001", "李老师评论了你的话题");
        notice.setExt(ext.toJSONString());
        push(TEACHER, notice);

        Intent enter = new Intent(AppApplication.getApplication(), MyCircleActivity.class)
                .putExtra("circleId", "ci000000000000000000000000000001").putExtra("circleName", "语文教研圈").putExtra("allowTopic", 1);
        MyCircleActivity circle = Robolectric.buildActivity(MyCircleActivity.class, enter).setup().get();
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.myCircleListView)).getRefreshableView();
        MyCircleListActivityTest.waitFor(() -> list.getAdapter().getCount() > 1);
        View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("1条新消息", ((TextView) top.findViewById(R.id.comment_count)).getText().toString());
        top.findViewById(R.id.newMessage).performClick();

        CircleMessageActivity messages = Robolectric.buildActivity(CircleMessageActivity.class,
                MyCircleListActivityTest.waitForStart(circle)).setup().get();
        List<CircleMessage> shown = ReflectionHelpers.getField(messages, "circleMessageList");
        assertEquals(1, shown.size());
        assertEquals("这个设计很实用", shown.get(0).getWords());
    }
}
