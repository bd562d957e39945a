/*
 * Owns one WpcfClient per init call and drives its life. connect logs in; on a refusal or error,
 * and from the disconnect listener, it schedules reconnectLater on the handler unless the server
 * kicked the user out. Outgoing messages go through write, which blocks until the MINA write
 * completes; request and reply pairs meet in responseMap, and joinSplitedMessage reassembles split
 * messages. An incoming push goes receivedMessage, dealPushMessage, analysisContentMsg and
 * dealSpecialOperation, which write the database and send broadcasts, and then an ack returns
 * under the same message id. Because client is swapped or cleared from other threads, each method
 * first copies it into a local.
 */
package com.selmelia.jyt.sdk.socket;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.listener.DisconnectedListener;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ChatForbidden;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.OprNoEnums;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeResponseMessage;
import net.quatenex.socketserver.message.common.SplitedMessage;

import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The SDK's connection to the socket server, on WpcfClient. It logs in as the jyt user with the
 * ticket the server checks (MD5 of the user id, the user id also carried in the extended
 * information), sends messages, and takes the chat messages the server pushes: each is stored in
 * the msg database, its conversation is updated, the chat list and chat page are told, and the
 * server gets its answer. The static methods are the message handling shared with ChatHelper.
 */
public class MsgClient {

    private static final String TAG = "MsgClient";

    /** 登录socket服务时的应用名 */
    private static final String APP = "jyt";
    /** 没有写出数据多久后发心跳（秒）：socket服务30秒收不到数据就断开连接 */
    private static final int HEARTBEAT_SECONDS = 9;
    /**
     * Passed to WpcfClient next to the heartbeat value.
     */
    private static final int TIMEOUT_SECONDS = 20;
    /** 断开后重连的间隔（毫秒） */
    private static final long RECONNECT_DELAY = 5000L;

    /**
     * Encodes jytId into the extended information sent at login.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Set by setContext and null until then; while it is null, pushes are refused and status
     * broadcasts are skipped.
     */
    private volatile Context context;
    /**
     * Replaced by init and nulled by destroy from other threads; readers copy it into a local so
     * that each check and its use see the same client.
     */
    private volatile WpcfClient client;
    /**
     * Current user id; dealPushMessage reads it for each push to decide direction and chat id.
     */
    private volatile String jytId;
    /**
     * Posts the delayed reconnects; before init it is null and reconnectLater schedules nothing.
     */
    private Handler handler;

    /**
     * Maps a messageId to the pieces of a split message received so far; the entry lives until the
     * last piece arrives.
     */
    private final ConcurrentMap<String, List<SplitedMessage>> splitedMessageMap = new ConcurrentHashMap<String, List<SplitedMessage>>();
    /**
     * Maps a messageId to the one-slot queue that sendMessage2WaitResponse waits on;
     * messageResponsed offers the matching reply into it.
     */
    private final ConcurrentMap<String, BlockingQueue<AbstractMessage>> responseMap = new ConcurrentHashMap<String, BlockingQueue<AbstractMessage>>();

    /**
     * Needed before pushes arrive: without a context dealPushMessage returns false and no
     * broadcasts go out.
     */
    public void setContext(MsgClientService context) {
        this.context = context;
    }

    /**
     * Connects and logs in (blocking); a refused or failed login is reported to SocketHelper and
     * tried again later while the network is up.
     */
    public synchronized void init(String host, int port, String jytId, String ticket, Handler handler) {
        // The new id is stored first, so dealPushMessage reads it for anything received on the new
        // connection; init is synchronized, so two inits don't interleave.
        this.jytId = jytId;
        this.handler = handler;
        // Destroys the previous client first, so this MsgClient keeps only one connection open.
        if (client != null) {
            client.destroy();
        }
        WpcfClient newClient = new WpcfClient(APP, host, port, jytId, "", new JytClientHandler(), HEARTBEAT_SECONDS, TIMEOUT_SECONDS, "");
        newClient.setToken(ticket);
        // 33 bytes: a 0 byte followed by the UTF-8 bytes of jytId, zero-padded. A 10-character
        // ASCII id fills bytes 1 to 10 and leaves 22 zeros; an id longer than 32 bytes makes put
        // throw BufferOverflowException.
        newClient.setExtendedInformation(ByteBuffer.allocate(33).put((byte) 0).put(jytId.getBytes(UTF_8)).array());
        // On each drop: reset SocketHelper's state, broadcast the new status, then try again after
        // RECONNECT_DELAY.
        newClient.setDisconnectedListener(new DisconnectedListener() {
            @Override
            public void onDisconnected() {
                LogUtils.debug(TAG, "socket断开连接");
                SocketHelper.dealSocketDisconnect();
                noticeSocketStatus();
                reconnectLater();
            }
        });
        // Published only after the token, extended information and listener are set.
        client = newClient;
        // Runs on the calling thread and blocks until the login succeeds or fails.
        connect();
    }

