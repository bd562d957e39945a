package com.selmelia.stub.chat;

import com.selmelia.base.wpcf.util.UUIDUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quatenex.weixinserver.message.FromClientDeleteFriendMessage;
import net.quatenex.weixinserver.message.FromHandleFriendRequestMessage;
import net.quatenex.weixinserver.message.FromRequestFriendMessage;
import net.quatenex.weixinserver.message.ToClientRequestHandledMessage;
import net.quatenex.weixinserver.message.ToRequestFriendMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.FromClientDeleteFriendRespMessage;
import net.quatenex.weixinserver.message.resp.FromHandleFriendRequestRespMessage;
import net.quatenex.weixinserver.message.resp.FromRequestFriendRespMessage;

/**
 * Stand-in for the chat server's friend requests: a request goes to the user asked (or waits for
 * its next login), the answer (FromHandleFriendRequestMessage) goes back to the user who asked.
 * Both senders get their answer, type 1 when the other user is known. Removing a friend
 * (FromClientDeleteFriendMessage) is answered type 1 when the friend is known.
 */
class Friends {

    /** Sends a message to a user; false when the user is not online. */
    interface Sender {
        boolean send(String to, String messageId, AbstractMessage msg);
    }

    private final Set<String> userIds;
    private final Sender sender;
    /** user -> messages kept until its next login */
    private final Map<String, List<AbstractMessage>> kept = new LinkedHashMap<>();

    Friends(Set<String> userIds, Sender sender) {
        this.userIds = userIds;
        this.sender = sender;
    }

    /** Handles a friend message; false when the message is none. */
    boolean received(String loginId, String messageId, AbstractMessage msg, byte[] body) {
        if (msg instanceof FromRequestFriendMessage) {
            FromRequestFriendMessage m = (FromRequestFriendMessage) msg;
            boolean known = userIds.contains(m.getToUserId());
            if (known) {
                deliver(m.getToUserId(), new ToRequestFriendMessage(UUIDUtils.createId(), m.getToUserId(), loginId,
                        new Date(), m.getVerifyMessage()));
            }
            sender.send(loginId, messageId, typed(new FromRequestFriendRespMessage(), known ? 1 : 0));
            return true;
        }
        if (msg instanceof FromHandleFriendRequestMessage) {
            // body: 32-byte user id (the one answering), 32-byte id of the one who asked, i32 handle code
            String asker = new String(body, 32, 32, StandardCharsets.UTF_8);
            int handleCode = ByteBuffer.wrap(body, 64, 4).getInt();
            boolean known = userIds.contains(asker);
            if (known) {
                deliver(asker, new ToClientRequestHandledMessage(loginId, handleCode));
            }
            sender.send(loginId, messageId, typed(new FromHandleFriendRequestRespMessage(), known ? 1 : 0));
            return true;
        }
        if (msg instanceof FromClientDeleteFriendMessage) {
            // body: 32-byte id of the friend removed; the answer's type: 1 done, 2 failed (unknown user)
            boolean known = userIds.contains(new String(body, 0, 32, StandardCharsets.UTF_8));
            sender.send(loginId, messageId, typed(new FromClientDeleteFriendRespMessage(), known ? 1 : 2));
            return true;
        }
        return false;
    }

    /** Sends what waited for the user. */
    void loggedIn(String userId) {
        List<AbstractMessage> mine;
        synchronized (this) {
            mine = kept.remove(userId);
        }
        for (int i = 0; mine != null && i < mine.size(); i++) {
            deliver(userId, mine.get(i));
        }
    }

    private void deliver(String to, AbstractMessage msg) {
        if (!sender.send(to, UUIDUtils.createId(), msg)) {
            synchronized (this) {
                kept.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
            }
        }
    }

    /** An answer of a type code (AbstractTypeMessage's body: i32 type, i32 length 0). */
    private static AbstractMessage typed(AbstractMessage empty, int type) {
        return empty.valueOf(ByteBuffer.allocate(8).putInt(type).putInt(0).array());
    }
}
