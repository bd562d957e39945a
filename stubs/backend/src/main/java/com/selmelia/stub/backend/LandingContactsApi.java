package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * landing's address book and "me" calls through the jyt SDK's openApi: the users asked for by id
 * (the SDK's UserHelper.getUsers/dealUsers, which fill its local user table for the person screen),
 * and the password change of ModifyPwdActivity (old and new password encrypted with its own key).
 * It also stands in for the video conference host (the conference domain the configuration gives):
 * each seed "meetings" row, and each meeting the app creates (getVideoConferenUrl, type 3), has its page at
 * /meet/{conferencingId}.htm, whose invite button calls the app's bridge (androidInterface.meetingAddMember) with
 * the meeting and its chat group.
 */
class LandingContactsApi {

    private final Api api;
    private final Store store;
    /** The feedback posted, oldest first. */
    final JSONArray feedbacks = new JSONArray();

    LandingContactsApi(Api api) {
        this.api = api;
        this.store = api.store;
        for (JSONObject m : store.list("meetings")) {
            meetingPage(m);
        }
    }

    /** The meeting's page in the conference domain: /meet/{conferencingId}.htm, the path it answers. */
    private String meetingPage(JSONObject m) {
        String call = String.join("','", m.getString("groupId"), m.getString("roomName"), m.getString("conferencingId"),
                m.getString("roomNo"), m.getString("hostId"), m.getString("hostName"), m.getString("meetGroupId"));
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.getString("roomName") + "</title></head><body>"
                + "<h3>" + m.getString("roomName") + "</h3><p>会议号 " + m.getString("roomNo") + "</p>"
                + "<button onclick=\"androidInterface.meetingAddMember('" + call + "')\">邀请参会人</button></body></html>";
        store.files.put("/meet/" + m.getString("conferencingId") + ".htm", page.getBytes(StandardCharsets.UTF_8));
        return "/meet/" + m.getString("conferencingId") + ".htm";
    }

    /**
     * MeetHelper.getVideoConferenceUrl: for type 3 (create) a new meeting of the user, in the chat group given ("" for
     * none), and its page's address; for type 4 (join one, a chat's meeting message) the page of the meeting
     * conferencingId, a seed's or one created here; the other types are not asked for by the app's screens here.
     */
    JSONObject videoConferenUrl(Req r) {
        String m = r.missing("userId", "type");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        String joined = "/meet/" + r.str("conferencingId") + ".htm";
        if (u != null && "4".equals(r.str("type")) && r.has("conferencingId") && store.files.containsKey(joined)) {
            JSONObject d = new JSONObject(true);
            d.put("url", Api.url(joined));
            return Api.okData(d);
        }
        if (u == null || !"3".equals(r.str("type"))) {
            return Api.fail("会议不存在");
        }
        String id = store.newId();
        JSONObject meeting = new JSONObject(true);
        meeting.put("conferencingId", "m" + id);
        meeting.put("roomName", u.getString("realName") + "的会议");
        meeting.put("roomNo", id.substring(id.length() - 8));
        meeting.put("hostId", u.getString("id"));
        meeting.put("hostName", u.getString("realName"));
        meeting.put("meetGroupId", "mg" + id);
        meeting.put("groupId", r.has("groupId") ? r.str("groupId") : "");
        JSONObject d = new JSONObject(true);
        d.put("url", Api.url(meetingPage(meeting)));
        return Api.okData(d);
    }

    void register() {
        api.route("/externalUser/getUsers.htm", this::users);
        api.route("/login/modifyPwd.htm", this::modifyPwd);
        api.route("/report/feedback.htm", this::feedback);
        api.route("/externalUser/getVideoConferenUrl.htm", this::videoConferenUrl);
    }

    /** Each known user of "userIds": name, contact data and the department they are in. */
    JSONObject users(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        JSONArray ids = r.array("userIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject u = store.user(ids.getString(i));
            if (u == null) {
                continue;
            }
            JSONObject e = new JSONObject(true);
            e.put("userId", u.getString("id"));
            e.put("appUserId", u.getString("id"));
            e.put("name", u.getString("realName"));
            e.put("fullPinyinName", "");
            e.put("headIcon", Api.url(u.getString("avatarUrl")));
            e.put("phone", u.getString("phone") == null ? "" : u.getString("phone"));
            e.put("email", u.getString("email") == null ? "" : u.getString("email"));
            e.put("duty", u.getString("duty") == null ? "" : u.getString("duty"));
            JSONArray depts = new JSONArray();
            JSONObject dept = store.depts.get(u.getString("deptId"));
            if (dept != null) {
                JSONObject d = new JSONObject(true);
                d.put("deptId", dept.getString("id"));
                d.put("deptName", dept.getString("name"));
                d.put("unitId", dept.getString("schoolId"));
                depts.add(d);
            }
            e.put("deptList", depts);
            list.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("userList", list);
        return Api.okData(d);
    }

    /** ModifyPwdActivity's key for both passwords (setting "backend.landingModifyPwdKey"). */
    static String modifyPwdKey() {
        return System.getProperty("backend.landingModifyPwdKey", "YOUR_16_CHAR_KEY");
    }

    /** The logged-in user's old password must match; the new one is stored, so the next login takes it. */
    JSONObject modifyPwd(Req r) {
        String m = r.missing("loginToken", "password", "newPassword");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.userBySession(r.str("loginToken"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        if (!u.getString("password").equals(Crypto.decrypt(r.str("password"), modifyPwdKey()))) {
            return Api.fail("原密码错误");
        }
        u.put("password", Crypto.decrypt(r.str("newPassword"), modifyPwdKey()));
        return Api.ok();
    }

    /** FeedBackActivity's report: kept with its sender; an empty text is refused. */
    JSONObject feedback(Req r) {
        if (r.str("content") == null || r.str("content").trim().isEmpty()) {
            return Api.missing("content");
        }
        JSONObject u = store.userBySession(r.str("loginToken"));
        JSONObject e = new JSONObject(true);
        e.put("userId", u == null ? "" : u.getString("id"));
        e.put("type", r.str("type"));
        e.put("content", r.str("content"));
        e.put("pictures", r.array("pictures"));
        feedbacks.add(e);
        return Api.ok();
    }
}