    private void connect() {
        WpcfClient current = client;
        if (current == null) {
            return;
        }
        // logined and message start as a failure, so an exception path still reports false along
        // with its text.
        boolean logined = false;
        String message = "";
        try {
            logined = current.connect();
            message = logined ? "" : "登录被拒绝";
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so SocketHelper
            // always gets a string.
            message = String.valueOf(e.getMessage());
            LogUtils.error(TAG, "socket连接失败：" + message);
        }
        // Every attempt, success or failure, is reported to SocketHelper and then broadcast.
        SocketHelper.dealSocketConnect(logined, message);
        noticeSocketStatus();
        // A kick-out by the server stops the retries; after that only init or reconnect logs in
        // again.
        if (!logined && !current.isKickedOutByServer()) {
            reconnectLater();
        }
    }

    private void reconnectLater() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-read when the delay ends: a destroy in the meantime leaves null, and a login
                // made on another path leaves isLogined true, so either one cancels this retry.
                WpcfClient current = client;
                if (current != null && !current.isLogined() && !current.isKickedOutByServer()) {
                    reconnect();
                }
            }
        }, RECONNECT_DELAY);
    }

    private void noticeSocketStatus() {
        Context current = context;
        if (current != null) {
            current.sendBroadcast(new Intent(Constants.UPDATE_SOCKET_CONNECT_STATUS));
        }
    }

    /**
     * Logs in again on a new thread.
     */
    public void reconnect() {
        // A new thread per call, because connect blocks until the login finishes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
        thread.setName("msgClientReconnect");
        thread.start();
    }

    /**
     * Drops the connection without reconnecting; init or reconnect opens it again.
     */
    public void close() {
        // Unlike destroy, the client is kept, so a later network-up or reconnect can use it again.
        WpcfClient current = client;
        if (current != null) {
            current.setSystemNetworkStatus(false);
            SocketHelper.dealSocketDisconnect();
        }
    }

    public void destroy() {
        WpcfClient current = client;
        // Cleared before destroying, so a pending delayed reconnect finds null and gives up.
        client = null;
        if (current != null) {
            current.destroy();
        }
        // Marks the socket as down in SocketHelper without a status broadcast.
        SocketHelper.isSocketConnected = false;
    }

    /**
     * false when no client exists, for example after destroy.
     */
    public boolean isLogined() {
        WpcfClient current = client;
        return current != null && current.isLogined();
    }

    public boolean isKickedOut() {
        WpcfClient current = client;
        return current != null && current.isKickedOutByServer();
    }

    /**
     * The system's word on the network: down closes the connection, up logs in again.
     */
    public void notifyNetworkEnabled(boolean enabled) {
        WpcfClient current = client;
        if (current != null) {
            current.setSystemNetworkStatus(enabled);
        }
    }

    /**
     * Sends one message to toUserName (null: the server); false when not connected or not written.
     */
    public boolean sendMessage(String fromUserName, String toUserName, AbstractMessage message) {
        // A new id per call and no responseMap entry, so any reply to this message is dropped by
        // messageResponsed.
        return write(UUIDUtils.createId(), toUserName, message);
    }

    public boolean sendSplitedMessages(String fromUserName, String toUserName, AbstractMessage... messages) {
        // All pieces share one id so the receiver can join them; sending stops at the first piece
        // that fails, and the pieces before it have already gone out.
        String messageId = UUIDUtils.createId();
        for (AbstractMessage message : messages) {
            if (!write(messageId, toUserName, message)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a message and waits for the server's answer to it.
     */
    public AbstractMessage sendMessage2WaitResponse(String fromUserName, String toUserName, AbstractMessage message, long timeoutMillis)
            throws TimeoutException {
        String messageId = UUIDUtils.createId();
        // Capacity one: the first reply wins, and offer drops any later one for the same id.
        BlockingQueue<AbstractMessage> queue = new ArrayBlockingQueue<AbstractMessage>(1);
        // Registered before writing, so a reply that arrives while write is still blocking is not
        // lost.
        responseMap.put(messageId, queue);
        try {
            // splitBigMessage cuts a big message into pieces; all go out under one id, which is
            // what joinSplitedMessage on the other side groups by.
            AbstractMessage[] messages = AbstractMessage.splitBigMessage(message);
            for (AbstractMessage m : messages) {
                if (!write(messageId, toUserName, m)) {
                    // A failed write returns null rather than throwing a timeout; finally still
                    // removes the entry.
                    return null;
                }
            }
            // Each write already blocked until done, so a timeout of 5000 gives 5 s counted from
            // the last piece written.
            AbstractMessage response = queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            if (response == null) {
                throw new TimeoutException("no response to " + messageId);
            }
            return response;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and returns null.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Runs on every path, so responseMap keeps no entries for finished or abandoned waits.
            responseMap.remove(messageId);
        }
    }

    /**
     * Returns false when there is no client, the message is null, the client refused the send
     * (null future) or MINA reports the write as not written.
     */
    private boolean write(String messageId, String toId, AbstractMessage message) {
        WpcfClient current = client;
        if (current == null || message == null) {
            return false;
        }
        WriteFuture future = current.sendMessage(messageId, message.getCommand(), message.getBytes(), toId);
        if (future == null) {
            return false;
        }
        // Blocks the calling thread until MINA finishes the write; isWritten then tells whether it
        // succeeded.
        future.awaitUninterruptibly();
        return future.isWritten();
    }

    /**
     * The whole message once all pieces of a split message are in, else null.
     */
    private AbstractMessage joinSplitedMessage(String messageId, SplitedMessage splited) {
        // Pieces are grouped by messageId; putIfAbsent stops two threads that receive first pieces
        // at once from making two lists, and the thread that loses adopts the winner's list.
        List<SplitedMessage> pieces = splitedMessageMap.get(messageId);
        if (pieces == null) {
            pieces = Collections.synchronizedList(new ArrayList<SplitedMessage>());
            List<SplitedMessage> old = splitedMessageMap.putIfAbsent(messageId, pieces);
            if (old != null) {
                pieces = old;
            }
        }
        pieces.add(splited);
        // Counts pieces, not sequence numbers: with splitedNum 3 the first two arrivals return
        // null and the third builds the message.
        if (pieces.size() < splited.getSplitedNum()) {
            return null;
        }
        // Removed before assembling, so a later piece with the same id starts a new list.
        splitedMessageMap.remove(messageId);
        List<SplitedMessage> sorted = new ArrayList<SplitedMessage>(pieces);
        // Pieces may arrive in any order, for example 2, 0, 1; sorting restores 0, 1, 2 before the
        // bodies are joined.
        Collections.sort(sorted, new Comparator<SplitedMessage>() {
            @Override
            public int compare(SplitedMessage o1, SplitedMessage o2) {
                return o1.getSequence() - o2.getSequence();
            }
        });
        SplitedMessage first = sorted.get(0);
        // The buffer is sized from the original length carried by the lowest-sequence piece, and
        // the bodies fill it in order.
        ByteBuffer buffer = ByteBuffer.allocate(first.getOriginalLength());
        for (SplitedMessage piece : sorted) {
            buffer.put(piece.getBody());
        }
        // Rebuilt with the original command, so the caller sees the type of message that was split
        // rather than SplitedMessage.
        return AbstractMessage.fromBytes(first.getOriginalCommand(), buffer.array());
    }

    /**
     * Callbacks from WpcfClient for the connection; they use the outer MsgClient's maps, context
     * and write.
     */
    private class JytClientHandler implements WpcfClientHandler {

        @Override
        public void receivedMessage(IoSession session, String fromId, String messageId, int command, byte[] data) {
            AbstractMessage message = AbstractMessage.fromBytes(command, data);
            if (message instanceof SplitedMessage) {
                // A piece that isn't the last yields null, and the method returns below.
                message = joinSplitedMessage(messageId, (SplitedMessage) message);
            }
            if (message == null) {
                return;
            }
            // A negative command marks a reply (acks set the top bit, see below), so it goes to
            // messageResponsed instead of being handled as a push.
            if (message.getCommand() < 0) {
                messageResponsed(fromId, messageId, message.getCommand(), message.getBytes());
                return;
            }
            if (message instanceof SocketTypeRequestMessage) {
                // success stays false when dealPushMessage throws, so the server still gets an
                // answer, with success 0.
                boolean success = false;
                try {
                    success = dealPushMessage(((SocketTypeRequestMessage) message).getParamsJson());
                } catch (Exception e) {
                    LogUtils.error(TAG, "处理推送消息失败", e);
                }
                // 回应服务器，服务器收到后不再重发
                SocketTypeResponseMessage ack = new SocketTypeResponseMessage("{\"success\":" + (success ? 1 : 0) + "}");
                // OR with 0x80000000 sets the sign bit: command 5 becomes -2147483643, the
                // negative form that marks a response.
                ack.setCommand(message.getCommand() | 0x80000000);
                // Sent under the push's own message id, so the server can match the ack to the
                // push.
                write(messageId, null, ack);
            }
        }

        @Override
        public void messageResponsed(String fromId, String messageId, int command, byte[] data) {
            // Replies can also arrive split; they are joined the same way before being matched.
            AbstractMessage message = AbstractMessage.fromBytes(command, data);
            if (message instanceof SplitedMessage) {
                message = joinSplitedMessage(messageId, (SplitedMessage) message);
            }
            // A reply whose id has no waiting queue, because the wait timed out or never existed,
            // is dropped.
            BlockingQueue<AbstractMessage> queue = responseMap.get(messageId);
            if (queue != null && message != null) {
                queue.offer(message);
            }
        }

        @Override
        public void kickedOutByServer() {
            LogUtils.debug(TAG, "被服务器踢下线");
            // Unlike a disconnect, this schedules no reconnect, and connect and reconnectLater
            // also stop retrying once isKickedOutByServer is true.
            SocketHelper.dealKickedOut();
            noticeSocketStatus();
        }
    }

    /**
     * A chat message the server pushed, shaped like an entry of the history list: id, fromUserId,
     * chatType and content (sendObjId, receiveId, sendName, sendTime, extJson).
     *
     * @return whether the message was taken
     */
    private boolean dealPushMessage(String paramsJson) {
        Context current = context;
        JSONObject dataJson = JSON.parseObject(paramsJson);
        // With no context yet or JSON that doesn't parse to an object, the result is false and the
        // ack carries success 0.
        if (current == null || dataJson == null) {
            return false;
        }
        JSONObject contentJson = dataJson.getJSONObject("content");
        // A push without content is not a chat message and gets success 0.
        if (contentJson == null) {
            LogUtils.debug(TAG, "不是聊天消息：" + paramsJson);
            return false;
        }
        JSONObject extJson = contentJson.getJSONObject("extJson");
        if (extJson == null) {
            // A missing extJson becomes an empty object, so the getIntValue calls below read 0
            // instead of failing on null.
            extJson = new JSONObject();
        }
        replaceNewLines(extJson);
        // Put back so the normalized object, or the new empty one, is what analysisContentMsg
        // stores.
        contentJson.put("extJson", extJson);

        // Read once, so the whole push is handled with one id even if init changes it meanwhile.
        String curJytId = jytId;
        String msgId = JsonEntityUtils.getNotNullString(dataJson, "id");
        int chatType = dataJson.getIntValue("chatType");
        int specialType = extJson.getIntValue("specialType");
        String msgText = getSpecialText(curJytId, extJson);
        String sendName = JsonEntityUtils.getNotNullString(contentJson, "sendName");
        long sendTime = contentJson.getLongValue("sendTime");
        if (sendTime == 0) {
            // A push without sendTime is stamped with the local clock.
            sendTime = System.currentTimeMillis();
        }
        int msgType = extJson.getIntValue("msgType");
        String oprNo = JsonEntityUtils.getNotNullString(extJson, "oprNo");
        String sendObjId = JsonEntityUtils.getNotNullString(contentJson, "sendObjId");
        String receiveId = JsonEntityUtils.getNotNullString(contentJson, "receiveId");

        // Recalls (specialType 1) and the filtered call and meeting-end signals are not stored as
        // messages; dealSpecialOperation below handles the recall instead.
        if (specialType != 1 && !needFilterVoipMsg(false, chatType, msgType, oprNo) && !needFilterMeetEndMsg(msgType, oprNo)) {
            // Push path: unread, saved, and the conversation updated and broadcast.
            analysisContentMsg(current, curJytId, msgId, sendName, sendTime, contentJson, extJson, false, chatType, specialType, msgText,
                    true, true, false);
        }
        // Called for every push; it returns at once unless specialType is 1 and a specialMsgId is
        // present.
        dealSpecialOperation(current, curJytId, getCategoryTypeByChatType(chatType), chatType, sendObjId, receiveId, specialType,
                JsonEntityUtils.getNotNullString(extJson, "specialMsgId"), msgText, extJson);
        // true also for filtered pushes, so these get success 1 as well.
        return true;
    }

    /**
     * 把一条消息存入 content_msg（已存在时不变）。needUpdateCategory 时更新会话列表（新消息不是自己发的就加一条未读），
     * 并通知会话列表和聊天页面。
     *
     * @param isRead 是否已读（历史消息为已读）
     * @param needSave 是否入库
     * @param needUpdateCategory 是否更新会话
     * @param isHistory 是否为历史消息
     */
    public static ContentMsg analysisContentMsg(Context context, String curJytId, String msgId, String sendName, long sendTime,
            JSONObject contentJson, JSONObject extJson, boolean isRead, int chatType, int specialType, String msgText, boolean needSave,
            boolean needUpdateCategory, boolean isHistory) {
        String sendObjId = JsonEntityUtils.getNotNullString(contentJson, "sendObjId");
        String receiveId = JsonEntityUtils.getNotNullString(contentJson, "receiveId");
        // Group chats key by the group id, single chats by the other party; see dealChatId.
        String chatId = dealChatId(curJytId, chatType, extJson, sendObjId, receiveId);
        int msgType = extJson.getIntValue("msgType");
        // a text that is one link alone is kept as a link (as ChatHelper.dealHistoryList shows it), so the chat's link list finds it
        if (MsgType.TEXT.getValue() == msgType && 2 != specialType && ChatHelper.isLinkMsg(JsonEntityUtils.getNotNullString(extJson, "msgText"))) {
            // Only msgType changes: msgText still holds the link text, so the row is stored as a
            // LINK whose text is the url.
            msgType = MsgType.LINK.getValue();
        }
        // The sender decides direction: a message whose sendObjId is the current user counts as
        // outgoing.
        boolean isOut = curJytId.equals(sendObjId);

        ContentMsg msg = new ContentMsg();
        msg.setOwnerId(curJytId);
        msg.setMsgId(msgId);
        msg.setExternalMsgId(msgId);
        msg.setSendObjId(sendObjId);
        msg.setSendObjType(1);
        msg.setReceiveId(receiveId);
        msg.setSendName(sendName);
        msg.setSendTime(sendTime);
        msg.setChatId(chatId);
        msg.setChatType(chatType);
        msg.setIsOut(isOut ? 1 : 0);
        // Outgoing messages are stored as read; incoming ones are read only when isRead says so.
        msg.setReadStatus(isRead || isOut ? 1 : 0);
        msg.setExtJson(extJson.toJSONString());
        msg.setSpecialType(specialType);
        msg.setSpecialText(msgText);
        msg.setMsgType(msgType);
        msg.setMsgText(JsonEntityUtils.getNotNullString(extJson, "msgText"));
        msg.setConferencingId(JsonEntityUtils.getNotNullString(extJson, "conferencingId"));

        MsgDao msgDao = DBManager.getMsgDao();
        // add runs only when needSave is true. If needSave is false or add returns false, the
        // message comes back without the conversation being touched, so a resent push adds no
        // second unread.
        boolean added = needSave && msgDao.add(curJytId, msg);
        if (!needUpdateCategory || !added) {
            return msg;
        }

        boolean isGroup = ChatTypeEnum.GROUP.getValue() == chatType;
        int categoryType = getCategoryTypeByChatType(chatType);
        String tagCode = isGroup ? "groupChat" : "jytSingleChat";
        String title = isGroup ? JsonEntityUtils.getNotNullString(extJson, "groupName") : sendName;
        // Only text messages pass their text; other types pass "" and get the summary ChatHelper
        // gives for the type.
        String content = ChatHelper.getLatestMsgContent(msgType, msgType == MsgType.TEXT.getValue() ? msg.getMsgText() : "");
        if (isGroup) {
            // Group summaries start with the sender: sender A and text hi give "A:hi".
            content = sendName + ":" + content;
        }

        ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();
        ChatCategory old = categoryDao.getChatCategory(curJytId, chatId, categoryType);
        // First message of a chat: a new category under the chat-assistant channel, with 1 unread
        // if incoming and 0 if outgoing.
        if (old == null) {
            ChatCategory category = new ChatCategory();
            category.setId(chatId);
            category.setJytId(curJytId);
            category.setCategoryType(categoryType);
            category.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
            ContentChannel channel = DBManager.getChannelDao().getChannelByCode(curJytId, SessionTypeEnum.CHAT_ASSISTANT.getValue());
            // Without that channel row the category is added with no channel id.
            if (channel != null) {
                category.setChannelId(channel.getChannelId());
            }
            category.setTagCode(tagCode);
            category.setAvatar(JsonEntityUtils.getNotNullString(extJson, "logoUrl"));
            category.setName(title);
            category.setContent(content);
            category.setTime(sendTime);
            category.setUnReadNum(isOut ? 0 : 1);
            category.setMsgType(msgType);
            categoryDao.add(curJytId, category);
        } else {
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("creation_time", sendTime);
            // Adds one unread per incoming message: 3 unread plus an incoming message gives 4,
            // while an outgoing one keeps 3. is_delete is reset to 0 on every new message.
            values.put("unread_num", old.getUnReadNum() + (isOut ? 0 : 1));
            values.put("is_delete", 0);
            values.put("msg_type", msgType);
            categoryDao.modifyCategory(curJytId, chatId, categoryType, values);
        }
        // needOrder is true here because the conversation's time has just changed.
        noticeChatCategory(context, tagCode, chatId, categoryType, true);

        Intent intent = new Intent(Constants.REFRESH_CHAT_MSG);
        intent.putExtra("chatId", chatId);
        // Carries the message as MsgDao.convert renders it, together with chatId, for the chat
        // page.
        intent.putExtra("msgDetail", MsgDao.convert(curJytId, chatId, msg, false, msgType));
        context.sendBroadcast(intent);
        return msg;
    }

    /**
     * 撤回（specialType 1）：被撤回的消息、它被引用时的内容和会话（撤回的是最后一条消息时）改为撤回提示，并通知会话列表和聊天页面
     */
    public static void dealSpecialOperation(Context context, String curJytId, int categoryType, int chatType, String sendObjId,
            String receiveId, int specialType, String specialMsgId, String msgText, JSONObject extJson) {
        // Only a recall with a target id is handled; dealPushMessage calls this for every push.
        if (specialType != 1 || Validators.isEmpty(specialMsgId)) {
            return;
        }
        String chatId = dealChatId(curJytId, chatType, extJson, sendObjId, receiveId);
        MsgDao msgDao = DBManager.getMsgDao();
        // The chat's last message is read first to decide whether the conversation summary also
        // needs the recall text.
        ContentMsg last = msgDao.getLastMsgByChatIdAndType(curJytId, chatId, chatType);
        ContentValues values = new ContentValues();
        values.put("special_type", specialType);
        values.put("special_text", msgText);
        // Only special_type and special_text change on the recalled row.
        msgDao.modifyMsg(curJytId, specialMsgId, values);
        // Stored quotes of the recalled message get the recall text too.
        DBManager.getReplyMsgDao().modifyCanceledReplyMsg(specialMsgId, msgText);
        // Only when the recalled message is the chat's last one does the conversation summary
        // change; recalling an older message leaves the summary as it was.
        if (last != null && specialMsgId.equals(last.getMsgId())) {
            ContentValues categoryValues = new ContentValues();
            categoryValues.put("content", msgText);
            DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, categoryType, categoryValues);
        }
        // Refreshes without reordering, since a recall changes no conversation time.
        noticeChatCategory(context, "", chatId, categoryType, false);

        // Re-read after the update so the broadcast carries the recall text; nothing is sent when
        // the message is not stored locally.
        ContentMsg canceled = msgDao.getMsgSingle(curJytId, specialMsgId);
        if (canceled != null) {
            Intent intent = new Intent(Constants.REFRESH_CHAT_MSG);
            intent.putExtra("chatId", chatId);
            intent.putExtra("msgDetail", MsgDao.convert(curJytId, chatId, canceled, false, canceled.getMsgType()));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 会话id：群聊为群id，单聊为对方的id
     */
    public static String dealChatId(String curJytId, int chatType, JSONObject extJson, String sendObjId, String receiveId) {
        // Single chat, current user A: sendObjId A with receiveId B gives B, and sendObjId B gives
        // B too, so both directions share one chat id.
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
            // A group message without groupId falls back to receiveId.
            return Validators.isEmpty(groupId) ? receiveId : groupId;
        }
        return curJytId.equals(sendObjId) ? receiveId : sendObjId;
    }

    /**
     * Group and single chat types map to their category types; every other chat type counts as an
     * app notice.
     */
    public static int getCategoryTypeByChatType(int chatType) {
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            return CategoryTypeEnum.GROUP.getValue();
        }
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            return CategoryTypeEnum.SINGLE.getValue();
        }
        return CategoryTypeEnum.APP_NOTICE.getValue();
    }

    /**
     * The inverse for group and single only; any other category, app notices included, gives
     * UNKNOWN, so mapping a non-chat type there and back does not return the starting value.
     */
    public static int getChatTypeByCategory(int categoryType) {
        if (CategoryTypeEnum.GROUP.getValue() == categoryType) {
            return ChatTypeEnum.GROUP.getValue();
        }
        if (CategoryTypeEnum.SINGLE.getValue() == categoryType) {
            return ChatTypeEnum.SINGLE.getValue();
        }
        return ChatTypeEnum.UNKNOWN.getValue();
    }

    /**
     * 撤回的消息显示的文字，其他消息为空
     */
    public static String getSpecialText(String curJytId, JSONObject extJson) {
        // Any message other than a recall gives "", which the push path passes on as the special
        // text.
        if (extJson.getIntValue("specialType") != 1) {
            return "";
        }
        String senderId = JsonEntityUtils.getNotNullString(extJson, "userId");
        // The current user's own recall names 你 (you) in place of the name from extJson.
        String name = curJytId.equals(senderId) ? "你" : JsonEntityUtils.getNotNullString(extJson, "name");
        return name + "撤回了一条消息";
    }

    /**
     * 文本和标题中的 \r\n 换成 \n
     */
    public static void replaceNewLines(JSONObject extJson) {
        // Keys that are missing or null are left as they are rather than put as null.
        for (String key : new String[] { "msgText", "title" }) {
            String value = extJson.getString(key);
            if (value != null) {
                extJson.put(key, value.replace("\r\n", "\n"));
            }
        }
    }

    /**
     * 音视频通话的发起和接听只是信令，不作为消息显示
     */
    public static boolean needFilterVoipMsg(boolean isHistory, int chatType, int msgType, String oprNo) {
        // Any message type other than a voice or video call passes through whatever oprNo is.
        if (msgType != MsgType.VOICE_CALL.getValue() && msgType != MsgType.VIDEO_CALL.getValue()) {
            return false;
        }
        // Only the request and accept steps are filtered; any other oprNo of a call is kept as a
        // message.
        return OprNoEnums.VOICE_REQUEST.getValue().equals(oprNo) || OprNoEnums.VOICE_RECEIVER_ACCEPT.getValue().equals(oprNo)
                || OprNoEnums.VIDEO_REQUEST.getValue().equals(oprNo) || OprNoEnums.VIDEO_RECEIVER_ACCEPT.getValue().equals(oprNo);
    }

    /**
     * 会议结束的通知不作为消息显示
     */
    public static boolean needFilterMeetEndMsg(int msgType, String oprNo) {
        return msgType == MsgType.MEET.getValue() && OprNoEnums.MEET_END.getValue().equals(oprNo);
    }

    /**
     * A null extJson gives "" rather than throwing.
     */
    public static String getTemplateNo(JSONObject extJson) {
        return extJson == null ? "" : JsonEntityUtils.getNotNullString(extJson, "ldTemplateNo");
    }

    /**
     * 通知会话列表刷新
     */
    public static void noticeChatCategory(Context context, String tagCode, String chatId, int categoryType, boolean needOrder) {
        // The callers in this class pass "", "" and 0 when the whole list changed.
        Intent intent = new Intent(Constants.CHAT_CATEGORY_REFRESH);
        intent.putExtra("tagCode", tagCode);
        intent.putExtra("chatId", chatId);
        intent.putExtra("categoryType", categoryType);
        intent.putExtra("needOrder", needOrder);
        context.sendBroadcast(intent);
    }

    /**
     * 通知会话列表刷新叮一下的未读数
     */
    public static void noticeDingDangNumRefresh(Context context) {
        Intent intent = new Intent(Constants.COMMON_CHAT_CATEGORY_REFRESH);
        intent.putExtra("commandCode", 25);
        context.sendBroadcast(intent);
    }

    /**
     * 会话的置顶时间（categoryType 为会话类型 CategoryTypeEnum，置顶记录存的就是它）
     */
    public static void updateTopTime(String userId, String chatId, int categoryType, long topTime) {
        ContentValues values = new ContentValues();
        values.put("top_time", topTime);
        // Writes only top_time on the one conversation matched by user, chat id and category type.
        DBManager.getChatCategoryDao().modifyCategory(userId, chatId, categoryType, values);
    }

    /**
     * 从服务器取置顶记录，替换本地的置顶时间
     */
    public static void updateTopTimeStatus(final Activity activity, final String curJytId, String version, final boolean needNotice) {
        ChatHelper.requestChatTopTimeList(activity, curJytId, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                List<TopMsg> topMsgs = (List<TopMsg>) results.getObject();
                // 服务器上没有置顶记录时为null
                if (topMsgs == null) {
                    topMsgs = new ArrayList<TopMsg>();
                }
                // The local top records are replaced by the server's list, an empty one when the
                // server had none.
                DBManager.getTopMsgDao().deleteAndAddBatch(curJytId, topMsgs);
                // 先清掉所有会话的置顶时间（别的设备上取消置顶的会话已不在列表里），再按服务器的记录置顶
                DBManager.getChatCategoryDao().updateTopTimeBatch(curJytId, DBManager.getChatCategoryDao().getChatCategorys(curJytId), true);
                // Each server record then pins its chat, with the record's chatType passed as the
                // category type.
                for (TopMsg topMsg : topMsgs) {
                    updateTopTime(curJytId, topMsg.getChatId(), topMsg.getChatType(), topMsg.getTopTime());
                }
                // One full refresh with needOrder true, since the pinned order may have changed.
                noticeChatCategory(activity, "", "", 0, true);
            }

            @Override
            public void onFailed(Results results) {
                // On failure the local top times stay as they were.
                LogUtils.error(TAG, "置顶记录获取失败：" + results.getMessage());
            }
        });
    }

    /**
     * 从服务器取免打扰记录，替换本地的免打扰记录
     */
    public static void updateForbiddenStatus(final Activity activity, final String curJytId, String version, boolean needNotice, boolean refresh) {
        ChatHelper.requestChatForbiddenList(activity, curJytId, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                // The local do-not-disturb records are replaced as a whole by the server's list.
                DBManager.getChatForbiddenDao().deleteAndInsertBatch(curJytId, (List<ChatForbidden>) results.getObject());
                // Full refresh without reordering.
                noticeChatCategory(activity, "", "", 0, false);
            }

            @Override
            public void onFailed(Results results) {
                // On failure the local records stay as they were.
                LogUtils.error(TAG, "免打扰记录获取失败：" + results.getMessage());
            }
        });
    }

    /**
     * 把聊天频道的未读总数告诉宿主应用
     */
    public static void notifyOutAppChatUnReadNums(Activity activity, String curJytId, long uniqueId, String content) {
        ContentChannel channel = DBManager.getChannelDao().getChannelByCode(curJytId, SessionTypeEnum.CHAT_ASSISTANT.getValue());
        // When the user has no chat-assistant channel, the host app is not told anything.
        if (channel == null) {
            return;
        }
        // The channel's unread count from the conversation DAO goes to CallbackHelper together
        // with uniqueId and content.
        int count = DBManager.getChatCategoryDao().getUnreadNumsByDisturb(curJytId, channel.getChannelId(), false, "", 0);
        CallbackHelper.notifyLatestContent(false, channel.getChannelId(), count, uniqueId, content, true);
    }

    /**
     * 群信息变化后更新群会话的名称和头像
     */
    public static void updateGroupChatCategory(String curJytId, String chatId, int categoryType, GroupInfo groupInfo, boolean needNotice) {
        // A null group leaves the conversation as it is.
        if (groupInfo == null) {
            return;
        }
        // Writes title, avatar and group_type on the matching conversation.
        ContentValues values = new ContentValues();
        values.put("title", groupInfo.getGroupName());
        values.put("avatar", groupInfo.getIconUrl());
        values.put("group_type", groupInfo.getGroupType());
        DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, categoryType, values);
    }

    /**
     * 电脑端登录时手机是否静音：取服务器的值（ChatHelper.getSilentMode 把它记入 NoticeDB）
     */
    public static void requestSilentMode(Context context, String curJytId, final NoticeDB noticeDB, final CommonCallback callback) {
        EtohUser user = DBManager.getEtohUserDao().getEtohUser(curJytId);
        // With no stored user the callback fails at once, without a request, since the request
        // needs the user's app user id.
        if (user == null) {
            callback.onFailed(new Results(false, "用户信息为空"));
            return;
        }
        // Relays both outcomes to the caller's callback unchanged.
        ChatHelper.getSilentMode(context, false, curJytId, user.getAppUserId(), new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                callback.onSuccess(results);
            }

            @Override
            public void onFailed(Results results) {
                callback.onFailed(results);
            }
        });
    }

    /**
     * 发起音视频通话的参数：VoipHelper.startVoip 读的键（ChatConstants）
     */
    public static JSONObject createCallParams(boolean isIncomingCall, String callId, String userId, String calleeUserId) {
        // Four keys from ChatConstants; isIncomingCall is put as a boolean, the rest as strings.
        JSONObject params = new JSONObject();
        params.put(ChatConstants.CALL_ID, callId);
        params.put(ChatConstants.IS_INCOMING_CALL, isIncomingCall);
        params.put(ChatConstants.USER_ID, userId);
        params.put(ChatConstants.CALLEE_USER_ID, calleeUserId);
        return params;
    }

    public static void saveRespLog(String line) {
        // Hands the line to FileUtils.saveLog with this class's tag and the socketResp.log name.
        FileUtils.saveLog(TAG, line, "socketResp.log");
    }
}
