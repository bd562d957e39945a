package com.selmelia.jyt.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.service.chat.ChatIntentService;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.velvotro.landing.LandingTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A text sent in the chat and then deleted from its long-press menu (删除) leaves the store, which keeps it under the
 * id the backend gave it once it went out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JytChatMsgMenuTest {

    /** Teacher 13800000001 and parent 13900000001 of backend-seed.json. */
    private static final String ME = "71aae13209514edf9049a6e8c0469f31";
    private static final String PEER = "9113e6506d2948f2b9d23afbed019eac";

    @BeforeClass
    public static void startServers() throws Exception {
        JytChatRoomTest.startServers();
    }

    /** The stored message of the chat with that text, or null. */
    private static MsgDetail stored(String text) {
        List<MsgDetail> msgs = DBManager.getMsgDao().getChatMsg(ME, PEER, ChatTypeEnum.SINGLE.getValue(), 1, 20);
        for (MsgDetail msg : msgs == null ? List.<MsgDetail>of() : msgs) {
            if (text.equals(msg.getContent())) {
                return msg;
            }
        }
        return null;
    }

    @Test
    public void aSentTextDeletedFromItsMenuLeavesTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JytChatRoomTest.signIn(app, new EnvParam());
        MsgClient me = JytChatRoomTest.login(Robolectric.buildService(MsgClientService.class).create().get(), ME);
        try {
            Intent open = new Intent(app, JytChatActivity.class).putExtra("toId", PEER).putExtra("chatName", "李家长");
            JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, open).setup().get();
            ((EditText) chat.findViewById(R.id.content)).setText("下午三点开会");
            chat.findViewById(R.id.sendBtn).performClick();
            Robolectric.buildIntentService(ChatIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
            JytChatRoomTest.waitFor(() -> stored("下午三点开会") != null && stored("下午三点开会").getSendStatus() == 0);

            RecyclerView msgs = chat.findViewById(R.id.recyclerView);
            msgs.measure(0, 0);
            msgs.layout(0, 0, 1080, 1920);
            LandingTest.clickableWith(msgs, "下午三点开会").performLongClick();
            LandingTest.clickableWith(shadowOf(app).getLatestPopupWindow().getContentView(), "删除").performClick();
            JytChatRoomTest.waitFor(() -> stored("下午三点开会") == null);
        } finally {
            me.destroy();
        }
    }
}
