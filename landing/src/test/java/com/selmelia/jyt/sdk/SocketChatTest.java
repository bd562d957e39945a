/*
 * Runs the socket server inside the test JVM through its Spring context and logs SDK MsgClients
 * into it. The first test sends a single-chat text between two fresh ids and waits for the
 * chat-list refresh broadcast. It then checks the receiver's stored conversation and message. The
 * second test logs in with another user's ticket and expects both the client and the shared
 * connected flag to report no login. The third needs no server; it writes a batch that overlaps an
 * already stored message and expects no duplicate row.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;


import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.db.MsgDbHelper;

import net.quatenex.socketserver.helper.ApplicationConfigHelper;
import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;
import net.quatenex.socketserver.server.SocketServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two users of the SDK on the socket server (started here as Catalina starts it, with Redis on
 * 127.0.0.1:6379): a text message one sends reaches the other's MsgClient, which stores it, puts
 * it in the other's conversation list and tells the list; a wrong ticket is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketChatTest {

    /**
     * New ids on every run, so rows stored by an earlier run never match these conversations.
     */
    private static final String SENDER = UUIDUtils.createId();
    private static final String RECEIVER = UUIDUtils.createId();

    @BeforeClass
    public static void startServer() {
        // one server per test run (JytChatRoomTest starts it too)
        if (SocketServer.getSocketServer() == null) {
            ((SocketServer) new ClassPathXmlApplicationContext("spring.xml").getBean("socketServer")).startServer();
        }
    }

    /**
     * Both clients use the same service as their context and connect to the local host at the
     * server's configured port. Their handler posts to the main looper, which the message test
     * idles while it waits.
     */
    private static MsgClient login(MsgClientService service, String jytId, String ticket) {
        MsgClient client = new MsgClient();
        client.setContext(service);
        client.init("127.0.0.1", ApplicationConfigHelper.getServerPort(), jytId, ticket, new Handler(Looper.getMainLooper()));
        return client;
    }

    @Test
    public void textMessageOfOneUserReachesTheChatListOfTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The message database is opened with version 21 and name msg before any DAO call.
        MsgDbHelper.init(21, "msg", app);
        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        // The ticket each client passes is the MD5 of its own id; the refusal test passes another
        // id's hash instead.
        MsgClient receiver = login(service, RECEIVER, SecurityUtils.encodeByMD5(RECEIVER));
        MsgClient sender = login(service, SENDER, SecurityUtils.encodeByMD5(SENDER));
        try {
            assertTrue(receiver.isLogined());
            // isSocketConnected is a static flag, shared by every client in the JVM.
            assertTrue(SocketHelper.isSocketConnected);
            // what the chat list listens to
            final List<String> refreshed = new ArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshed.add(intent.getStringExtra("chatId"));
                }
            }, new IntentFilter(Constants.CHAT_CATEGORY_REFRESH));

            JSONObject extJson = new JSONObject();
            extJson.put("msgType", 1);
            extJson.put("msgText", "明天开会");
            JSONObject content = new JSONObject();
            content.put("sendObjId", SENDER);
            content.put("receiveId", RECEIVER);
            content.put("sendName", "张老师");
            content.put("sendTime", System.currentTimeMillis());
            content.put("extJson", extJson);
            JSONObject message = new JSONObject();
            message.put("receiveId", RECEIVER);
            message.put("id", UUIDUtils.createId());
            message.put("fromUserId", SENDER);
            message.put("chatType", ChatTypeEnum.SINGLE.getValue());
            message.put("content", content);
            // The message is a JSON envelope holding the content, with the text's type and body
            // nested in extJson.
            assertTrue(sender.sendMessage(SENDER, null, new SocketTypeRequestMessage(message.toJSONString())));

            // the server's hub delivers every 3 s after a first wait of 10 s
            long end = System.currentTimeMillis() + 40000;
            // The 40 s limit covers the hub's 10 s first wait plus several 3 s rounds. Idling the
            // main looper on each pass delivers what the client posted there, including the
            // refresh broadcast.
            while (System.currentTimeMillis() < end && refreshed.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(200);
            }
            // get(0) throws if nothing arrived before the deadline, so a timeout fails here.
            assertEquals(SENDER, refreshed.get(0));
            // The conversation is looked up under the receiver as owner, the sender as chat id and
            // the single-chat type.
            ChatCategory category = DBManager.getChatCategoryDao().getChatCategory(RECEIVER, SENDER, CategoryTypeEnum.SINGLE.getValue());
            assertEquals("张老师", category.getName());
            assertEquals("明天开会", category.getContent());
            assertEquals(1, category.getUnReadNum());
            // Reads page 1 with 20 per page; exactly one stored message is expected.
            assertEquals(1, DBManager.getMsgDao().getChatMsg(RECEIVER, SENDER, ChatTypeEnum.SINGLE.getValue(), 1, 20).size());
        } finally {
            // Both clients are destroyed in finally, so their sockets close even when an assertion
            // fails.
            sender.destroy();
            receiver.destroy();
        }
    }

    @Test
    public void wrongTicketIsRefused() {
        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        // The sender's id with the receiver's ticket is a mismatched pair.
        MsgClient client = login(service, SENDER, SecurityUtils.encodeByMD5(RECEIVER));
        try {
            assertTrue(!client.isLogined());
            assertTrue(!SocketHelper.isSocketConnected);
        } finally {
            client.destroy();
        }
    }

    @Test
    public void aBatchWithAStoredMessageStoresEachMessageOnce() {
        MsgDbHelper.init(21, "msg", RuntimeEnvironment.getApplication());
        String chatId = UUIDUtils.createId();
        List<ContentMsg> batch = new ArrayList<>();
        for (String text : Arrays.asList("明天开会", "收到")) {
            ContentMsg msg = new ContentMsg();
            msg.setOwnerId(RECEIVER);
            msg.setMsgId(UUIDUtils.createId());
            msg.setChatId(chatId);
            msg.setChatType(ChatTypeEnum.SINGLE.getValue());
            msg.setSendTime(System.currentTimeMillis());
            msg.setExtJson("{\"msgType\":1,\"msgText\":\"" + text + "\"}");
            batch.add(msg);
        }
        // The first message is stored on its own beforehand, so the batch repeats one stored
        // message. Two rows, not three, must result.
        DBManager.getMsgDao().add(RECEIVER, batch.get(0));
        DBManager.getMsgDao().batchAddOrModifyMsgList(RECEIVER, batch);
        assertEquals(2, DBManager.getMsgDao().getChatMsg(RECEIVER, chatId, ChatTypeEnum.SINGLE.getValue(), 1, 20).size());
    }
}
