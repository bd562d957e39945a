package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.selmelia.stub.chat.ChatServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's backend: jalvilio's contacts (address books, a person, remark names,
 * finding an account to add as a friend), the chat groups a user added to the contacts, the groups'
 * icons and the chats' message notice settings. The chat groups themselves live in the chat server
 * stand-in ({@link ChatServer}).
 */
class ContactsApi {

    private final Api api;
    private final Store store;
    /** userId -> groupId -> the time the user added the group to the contacts */
    private final Map<String, Map<String, Long>> addedGroups = new LinkedHashMap<>();
    /** userId -> the time its added groups last changed (the list's version) */
    private final Map<String, Long> addedVersions = new LinkedHashMap<>();
    /** groupId -> the icon URL posted for it */
    private final Map<String, String> groupIcons = new LinkedHashMap<>();
    /** "user:" or "group:", userId, ":", target -> noticeEnable ("1" on, "0" off) */
    private final Map<String, String> noticeSettings = new LinkedHashMap<>();

    ContactsApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/remark/updateRemark.json", this::updateRemark);
        api.route("/user/last_login.json", this::lastLogin);
        api.route("/user/2/getParentListByUserId.json", this::parentList);
        api.route("/user/getAccountByPhoneOrSequence.htm", this::accountByPhoneOrSequence);
        api.route("/user/getAccountIdByMobile.htm", this::accountIdByMobile);
        api.route("/chat/group/updateIsAddValue.htm", this::updateIsAdd);
        api.route("/chat/group/getHasAddedGroup.htm", this::addedGroups);
        api.route("/chat/group/modift_icon.json", this::modifyIcon);
        api.route("/chat/user/get_notice_setting.json", r -> noticeSetting(r, "user", "targetId"));
        api.route("/chat/group/get_notice_setting.json", r -> noticeSetting(r, "group", "groupId"));
        api.route("/chat/user/notice_setting.json", r -> setNoticeSetting(r, "user", "targetId"));
        api.route("/chat/group/notice_setting.json", r -> setNoticeSetting(r, "group", "groupId"));
        api.route("/circle/addMember.json", this::addCircleMembers);
    }

    /**
     * The users picked in the address book (memberIds, comma-separated) join the circle (the seed's circles, which
     * CircleApi answers), each as a join does: may write (state 2) where the circle allows topics, else silent (3).
     */
    JSONObject addCircleMembers(Req r) {
        String m = r.missing("circleId", "memberIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray circles = store.seed.getJSONArray("circles");
        for (int i = 0; circles != null && i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (!c.getString("id").equals(r.str("circleId"))) {
                continue;
            }
            JSONArray members = c.getJSONArray("members");
            for (String id : r.str("memberIds").split(",")) {
                boolean in = false;
                for (int k = 0; k < members.size(); k++) {
                    in |= members.getJSONObject(k).getString("userId").equals(id);
                }
                if (!in && store.users.containsKey(id)) {
                    JSONObject member = new JSONObject(true);
                    member.put("userId", id);
                    member.put("state", c.getIntValue("allowTopic") == 1 ? 2 : 3);
                    members.add(member);
                }
            }
            return Api.ok();
        }
        return Api.fail("圈子不存在或已解散");
    }

    /** The user's remark name for targetId, added or replaced (empty clears it); the next remarkList gives it. */
    JSONObject updateRemark(Req r) {
        String m = r.missing("userId", "targetId");
        if (m != null) {
            return Api.missing(m);
        }
        long now = System.currentTimeMillis();
        JSONObject remark = null;
        for (JSONObject e : store.remarks) {
            if (r.str("userId").equals(e.getString("userId")) && r.str("targetId").equals(e.getString("targetId"))) {
                remark = e;
            }
        }
        if (remark == null) {
            remark = new JSONObject(true);
            remark.put("userId", r.str("userId"));
            remark.put("targetId", r.str("targetId"));
            store.remarks.add(remark);
        }
        remark.put("remark", r.str("remark") == null ? "" : r.str("remark"));
        remark.put("modifyTime", now);
        JSONObject o = Api.ok();
        o.put("modifyTime", now);
        return o;
    }

    /** The last jalvilio login of each of the comma-separated userIds that logged in since the start. */
    JSONObject lastLogin(Req r) {
        String m = r.missing("userIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        for (Object id : r.array("userIds")) {
            Long time = store.lastLogin.get(id.toString());
            if (time != null) {
                JSONObject e = new JSONObject(true);
                e.put("id", id.toString());
                e.put("lastLoginTime", time);
                list.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("lastLoginInfo", list);
        return o;
    }

    /** A student's parents (UserInfoActivity's parent section). */
    JSONObject parentList(Req r) {
        String m = r.missing("childId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject child = store.user(r.str("childId"));
        if (child == null) {
            return Api.fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : store.parentsOf(child)) {
            JSONObject e = new JSONObject(true);
            e.put("id", p.getString("id"));
            e.put("realName", p.getString("realName"));
            e.put("avatarUrl", Api.url(p.getString("avatarUrl")));
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("parentList", list);
        return o;
    }

    /** The accounts whose phone or account number (sequence) is the text, ordered by kind (ownerType). */
    JSONObject accountByPhoneOrSequence(Req r) {
        String m = r.missing("text");
        if (m != null) {
            return Api.fail("请输入手机号或账号");
        }
        List<JSONObject> found = new ArrayList<>(store.usersByAccount(r.str("text")));
        found.sort((a, b) -> Integer.compare(a.getIntValue("ownerType"), b.getIntValue("ownerType")));
        JSONArray list = new JSONArray();
        for (JSONObject u : found) {
            JSONObject e = new JSONObject(true);
            e.put("userId", u.getString("id"));
            e.put("realName", u.getString("realName"));
            e.put("sequence", u.getString("sequence"));
            e.put("ownerType", u.getIntValue("ownerType"));
            e.put("headIconUrl", Api.url(u.getString("avatarUrl")));
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("userInfoDtos", list);
        return o;
    }

    /** The id of the account of that mobile number, answered in "message" (ContactsVerifyActivity reads it there). */
    JSONObject accountIdByMobile(Req r) {
        String m = r.missing("mobile");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject u : store.users.values()) {
            if (r.str("mobile").equals(u.getString("phone"))) {
                JSONObject o = Api.ok();
                o.put("message", u.getString("id"));
                return o;
            }
        }
        return Api.fail("该手机号未注册");
    }

    /** Adds the chat group to the user's contacts (isAdd 1) or takes it out (0). */
    JSONObject updateIsAdd(Req r) {
        String m = r.missing("userId", "groupId", "isAdd");
        if (m != null) {
            return Api.missing(m);
        }
        if (ChatServer.groupName(r.str("groupId")) == null) {
            return Api.fail("群聊已解散");
        }
        long now = System.currentTimeMillis();
        Map<String, Long> mine = addedGroups.computeIfAbsent(r.str("userId"), k -> new LinkedHashMap<>());
        if ("1".equals(r.str("isAdd"))) {
            mine.put(r.str("groupId"), now);
        } else {
            mine.remove(r.str("groupId"));
        }
        addedVersions.put(r.str("userId"), now);
        return Api.ok();
    }

    /** The chat groups the user added to the contacts (those not dissolved since), and the list's version. */
    JSONObject addedGroups(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : addedGroups.getOrDefault(r.str("userId"), Map.of()).entrySet()) {
            String name = ChatServer.groupName(e.getKey());
            if (name != null) {
                JSONObject g = new JSONObject(true);
                g.put("groupId", e.getKey());
                g.put("groupName", name);
                g.put("icon", groupIcons.getOrDefault(e.getKey(), ""));
                g.put("modifyTime", e.getValue());
                list.add(g);
            }
        }
        JSONObject o = Api.ok();
        o.put("version", addedVersions.getOrDefault(r.str("userId"), 0L));
        o.put("groupAddress", list);
        return o;
    }

    /** The icon built from the members' pictures (GroupAddPortraitService) for a group. */
    JSONObject modifyIcon(Req r) {
        String m = r.missing("groupId", "iconUrl");
        if (m != null) {
            return Api.missing(m);
        }
        groupIcons.put(r.str("groupId"), r.str("iconUrl"));
        return Api.ok();
    }

    /** Whether the user gets message notices of a person's or a group's chat: "1" (the default) or "0". */
    JSONObject noticeSetting(Req r, String kind, String targetField) {
        String m = r.missing("userId", targetField);
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject o = Api.ok();
        o.put("noticeEnable", noticeSettings.getOrDefault(kind + ":" + r.str("userId") + ":" + r.str(targetField), "1"));
        return o;
    }

    JSONObject setNoticeSetting(Req r, String kind, String targetField) {
        String m = r.missing("userId", targetField, "noticeEnable");
        if (m != null) {
            return Api.missing(m);
        }
        noticeSettings.put(kind + ":" + r.str("userId") + ":" + r.str(targetField), "0".equals(r.str("noticeEnable")) ? "0" : "1");
        return Api.ok();
    }
}
