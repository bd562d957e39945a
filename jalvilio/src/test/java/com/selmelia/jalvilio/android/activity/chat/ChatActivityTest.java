/*
 * Opens ChatActivity as a logged-in user, with MsgClientService bound through the shadow
 * application, and checks results through the message DAO. Whitespace-only text stores nothing. A
 * real text stores exactly one message and clears the input. A group notice stored before the room
 * opens is shown with its $1 placeholder replaced by the member's name, and a hash inside the text
 * survives.
 */
package com.selmelia.jalvilio.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.service.MsgClientService;

import java.util.Date;
import java.util.List;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat room's send button: a blank text is not sent, a text is stored in the conversation. A group's
 * notice is shown in the room as its text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final String USER_A = "a1000000000000000000000000000001";
    private static final String USER_B = "b2000000000000000000000000000002";

    /** USER_A, logged in, opens the chat room with toId. */
    private static ChatActivity openChat(int toType, String toId) {
        // The user is set through BaseActivity's static setter before the activity is built,
        // because the activity reads it while it is created.
        LoginedUser user = new LoginedUser();
        user.setUserId(USER_A);
        user.setNickName("张老师");
        BaseActivity.setLoginedUser(user);
        // the chat room binds MsgClientService; its client is not connected here
        MsgClientService service = Robolectric.buildService(MsgClientService.class).get();
        // Robolectric hands this binder to any bindService call for that component. MBinder is an
        // inner class, so it is made through the service instance.
        shadowOf(AppApplication.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(AppApplication.getApplication(), MsgClientService.class), service.new MBinder());
        Intent intent = new Intent(AppApplication.getApplication(), ChatActivity.class);
        intent.putExtra("toType", toType);
        intent.putExtra("toId", toId);
        // setup() runs create, start and resume, which is where the room binds the service.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void blankTextIsNotSent() {
        ChatActivity activity = openChat(ToType.USER.getValue(), USER_B);
        EditText input = (EditText) activity.findViewById(R.id.content);

        // Three spaces are whitespace only. The DAO must still hold no message for this pair after
        // the tap.
        input.setText("   ");
        activity.findViewById(R.id.sendBtn).performClick();
        assertTrue(DBManager.getMsgDetailDaoAdapter().getMsgDetails(USER_A, ToType.USER.getValue(), USER_B).isEmpty());

        input.setText("收到");
        activity.findViewById(R.id.sendBtn).performClick();
        List<MsgDetail> details = DBManager.getMsgDetailDaoAdapter().getMsgDetails(USER_A, ToType.USER.getValue(),
                USER_B);
        assertEquals(1, details.size());
        assertEquals("收到", details.get(0).getContent());
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aGroupNoticeWhoseTextHoldsAHashIsShown() {
        String group = "g3000000000000000000000000000003";
        // a notice of type 5: its text, and the names for its $n placeholders
        String notice = "5#{\"content\":\"$1将群名改为#1班家长群\",\"params\":[{\"id\":\"" + USER_B
                + "\",\"name\":\"陈老师\"}],\"code\":\"P01\"}";
        // The message is stored before the room opens, so the room loads it from the DAO.
        DBManager.getMsgDetailDaoAdapter().addDetails(new MsgDetail("n1", USER_A, USER_B, ToType.GROUP.getValue(),
                group, false, MsgType.NOTICE.getValue(), notice, new Date(), VoiceMsgType.READED, 1, 0, new Date()));

        ChatActivity activity = openChat(ToType.GROUP.getValue(), group);
        // Runs the main-thread posts that fill the list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.chat_room_list);
        // getChildCount counts the row views laid out, so exactly one row must be shown.
        assertEquals(1, list.getChildCount());
        assertEquals("陈老师将群名改为#1班家长群",
                ((TextView) list.getChildAt(0).findViewById(R.id.chat_item_text)).getText().toString());
    }
}
