package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's backend: landing's gateways (mpUrl, openApiUrl) and the jyt SDK's
 * openApi, the calls of landing's start chain: configuration, loginV2, channels, tabs, app info,
 * and what the home screen loads after login (address book, classes, netdisk rights). Fields read
 * by landing's LoginModel.dealLogin/JsonEntityUtils (getUser, getChannelList, getAppTabList,
 * getMainAddressBook, getSzxyAddressBook, getMainClazz, getClazzMembers, getAuthConfigList,
 * dealWithVersionUpdate), ConfigHelper and JytEnvConfigs.
 */
class LandingApi {

    static final int PWD_LOGIN = 0;
    static final int TOKEN_LOGIN = 1;

    /** The jyt SDK's ChatTypeEnum: the chatType of a stored chat message. */
    static final int CHAT_SINGLE = 0;
    static final int CHAT_GROUP = 1;

    private final Api api;
    private final Store store;
    private final SocketPush socketPush = new SocketPush();

    LandingApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/msg/sendSingleChatMessage.htm", r -> sendMessage(r, false));
        api.route("/msg/groupMsgSend.htm", r -> sendMessage(r, true));
        api.route("/msg/cancelMpMessage.htm", r -> cancelMessage(r, false));
        api.route("/msg/cancelGroupMsg.htm", r -> cancelMessage(r, true));
        api.route("/msg/getMpMessage.htm", r -> messageList(r, false));
        api.route("/msg/getGroupMsgList.htm", r -> messageList(r, true));
        api.route("/msg/delUnreadNum.htm", this::delUnreadNum);
        api.route("/msg/mpMsgTop.htm", this::msgTop);
        api.route("/msg/getTopMsgList.htm", this::topMsgList);
        api.route("/msg/addNotDisturbed.htm", this::addNotDisturbed);
        api.route("/msg/getNotDisturbedList.htm", this::notDisturbedList);
        api.route("/sys/getSysConfig.htm", this::sysConfig);
        api.route("/sys/getSystemConfigInfo.htm", this::systemConfigInfo);
        api.route("/sys/getAppInfo.htm", this::appInfo);
        api.route("/login/loginV2.htm", this::loginV2);
        api.route("/channel/getChannelList.htm", this::channelList);
        api.route("/channel/getSecondTags.htm", this::secondTags);
        api.route("/tab/getAppTabList.htm", this::appTabList);
        api.route("/addressbook/getAddressByUnit.htm", this::addressByUnit);
        api.route("/addressbook/getAll.htm", this::addressAll);
        api.route("/externalUser/getUserClass.htm", this::userClass);
        api.route("/addressbook/getClassByClassIds.htm", this::classByClassIds);
        api.route("/netdisk/getAuthConfig.htm", this::authConfig);
    }

    /** Static pages (protocol, privacy) and the conference domain. */
    JSONObject sysConfig(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("fileUrl", Settings.baseUrl() + "/static");
        d.put("conferenUrl", Settings.baseUrl() + "/meet/");
        return Api.okData(d);
    }

    /** The jyt SDK's other addresses, among them the socket server's host and port. */
    JSONObject systemConfigInfo(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("jytOpenUrl", Settings.baseUrl());
        d.put("mpUrl", Settings.baseUrl());
        d.put("entryServer", Settings.socketHost());
        d.put("entryPort", Settings.socketPort());
        d.put("scenes", new JSONArray());
        d.put("upyunFileDomain", Settings.baseUrl());
        d.put("classH5Domain", Settings.baseUrl());
        return Api.okData(d);
    }

    /** The newest version of the app named by the common field "app" (or the one for all apps), and the file storage. */
    JSONObject appInfo(Req r) {
        JSONObject version = null;
        for (JSONObject v : store.list("appVersions")) {
            if (v.getString("app").equals(r.str("app")) || (version == null && "*".equals(v.getString("app")))) {
                version = v;
            }
        }
        JSONObject d = new JSONObject(true);
        if (version != null) {
            JSONObject ver = new JSONObject(true);
            ver.put("versionNo", version.getString("versionNo"));
            ver.put("innerVerNo", version.getString("innerVerNo"));
            ver.put("content", version.getString("content"));
            ver.put("downloadUrl", Api.url(version.getString("downloadUrl")));
            ver.put("md5", version.getString("md5"));
            ver.put("needUpdate", version.getIntValue("forceUpdate"));
            d.put("verInfo", ver);
        }
        JSONObject option = new JSONObject(true);
        // Qiniu (YunModeEnums 1), whose upload host (the region landing's QiniuManager zones to) is this program
        option.put("yunMode", 1);
        option.put("fileDomain", Settings.baseUrl());
        option.put("apiDomain", Settings.baseUrl());
        option.put("apiSecret", "");
        option.put("bucket", "");
        option.put("region", Settings.baseUrl().replaceFirst("^https?://", ""));
        option.put("endPoint", "");
        d.put("upYunOption", option);
        return Api.okData(d);
    }

    /**
     * Login by phone (or account): loginType 0 with the password as landing's LoginActivity encrypts
     * it, 1 with the token of an earlier login. Every account of that phone that passes is listed;
     * several get a mulToken to choose with.
     */
    JSONObject loginV2(Req r) {
        String m = r.missing("phone", "loginType");
        if (m != null) {
            return Api.missing(m);
        }
        List<JSONObject> accounts = store.usersByAccount(r.str("phone"));
        if (accounts.isEmpty()) {
            return Api.fail("账号不存在");
        }
        int loginType = Integer.parseInt(r.str("loginType"));
        List<JSONObject> matched = new ArrayList<>();
        if (loginType == PWD_LOGIN) {
            if (!r.has("password")) {
                return Api.missing("password");
            }
            String pwd = Crypto.decrypt(r.str("password"), Settings.landingPasswordKey());
            for (JSONObject u : accounts) {
                if (u.getString("password").equals(pwd)) {
                    matched.add(u);
                }
            }
            if (matched.isEmpty()) {
                return Api.fail("账号或密码错误");
            }
        } else if (loginType == TOKEN_LOGIN) {
            if (!r.has("token")) {
                return Api.missing("token");
            }
            for (JSONObject u : accounts) {
                if (Store.token(u).equals(r.str("token"))) {
                    matched.add(u);
                }
            }
            if (matched.isEmpty()) {
                return Api.fail("登录已失效，请重新登录");
            }
        } else {
            // No SMS code was sent by this backend.
            return r.has("smsCode") ? Api.fail("验证码错误") : Api.missing("smsCode");
        }
        JSONArray userList = new JSONArray();
        for (JSONObject u : matched) {
            userList.add(loginUser(u));
        }
        JSONObject d = new JSONObject(true);
        d.put("userList", userList);
        d.put("mulToken", matched.size() > 1 ? Crypto.md5("mul:" + r.str("phone") + ":" + userList.toJSONString()) : "");
        return Api.okData(d);
    }

    private JSONObject loginUser(JSONObject u) {
        JSONObject school = store.schools.get(u.getString("schoolId"));
        JSONObject e = new JSONObject(true);
        e.put("jytUserId", u.getString("id"));
        e.put("appUserId", u.getString("id"));
        e.put("nickName", u.getString("realName"));
        e.put("headIcon", Api.url(u.getString("avatarUrl")));
        e.put("phone", u.getString("phone"));
        e.put("email", u.getString("email") == null ? "" : u.getString("email"));
        e.put("token", Store.token(u));
        e.put("unitId", u.getString("schoolId"));
        e.put("unitName", school == null ? "" : school.getString("name"));
        e.put("tag", tag(u));
        JSONArray ownerTypes = new JSONArray();
        ownerTypes.add(u.getIntValue("ownerType"));
        e.put("ownerTypes", ownerTypes);
        return e;
    }

    private static String tag(JSONObject u) {
        if (u.getString("duty") != null) {
            return u.getString("duty");
        }
        return u.getString("relation") == null ? "" : u.getString("relation");
    }

    /** The message channels; the version changes whenever the list does. */
    JSONObject channelList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.list("channels")) {
            JSONObject e = (JSONObject) c.clone();
            e.put("picUrl", Api.url(c.getString("picUrl")));
            e.put("tagList", e.remove("tags"));
            list.add(e);
        }
        // At the top, where the jyt SDK's ChannelResponse reads them (landing reads either place).
        JSONObject o = Api.ok();
        o.put("version", Math.abs((long) list.toJSONString().hashCode()));
        o.put("channelList", list);
        return o;
    }

    /** The channels' tags, once each, as the jyt SDK's second tags (JsonEntityUtils.getSecondTagList). */
    JSONObject secondTags(Req r) {
        JSONObject byCode = new JSONObject(true);
        for (JSONObject c : store.list("channels")) {
            for (Object t : c.getJSONArray("tags")) {
                JSONObject tag = (JSONObject) t;
                JSONObject e = new JSONObject(true);
                e.put("code", tag.getString("tagCode"));
                e.put("name", tag.getString("tagValue"));
                e.put("color", 0);
                e.put("logo", "");
                byCode.putIfAbsent(tag.getString("tagCode"), e);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("items", new JSONArray(new ArrayList<>(byCode.values())));
        return Api.okData(d);
    }

    /** The home screen's tabs, each with its properties as code/value pairs. */
    JSONObject appTabList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        if (store.user(r.str("userId")) == null) {
            return Api.fail("用户不存在");
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject t : store.list("tabs")) {
            JSONObject e = new JSONObject(true);
            e.put("tabNo", t.getString("tabNo"));
            e.put("displayOrder", t.getIntValue("displayOrder"));
            JSONArray props = new JSONArray();
            for (Map.Entry<String, Object> p : t.getJSONObject("properties").entrySet()) {
                JSONObject pe = new JSONObject(true);
                pe.put("jsonCode", p.getKey());
                pe.put("jsonValue", p.getKey().startsWith("webview_url") || p.getKey().startsWith("icon_pic_url")
                        ? Api.url(String.valueOf(p.getValue())) : p.getValue());
                props.add(pe);
            }
            e.put("propertieList", props);
            tabs.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("tabList", tabs);
        return Api.okData(d);
    }

    /** The colleagues and departments of the user's unit. */
    JSONObject addressByUnit(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject me = store.user(r.str("userId"));
        if (me == null) {
            return Api.fail("用户不存在");
        }
        String unitId = me.getString("schoolId");
        JSONArray users = new JSONArray();
        for (JSONObject u : store.users.values()) {
            if (unitId.equals(u.getString("schoolId")) && u.getString("deptId") != null) {
                JSONObject e = new JSONObject(true);
                e.put("userId", u.getString("id"));
                e.put("appUserId", u.getString("id"));
                e.put("nickname", u.getString("realName"));
                e.put("deptId", u.getString("deptId"));
                e.put("duty", tag(u));
                e.put("phone", u.getString("phone"));
                e.put("email", u.getString("email") == null ? "" : u.getString("email"));
                e.put("headIcon", Api.url(u.getString("avatarUrl")));
                e.put("manageDept", u.getIntValue("manageDept"));
                e.put("displayOrder", users.size() + 1);
                users.add(e);
            }
        }
        JSONArray depts = new JSONArray();
        for (JSONObject dp : store.depts.values()) {
            if (unitId.equals(dp.getString("schoolId"))) {
                JSONObject e = new JSONObject(true);
                e.put("deptId", dp.getString("id"));
                e.put("deptName", dp.getString("name"));
                e.put("parentDeptId", dp.getString("parentId"));
                e.put("displayOrder", dp.getIntValue("displayOrder"));
                e.put("groupId", dp.getString("id"));
                e.put("code", dp.getString("code"));
                e.put("unitId", unitId);
                e.put("openState", 1);
                depts.add(e);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("userList", users);
        d.put("deptList", depts);
        return Api.okData(d);
    }

    /** The units the user belongs to: the own school and the children's schools. */
    JSONObject addressAll(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject me = store.user(r.str("userId"));
        if (me == null) {
            return Api.fail("用户不存在");
        }
        List<String> unitIds = new ArrayList<>();
        unitIds.add(me.getString("schoolId"));
        for (JSONObject c : store.childrenOf(me)) {
            if (!unitIds.contains(c.getString("schoolId"))) {
                unitIds.add(c.getString("schoolId"));
            }
        }
        JSONArray units = new JSONArray();
        for (String id : unitIds) {
            JSONObject s = store.schools.get(id);
            if (s != null) {
                JSONObject e = new JSONObject(true);
                e.put("unitId", id);
                e.put("unitName", s.getString("name"));
                e.put("unitClass", s.getIntValue("unitType"));
                e.put("top", 0);
                e.put("displayOrder", units.size() + 1);
                e.put("parentId", "");
                units.add(e);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("unitList", units);
        return Api.okData(d);
    }

    /**
     * The classes of each user asked for, by unit: a teacher's own classes (type 1 head teacher,
     * 2 subject teacher), a parent's children's classes (type 3, with the child's name).
     */
    JSONObject userClass(Req r) {
        String m = r.missing("userIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray userList = new JSONArray();
        for (Object id : r.array("userIds")) {
            JSONObject u = store.user(String.valueOf(id));
            if (u == null) {
                continue;
            }
            JSONObject byUnit = new JSONObject(true);
            if (u.getIntValue("ownerType") == 3) {
                for (JSONObject child : store.childrenOf(u)) {
                    for (JSONObject c : store.classesOf(child)) {
                        classEntry(byUnit, c, 3, tag(u), child.getString("realName"));
                    }
                }
            } else {
                for (JSONObject c : store.classesOf(u)) {
                    boolean head = u.getString("id").equals(c.getString("headTeacherId"));
                    classEntry(byUnit, c, head ? 1 : 2, head ? "班主任" : tag(u), "");
                }
            }
            JSONObject e = new JSONObject(true);
            e.put("userId", u.getString("id"));
            e.put("unitList", new JSONArray(new ArrayList<>(byUnit.values())));
            userList.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("userList", userList);
        return Api.okData(d);
    }

    private void classEntry(JSONObject byUnit, JSONObject c, int type, String tag, String studentName) {
        String unitId = c.getString("schoolId");
        JSONObject unit = byUnit.getJSONObject(unitId);
        if (unit == null) {
            unit = new JSONObject(true);
            unit.put("unitId", unitId);
            JSONObject s = store.schools.get(unitId);
            unit.put("unitName", s == null ? "" : s.getString("name"));
            unit.put("classList", new JSONArray());
            byUnit.put(unitId, unit);
        }
        JSONObject e = new JSONObject(true);
        e.put("classId", c.getString("id"));
        e.put("className", c.getString("name"));
        e.put("tag", tag);
        e.put("type", type);
        e.put("studentName", studentName);
        unit.getJSONArray("classList").add(e);
    }

    /** The members of the classes asked for: teachers, and parents with their child in the class. */
    JSONObject classByClassIds(Req r) {
        String m = r.missing("classIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray classList = new JSONArray();
        for (Object id : r.array("classIds")) {
            JSONObject c = store.classes.get(String.valueOf(id));
            if (c == null) {
                continue;
            }
            JSONArray parents = new JSONArray();
            JSONArray teachers = new JSONArray();
            for (JSONObject u : store.classMembers(c.getString("id"))) {
                int ownerType = u.getIntValue("ownerType");
                if (ownerType == 2) {
                    JSONObject t = member(u);
                    boolean head = u.getString("id").equals(c.getString("headTeacherId"));
                    t.put("type", head ? 1 : 2);
                    t.put("tag", head ? "班主任" : tag(u));
                    teachers.add(t);
                } else if (ownerType == 3) {
                    for (JSONObject child : store.childrenOf(u)) {
                        JSONArray ids = child.getJSONArray("classIds");
                        if (ids != null && ids.contains(c.getString("id"))) {
                            JSONObject p = member(u);
                            p.put("studentId", child.getString("id"));
                            p.put("studentName", child.getString("realName"));
                            p.put("studentPinyinName", "");
                            parents.add(p);
                        }
                    }
                }
            }
            JSONObject e = new JSONObject(true);
            e.put("classId", c.getString("id"));
            e.put("name", c.getString("name"));
            e.put("classTeacherId", c.getString("headTeacherId"));
            e.put("unitId", c.getString("schoolId"));
            e.put("parentList", parents);
            e.put("teacherList", teachers);
            classList.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("classList", classList);
        return Api.okData(d);
    }

    private static JSONObject member(JSONObject u) {
        JSONObject e = new JSONObject(true);
        e.put("userId", u.getString("id"));
        e.put("appUserId", u.getString("id"));
        e.put("tag", tag(u));
        e.put("headIcon", Api.url(u.getString("avatarUrl")));
        e.put("nickname", u.getString("realName"));
        e.put("fullPinyinName", "");
        return e;
    }

    /** The netdisk rights of a unit; only a member of that unit gets them. */
    JSONObject authConfig(Req r) {
        String m = r.missing("userId", "companyId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        if (!r.str("companyId").equals(u.getString("schoolId"))) {
            return Api.fail("无权访问该单位的网盘");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.list("netdiskAuthTypes")) {
            list.add(JSON.parseObject(a.toJSONString()));
        }
        JSONObject d = new JSONObject(true);
        d.put("authTypeList", list);
        return Api.okData(d);
    }

    /**
     * A chat message as ChatIntentService posts it (tempMsgId, sendObjId, sendName, receiveId, extJson, ...):
     * stored with a new id and the send time in the shape of a history entry and of a socket push (id,
     * fromUserId, receiveId, chatType, content: sendObjId, receiveId, sendName, sendTime, extJson), and
     * with needPush pushed through the socket server to the receiver, or to the members of the class a
     * group message goes to. The answer carries msgId and sendTime.
     */
    private JSONObject sendMessage(Req r, boolean group) {
        String m = r.missing("tempMsgId", "sendObjId", "receiveId");
        if (m != null) {
            return Api.missing(m);
        }
        if (group && JytApi.muted(store, r.str("receiveId"), r.str("sendObjId"))) {
            return Api.fail("您已被禁言");
        }
        JSONObject content = new JSONObject(true);
        content.put("sendObjId", r.str("sendObjId"));
        content.put("receiveId", r.str("receiveId"));
        content.put("sendName", r.str("sendName"));
        content.put("sendTime", System.currentTimeMillis());
        content.put("extJson", extJson(r));
        JSONObject msg = new JSONObject(true);
        msg.put("id", store.newId());
        msg.put("fromUserId", r.str("sendObjId"));
        msg.put("receiveId", r.str("receiveId"));
        msg.put("chatType", group ? CHAT_GROUP : CHAT_SINGLE);
        msg.put("content", content);
        store.chatMessages.add(msg);
        if ("1".equals(r.str("needPush"))) {
            pushToOthers(msg);
        }
        JSONObject d = new JSONObject(true);
        d.put("tempMsgId", r.str("tempMsgId"));
        d.put("msgId", msg.getString("id"));
        d.put("sendTime", content.getLongValue("sendTime"));
        return Api.okData(d);
    }

    /** The request's extJson: sent as a nested object, or as its text. */
    private static JSONObject extJson(Req r) {
        Object ext = r.params.get("extJson");
        return ext instanceof JSONObject ? (JSONObject) ext : JSON.parseObject(ext == null ? "{}" : ext.toString());
    }

    /**
     * A stored chat message pushed through the socket server to the other side of its chat: a single
     * chat's receiver, or the members of the group but its sender.
     */
    private void pushToOthers(JSONObject msg) {
        List<String> receivers = new ArrayList<>();
        if (msg.getIntValue("chatType") == CHAT_GROUP) {
            for (JSONObject u : JytApi.members(store, msg.getString("receiveId"))) {
                if (!u.getString("id").equals(msg.getString("fromUserId"))) {
                    receivers.add(u.getString("id"));
                }
            }
        } else {
            receivers.add(msg.getString("receiveId"));
        }
        for (String receiver : receivers) {
            // the server delivers to receiveId; content.receiveId stays the chat's
            JSONObject push = (JSONObject) msg.clone();
            push.put("receiveId", receiver);
            socketPush.push(push);
        }
    }

    /**
     * A message recalled by its sender (ChatHelper.cancelMsg: sendObjId, sendName, receiveId the chat,
     * extJson with the message's id under specialMsgId). The stored message becomes recalled as
     * MsgClient reads one (specialType 1, specialMsgId its own id, userId and name the sender's, from
     * which getSpecialText makes "<name>撤回了一条消息"), so the history shows it so, and it is pushed to
     * the other side, whose MsgClient.dealSpecialOperation marks its copy. Only the sender's own message
     * of that chat is recalled.
     */
    private JSONObject cancelMessage(Req r, boolean group) {
        String m = r.missing("sendObjId", "receiveId", "extJson");
        if (m != null) {
            return Api.missing(m);
        }
        String msgId = extJson(r).getString("specialMsgId");
        JSONObject msg = null;
        for (JSONObject c : store.chatMessages) {
            if (c.getString("id").equals(msgId)) {
                msg = c;
            }
        }
        if (msg == null || msg.getIntValue("chatType") != (group ? CHAT_GROUP : CHAT_SINGLE) || !r.str("receiveId").equals(msg.getString("receiveId"))) {
            return Api.fail("消息不存在");
        }
        if (!r.str("sendObjId").equals(msg.getString("fromUserId"))) {
            return Api.fail("只能撤回自己发送的消息");
        }
        JSONObject ext = msg.getJSONObject("content").getJSONObject("extJson");
        ext.put("specialType", 1);
        ext.put("specialMsgId", msgId);
        ext.put("userId", r.str("sendObjId"));
        ext.put("name", r.str("sendName"));
        pushToOthers(msg);
        return Api.ok();
    }

    /**
     * A page of history, newest first, before sendTime/lastTime (0: from now): a single chat's messages
     * between userId and fromUserId, a group's to groupId. ChatHelper.dealHistoryList reads msgList.
     */
    private JSONObject messageList(Req r, boolean group) {
        String m = group ? r.missing("userId", "groupId") : r.missing("userId", "fromUserId");
        if (m != null) {
            return Api.missing(m);
        }
        String user = r.str("userId");
        String other = group ? r.str("groupId") : r.str("fromUserId");
        long before = r.params.getLongValue(group ? "lastTime" : "sendTime");
        int num = r.has("num") ? r.params.getIntValue("num") : 20;
        JSONArray list = new JSONArray();
        for (int i = store.chatMessages.size() - 1; i >= 0 && list.size() < num; i--) {
            JSONObject msg = store.chatMessages.get(i);
            String from = msg.getString("fromUserId");
            String to = msg.getString("receiveId");
            boolean mine = group ? msg.getIntValue("chatType") == CHAT_GROUP && other.equals(to) : msg.getIntValue("chatType") == CHAT_SINGLE
                    && (user.equals(from) && other.equals(to) || other.equals(from) && user.equals(to));
            if (mine && (before <= 0 || msg.getJSONObject("content").getLongValue("sendTime") < before)) {
                list.add(msg);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("msgList", list);
        return Api.okData(data);
    }

    /** The user has read a chat up to lastSendTime (ChatHelper.requestClearUnreadNum): the mark is kept. */
    private JSONObject delUnreadNum(Req r) {
        String m = r.missing("userId", "chatId", "chatType");
        if (m != null) {
            return Api.missing(m);
        }
        store.chatRead.computeIfAbsent(r.str("userId"), k -> new LinkedHashMap<>())
                .put(r.str("chatType") + ":" + r.str("chatId"), r.params.getLongValue("lastSendTime"));
        return Api.ok();
    }

    /** A chat put on top (top 1) or taken off (0) by jytUserId; the answer carries the topTime. */
    private JSONObject msgTop(Req r) {
        return chatMark(r, "jytUserId", "top", store.chatTops, "topTime");
    }

    /** The chats jytUserId put on top (ChatHelper.requestChatTopTimeList reads topMsgList). */
    private JSONObject topMsgList(Req r) {
        return chatMarks(r, "jytUserId", store.chatTops, "topMsgList");
    }

    /** A chat muted (notDisturbed 1) or unmuted (0) by userId. */
    private JSONObject addNotDisturbed(Req r) {
        return chatMark(r, "userId", "notDisturbed", store.notDisturbed, null);
    }

    /** The chats userId muted (ChatHelper.requestChatForbiddenList reads notDisturbedList). */
    private JSONObject notDisturbedList(Req r) {
        return chatMarks(r, "userId", store.notDisturbed, "notDisturbedList");
    }

    private JSONObject chatMark(Req r, String userField, String onField, Map<String, Map<String, JSONObject>> marks, String timeField) {
        String m = r.missing(userField, "chatId", "chatType", onField);
        if (m != null) {
            return Api.missing(m);
        }
        Map<String, JSONObject> mine = marks.computeIfAbsent(r.str(userField), k -> new LinkedHashMap<>());
        String key = r.str("chatType") + ":" + r.str("chatId");
        JSONObject d = new JSONObject(true);
        if ("1".equals(r.str(onField))) {
            d.put("chatId", r.str("chatId"));
            d.put("chatType", r.params.getIntValue("chatType"));
            if (timeField != null) {
                d.put(timeField, System.currentTimeMillis());
            }
            mine.put(key, d);
        } else {
            mine.remove(key);
        }
        return Api.okData(d);
    }

    private JSONObject chatMarks(Req r, String userField, Map<String, Map<String, JSONObject>> marks, String listField) {
        String m = r.missing(userField);
        if (m != null) {
            return Api.missing(m);
        }
        Map<String, JSONObject> mine = marks.get(r.str(userField));
        JSONObject d = new JSONObject(true);
        d.put(listField, new JSONArray(mine == null ? new ArrayList<>() : new ArrayList<Object>(mine.values())));
        return Api.okData(d);
    }
}
