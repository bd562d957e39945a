package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the product's backend: jalvilio's class circle (ClassCircleActivity, ClassDetailActivity,
 * ClassShareSignActivity, NewShareService) and the sending and removing of school notices
 * (SchoolNoticeService, UnitNoticeActivity). Shares are the seed's "groupShares" rows; what the app
 * posts (notices, votes, comments, praises, signs) is added to them, so the next list shows it; a comment or
 * praise also leaves a "groupMessages" row for the share's sender (or the one replied to) until read.
 * Fields as ClassCircleHelper.saveGroupShareJsonStr and JsonEntityUtils.getShareDetail/getClassShareSign read them.
 */
class ClassCircleApi {

    private final Api api;
    private final Store store;

    ClassCircleApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/app/getIndexModuleList.htm", this::indexModuleList);
        api.route("/group/getShareContentByGroupId.htm", r -> shareList(r, false));
        api.route("/group/getGroupShareList4Unsend.htm", r -> shareList(r, true));
        api.route("/group/getShareContentById.htm", this::shareById);
        api.route("/group/sendGroupNotice.htm", this::sendGroupNotice);
        // a class notice names its classes (groupId); a share without one is the learning circle's
        LearningApi learning = new LearningApi(api);
        api.route("/usershare/share.htm", r -> r.has("groupId") ? sendGroupNotice(r) : learning.share(r));
        api.route("/group/sign.htm", this::sign);
        api.route("/group/getSignList.htm", this::signList);
        api.route("/group/praise.htm", this::praise);
        api.route("/group/share.htm", this::comment);
        api.route("/group/removeGroupShare.htm", this::removeShare);
        api.route("/message/previewSms.json", this::previewSms);
        api.route("/message/sendSMS4Group.json", this::sendSms);
        api.route("/schoolNotice/sendSchoolNotice.htm", this::sendSchoolNotice);
        api.route("/schoolNotice/removeSchoolNotice.htm", this::removeSchoolNotice);
        api.route("/schoolNotice/sendSchoolNotice4Now.htm", this::sendSchoolNoticeNow);
        api.route("/schoolNotice/customNoticeGroupList.htm", this::customNoticeGroupList);
        api.route("/group/getMessage4Me.htm", this::message4Me);
        api.route("/group/modifyCommentPraiseReaded.htm", this::messagesRead);
        api.route("/group/2/auditGroupUser.json", this::auditGroupUser);
    }

    /** The seed array under key, created empty when the seed has none. */
    private JSONArray rows(String key) {
        JSONArray a = store.seed.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            store.seed.put(key, a);
        }
        return a;
    }

    private JSONObject share(String id) {
        for (JSONObject s : store.list("groupShares")) {
            if (s.getString("id").equals(id) && !s.getBooleanValue("isDeleted")) {
                return s;
            }
        }
        return null;
    }

    private boolean member(JSONObject u, String groupId) {
        for (JSONObject m : store.classMembers(groupId)) {
            if (m.getString("id").equals(u.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    private static String name(JSONObject u) {
        return u == null ? "" : u.getString("realName");
    }

    /** The home modules open to the user's kind (Fragment7's grid, AreaPackageConfig), as JsonEntityUtils.getIndexModuleList reads them. */
    JSONObject indexModuleList(Req r) {
        String m = r.missing("ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        int ownerType = Integer.parseInt(r.str("ownerType"));
        JSONArray list = new JSONArray();
        for (JSONObject e : store.list("indexModules")) {
            if (e.getJSONArray("ownerTypes").contains(ownerType)) {
                JSONObject o = (JSONObject) e.clone();
                o.remove("ownerTypes");
                o.put("modulePic", Api.url(e.getString("modulePic")));
                list.add(o);
            }
        }
        JSONObject o = Api.ok();
        o.put("moduleList", list);
        return o;
    }

    /** One share as the app's parsers read it, seen by the viewer (signStatus: whether the viewer signed it). */
    private JSONObject shareJson(JSONObject s, String viewerId) {
        JSONObject e = new JSONObject(true);
        for (String k : new String[] {"id", "groupId", "userId", "words", "pics", "sounds", "shareType", "creationTime",
                "sendTime", "timeLength", "picsTip", "signSwitch", "isUrgentMsg", "docs", "docName", "docSize", "title",
                "linkUrl", "remark", "publicId"}) {
            e.put(k, s.get(k) == null ? "" : s.get(k));
        }
        e.put("docType", s.getIntValue("docType"));
        // a document shared from 我的文档 names it by its id (docs): its name, size, kind and address are the document's
        for (JSONObject d : store.list("documents")) {
            if (d.getString("id").equals(s.getString("docs"))) {
                e.put("docName", d.getString("name"));
                e.put("docSize", d.getString("size"));
                e.put("docType", d.getIntValue("docType"));
                e.put("docUrl", Api.url(d.getString("url")));
            }
        }
        e.put("linkUrl", Api.url(s.getString("linkUrl")));
        // the app loads pictures, sounds and videos only from a web address (it takes a path for a file of the phone's)
        List<String> pics = new ArrayList<>();
        for (String pic : e.getString("pics").split(",")) {
            pics.add(Api.url(pic));
        }
        e.put("pics", String.join(",", pics));
        e.put("sounds", Api.url(e.getString("sounds")));
        JSONObject sender = store.user(s.getString("userId"));
        e.put("realName", name(sender));
        e.put("headIconUrl", sender == null ? "" : Api.url(sender.getString("avatarUrl")));
        JSONArray signed = s.getJSONArray("signedUserIds");
        e.put("signCount", signed == null ? 0 : signed.size());
        e.put("signStatus", signed != null && signed.contains(viewerId) ? 1 : 0);
        JSONArray praises = new JSONArray();
        JSONArray praisedBy = s.getJSONArray("praiseUserIds");
        for (int i = 0; praisedBy != null && i < praisedBy.size(); i++) {
            JSONObject p = new JSONObject(true);
            p.put("userId", praisedBy.getString(i));
            p.put("realName", name(store.user(praisedBy.getString(i))));
            p.put("sequence", i);
            praises.add(p);
        }
        e.put("praiseList", praises);
        JSONArray comments = new JSONArray();
        JSONArray cs = s.getJSONArray("comments");
        for (int i = 0; cs != null && i < cs.size(); i++) {
            JSONObject c = (JSONObject) cs.getJSONObject(i).clone();
            JSONObject by = store.user(c.getString("userId"));
            c.put("topId", s.getString("id"));
            c.put("realName", name(by));
            c.put("headIconUrl", by == null ? "" : Api.url(by.getString("avatarUrl")));
            comments.add(c);
        }
        e.put("commentList", comments);
        JSONArray options = s.getJSONArray("voteOptions");
        if (options != null) {
            JSONObject votes = s.getJSONObject("votes");
            JSONArray list = new JSONArray();
            for (int i = 0; i < options.size(); i++) {
                JSONObject o = new JSONObject(true);
                o.put("optionSeq", String.valueOf(i + 1));
                o.put("content", options.getString(i));
                int n = 0;
                for (String voter : votes == null ? new ArrayList<String>() : votes.keySet()) {
                    n += String.valueOf(i + 1).equals(votes.getString(voter)) ? 1 : 0;
                }
                o.put("voteNum", n);
                list.add(o);
            }
            JSONObject vote = new JSONObject(true);
            vote.put("checkOptionSeq", votes == null || votes.getString(viewerId) == null ? "" : votes.getString(viewerId));
            vote.put("state", 1);
            vote.put("voteUserNum", votes == null ? 0 : votes.size());
            vote.put("optionType", 1);
            vote.put("voteEnable", true);
            vote.put("optionList", list);
            e.put("voteDto", vote);
        }
        return e;
    }

    /**
     * A class's shares sent by now, newest first (unsent: the user's own timed ones not yet sent),
     * a page after salt (the send time; for the unsent the creation time), as ClassCircleActivity pages them.
     */
    JSONObject shareList(Req r, boolean unsent) {
        String m = r.missing("userId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        String timeKey = unsent ? "creationTime" : "sendTime";
        long now = System.currentTimeMillis();
        long salt = "1".equals(r.str("eventType")) && r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : store.list("groupShares")) {
            boolean sent = s.getLongValue("sendTime") <= now;
            if (r.str("groupId").equals(s.getString("groupId")) && !s.getBooleanValue("isDeleted")
                    && (unsent ? !sent && r.str("userId").equals(s.getString("userId")) : sent)
                    && (salt == 0 || s.getLongValue(timeKey) < salt)) {
                found.add(s);
            }
        }
        found.sort((a, b) -> Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey)));
        JSONArray list = new JSONArray();
        for (JSONObject s : found.subList(0, Math.min(JalvilioApi.PAGE_SIZE, found.size()))) {
            list.add(shareJson(s, r.str("userId")));
        }
        JSONObject o = Api.ok();
        o.put("groupShareList", list);
        return o;
    }

    /** One share with its praises, comments and vote (ClassDetailActivity). */
    JSONObject shareById(Req r) {
        String m = r.missing("id", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("id"));
        if (s == null) {
            return Api.fail("该内容已被删除");
        }
        JSONObject o = Api.ok();
        o.put("groupShare", shareJson(s, r.str("userId")));
        return o;
    }

    /**
     * A class notice, share, document or vote (NewShareService): one row per class of the
     * comma-separated groupId, with the id of the same place in id; the sender must be in each class.
     * sendType 1 holds it until sendTime.
     */
    JSONObject sendGroupNotice(Req r) {
        String m = r.missing("id", "groupId", "userId", "shareType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        String[] ids = r.str("id").split(",");
        String[] groups = r.str("groupId").split(",");
        if (ids.length != groups.length) {
            return Api.fail("参数错误：id");
        }
        for (String g : groups) {
            if (!store.classes.containsKey(g) || !member(u, g)) {
                return Api.fail("您不是该班级成员");
            }
        }
        long now = System.currentTimeMillis();
        long sendTime = "1".equals(r.str("sendType")) && r.has("sendTime") ? Long.parseLong(r.str("sendTime")) : now;
        for (int i = 0; i < groups.length; i++) {
            if (share(ids[i]) != null) {
                continue;
            }
            JSONObject s = new JSONObject(true);
            s.put("id", ids[i]);
            s.put("groupId", groups[i]);
            s.put("userId", u.getString("id"));
            for (String k : new String[] {"words", "pics", "picsTip", "sounds", "docs", "title", "linkUrl", "remark", "publicId"}) {
                s.put(k, r.has(k) ? r.str(k) : "");
            }
            s.put("shareType", Integer.parseInt(r.str("shareType")));
            s.put("timeLength", r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
            s.put("signSwitch", r.has("signSwitch") ? Integer.parseInt(r.str("signSwitch")) : 0);
            s.put("isUrgentMsg", r.has("isUrgentMsg") ? Integer.parseInt(r.str("isUrgentMsg")) : 0);
            s.put("creationTime", now);
            s.put("sendTime", sendTime);
            if (r.has("optionContent")) {
                s.put("voteOptions", r.array("optionContent"));
                s.put("votes", new JSONObject(true));
            }
            rows("groupShares").add(s);
        }
        return Api.ok();
    }

    /** A parent or pupil signs the comma-separated shares (ClassCircleActivity.markReaded). */
    JSONObject sign(Req r) {
        String m = r.missing("userId", "shareId");
        if (m != null) {
            return Api.missing(m);
        }
        for (String id : r.str("shareId").split(",")) {
            JSONObject s = id.isEmpty() ? null : share(id);
            if (s == null) {
                continue;
            }
            JSONArray signed = s.getJSONArray("signedUserIds");
            if (signed == null) {
                signed = new JSONArray();
                s.put("signedUserIds", signed);
            }
            if (!signed.contains(r.str("userId"))) {
                signed.add(r.str("userId"));
            }
        }
        return Api.ok();
    }

    /**
     * Who of the class's parents (ownerType 3) or pupils (1) signed a share, and the parents who
     * did not (ClassShareSignActivity, JsonEntityUtils.getClassShareSign).
     */
    JSONObject signList(Req r) {
        String m = r.missing("groupId", "shareId", "ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("该内容已被删除");
        }
        JSONArray signed = s.getJSONArray("signedUserIds") == null ? new JSONArray() : s.getJSONArray("signedUserIds");
        int ownerType = Integer.parseInt(r.str("ownerType"));
        JSONArray list = new JSONArray();
        JSONArray unsignParIds = new JSONArray();
        int signCount = 0;
        for (JSONObject u : store.classMembers(r.str("groupId"))) {
            if (u.getIntValue("ownerType") != ownerType) {
                continue;
            }
            boolean ok = signed.contains(u.getString("id"));
            signCount += ok ? 1 : 0;
            if (!ok && ownerType == 3) {
                unsignParIds.add(u.getString("id"));
            }
            JSONObject e = new JSONObject(true);
            e.put("userId", u.getString("id"));
            e.put("username", u.getString("realName"));
            e.put("signStatus", ok ? 1 : 0);
            list.add(e);
        }
        JSONObject dto = new JSONObject(true);
        dto.put("signList", list);
        dto.put("signCount", signCount);
        dto.put("unsignCount", list.size() - signCount);
        dto.put("supportSendSms", 1);
        dto.put("isSendSms", s.getJSONArray("smsUserIds") == null ? 0 : 1);
        dto.put("unsignParIds", unsignParIds);
        JSONObject o = Api.ok();
        o.put("signDto", dto);
        o.put("titleMessage", s.getJSONArray("smsUserIds") == null ? "" : "短信已发送");
        return o;
    }

    /** The SMS a class's sender would send for the words (ClassShareSignActivity): the class's name leads it. */
    JSONObject previewSms(Req r) {
        String m = r.missing("groupId", "userId", "content");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        if (c == null) {
            return Api.fail("班级不存在");
        }
        JSONObject o = Api.ok();
        o.put("previewContent", "【" + c.getString("name") + "】" + r.str("content"));
        o.put("sendContent", r.str("content"));
        return o;
    }

    /**
     * The sender's SMS for one share to the parents who did not sign it (targetIds), once; there is no SMS host
     * here, so the backend writes each message to its output and keeps who got it.
     */
    JSONObject sendSms(Req r) {
        String m = r.missing("groupId", "userId", "content", "shareId", "targetIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("shareId"));
        if (s == null) {
            return Api.fail("该内容已被删除");
        }
        if (!r.str("userId").equals(s.getString("userId"))) {
            return Api.fail("没有发送权限");
        }
        if (s.getJSONArray("smsUserIds") != null) {
            return Api.fail("短信已发送");
        }
        JSONArray to = new JSONArray();
        for (String id : r.str("targetIds").split(",")) {
            JSONObject u = id.isEmpty() ? null : store.user(id);
            if (u != null && member(u, r.str("groupId"))) {
                to.add(id);
                System.out.println("backend stand-in: SMS to " + u.getString("phone") + ": " + r.str("content"));
            }
        }
        s.put("smsUserIds", to);
        return Api.ok();
    }

    /** Praises a share, or takes the praise back when the user had given it; answers the praisers' names. */
    JSONObject praise(Req r) {
        String m = r.missing("topId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("topId"));
        if (s == null) {
            return Api.fail("该内容已被删除");
        }
        JSONArray by = s.getJSONArray("praiseUserIds");
        if (by == null) {
            by = new JSONArray();
            s.put("praiseUserIds", by);
        }
        if (!by.remove(r.str("userId"))) {
            by.add(r.str("userId"));
            message(s, s.getString("userId"), r, 4);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < by.size(); i++) {
            names.add(name(store.user(by.getString(i))));
        }
        JSONObject o = Api.ok();
        o.put("praiseList", String.join(",", names));
        return o;
    }

    /** A comment (words or a sound) on share topId, or a reply to replyUserId; answers its id. */
    JSONObject comment(Req r) {
        String m = r.missing("topId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        if (!r.has("words") && !r.has("sounds")) {
            return Api.missing("words");
        }
        JSONObject s = share(r.str("topId"));
        if (s == null) {
            return Api.fail("该内容已被删除");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", store.newId());
        c.put("userId", r.str("userId"));
        c.put("words", r.has("words") ? r.str("words") : "");
        c.put("sounds", r.has("sounds") ? r.str("sounds") : "");
        c.put("replyUserId", r.has("replyUserId") ? r.str("replyUserId") : "");
        c.put("replyName", r.has("replyUserId") ? name(store.user(r.str("replyUserId"))) : "");
        c.put("timeLength", r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
        c.put("creationTime", System.currentTimeMillis());
        JSONArray cs = s.getJSONArray("comments");
        if (cs == null) {
            cs = new JSONArray();
            s.put("comments", cs);
        }
        cs.add(c);
        message(s, r.has("replyUserId") ? r.str("replyUserId") : s.getString("userId"), r, 3);
        JSONObject o = Api.ok();
        o.put("id", c.getString("id"));
        return o;
    }

    /** The sender, or a teacher of the class, deletes a share. */
    JSONObject removeShare(Req r) {
        String m = r.missing("id", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = share(r.str("id"));
        JSONObject u = store.user(r.str("userId"));
        if (s == null || u == null) {
            return Api.fail("该内容已被删除");
        }
        if (!u.getString("id").equals(s.getString("userId"))
                && !(u.getIntValue("ownerType") == 2 && member(u, s.getString("groupId")))) {
            return Api.fail("没有删除权限");
        }
        s.put("isDeleted", true);
        return Api.ok();
    }

    /**
     * A school notice (SchoolNoticeService) to the sender's school for the receivers' kinds
     * (receiverOwnerTypes, e.g. "2,3"; 0 all), by class, notice group or user (noticeType 3, 6, 7) to
     * those in receiverObjects; with sendType 1 it waits for sendTime. The user needs the
     * write right (99) of the seed's noticeAuth.
     */
    JSONObject sendSchoolNotice(Req r) {
        String m = r.missing("id", "userId", "schoolId", "receiverOwnerTypes");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONArray auth = u.getJSONArray("noticeAuth");
        if (auth == null || !auth.contains(99) || !r.str("schoolId").equals(u.getString("schoolId"))) {
            return Api.fail("您没有发送通知的权限");
        }
        if (!r.has("content") && !r.has("picUrl") && !r.has("sounds")) {
            return Api.missing("content");
        }
        long now = System.currentTimeMillis();
        JSONArray kinds = new JSONArray();
        for (Object k : r.array("receiverOwnerTypes")) {
            kinds.add(Integer.parseInt(k.toString()));
        }
        JSONObject n = new JSONObject(true);
        n.put("id", r.str("id"));
        n.put("schoolId", r.str("schoolId"));
        n.put("senderId", u.getString("id"));
        n.put("content", r.has("content") ? r.str("content") : "");
        n.put("picUrl", r.has("picUrl") ? r.str("picUrl") : "");
        n.put("picTip", r.has("picTip") ? r.str("picTip") : "");
        n.put("sounds", r.has("sounds") ? r.str("sounds") : "");
        n.put("timeLength", r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
        n.put("isShowSender", r.has("isShowSender") ? Integer.parseInt(r.str("isShowSender")) : 1);
        n.put("isUrgentMsg", r.has("isUrgentMsg") ? Integer.parseInt(r.str("isUrgentMsg")) : 0);
        n.put("receiverOwnerTypes", kinds);
        n.put("receiverObjects", r.has("receiverObjects") ? r.str("receiverObjects") : "");
        n.put("noticeType", r.has("noticeType") ? Integer.parseInt(r.str("noticeType")) : 0);
        n.put("creationTime", now);
        n.put("sendTime", "1".equals(r.str("sendType")) && r.has("sendTime") ? Long.parseLong(r.str("sendTime")) : now);
        rows("schoolNotices").add(n);
        return Api.ok();
    }

    /** The school's notice groups (seed: noticeGroups) for CustomActivity: the public ones and the user's own. */
    JSONObject customNoticeGroupList(Req r) {
        String m = r.missing("schoolId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : store.list("noticeGroups")) {
            if (r.str("schoolId").equals(g.getString("schoolId"))
                    && (g.getIntValue("isPrivate") == 0 || r.str("userId").equals(g.getString("userId")))) {
                JSONObject e = new JSONObject(true);
                e.put("id", g.getString("id"));
                e.put("groupName", g.getString("groupName"));
                e.put("isPrivate", g.getIntValue("isPrivate"));
                list.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("noticeGroupList", list);
        return o;
    }

    /** The sender removes one of its school notices. */
    JSONObject removeSchoolNotice(Req r) {
        String m = r.missing("noticeId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray notices = rows("schoolNotices");
        for (int i = 0; i < notices.size(); i++) {
            JSONObject n = notices.getJSONObject(i);
            if (r.str("noticeId").equals(n.getString("id"))) {
                if (!r.str("userId").equals(n.getString("senderId"))) {
                    return Api.fail("没有删除权限");
                }
                notices.remove(i);
                return Api.ok();
            }
        }
        return Api.fail("通知不存在");
    }

    /** The sender sends one of its timed school notices now (UnitNoticeActivity's unsent tab). */
    JSONObject sendSchoolNoticeNow(Req r) {
        String m = r.missing("noticeId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject n : store.list("schoolNotices")) {
            if (r.str("noticeId").equals(n.getString("id")) && r.str("userId").equals(n.getString("senderId"))) {
                n.put("sendTime", System.currentTimeMillis());
                return Api.ok();
            }
        }
        return Api.fail("通知不存在");
    }

    /** A comment (shareType 3) or praise (4) on share s for the user toUserId to read in its new messages, unless it is its own. */
    private void message(JSONObject s, String toUserId, Req r, int shareType) {
        if (toUserId.equals(r.str("userId"))) {
            return;
        }
        JSONObject msg = new JSONObject(true);
        msg.put("id", store.newId());
        msg.put("groupId", s.getString("groupId"));
        msg.put("toUserId", toUserId);
        msg.put("userId", r.str("userId"));
        msg.put("topId", s.getString("id"));
        msg.put("shareType", shareType);
        msg.put("words", shareType == 3 && r.has("words") ? r.str("words") : "");
        msg.put("sounds", shareType == 3 && r.has("sounds") ? r.str("sounds") : "");
        msg.put("timeLength", shareType == 3 && r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
        msg.put("creationTime", System.currentTimeMillis());
        msg.put("read", false);
        rows("groupMessages").add(msg);
    }

    /** The user's unread comment and praise messages in the class, newest first. */
    private List<JSONObject> unread(String userId, String groupId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : store.list("groupMessages")) {
            if (userId.equals(msg.getString("toUserId")) && groupId.equals(msg.getString("groupId"))
                    && !msg.getBooleanValue("read") && share(msg.getString("topId")) != null) {
                list.add(msg);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        return list;
    }

    /** The user's comment and praise messages in a class (ClassMessageActivity); isNew 1: the unread ones, pageSize of them. */
    JSONObject message4Me(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        List<JSONObject> found = unread(r.str("userId"), r.str("groupId"));
        if (!"1".equals(r.str("isNew"))) {
            found.clear();
            for (JSONObject msg : store.list("groupMessages")) {
                if (r.str("userId").equals(msg.getString("toUserId")) && r.str("groupId").equals(msg.getString("groupId"))
                        && share(msg.getString("topId")) != null) {
                    found.add(msg);
                }
            }
            found.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        }
        int size = r.has("pageSize") ? Integer.parseInt(r.str("pageSize")) : JalvilioApi.PAGE_SIZE;
        JSONArray list = new JSONArray();
        for (JSONObject msg : found.subList(0, Math.min(size, found.size()))) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[] {"id", "userId", "topId", "shareType", "words", "sounds", "timeLength", "creationTime"}) {
                o.put(k, msg.get(k));
            }
            JSONObject by = store.user(msg.getString("userId"));
            o.put("realName", name(by));
            o.put("headIconUrl", by == null ? "" : Api.url(by.getString("avatarUrl")));
            JSONObject s = share(msg.getString("topId"));
            o.put("topShareType", s.getIntValue("shareType"));
            o.put("topWords", s.getString("words"));
            o.put("topPics", s.getString("pics") == null ? "" : s.getString("pics"));
            o.put("topSounds", s.getString("sounds") == null ? "" : s.getString("sounds"));
            o.put("title", s.getString("title") == null ? "" : s.getString("title"));
            list.add(o);
        }
        JSONObject o = Api.ok();
        o.put("messageList", list);
        return o;
    }

    /** Marks the user's messages in the class up to latestShareTimeL as read (JsonEntityUtils.modifyShareNotice). */
    JSONObject messagesRead(Req r) {
        String m = r.missing("groupId", "userId", "latestShareTimeL");
        if (m != null) {
            return Api.missing(m);
        }
        long latest = Long.parseLong(r.str("latestShareTimeL"));
        for (JSONObject msg : store.list("groupMessages")) {
            if (r.str("userId").equals(msg.getString("toUserId")) && r.str("groupId").equals(msg.getString("groupId"))
                    && msg.getLongValue("creationTime") <= latest) {
                msg.put("read", true);
            }
        }
        return Api.ok();
    }

    /**
     * The class's head teacher agrees to (auditStatus 2) or refuses (3) a request to join the class that its system
     * notice msgId (noticeType 5, remark {userId, groupId, auditStatus 1}) brought (NoticeCategoryMsgListActivity);
     * once agreed the user is a member of the class. The notice keeps the answer.
     */
    JSONObject auditGroupUser(Req r) {
        String m = r.missing("userId", "msgId", "groupId", "auditUserId", "auditStatus");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        if (c == null) {
            return Api.fail("班级不存在");
        }
        if (!r.str("auditUserId").equals(c.getString("headTeacherId"))) {
            return Api.fail("只有班主任可以审核");
        }
        for (JSONObject n : store.list("systemNotices")) {
            JSONObject remark = n.getJSONObject("remark");
            if (!r.str("msgId").equals(n.getString("id")) || !r.str("auditUserId").equals(n.getString("userId"))
                    || remark == null || !r.str("userId").equals(remark.getString("userId"))
                    || !r.str("groupId").equals(remark.getString("groupId"))) {
                continue;
            }
            if (remark.getIntValue("auditStatus") != 1) {
                return Api.fail("该申请已处理");
            }
            int status = Integer.parseInt(r.str("auditStatus"));
            JSONObject u = store.user(r.str("userId"));
            if (status == 2 && u != null) {
                JSONArray ids = u.getJSONArray("classIds");
                if (ids == null) {
                    ids = new JSONArray();
                    u.put("classIds", ids);
                }
                if (!ids.contains(r.str("groupId"))) {
                    ids.add(r.str("groupId"));
                }
            }
            remark.put("auditStatus", status);
            return Api.ok();
        }
        return Api.fail("申请不存在");
    }
}
