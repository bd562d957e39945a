package com.selmelia.stub.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.WpcfServer;
import com.selmelia.base.wpcf.WpcfServerHandler;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromClientMsgMessage;
import net.quatenex.weixinserver.message.GroupExitMessage;
import net.quatenex.weixinserver.message.GroupNameModifyMessage;
import net.quatenex.weixinserver.message.LoginReadyMessage;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.ToClientMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.BagMsgMessage;
import net.quatenex.weixinserver.message.httptype.FromClientMsgReaded;
import net.quatenex.weixinserver.message.httptype.GroupCreateVerisonII;
import net.quatenex.weixinserver.message.httptype.GroupDetailVersionII;
import net.quatenex.weixinserver.message.httptype.GroupMasterChange;
import net.quatenex.weixinserver.message.httptype.GroupReleasedMessage;
import net.quatenex.weixinserver.message.httptype.GroupUserNameModify;
import net.quatenex.weixinserver.message.httptype.ToClientMsgStatusMessage;
import net.quatenex.weixinserver.message.httptype.resp.FromClientMsgReadedResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupCreateVerisonIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupDetailVersionIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupMasterChangeResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupReleasedRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupUserNameModifyResp;
import net.quatenex.weixinserver.message.resp.FromClientMsgRespMessage;
import net.quatenex.weixinserver.message.resp.GroupExitRespMessage;
import net.quatenex.weixinserver.message.resp.GroupNameModifyRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientBigBagMsgRespMessage;

import org.apache.mina.core.session.IoSession;

/**
 * Stand-in for the weixinserver chat server, which is not in the tree: the server jalvilio's
 * MsgClient connects to (website_config.weixin_server_url). Built on the project's WpcfServer and
 * its weixinserver messages. A user of the backend's data file (the users of backend-seed.json, or
 * of -Dbackend.data / BACKEND_DATA) logs in with the token MD5(userId); chat messages go to the
 * online receivers at once and are kept for the others, who get them as one bag per conversation
 * when they log in again, until they confirm it. Chat groups live in memory. The backend tells
 * users of their circles' comments, replies and praises through {@link #circleNotice}. Settings:
 * backend.chat.port / BACKEND_CHAT_PORT (default 9100).
 */
public class ChatServer implements WpcfServerHandler {

    private static final String NO_HASH = "00000000000000000000000000000000";

    private final Set<String> userIds = new LinkedHashSet<>();
    /** receiver -> (toType:toId -> messages kept for it, newest first) */
    private final Map<String, Map<String, Pending>> offline = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Friends friends = new Friends(userIds, this::send);
    private final CircleNotices circleNotices = new CircleNotices(this::send);
    private final WpcfServer server;

    /** Messages of one conversation kept for one receiver. */
    private static class Pending {
        final int toType;
        final String toId;
        final List<BagMsgMessage> msgs = new ArrayList<>();

        Pending(int toType, String toId) {
            this.toType = toType;
            this.toId = toId;
        }
    }

    private static class Group {
        final String id;
        String name;
        String creatorId;
        final Set<String> members = new LinkedHashSet<>();
        /** member -> the name the member gave itself in this group */
        final Map<String, String> remarkNames = new LinkedHashMap<>();
        long remarkTime;
        /** the group's brief, set through the backend's /circle/brief_setting.json */
        String summary = "";

        Group(String id) {
            this.id = id;
        }

        String hash() {
            return SecurityUtils.encodeByMD5(String.join(",", new TreeSet<>(members)));
        }
    }

