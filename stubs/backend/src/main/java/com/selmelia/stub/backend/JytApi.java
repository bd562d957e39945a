package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The jyt SDK's group calls (chat settings, group management, muting): a group chat is a
 * department (its groupId is the department's id, its members the department's people) or a
 * class (the class's members). The seed's "jytGroups" rows give a group its owner and admins and
 * keep what is changed here (name, brief, history, muting), so the next read shows it. A group made
 * in the app (/msg/addJytGroup.htm) is a row of its own that holds its members' ids.
 */
class JytApi {

    /** The SDK's GroupTypeEnums. */
    static final int GROUP_SELF = 0;
    static final int GROUP_DEPT = 3;
    static final int GROUP_CLAZZ = 4;
    /** The SDK's roleType of a member: owner, admin, member (RoleHelper). */
    static final int MASTER = 1;
    static final int MANAGER = 2;
    static final int MEMBER = 3;

    /** The rights an owner has; an admin has all but the owner's own; a member may only quit. */
    private static final String[] OWNER_AUTH = {"addMember", "delMember", "modifyGroupNotice", "modifyGroupName", "banned",
            "saveGroupAdmin", "transferGroupOwner", "disbandedGroup", "modifyGroupHistoryMsg"};
    private static final String[] MANAGER_AUTH = {"addMember", "delMember", "modifyGroupNotice", "modifyGroupName", "banned",
            "modifyGroupHistoryMsg", "quitGroup"};
    private static final String[] MEMBER_AUTH = {"quitGroup"};
    private static final String[] MEMBER_SEND = {"isMember", "sendMsg", "sendMsg.show.pic", "sendMsg.show.file", "sendMsg.show.shot",
            "sendMsg.show.sound"};

    /** The SDK's PlatformEnum ANDROID and PC, NetStateEnum ONLINE and OFFLINE; UserStateEnum ONLINE. */
    static final int ANDROID = 1;
    static final int NET_ONLINE = 1;
    static final int NET_OFFLINE = 2;
    static final int PC = 99;
    static final int USER_ONLINE = 0;
    /** An app asks for the states each minute while it is shown (UserStateTimerService). */
    private static final long CONNECTED_MS = 2 * 60000L;

    private final Api api;
    private final Store store;
    /** jyt user id -> when its app last asked for states. */
    private final Map<String, Long> lastAsked = new ConcurrentHashMap<>();
    /** jyt user id -> the properties it set (code -> newValue), e.g. silentMode: its phone is muted while a PC is logged in. */
    private final Map<String, JSONObject> properties = new ConcurrentHashMap<>();

    JytApi(Api api) {
        this.api = api;
        this.store = api.store;
        loadMessages();
    }

    /**
     * The seed's "jytChatMessages" into the chat history, in the shape LandingApi stores a sent one,
     * sent minutesAgo before the start; a row's file (text or base64) is served at its path, and a
     * fileUrl, pic or text that is a path gets this program's address.
     */
    private void loadMessages() {
        for (JSONObject s : store.list("jytChatMessages")) {
            JSONObject ext = (JSONObject) s.getJSONObject("extJson").clone();
            JSONObject file = s.getJSONObject("file");
            if (file != null) {
                store.files.put(file.getString("path"), file.containsKey("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                        : file.getString("text").getBytes(StandardCharsets.UTF_8));
            }
            for (String key : new String[] {"fileUrl", "pic", "msgText", "video"}) {
                if (ext.getString(key) != null && ext.getString(key).startsWith("/")) {
                    ext.put(key, Settings.baseUrl() + ext.getString(key));
                }
            }
            JSONObject from = store.user(s.getString("fromUserId"));
            JSONObject content = new JSONObject(true);
            content.put("sendObjId", s.getString("fromUserId"));
            content.put("receiveId", s.getString("receiveId"));
            content.put("sendName", from == null ? "" : from.getString("realName"));
            content.put("sendTime", System.currentTimeMillis() - s.getLongValue("minutesAgo") * 60000L);
            content.put("extJson", ext);
            JSONObject msg = new JSONObject(true);
            msg.put("id", s.containsKey("id") ? s.getString("id") : store.newId()); // a row a reply names has its own id
            msg.put("fromUserId", s.getString("fromUserId"));
            msg.put("receiveId", s.getString("receiveId"));
            msg.put("chatType", s.getIntValue("chatType"));
            msg.put("content", content);
            store.chatMessages.add(msg);
        }
    }

    void register() {
        api.route("/msg/getGroupAuthority.htm", this::groupAuthority);
        api.route("/msg/getGroupInfo.htm", this::groupInfo);
        api.route("/msg/getGroupMemberInfo.htm", this::groupMembers);
        api.route("/msg/modifyJytGroup.htm", r -> modify(r, "name", "modifyGroupName"));
        api.route("/msg/modifyGroupBrief.htm", r -> modify(r, "brief", "modifyGroupNotice"));
        api.route("/msg/modifyGroupHistoryMsg.htm", r -> modify(r, "historyMsg", "modifyGroupHistoryMsg"));
        api.route("/msg/modifyGroupForbiddenState.htm", r -> modify(r, "forbiddenState", "banned"));
        api.route("/msg/getGroupForbiddenState.htm", this::forbiddenState);
        api.route("/msg/modifyGroupMemberForbiddenState.htm", this::memberForbidden);
        api.route("/msg/handleGroupAdmin.htm", this::handleAdmin);
        api.route("/msg/addJytGroup.htm", this::addGroup);
        api.route("/msg/getGroupInfoList.htm", this::myGroups);
        api.route("/msg/getGroupMsgsByIds.htm", this::msgsByIds);
        api.route("/msg/getSingleChatMsgsByIds.htm", this::msgsByIds);
        api.route("/externalUser/getState.htm", this::userStates);
        api.route("/externalUser/getUserSilentMode.htm", this::silentMode);
        api.route("/externalUser/modifyUserPropertie.htm", this::modifyProperty);
        api.route("/externalUser/noticePcOff.htm", this::pcOff);
    }

    /** The stored chat messages of the ids asked for (msgIds), as history entries with their send time as creationTime (a reply's quoted message). */
    JSONObject msgsByIds(Req r) {
        String m = r.missing("userId", "msgIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray ids = r.array("msgIds");
        JSONArray list = new JSONArray();
        for (JSONObject msg : new ArrayList<>(store.chatMessages)) {
            if (ids.contains(msg.getString("id"))) {
                JSONObject e = (JSONObject) msg.clone();
                e.put("creationTime", msg.getJSONObject("content").getLongValue("sendTime"));
                list.add(e);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("msgList", list);
        return Api.okData(d);
    }

    /** A group made in the app (its row holds memberIds), or null. */
    private static JSONObject made(Store store, String groupId) {
        for (JSONObject g : store.list("jytGroups")) {
            if (groupId.equals(g.getString("groupId")) && g.containsKey("memberIds")) {
                return g;
            }
        }
        return null;
    }

    /** The group's own row of the seed (made on first use), or null when no department or class has that id. */
    static JSONObject group(Store store, String groupId) {
        if (groupId == null || store.depts.get(groupId) == null && store.classes.get(groupId) == null && made(store, groupId) == null) {
            return null;
        }
        for (JSONObject g : store.list("jytGroups")) {
            if (groupId.equals(g.getString("groupId"))) {
                return g;
            }
        }
        JSONObject g = new JSONObject(true);
        g.put("groupId", groupId);
        JSONArray rows = store.seed.getJSONArray("jytGroups");
        if (rows == null) {
            rows = new JSONArray();
            store.seed.put("jytGroups", rows);
        }
        rows.add(g);
        return g;
    }

    /** Whether userId may not write in the group: all are muted but the owner and admins, or userId is. */
    static boolean muted(Store store, String groupId, String userId) {
        JSONObject g = group(store, groupId);
        if (g == null) {
            return false;
        }
        JSONArray ids = g.getJSONArray("forbiddenUserIds");
        return ids != null && ids.contains(userId) || g.getIntValue("forbiddenState") == 1 && role(g, userId) == MEMBER;
    }

    /** The members of a class, the people of a department, or those a group made in the app was made with. */
    static List<JSONObject> members(Store store, String groupId) {
        List<JSONObject> result = new ArrayList<>();
        JSONObject made = made(store, groupId);
        if (made != null) {
            for (Object id : made.getJSONArray("memberIds")) {
                if (store.user(String.valueOf(id)) != null) {
                    result.add(store.user(String.valueOf(id)));
                }
            }
            return result;
        }
        if (store.classes.get(groupId) != null) {
            return store.classMembers(groupId);
        }
        for (JSONObject u : store.users.values()) {
            if (groupId.equals(u.getString("deptId"))) {
                result.add(u);
            }
        }
        return result;
    }

    private static int role(JSONObject g, String userId) {
        if (userId.equals(g.getString("ownerId"))) {
            return MASTER;
        }
        JSONArray admins = g.getJSONArray("adminIds");
        return admins != null && admins.contains(userId) ? MANAGER : MEMBER;
    }

    private static String[] rights(int role) {
        return role == MASTER ? OWNER_AUTH : role == MANAGER ? MANAGER_AUTH : MEMBER_AUTH;
    }

    private boolean isMember(String groupId, String userId) {
        for (JSONObject u : members(store, groupId)) {
            if (u.getString("id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The rights of userId in each group of groupIds it belongs to. */
    JSONObject groupAuthority(Req r) {
        String m = r.missing("userId", "groupIds");
        if (m != null) {
            return Api.missing(m);
        }
        String userId = r.str("userId");
        JSONArray list = new JSONArray();
        for (Object id : r.array("groupIds")) {
            JSONObject g = group(store, String.valueOf(id));
            if (g == null || !isMember(g.getString("groupId"), userId)) {
                continue;
            }
            // every member may send (text, pictures, files, shots and voice); the role adds the management rights
            List<String> codes = new ArrayList<>(List.of(MEMBER_SEND));
            codes.addAll(List.of(rights(role(g, userId))));
            for (String code : codes) {
                JSONObject e = new JSONObject(true);
                e.put("groupId", g.getString("groupId"));
                e.put("authCode", code);
                e.put("isAuthorized", 1);
                list.add(e);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("authorityList", list);
        return Api.okData(d);
    }

    /** The group's name (its department's or class's unless renamed), brief, owner, type and history setting. */
    JSONObject groupInfo(Req r) {
        String m = r.missing("userId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject g = group(store, r.str("groupId"));
        if (g == null) {
            return Api.fail("群不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("mpGroup", info(g));
        return Api.okData(d);
    }

    /** A group as getGroupInfo and getGroupInfoList give it. */
    private JSONObject info(JSONObject g) {
        String groupId = g.getString("groupId");
        JSONObject dept = store.depts.get(groupId);
        JSONObject clazz = store.classes.get(groupId);
        int type = dept != null ? GROUP_DEPT : clazz != null ? GROUP_CLAZZ : GROUP_SELF;
        JSONObject e = new JSONObject(true);
        e.put("id", groupId);
        e.put("name", g.getString("name") != null ? g.getString("name") : (dept != null ? dept : clazz).getString("name"));
        e.put("brief", g.getString("brief") == null ? "" : g.getString("brief"));
        e.put("creatorId", g.getString("ownerId") == null ? "" : g.getString("ownerId"));
        e.put("icon", "");
        e.put("memberNum", members(store, groupId).size());
        e.put("groupType", type);
        e.put("apGroupId", type == GROUP_SELF ? g.getString("apGroupId") : groupId);
        e.put("apGroupType", type == GROUP_SELF ? g.getIntValue("apGroupType") : type);
        e.put("historyMsg", g.getIntValue("historyMsg"));
        // what the group's QR code holds (JytQrInfoActivity draws it)
        JSONObject qr = new JSONObject(true);
        qr.put("type", "group");
        qr.put("groupId", groupId);
        e.put("qRCode", qr);
        e.put("isDeleted", 0);
        return e;
    }

    /** The group's members with their role; the owner first. */
    JSONObject groupMembers(Req r) {
        String m = r.missing("userId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject g = group(store, r.str("groupId"));
        if (g == null) {
            return Api.fail("群不存在");
        }
        JSONArray list = new JSONArray();
        long time = 1600000000000L;
        for (JSONObject u : members(store, g.getString("groupId"))) {
            int role = role(g, u.getString("id"));
            JSONObject e = new JSONObject(true);
            e.put("userId", u.getString("id"));
            e.put("appUserId", u.getString("id"));
            e.put("creationTime", role == MASTER ? time : time + 1000L * (list.size() + 1));
            e.put("roleType", role);
            e.put("userTag", u.getString("duty") == null ? "" : u.getString("duty"));
            e.put("groupTag", "");
            list.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("memberList", list);
        return Api.okData(d);
    }

    /** A group's field set by one who has the right; the answer is a notice's msgId and sendTime. */
    private JSONObject modify(Req r, String field, String right) {
        String m = r.missing("userId", "groupId", field);
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject g = group(store, r.str("groupId"));
        if (g == null) {
            return Api.fail("群不存在");
        }
        if (!isMember(g.getString("groupId"), r.str("userId")) || !List.of(rights(role(g, r.str("userId")))).contains(right)) {
            return Api.fail("没有权限");
        }
        Object value = r.params.get(field);
        g.put(field, value instanceof String && !"name".equals(field) && !"brief".equals(field) ? Integer.valueOf((String) value) : value);
        JSONObject d = new JSONObject(true);
        d.put("msgId", store.newId());
        d.put("sendTime", System.currentTimeMillis());
        return Api.okData(d);
    }

    /** Whether all are muted, and who is. */
    JSONObject forbiddenState(Req r) {
        String m = r.missing("groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject g = group(store, r.str("groupId"));
        if (g == null) {
            return Api.fail("群不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("groupForbiddenState", g.getIntValue("forbiddenState"));
        d.put("forbiddenUserIds", g.getJSONArray("forbiddenUserIds") == null ? new JSONArray() : g.getJSONArray("forbiddenUserIds"));
        return Api.okData(d);
    }

    /** Members muted (forbiddenState 1) or let speak again (0) by one who may mute. */
    JSONObject memberForbidden(Req r) {
        String m = r.missing("userId", "groupId", "userIds", "forbiddenState");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject g = group(store, r.str("groupId"));
        if (g == null) {
            return Api.fail("群不存在");
        }
        if (!List.of(rights(role(g, r.str("userId")))).contains("banned")) {
            return Api.fail("没有权限");
        }
        return Api.okData(changeIds(g, "forbiddenUserIds", r.array("userIds"), "1".equals(r.str("forbiddenState"))));
    }

    /** Admins added (type 0) or removed (1) by the owner. */
    JSONObject handleAdmin(Req r) {
        String m = r.missing("userId", "groupId", "adminIds", "type");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject g = group(store, r.str("groupId"));
        if (g == null) {
            return Api.fail("群不存在");
        }
        if (role(g, r.str("userId")) != MASTER) {
            return Api.fail("没有权限");
        }
        // adminIds come as the SDK's GroupAdmin rows ({userId, name}); the answer's userList gives each its role row
        JSONArray ids = new JSONArray();
        JSONArray users = new JSONArray();
        for (Object a : r.array("adminIds")) {
            String id = a instanceof JSONObject ? ((JSONObject) a).getString("userId") : String.valueOf(a);
            ids.add(id);
            JSONObject u = new JSONObject(true);
            u.put("userId", id);
            u.put("roleId", Math.abs((long) (g.getString("groupId") + id).hashCode()));
            users.add(u);
        }
        JSONObject d = changeIds(g, "adminIds", ids, "0".equals(r.str("type")));
        d.put("userList", users);
        return Api.okData(d);
    }

    private JSONObject changeIds(JSONObject g, String field, JSONArray ids, boolean add) {
        JSONArray now = g.getJSONArray(field);
        if (now == null) {
            now = new JSONArray();
            g.put(field, now);
        }
        for (Object id : ids) {
            now.remove(String.valueOf(id));
            if (add) {
                now.add(String.valueOf(id));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("msgId", store.newId());
        d.put("sendTime", System.currentTimeMillis());
        return d;
    }

    /**
     * A group made by userId with the members posted (the SDK's MemberParam rows: jytUserId, ...; the maker
     * among them), its name as the app composed it; the maker is its owner. The answer gives the new groupId.
     */
    JSONObject addGroup(Req r) {
        String m = r.missing("userId", "name", "members");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray ids = new JSONArray();
        ids.add(r.str("userId"));
        for (Object o : r.array("members")) {
            String id = o instanceof JSONObject ? ((JSONObject) o).getString("jytUserId") : String.valueOf(o);
            if (store.user(id) != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        JSONObject g = new JSONObject(true);
        g.put("groupId", UUID.randomUUID().toString().replace("-", ""));
        g.put("name", r.str("name"));
        g.put("ownerId", r.str("userId"));
        g.put("adminIds", new JSONArray());
        g.put("brief", r.has("brief") ? r.str("brief") : "");
        g.put("historyMsg", 0);
        g.put("forbiddenState", 0);
        g.put("forbiddenUserIds", new JSONArray());
        g.put("apGroupId", r.str("apGroupId"));
        g.put("apGroupType", r.params.getIntValue("apGroupType"));
        g.put("memberIds", ids);
        JSONArray rows = store.seed.getJSONArray("jytGroups");
        if (rows == null) {
            rows = new JSONArray();
            store.seed.put("jytGroups", rows);
        }
        rows.add(g);
        JSONObject d = new JSONObject(true);
        d.put("groupId", g.getString("groupId"));
        d.put("icon", "");
        return Api.okData(d);
    }

    /**
     * A page (num, pageIndex from 1) of the groups userId is in: those made in the app, newest first, then
     * the departments and classes with their group chats.
     */
    JSONObject myGroups(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        String userId = r.str("userId");
        List<String> groupIds = new ArrayList<>();
        List<JSONObject> rows = store.list("jytGroups");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).containsKey("memberIds")) {
                groupIds.add(rows.get(i).getString("groupId"));
            }
        }
        groupIds.addAll(store.depts.keySet());
        groupIds.addAll(store.classes.keySet());
        JSONArray list = new JSONArray();
        for (String groupId : groupIds) {
            if (isMember(groupId, userId)) {
                list.add(info(group(store, groupId)));
            }
        }
        int num = r.has("num") ? r.params.getIntValue("num") : 20;
        int from = Math.max(0, (r.has("pageIndex") ? r.params.getIntValue("pageIndex") : 1) - 1) * num;
        JSONObject d = new JSONObject(true);
        d.put("mpGroupList", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + num, list.size()))));
        return Api.okData(d);
    }

    /**
     * The online states of userIds (the SDK's StateHelper reads userState and netState's platform/state):
     * a seed "jytUserStates" row gives a user's; else a user whose app asked within two minutes, or who is
     * logged in to the socket server, is online on Android; else no terminal is online. The asker is online.
     */
    JSONObject userStates(Req r) {
        String m = r.missing("userId", "userIds");
        if (m != null) {
            return Api.missing(m);
        }
        long now = System.currentTimeMillis();
        lastAsked.put(r.str("userId"), now);
        JSONArray list = new JSONArray();
        for (Object o : r.array("userIds")) {
            String id = String.valueOf(o);
            if (store.user(id) == null) {
                continue;
            }
            JSONObject e = null;
            for (JSONObject s : store.list("jytUserStates")) {
                if (id.equals(s.getString("userId"))) {
                    e = (JSONObject) s.clone();
                }
            }
            if (e == null) {
                Long asked = lastAsked.get(id);
                JSONArray net = new JSONArray();
                if (asked != null && now - asked < CONNECTED_MS || store.socketReady.containsKey(id)) {
                    JSONObject android = new JSONObject(true);
                    android.put("platform", ANDROID);
                    android.put("state", NET_ONLINE);
                    net.add(android);
                }
                e = new JSONObject(true);
                e.put("userId", id);
                e.put("userState", USER_ONLINE);
                e.put("netState", net);
            }
            list.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("userList", list);
        return Api.okData(d);
    }

    /** The user's silentMode as last set (0 until then). */
    JSONObject silentMode(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject props = properties.get(r.str("userId"));
        JSONObject d = new JSONObject(true);
        d.put("silentMode", props == null ? 0 : props.getIntValue("silentMode"));
        return Api.okData(d);
    }

    /** A property (code) of the user set to newValue. */
    JSONObject modifyProperty(Req r) {
        String m = r.missing("userId", "code", "newValue");
        if (m != null) {
            return Api.missing(m);
        }
        if (store.user(r.str("userId")) == null) {
            return Api.fail("用户不存在");
        }
        properties.computeIfAbsent(r.str("userId"), k -> new JSONObject(true)).put(r.str("code"), r.str("newValue"));
        return Api.ok();
    }

    /** The user's PC logged out: its PC terminal in the seed's jytUserStates goes offline. */
    JSONObject pcOff(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject s : store.list("jytUserStates")) {
            JSONArray net = s.getJSONArray("netState");
            for (int i = 0; r.str("userId").equals(s.getString("userId")) && net != null && i < net.size(); i++) {
                if (net.getJSONObject(i).getIntValue("platform") == PC) {
                    net.getJSONObject(i).put("state", NET_OFFLINE);
                }
            }
        }
        return Api.ok();
    }
}
