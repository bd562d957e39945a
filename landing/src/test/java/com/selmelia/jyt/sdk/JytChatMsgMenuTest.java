/*
 * Tests the long-press menu of a sent chat message against the backend and socket server that
 * JytChatRoomTest starts. Each test signs in and logs both users into one MsgClientService. It
 * then sends a text from my chat with the peer and waits until the peer's stored conversation
 * holds that text. Both clients are destroyed in finally, so a failed assert does not leave them
 * connected. The first test recalls the message and checks both sides; the second opens a reply,
 * then gives the same activity another chat through newIntent.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A text sent in the chat and recalled from its long-press menu (撤回): the other user's conversation reads
 * 张老师撤回了一条消息 (the backend passes the recall on through the socket server); the sender's row reads 你撤回了一条消息
 * with 重新编辑, which puts the text back into the input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JytChatMsgMenuTest {

    /** Teacher 13800000001 and parent 13900000001 of backend-seed.json. */
    private static final String ME = "71aae13209514edf9049a6e8c0469f31";
    private static final String PEER = "9113e6506d2948f2b9d23afbed019eac";
    /** Teacher 孙老师 of backend-seed.json, whose single chat with me has a seeded history. */
    private static final String SUN = "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256";

    /**
     * Reuses JytChatRoomTest's startup, so the same servers run once for the whole class before
     * any test.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        JytChatRoomTest.startServers();
    }

    /** The peer's conversation with me as its list shows it, or "". */
    private static String peersConversation() {
        // Reads the single-chat conversation between PEER and ME from the local database. A
        // missing row becomes "", so the waits that compare text never meet null.
        ChatCategory category = DBManager.getChatCategoryDao().getChatCategory(PEER, ME, CategoryTypeEnum.SINGLE.getValue());
        return category == null ? "" : category.getContent();
    }

    /** Opens my chat with the peer and sends text there, once it has reached the peer's conversation. */
    private static ActivityController<JytChatActivity> sendToPeer(Application app, String text) throws InterruptedException {
        // toId picks the peer the chat screen talks to and chatName is the title it shows.
        Intent open = new Intent(app, JytChatActivity.class).putExtra("toId", PEER).putExtra("chatName", "李家长");
        ActivityController<JytChatActivity> controller = Robolectric.buildActivity(JytChatActivity.class, open).setup();
        JytChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.content)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
        // The send button only starts ChatIntentService, and Robolectric does not run started
        // services by itself. The intent is therefore taken and handled here, which sends the
        // text.
        Robolectric.buildIntentService(ChatIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        // The peer's conversation changes only after the message has passed through the servers,
        // so this waits for that round trip.
        JytChatRoomTest.waitFor(() -> text.equals(peersConversation()));
        // Returns the controller instead of the activity, so the second test can send the same
        // activity a new intent.
        return controller;
    }

    @Test
    public void aTextRecalledFromItsMenuReadsRecalledOnTheOtherSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JytChatRoomTest.signIn(app, new EnvParam());
        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        MsgClient peer = JytChatRoomTest.login(service, PEER);
        MsgClient me = JytChatRoomTest.login(service, ME);
        try {
            JytChatActivity chat = sendToPeer(app, "下午三点开会").get();
            EditText content = chat.findViewById(R.id.content);

            RecyclerView msgs = chat.findViewById(R.id.recyclerView);
            JytChatRoomTest.shown(msgs);
            // The long press opens a popup menu, and its items are found by their text in the
            // content of the latest popup window.
            LandingTest.clickableWith(msgs, "下午三点开会").performLongClick();
            LandingTest.clickableWith(shadowOf(app).getLatestPopupWindow().getContentView(), "撤回").performClick();
            // The peer's conversation text becomes a recall notice that names the sender.
            JytChatRoomTest.waitFor(() -> "张老师撤回了一条消息".equals(peersConversation()));

            // My own row becomes the recall text followed by the re-edit link, and the two texts
            // are matched as one string.
            JytChatRoomTest.waitFor(() -> JytChatRoomTest.shown(msgs).contains("你撤回了一条消息重新编辑"));
            LandingTest.clickableWith(msgs, "你撤回了一条消息重新编辑").performClick();
            // Clicking that row puts the recalled text back into the input box.
            assertEquals("下午三点开会", content.getText().toString());
        } finally {
            // Both clients are closed even when an assert fails, so the next test starts without
            // them.
            me.destroy();
            peer.destroy();
        }
    }

    @Test
    public void bAReplyBegunInOneChatIsDroppedWhenAnotherChatOpensInItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JytChatRoomTest.signIn(app, new EnvParam());
        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        MsgClient peer = JytChatRoomTest.login(service, PEER);
        MsgClient me = JytChatRoomTest.login(service, ME);
        try {
            ActivityController<JytChatActivity> controller = sendToPeer(app, "教案明天交");
            JytChatActivity chat = controller.get();

            RecyclerView msgs = chat.findViewById(R.id.recyclerView);
            JytChatRoomTest.shown(msgs);
            LandingTest.clickableWith(msgs, "教案明天交").performLongClick();
            LandingTest.clickableWith(shadowOf(app).getLatestPopupWindow().getContentView(), "回复").performClick();
            // Choosing 回复 is expected to show the reply bar above the input.
            assertEquals(View.VISIBLE, chat.findViewById(R.id.replyRl).getVisibility());

            // newIntent hands a different chat to the same activity instance, as when another
            // conversation opens in the screen that is already showing.
            controller.newIntent(new Intent(app, JytChatActivity.class).putExtra("toId", SUN).putExtra("chatName", "孙老师"));
            // A line from the seeded history with 孙老师 appearing in the same list shows the new
            // chat has loaded.
            JytChatRoomTest.waitFor(() -> JytChatRoomTest.shown(msgs).contains("好的，到时候一起阅卷"));
            // After the switch the reply bar is hidden, so the reply begun in the first chat is
            // not carried over.
            assertEquals(View.GONE, chat.findViewById(R.id.replyRl).getVisibility());
        } finally {
            me.destroy();
            peer.destroy();
        }
    }
}