    public ChatServer(JSONObject data, int port) {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            userIds.add(users.getJSONObject(i).getString("id"));
        }
        server = new WpcfServer("weixinserver", port, this, 4, 30, true);
        running = this;
    }

    /** The chat server last started in this program, whose groups the backend's group endpoints name. */
    private static volatile ChatServer running;

    /** The name of a group of the running chat server; null when there is no such group. */
    public static String groupName(String groupId) {
        ChatServer s = running;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Group g = s.groups.get(groupId);
            return g == null ? null : g.name == null ? "" : g.name;
        }
    }

    /** Sets the brief of a group of the running chat server; false when there is no such group. */
    public static boolean setSummary(String groupId, String summary) {
        ChatServer s = running;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            Group g = s.groups.get(groupId);
            if (g != null) {
                g.summary = summary;
            }
            return g != null;
        }
    }

    /** Tells a user of the running chat server of a comment, reply or praise in a circle (see {@link CircleNotices}). */
    public static void circleNotice(String userId, String circleId, String prompt, JSONObject news) {
        ChatServer s = running;
        if (s != null) {
            s.circleNotices.notice(userId, circleId, prompt, news);
        }
    }

    public void close() {
        server.close();
    }

    @Override
    public String getUserPassword(String loginId, byte[] extInfo) {
        // MsgClient logs in with a token only.
        return null;
    }

    @Override
    public boolean verifyToken(String loginId, String token, byte[] extInfo) {
        return userIds.contains(loginId) && token.equals(SecurityUtils.encodeByMD5(loginId));
    }

    @Override
    public void onUserSessionClosed(String loginId) {
    }

    @Override
    public void receivedMessage(IoSession session, String loginId, String messageId, int command, byte[] body,
            byte version) {
        AbstractMessage msg = AbstractMessage.fromBytes(command, body);
        if (friends.received(loginId, messageId, msg, body)) {
            return;
        }
        if (msg instanceof LoginReadyMessage) {
            sendOffline(loginId);
            friends.loggedIn(loginId);
            circleNotices.loggedIn(loginId);
        } else if (msg instanceof FromClientMsgMessage) {
            chat(loginId, messageId, (FromClientMsgMessage) msg);
        } else if (msg instanceof FromClientMsgReaded) {
            readed(loginId, messageId, ((FromClientMsgReaded) msg).getParamsJson());
        } else if (msg instanceof GroupCreateVerisonII) {
            reply(loginId, messageId, new GroupCreateVerisonIIResp(
                    createGroup(loginId, JSON.parseObject(((GroupCreateVerisonII) msg).getParamsJson())).toJSONString()));
        } else if (msg instanceof GroupDetailVersionII) {
            reply(loginId, messageId, new GroupDetailVersionIIResp(
                    groupDetail(JSON.parseObject(((GroupDetailVersionII) msg).getParamsJson())).toJSONString()));
        } else if (msg instanceof GroupReleasedMessage) {
            reply(loginId, messageId, new GroupReleasedRespMessage(
                    releaseGroup(loginId, JSON.parseObject(((GroupReleasedMessage) msg).getParamsJson())).toJSONString()));
        } else if (msg instanceof GroupMasterChange) {
            reply(loginId, messageId, new GroupMasterChangeResp(
                    changeMaster(loginId, JSON.parseObject(((GroupMasterChange) msg).getParamsJson())).toJSONString()));
        } else if (msg instanceof GroupUserNameModify) {
            reply(loginId, messageId, new GroupUserNameModifyResp(
                    remarkName(loginId, JSON.parseObject(((GroupUserNameModify) msg).getParamsJson())).toJSONString()));
        } else if (msg instanceof GroupExitMessage) {
            // body: 32-byte group id, 32-byte user id
            exitGroup(loginId, messageId, new String(body, 0, 32, StandardCharsets.UTF_8),
                    new String(body, 32, 32, StandardCharsets.UTF_8));
        } else if (msg instanceof GroupNameModifyMessage) {
            GroupNameModifyMessage m = (GroupNameModifyMessage) msg;
            boolean ok;
            synchronized (this) {
                Group g = groups.get(m.getGroupId());
                ok = g != null && g.members.contains(loginId);
                if (ok) {
                    g.name = m.getGroupName();
                }
            }
            reply(loginId, messageId, new GroupNameModifyRespMessage(ok, m.getGroupId(), loginId));
        }
    }

    @Override
    public void messageResponsed(String loginId, String messageId, int command, byte[] body, byte version) {
        AbstractMessage msg = AbstractMessage.fromBytes(command, body);
        if (circleNotices.responsed(loginId, msg)) {
            return;
        }
        if (msg instanceof ToClientBigBagMsgRespMessage) {
            // the receiver has stored the bag: it is not sent again
            ToClientBigBagMsgRespMessage resp = (ToClientBigBagMsgRespMessage) msg;
            synchronized (this) {
                Map<String, Pending> mine = offline.get(loginId);
                if (mine != null) {
                    mine.remove(resp.getToType() + ":" + resp.getToId());
                }
            }
        }
    }

    /**
     * Relays a chat message to its receiver (or the other members of its group) and answers the
     * sender with the time it was taken, 0 when the receiver is unknown.
     */
    private void chat(String from, String messageId, FromClientMsgMessage m) {
        Date now = new Date();
        int toType = m.getToType().getValue();
        String toId = m.getToId();
        List<String> receivers = new ArrayList<>();
        Group g = null;
        String hash = null;
        String name = null;
        synchronized (this) {
            if (toType == ToType.GROUP.getValue()) {
                g = groups.get(toId);
                if (g == null || !g.members.contains(from)) {
                    g = null;
                } else {
                    receivers.addAll(g.members);
                    receivers.remove(from);
                    hash = g.hash();
                    name = g.name;
                }
            } else if (userIds.contains(toId)) {
                receivers.add(toId);
            }
        }
        if (g == null && receivers.isEmpty()) {
            // unknown receiver, or a group the sender is not in
            reply(from, messageId, new FromClientMsgRespMessage(messageId, new Date(0), (short) 0));
            return;
        }
        ToClientMsgMessage out = new ToClientMsgMessage(from, toType, g == null ? null : g.id, hash, name,
                m.getMsgType().getValue(), m.getContent(), m.getFileFormat(), m.getStoreType(), now, messageId);
        out.setExt(m.getExt());
        for (String to : receivers) {
            if (!send(to, UUIDUtils.createId(), out)) {
                keep(to, toType, g == null ? from : g.id, new BagMsgMessage(from, m.getMsgType().getValue(),
                        m.getContent(), m.getStoreType(), m.getFileFormat(), now, messageId, m.getExt()));
            }
        }
        reply(from, messageId, new FromClientMsgRespMessage(messageId, now, (short) 0));
    }

    private synchronized void keep(String receiver, int toType, String toId, BagMsgMessage bag) {
        Map<String, Pending> mine = offline.computeIfAbsent(receiver, k -> new LinkedHashMap<>());
        mine.computeIfAbsent(toType + ":" + toId, k -> new Pending(toType, toId)).msgs.add(0, bag);
    }

    /** Sends what was kept for the user, one bag per conversation. */
    private void sendOffline(String userId) {
        List<ToClientBigBagMsgMessage> bags = new ArrayList<>();
        synchronized (this) {
            Map<String, Pending> mine = offline.get(userId);
            if (mine == null) {
                return;
            }
            for (Pending p : mine.values()) {
                Group g = p.toType == ToType.GROUP.getValue() ? groups.get(p.toId) : null;
                bags.add(new ToClientBigBagMsgMessage(p.toType, p.toId, g == null ? null : g.name,
                        g == null ? NO_HASH : g.hash(), new ArrayList<>(p.msgs), p.msgs.size()));
            }
        }
        for (ToClientBigBagMsgMessage bag : bags) {
            send(userId, UUIDUtils.createId(), bag);
        }
    }

    /** Read receipts: tells the sender of the messages, and answers the reader. */
    private void readed(String loginId, String messageId, String paramsJson) {
        JSONObject params = JSON.parseObject(paramsJson);
        String sender = params.getString("userId");
        JSONObject status = new JSONObject();
        status.put("isRead", params.getIntValue("isRead"));
        status.put("msgIds", params.getJSONArray("msgIds"));
        if (sender != null) {
            send(sender, UUIDUtils.createId(), new ToClientMsgStatusMessage(status.toJSONString()));
        }
        JSONObject back = new JSONObject();
        back.put("isRead", params.getIntValue("isRead"));
        back.put("userId", sender);
        reply(loginId, messageId, new FromClientMsgReadedResp(back.toJSONString()));
    }

    /** isNew 1 makes a group of the master and the members; isNew 0 adds the members to a group. */
    private synchronized JSONObject createGroup(String loginId, JSONObject p) {
        JSONObject r = new JSONObject();
        Group g;
        if (p.getIntValue("isNew") == 1) {
            g = new Group(UUIDUtils.createId());
            g.name = p.getString("groupName");
            g.creatorId = loginId;
            g.members.add(loginId);
            groups.put(g.id, g);
        } else {
            g = groups.get(p.getString("groupId"));
            if (g == null) {
                r.put("success", 0);
                r.put("message", "群聊已解散");
                return r;
            }
        }
        JSONArray ids = p.getJSONArray("memberIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (userIds.contains(ids.getString(i))) {
                g.members.add(ids.getString(i));
            }
        }
        r.put("success", 1);
        r.put("groupId", g.id);
        r.put("message", "");
        return r;
    }

    private synchronized JSONObject groupDetail(JSONObject p) {
        JSONObject r = new JSONObject();
        r.put("success", 1);
        Group g = groups.get(p.getString("groupId"));
        if (g == null) {
            r.put("isDeleted", 1);
            r.put("message", "群聊已解散");
            return r;
        }
        String hash = g.hash();
        r.put("isDeleted", 0);
        r.put("groupName", g.name);
        r.put("createId", g.creatorId);
        // groups are made by GroupCreateVerisonII, which the app records as new-version groups (isHigher 1)
        r.put("isHigher", 1);
        r.put("summary", g.summary);
        r.put("icon", "");
        r.put("admit", 0);
        r.put("allowSendTopic", 1);
        r.put("isHashUpdate", hash.equals(p.getString("memberHash")) ? 0 : 1);
        r.put("memberHash", hash);
        r.put("memberIds", new ArrayList<>(g.members));
        r.put("forbiddenIds", new JSONArray());
        // the members' names in the group, when changed since the client's last update
        boolean remarkUpdate = g.remarkTime > p.getLongValue("updateTime");
        r.put("isRemarkUpdate", remarkUpdate ? 1 : 0);
        if (remarkUpdate) {
            JSONArray names = new JSONArray();
            for (Map.Entry<String, String> e : g.remarkNames.entrySet()) {
                JSONObject n = new JSONObject();
                n.put("userId", e.getKey());
                n.put("remarkName", e.getValue());
                names.add(n);
            }
            r.put("memberRemarkName", names);
        }
        r.put("lastUpdateTime", Math.max(g.remarkTime, p.getLongValue("updateTime")));
        return r;
    }

    /** Only the creator dissolves a group. */
    private synchronized JSONObject releaseGroup(String loginId, JSONObject p) {
        Group g = groups.get(p.getString("groupId"));
        if (g == null || !loginId.equals(g.creatorId)) {
            return result(0, g == null ? "群聊已解散" : "只有群主可以解散群聊");
        }
        groups.remove(g.id);
        return result(1, "");
    }

    /** The creator hands the group to another member. */
    private synchronized JSONObject changeMaster(String loginId, JSONObject p) {
        Group g = groups.get(p.getString("groupId"));
        String target = p.getString("targetId");
        if (g == null || !loginId.equals(g.creatorId) || !g.members.contains(target)) {
            return result(0, g == null ? "群聊已解散" : "转让失败");
        }
        g.creatorId = target;
        return result(1, "");
    }

    /** A member's own name in the group; empty clears it. */
    private synchronized JSONObject remarkName(String loginId, JSONObject p) {
        Group g = groups.get(p.getString("groupId"));
        if (g == null || !g.members.contains(loginId)) {
            return result(0, "你不在该群聊中");
        }
        String name = p.getString("remarkName");
        if (name == null || name.isEmpty()) {
            g.remarkNames.remove(loginId);
        } else {
            g.remarkNames.put(loginId, name);
        }
        g.remarkTime = System.currentTimeMillis();
        return result(1, "");
    }

    private static JSONObject result(int success, String message) {
        JSONObject r = new JSONObject();
        r.put("success", success);
        r.put("message", message);
        return r;
    }

    /** The creator removes a member, or a member leaves. */
    private void exitGroup(String loginId, String messageId, String groupId, String userId) {
        boolean ok;
        String hash;
        synchronized (this) {
            Group g = groups.get(groupId);
            ok = g != null && (loginId.equals(userId) || loginId.equals(g.creatorId)) && g.members.remove(userId);
            hash = g == null ? NO_HASH : g.hash();
        }
        reply(loginId, messageId, new GroupExitRespMessage(ok, groupId, userId, hash, ""));
    }

    private void reply(String to, String messageId, AbstractMessage resp) {
        send(to, messageId, resp);
    }

    /** False when the user is not online here. */
    private boolean send(String to, String messageId, AbstractMessage msg) {
        for (AbstractMessage part : AbstractMessage.splitBigMessage(msg)) {
            if (server.sendMessage(to, messageId, part.getCommand(), part.getBytes()) == null) {
                return false;
            }
        }
        return true;
    }

    /** The backend's data: the file of backend.data / BACKEND_DATA, else backend-seed.json. */
    public static JSONObject loadData() throws IOException {
        String path = setting("backend.data", "BACKEND_DATA", null);
        if (path != null) {
            return JSON.parseObject(Files.readString(Path.of(path), StandardCharsets.UTF_8));
        }
        try (InputStream in = ChatServer.class.getResourceAsStream("/backend-seed.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static int port() {
        return Integer.parseInt(setting("backend.chat.port", "BACKEND_CHAT_PORT", "9100"));
    }

    private static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) {
            v = System.getenv(env);
        }
        return v == null || v.isEmpty() ? def : v;
    }

    public static void main(String[] args) throws IOException {
        new ChatServer(loadData(), port());
        System.out.println("chat server stand-in listening on 127.0.0.1:" + port());
    }
}
