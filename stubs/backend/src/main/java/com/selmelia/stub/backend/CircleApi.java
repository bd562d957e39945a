package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.stub.chat.ChatServer;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the product's backend: jalvilio's circles (/circle/...): the user's circles, create,
 * search, detail, join and leave, members and their write permission, the admin's settings, and the
 * topics of a circle with their signs, praises, comments and replies. Circles and topics live in the
 * seed's "circles" and "circleShares" arrays, which the calls change in place. Parsers:
 * JsonEntityUtils.getCircleList (both), getCircleSearchInfo, getCircleDetail, getCircleMemberList,
 * getMemberIn, getPraiseCommentList, getCircleSignList, getNoticeEnable; TopicService.uploadNotice.
 */
class CircleApi {

    /** The answer code the circle parsers take as success. */
    private static final String CODE_OK = "10000";
    /** A member's state: may write topics (2) or not (3). */
    private static final int MAY_WRITE = 2;
    private static final int SILENT = 3;
    /** EventTypeEnum.PAGE_UP: the page after the salt (older rows). */
    private static final String PAGE_UP = "1";
    /** A circle's news to a topic's author (MsgClient, notice type 11): newsType comment, reply, praise. */
    private static final int NEWS_COMMENT = 1;
    private static final int NEWS_REPLY = 2;
    private static final int NEWS_PRAISE = 3;
    /** The system notices' category and type of an application to join a circle the admin audits. */
    private static final String NOTICE_CATEGORY = "nc1";
    private static final int NOTICE_CIRCLE_APPLY = 6;

    /** The key the UpYun form API checks a signature with; /getUpYunInfo.htm hands it to the app. */
    static final String UPYUN_SECRET = "upyun-form-secret";

    private final Api api;
    private final Store store;
    private final JSONArray circles;
    private final JSONArray shares;

    CircleApi(Api api) {
        this.api = api;
        this.store = api.store;
        this.circles = array("circles");
        this.shares = array("circleShares");
    }

