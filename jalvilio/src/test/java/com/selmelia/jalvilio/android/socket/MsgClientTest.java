/*
 * Starts a chat server on a free port that knows two user ids, seeds the local user table with
 * both, and logs users in through real MsgClient instances connected to it. sendText sends a text
 * message and insists on an accepted response, and conversation polls the shared local database
 * until the message and its chat-list row appear. The tests cover delivery to a user who is
 * online, the notification for text holding an empty img tag, and delivery to a user who was
 * offline once they log in. Every client made by login is closed and its timer stopped before the
 * server closes.
 */
package com.selmelia.jalvilio.android.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.stub.chat.ChatServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromClientMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.FromClientMsgRespMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two users log in to the chat server stand-in through MsgClient; what one sends lands in the
 * other's conversation and chat list, at once when the other is online, at its next login when not.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgClientTest {

    /**
     * The same ids go into the server's users JSON and into the seeded EtohUser rows, so both
     * sides know the same two users.
     */
    private static final String USER_A = "a1000000000000000000000000000001";
    private static final String USER_B = "b2000000000000000000000000000002";

    private ChatServer server;
    private int port;
    /**
     * login records each client here, so teardown can close all of them, even those from a test
     * that fails partway.
     */
    private final List<MsgClient> clients = new ArrayList<MsgClient>();

    @Before
    public void startServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The config string works out to {"users":[{"id":USER_A},{"id":USER_B}]}.
        server = new ChatServer(JSON.parseObject("{\"users\":[{\"id\":\"" + USER_A + "\"},{\"id\":\"" + USER_B
                + "\"}]}"), port);
        // both know each other already, so receiving needs no user lookup over HTTP
        DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(Arrays.asList(
                new EtohUser(USER_A, "100001", "张老师", 2, new Date(), true),
                new EtohUser(USER_B, "200001", "王家长", 3, new Date(), true)));
    }

    @After
    public void stop() {
        for (MsgClient client : clients) {
            client.close();
            client.closeTimer();
        }
        server.close();
    }

    private MsgClient login(String userId) {
        LoginedUser user = new LoginedUser();
        user.setUserId(userId);
        user.setSchoolId("s1");
        MsgClient client = new MsgClient();
        client.setContext(AppApplication.getApplication());
        client.setLoginedUser(user);
        // The password passed is the MD5 of the user id, and the handler posts to the main looper;
        // because isLogined is asserted right after init, init has to finish logging in before it
        // returns.
        client.init("127.0.0.1", port, userId, SecurityUtils.encodeByMD5(userId), new Handler(Looper.getMainLooper()),
                null);
        clients.add(client);
        assertTrue(client.isLogined());
        return client;
    }

    private void sendText(MsgClient from, String toUserId, String text) throws Exception {
        // The text travels as UTF-8 bytes in a USER-addressed TEXT message; the empty string and 0
        // are passed as they are.
        FromClientMsgMessage message = new FromClientMsgMessage(ToType.USER, toUserId, MsgType.TEXT,
                text.getBytes("UTF-8"), "", 0);
        message.setExt("{\"name\":\"张老师\",\"needBack\":0}");
        // A fresh id for each message lets the client match the response to it, waiting up to 5000
        // ms.
        AbstractMessage resp = from.sendMessage2WaitResponse(toUserId, UUIDUtils.createId(), message, 5000L);
        assertTrue(resp instanceof FromClientMsgRespMessage);
        // A response of the expected type with a receive time above zero shows the server accepted
        // the message.
        assertTrue(((FromClientMsgRespMessage) resp).getReceiveTime().getTime() > 0);
    }

    /**
     * The messages ownerId has from fromId, once there are at least count and the chat list holds
     * the conversation, which MsgClient writes after the message (waits up to 10 s).
     */
    private List<MsgDetail> conversation(String ownerId, String fromId, int count) throws InterruptedException {
        List<MsgDetail> details = new ArrayList<MsgDetail>();
        // Polls up to 100 × 100 ms = 10 s, sleeping before the first read; if neither condition is
        // met in time it returns the last read, so the caller's asserts report what is missing.
        for (int i = 0; i < 100 && (details.size() < count
                || DBManager.getHomePageMsgListDaoAdapter().getHomePageById(ownerId, fromId) == null); i++) {
            Thread.sleep(100);
            details = DBManager.getMsgDetailDaoAdapter().getMsgDetails(ownerId, ToType.USER.getValue(), fromId);
        }
        return details;
    }

    @Test
    public void textReachesTheOnlineUsersConversationAndChatList() throws Exception {
        MsgClient teacher = login(USER_A);
        login(USER_B);

        sendText(teacher, USER_B, "明天带好作业本");

        List<MsgDetail> details = conversation(USER_B, USER_A, 1);
        assertEquals(1, details.size());
        assertEquals("明天带好作业本", details.get(0).getContent());
        assertEquals(USER_A, details.get(0).getFromUserId());
        assertNotNull(DBManager.getHomePageMsgListDaoAdapter().getHomePageById(USER_B, USER_A));
    }

    @Test
    public void textWithAnEmptyImageTagIsStillNotified() throws Exception {
        MsgClient teacher = login(USER_A);
        login(USER_B);

        sendText(teacher, USER_B, "<img src=''>明天见");

        NotificationManager manager = (NotificationManager) AppApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<Notification>();
        // Polls up to 10 s for the first notification, since delivery happens on the client's own
        // threads.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(100);
            shown = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, shown.size());
        // The notification text is the sender name, a colon, then the raw text with its img tag
        // kept as it was.
        assertEquals("张老师:<img src=''>明天见", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void messageToAnOfflineUserArrivesAtItsNextLogin() throws Exception {
        MsgClient teacher = login(USER_A);
        sendText(teacher, USER_B, "家长会改到周五");
        // USER_B has no client yet, so nothing has been written for it; both clients share this
        // process's database, which is why B's rows can be read here.
        assertTrue(DBManager.getMsgDetailDaoAdapter().getMsgDetails(USER_B, ToType.USER.getValue(), USER_A).isEmpty());

        // Logging B in is what makes the server deliver the message it held.
        login(USER_B);

        List<MsgDetail> details = conversation(USER_B, USER_A, 1);
        assertEquals(1, details.size());
        assertEquals("家长会改到周五", details.get(0).getContent());
        assertNotNull(DBManager.getHomePageMsgListDaoAdapter().getHomePageById(USER_B, USER_A));
    }
}