    private JSONArray array(String key) {
        JSONArray a = store.seed.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            store.seed.put(key, a);
        }
        return a;
    }

    void register() {
        api.route("/circle/my_circle.json", this::myCircles);
        api.route("/circle/create.json", this::create);
        api.route("/circle/search.json", this::search);
        api.route("/circle/detail.json", this::detail);
        api.route("/circle/member.json", this::members);
        api.route("/circle/member_in.json", this::memberIn);
        api.route("/circle/member_out.json", this::memberOut);
        api.route("/circle/member_audit.json", this::memberAudit);
        api.route("/circle/member_remove.json", this::memberRemove);
        api.route("/circle/admin_transfer.json", this::adminTransfer);
        api.route("/circle/modify_circle_logopath.json", r -> set(r, "logoPath"));
        api.route("/circle/name_setting.json", r -> set(r, "name"));
        api.route("/circle/brief_setting.json", r -> set(r, "brief"));
        api.route("/circle/audit_setting.json", r -> set(r, "auditEnable"));
        api.route("/circle/check_notice_enable.json", this::checkNotice);
        api.route("/circle/notice_setting.json", this::noticeSetting);
        api.route("/circle/disband.json", this::disband);
        api.route("/circle/slience.htm", this::silence);
        // the UpYun form API (yunMode 1) of the app's bucket (CloudUploadTask): a circle's logo goes there
        api.route("/weikefile/", this::upyunForm);
        api.route("/circle/share_list.json", this::shareList);
        api.route("/circle/share.json", this::share);
        api.route("/circle/share_remove.json", this::shareRemove);
        api.route("/circle/sign.json", this::sign);
        api.route("/circle/sign_list.json", this::signList);
        api.route("/circle/praise.json", r -> praise(r, true));
        api.route("/circle/praise_cancel.json", r -> praise(r, false));
        api.route("/circle/praise_comment_list.json", this::praiseCommentList);
        api.route("/circle/comment.json", r -> comment(r, "commentTime"));
        api.route("/circle/reply.json", r -> comment(r, "replyTime"));
        api.route("/circle/comment_remove.json", r -> commentRemove(r, "commentId"));
        api.route("/circle/reply_remove.json", r -> commentRemove(r, "replyId"));
    }

    private static JSONObject okCode() {
        JSONObject o = Api.ok();
        o.put("code", CODE_OK);
        o.put("updatestamp", System.currentTimeMillis());
        return o;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private JSONObject circle(String id) {
        for (int i = 0; i < circles.size(); i++) {
            if (circles.getJSONObject(i).getString("id").equals(id)) {
                return circles.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject member(JSONObject circle, String userId) {
        JSONArray members = circle.getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.getJSONObject(i).getString("userId").equals(userId)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject share(String id) {
        for (int i = 0; i < shares.size(); i++) {
            if (shares.getJSONObject(i).getString("id").equals(id)) {
                return shares.getJSONObject(i);
            }
        }
        return null;
    }

    private String realName(String userId) {
        JSONObject u = store.user(userId);
        return u == null ? "" : u.getString("realName");
    }

    private String avatar(String userId) {
        JSONObject u = store.user(userId);
        return u == null ? "" : Api.url(u.getString("avatarUrl"));
    }

    /** The circles the user is a member of. */
    JSONObject myCircles(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            JSONObject mem = member(c, r.str("userId"));
            if (mem != null) {
                JSONObject e = new JSONObject(true);
                e.put("id", c.getString("id"));
                e.put("name", c.getString("name"));
                e.put("logoPath", Api.url(c.getString("logoPath")));
                e.put("memberState", mem.getIntValue("state"));
                list.add(e);
            }
        }
        JSONObject o = okCode();
        o.put("circleList", list);
        return o;
    }

    /** A new circle under the id the app made, its creator the admin and first member. */
    JSONObject create(Req r) {
        String m = r.missing("userId", "circleId", "name");
        if (m != null) {
            return m.equals("name") ? Api.fail("请输入圈子名称") : Api.missing(m);
        }
        if (circle(r.str("circleId")) != null) {
            return Api.fail("圈子已存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", r.str("circleId"));
        c.put("name", r.str("name"));
        c.put("brief", r.has("brief") ? r.str("brief") : "");
        c.put("logoPath", r.has("logoPath") ? r.str("logoPath") : "");
        c.put("sequence", String.valueOf(800001 + circles.size()));
        c.put("adminId", r.str("userId"));
        c.put("auditEnable", 0);
        c.put("allowTopic", 1);
        JSONArray members = new JSONArray();
        JSONObject admin = new JSONObject(true);
        admin.put("userId", r.str("userId"));
        admin.put("state", MAY_WRITE);
        members.add(admin);
        c.put("members", members);
        c.put("noticeOff", new JSONArray());
        circles.add(c);
        JSONObject o = Api.ok();
        o.put("logoPath", Api.url(c.getString("logoPath")));
        return o;
    }

    /** Circles by their number (sequence), or by a part of their name. */
    JSONObject search(Req r) {
        String m = r.missing("userId", "circleSequence");
        if (m != null) {
            return Api.missing(m);
        }
        String key = r.str("circleSequence");
        JSONArray list = new JSONArray();
        for (int i = 0; i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (key.equals(c.getString("sequence")) || c.getString("name").contains(key)) {
                JSONObject e = new JSONObject(true);
                e.put("id", c.getString("id"));
                e.put("name", c.getString("name"));
                e.put("in", member(c, r.str("userId")) != null);
                list.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("circleList", list);
        return o;
    }

    JSONObject detail(Req r) {
        String m = r.missing("circleId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONObject d = new JSONObject(true);
        d.put("id", c.getString("id"));
        d.put("name", c.getString("name"));
        d.put("logoPath", Api.url(c.getString("logoPath")));
        d.put("adminId", c.getString("adminId"));
        d.put("adminName", realName(c.getString("adminId")));
        d.put("auditEnable", c.getIntValue("auditEnable"));
        d.put("brief", c.getString("brief"));
        d.put("memberNum", c.getJSONArray("members").size());
        d.put("sequence", c.getString("sequence"));
        d.put("in", member(c, r.str("userId")) != null);
        d.put("allowTopic", c.getIntValue("allowTopic"));
        JSONObject o = okCode();
        o.put("circleDetail", d);
        return o;
    }

    JSONObject members(Req r) {
        String m = r.missing("circleId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONArray list = new JSONArray();
        JSONArray members = c.getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            JSONObject mem = members.getJSONObject(i);
            JSONObject e = new JSONObject(true);
            e.put("userId", mem.getString("userId"));
            e.put("realName", realName(mem.getString("userId")));
            e.put("avatarUrl", avatar(mem.getString("userId")));
            e.put("state", mem.getIntValue("state"));
            list.add(e);
        }
        JSONObject o = okCode();
        o.put("memberList", list);
        return o;
    }

    /** Joins the circle, or, where the admin audits joins, files the application. */
    JSONObject memberIn(Req r) {
        String m = r.missing("userId", "circleId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        if (member(c, r.str("userId")) != null) {
            return Api.fail("您已是该圈子成员");
        }
        JSONObject o = Api.ok();
        o.put("allowTopic", c.getIntValue("allowTopic"));
        if (c.getIntValue("auditEnable") == 1) {
            JSONArray applies = c.getJSONArray("applies");
            if (applies == null) {
                applies = new JSONArray();
                c.put("applies", applies);
            }
            if (!applies.contains(r.str("userId"))) {
                applies.add(r.str("userId"));
                // the admin's system notice of the application (NoticeCategoryMsgListActivity: noticeType 6)
                JSONObject n = new JSONObject(true);
                n.put("id", store.newId());
                n.put("categoryId", NOTICE_CATEGORY);
                n.put("userId", c.getString("adminId"));
                n.put("creationTime", System.currentTimeMillis());
                n.put("contentModel", 0);
                n.put("noticeType", NOTICE_CIRCLE_APPLY);
                n.put("content", realName(r.str("userId")) + "申请加入" + c.getString("name"));
                JSONObject remark = new JSONObject(true);
                remark.put("userId", r.str("userId"));
                remark.put("circleId", c.getString("id"));
                remark.put("auditStatus", 1);
                n.put("remark", remark);
                n.put("readed", 0);
                array("systemNotices").add(n);
            }
            o.put("isApply", true);
            return o;
        }
        JSONObject mem = new JSONObject(true);
        mem.put("userId", r.str("userId"));
        mem.put("state", c.getIntValue("allowTopic") == 1 ? MAY_WRITE : SILENT);
        c.getJSONArray("members").add(mem);
        o.put("isApply", false);
        return o;
    }

    /**
     * The admin agrees to (pass 1) or refuses (pass 0) the application that its system notice msgId brought; once
     * agreed the applicant is a member. The notice keeps the answer (auditStatus 2 agreed, 3 refused).
     */
    JSONObject memberAudit(Req r) {
        String m = r.missing("memberId", "msgId", "circleId", "pass");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONObject admin = store.userBySession(r.str("ticket"));
        if (admin == null || !admin.getString("id").equals(c.getString("adminId"))) {
            return Api.fail("只有圈主可以审核");
        }
        for (JSONObject n : store.list("systemNotices")) {
            JSONObject remark = n.getJSONObject("remark");
            if (!r.str("msgId").equals(n.getString("id")) || remark == null
                    || !r.str("memberId").equals(remark.getString("userId")) || !r.str("circleId").equals(remark.getString("circleId"))) {
                continue;
            }
            JSONArray applies = c.getJSONArray("applies");
            if (remark.getIntValue("auditStatus") != 1 || applies == null || !applies.remove(r.str("memberId"))) {
                return Api.fail("该申请已处理");
            }
            boolean pass = "1".equals(r.str("pass"));
            if (pass && member(c, r.str("memberId")) == null) {
                JSONObject mem = new JSONObject(true);
                mem.put("userId", r.str("memberId"));
                mem.put("state", c.getIntValue("allowTopic") == 1 ? MAY_WRITE : SILENT);
                c.getJSONArray("members").add(mem);
            }
            remark.put("auditStatus", pass ? 2 : 3);
            return Api.ok();
        }
        return Api.fail("申请不存在");
    }

    JSONObject memberOut(Req r) {
        String m = r.missing("userId", "circleId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONObject mem = member(c, r.str("userId"));
        if (mem == null) {
            return Api.fail("您不是该圈子成员");
        }
        if (r.str("userId").equals(c.getString("adminId"))) {
            return Api.fail("圈主不能退出圈子，请先转让圈主");
        }
        c.getJSONArray("members").remove(mem);
        JSONObject o = Api.ok();
        o.put("message", "已退出圈子");
        return o;
    }

    /** The admin removes members (memberId: ids joined by ","). */
    JSONObject memberRemove(Req r) {
        String m = r.missing("userId", "circleId", "memberId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null || !r.str("userId").equals(c.getString("adminId"))) {
            return Api.fail("只有圈主可以移除成员");
        }
        for (Object id : r.array("memberId")) {
            JSONObject mem = member(c, id.toString());
            if (mem != null && !id.equals(c.getString("adminId"))) {
                c.getJSONArray("members").remove(mem);
            }
        }
        JSONObject o = Api.ok();
        o.put("message", "移除成功");
        return o;
    }

    JSONObject adminTransfer(Req r) {
        String m = r.missing("userId", "circleId", "newAdminId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null || !r.str("userId").equals(c.getString("adminId"))) {
            return Api.fail("只有圈主可以转让圈子");
        }
        JSONObject mem = member(c, r.str("newAdminId"));
        if (mem == null) {
            return Api.fail("新圈主不是该圈子成员");
        }
        c.put("adminId", r.str("newAdminId"));
        mem.put("state", MAY_WRITE);
        JSONObject o = Api.ok();
        o.put("message", "转让成功");
        return o;
    }

    /** One field of the circle set from the request (name, brief, logo path, join audit). */
    /**
     * The UpYun form upload (fields policy, signature, file): with the signature of the policy and
     * this program's secret and a policy not expired, the file is kept at the policy's save-key,
     * where the file domain serves it. UpYun answers {code 200, url: the save-key}, or its error code.
     */
    JSONObject upyunForm(Req r) {
        Req.Upload file = r.files.get("file");
        JSONObject o = new JSONObject(true);
        if (!r.has("policy") || !Crypto.md5(r.str("policy") + "&" + UPYUN_SECRET).equals(r.str("signature"))) {
            o.put("code", 401);
            o.put("message", "Not accept, signature error");
            return o;
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getDecoder().decode(r.str("policy")), StandardCharsets.UTF_8));
        if (policy.getLongValue("expiration") < System.currentTimeMillis() / 1000) {
            o.put("code", 401);
            o.put("message", "Not accept, policy expired");
        } else if (file == null || policy.getString("save-key") == null) {
            o.put("code", 400);
            o.put("message", "file or save-key missing");
        } else {
            // The save-key is stored and returned exactly as written in this stub. The UpYun form
            // API also expands placeholders in a save-key, such as {year} or {filemd5}, before it
            // stores the file. For image uploads, UpYun's answer also includes fields such as
            // image-width and image-height, which this stub leaves out.
            store.files.put(policy.getString("save-key"), file.bytes);
            o.put("code", 200);
            o.put("message", "ok");
            o.put("url", policy.getString("save-key"));
        }
        return o;
    }

    JSONObject set(Req r, String field) {
        String m = field.equals("brief") ? r.missing("circleId") : r.missing("circleId", field);
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null && field.equals("brief") && ChatServer.setSummary(r.str("circleId"), r.has("brief") ? r.str("brief") : "")) {
            // a group chat's brief (ChatGroupBriefActivity): the group is the chat stand-in's
            return Api.ok();
        }
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        if (field.equals("auditEnable")) {
            c.put(field, Integer.parseInt(r.str(field)));
        } else {
            c.put(field, r.has(field) ? r.str(field) : "");
        }
        JSONObject o = Api.ok();
        o.put("message", "设置成功");
        if (field.equals("logoPath")) {
            o.put("logoPath", Api.url(r.str(field)));
        }
        return o;
    }

    JSONObject checkNotice(Req r) {
        String m = r.missing("userId", "circleId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONObject o = Api.ok();
        o.put("noticeEnable", noticeOff(c).contains(r.str("userId")) ? "0" : "1");
        return o;
    }

    JSONObject noticeSetting(Req r) {
        String m = r.missing("userId", "circleId", "noticeSwitch");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONArray off = noticeOff(c);
        off.remove(r.str("userId"));
        if ("0".equals(r.str("noticeSwitch")) || "false".equals(r.str("noticeSwitch"))) {
            off.add(r.str("userId"));
        }
        return Api.ok();
    }

    private static JSONArray noticeOff(JSONObject c) {
        JSONArray off = c.getJSONArray("noticeOff");
        if (off == null) {
            off = new JSONArray();
            c.put("noticeOff", off);
        }
        return off;
    }

    JSONObject disband(Req r) {
        String m = r.missing("userId", "circleId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null || !r.str("userId").equals(c.getString("adminId"))) {
            return Api.fail("只有圈主可以解散圈子");
        }
        circles.remove(c);
        shares.removeIf(s -> c.getString("id").equals(((JSONObject) s).getString("circleId")));
        JSONObject o = Api.ok();
        o.put("message", "圈子已解散");
        return o;
    }

    /** Who may write topics: slienceId may not, normalId may (ids joined by ","). */
    JSONObject silence(Req r) {
        String m = r.missing("circleId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        for (Object id : r.array("slienceId")) {
            JSONObject mem = member(c, id.toString());
            if (mem != null) {
                mem.put("state", SILENT);
            }
        }
        for (Object id : r.array("normalId")) {
            JSONObject mem = member(c, id.toString());
            if (mem != null) {
                mem.put("state", MAY_WRITE);
            }
        }
        return Api.ok();
    }

    /** The circle's topics, newest first; a page up gives those older than the salt (a creation time). */
    JSONObject shareList(Req r) {
        String m = r.missing("userId", "circleId");
        if (m != null) {
            return Api.missing(m);
        }
        long salt = PAGE_UP.equals(r.str("eventType")) && r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < shares.size(); i++) {
            JSONObject s = shares.getJSONObject(i);
            if (r.str("circleId").equals(s.getString("circleId")) && (salt == 0 || s.getLongValue("creationTime") < salt)) {
                rows.add(s);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        JSONArray list = new JSONArray();
        for (JSONObject s : rows.subList(0, Math.min(JalvilioApi.PAGE_SIZE, rows.size()))) {
            list.add(shareJson(s, r.str("userId")));
        }
        JSONObject o = Api.ok();
        o.put("shareList", list);
        return o;
    }

    private JSONObject shareJson(JSONObject s, String userId) {
        JSONObject e = new JSONObject(true);
        for (String k : new String[] {"id", "circleId", "userId", "words", "pics", "sounds", "shareType", "timeLength",
                "picsTip", "docs", "title", "remark", "linkUrl", "publicId", "signSwitch"}) {
            e.put(k, s.get(k) == null ? "" : s.get(k));
        }
        e.put("linkUrl", Api.url(s.getString("linkUrl")));
        e.put("creationTime", time(s.getLongValue("creationTime")));
        e.put("realName", realName(s.getString("userId")));
        e.put("avatarUrl", avatar(s.getString("userId")));
        e.put("commentNum", list(s, "comments").size());
        e.put("praiseNum", list(s, "praises").size());
        e.put("praise", list(s, "praises").contains(userId));
        e.put("signCount", list(s, "signs").size());
        e.put("signStatus", list(s, "signs").contains(userId) ? 1 : 0);
        return e;
    }

    private static JSONArray list(JSONObject s, String key) {
        JSONArray a = s.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            s.put(key, a);
        }
        return a;
    }

    /** A topic posted by TopicService, under the id the app made. */
    JSONObject share(Req r) {
        String m = r.missing("userId", "circleId", "shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = circle(r.str("circleId"));
        if (c == null) {
            return Api.fail("圈子不存在或已解散");
        }
        JSONObject mem = member(c, r.str("userId"));
        if (mem == null || mem.getIntValue("state") != MAY_WRITE) {
            return Api.fail("您没有在该圈子发话题的权限");
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            s = new JSONObject(true);
            shares.add(s);
        }
        for (String k : new String[] {"circleId", "userId", "words", "pics", "sounds", "title", "remark", "linkUrl",
                "publicId", "docs", "picsTip"}) {
            s.put(k, r.has(k) ? r.str(k) : "");
        }
        s.put("id", r.str("shareId"));
        s.put("shareType", r.has("shareType") ? Integer.parseInt(r.str("shareType")) : 0);
        s.put("timeLength", r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
        s.put("signSwitch", r.has("signSwitch") ? Integer.parseInt(r.str("signSwitch")) : 0);
        long now = System.currentTimeMillis();
        s.put("creationTime", now);
        JSONObject o = Api.ok();
        o.put("shareTime", now);
        return o;
    }

    JSONObject shareRemove(Req r) {
        String m = r.missing("shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("话题不存在或已删除");
        }
        shares.remove(s);
        return Api.ok();
    }

    /** The user signs the topics (shareId: ids joined by ","). */
    JSONObject sign(Req r) {
        String m = r.missing("userId", "shareId");
        if (m != null) {
            return Api.missing(m);
        }
        for (Object id : r.array("shareId")) {
            JSONObject s = share(id.toString());
            if (s != null && !list(s, "signs").contains(r.str("userId"))) {
                list(s, "signs").add(r.str("userId"));
            }
        }
        return Api.ok();
    }

    JSONObject signList(Req r) {
        String m = r.missing("shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("话题不存在或已删除");
        }
        JSONArray list = new JSONArray();
        for (Object id : list(s, "signs")) {
            JSONObject e = new JSONObject(true);
            e.put("userId", id);
            e.put("name", realName(id.toString()));
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("signList", list);
        return o;
    }

    JSONObject praise(Req r, boolean add) {
        String m = r.missing("userId", "shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("话题不存在或已删除");
        }
        JSONArray praises = list(s, "praises");
        praises.remove(r.str("userId"));
        if (add) {
            praises.add(0, r.str("userId"));
            JSONObject news = news(s, store.newId(), r.str("userId"), "", System.currentTimeMillis(), NEWS_PRAISE);
            tell(s.getString("userId"), s, news, "赞了你的话题");
        }
        return Api.ok();
    }

    /** The topic's comments and replies (oldest first) and its praises; with needShare, the topic too. */
    JSONObject praiseCommentList(Req r) {
        String m = r.missing("shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("话题不存在或已删除");
        }
        JSONObject o = Api.ok();
        if ("1".equals(r.str("needShare")) || "true".equals(r.str("needShare"))) {
            o.put("circleShare", shareJson(s, r.str("userId")));
        }
        JSONArray comments = new JSONArray();
        for (Object x : list(s, "comments")) {
            JSONObject c = (JSONObject) x;
            JSONObject e = new JSONObject(true);
            e.put("id", c.getString("id"));
            e.put("userId", c.getString("userId"));
            e.put("realName", realName(c.getString("userId")));
            e.put("avatarUrl", avatar(c.getString("userId")));
            e.put("toUserId", c.getString("toUserId") == null ? "" : c.getString("toUserId"));
            e.put("toUserName", c.getString("toUserId") == null ? "" : realName(c.getString("toUserId")));
            e.put("word", c.getString("word"));
            e.put("creationTime", time(c.getLongValue("creationTime")));
            comments.add(e);
        }
        o.put("commentList", comments);
        o.put("commentNum", comments.size());
        JSONArray praises = new JSONArray();
        for (Object id : list(s, "praises")) {
            JSONObject e = new JSONObject(true);
            e.put("userId", id);
            e.put("avatarUrl", avatar(id.toString()));
            praises.add(e);
        }
        o.put("praiseList", praises);
        o.put("praiseNum", praises.size());
        return o;
    }

    /** A comment on the topic, or with toUserId a reply to that user; answers its id and time under timeKey. */
    JSONObject comment(Req r, String timeKey) {
        String m = r.missing("userId", "shareId", "words");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("话题不存在或已删除");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", store.newId());
        c.put("userId", r.str("userId"));
        if (r.has("toUserId")) {
            c.put("toUserId", r.str("toUserId"));
        }
        c.put("word", r.str("words"));
        c.put("creationTime", System.currentTimeMillis());
        list(s, "comments").add(c);
        JSONObject news = news(s, c.getString("id"), r.str("userId"), r.str("words"), c.getLongValue("creationTime"),
                r.has("toUserId") ? NEWS_REPLY : NEWS_COMMENT);
        if (r.has("toUserId")) {
            tell(r.str("toUserId"), s, news, "回复了你");
        }
        if (!s.getString("userId").equals(r.str("toUserId"))) {
            tell(s.getString("userId"), s, news, "评论了你的话题");
        }
        JSONObject o = Api.ok();
        o.put("id", c.getString("id"));
        o.put(timeKey, c.getLongValue("creationTime"));
        return o;
    }

    /** A comment, reply or praise of the topic as MsgClient reads a circle's news (ToClientNoticeMessage's ext). */
    private JSONObject news(JSONObject s, String id, String userId, String word, long time, int newsType) {
        JSONObject n = new JSONObject(true);
        n.put("newsType", newsType);
        n.put("id", id);
        n.put("creationTime", time);
        n.put("userId", userId);
        n.put("realName", realName(userId));
        n.put("avatarUrl", avatar(userId));
        n.put("word", word);
        n.put("shareId", s.getString("id"));
        n.put("shareWords", s.getString("words") == null ? "" : s.getString("words"));
        n.put("sharePics", s.getString("pics") == null ? "" : s.getString("pics"));
        n.put("shareTitle", s.getString("title") == null ? "" : s.getString("title"));
        n.put("shareType", s.getIntValue("shareType"));
        n.put("timeLength", s.getLongValue("timeLength"));
        n.put("docType", 0);
        return n;
    }

    /** The chat server tells the user of the news, unless the user wrote it. */
    private void tell(String userId, JSONObject s, JSONObject news, String what) {
        if (!userId.equals(news.getString("userId"))) {
            ChatServer.circleNotice(userId, s.getString("circleId"), news.getString("realName") + what, news);
        }
    }

    JSONObject commentRemove(Req r, String idKey) {
        String m = r.missing(idKey);
        if (m != null) {
            return Api.missing(m);
        }
        for (int i = 0; i < shares.size(); i++) {
            JSONArray comments = list(shares.getJSONObject(i), "comments");
            for (int j = 0; j < comments.size(); j++) {
                if (r.str(idKey).equals(comments.getJSONObject(j).getString("id"))) {
                    comments.remove(j);
                    return Api.ok();
                }
            }
        }
        return Api.fail("评论不存在或已删除");
    }
}
