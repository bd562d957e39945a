package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the product's backend: jalvilio's learning circle (学习圈). Shares are the seed's
 * "learningShares" (each with its "praises" and "comments"); posted shares, comments and praises
 * are added there. A comment or praise on another user's share is a message to that user: a row
 * of the seed's "shares" (toUserId, shareType, read), which the home's unread count
 * (JalvilioApi.unReadShareCount) and getMessage4Me read. Fields as the app's parsers read them:
 * JsonEntityUtils.getLearningCircleData, getLearningDetailData, getLearningMessageData,
 * getLearningUsetCenterData, getUserCoverImageUrl, submitUserCoverImageUrl, getCollectShareAdd.
 */
class LearningApi {

    /** ShareTypeEnum: a comment, a praise. */
    private static final int COMMENT = 3;
    private static final int PRAISE = 4;
    /** EventTypeEnum.PAGE_UP: the page after the salt (older rows). */
    private static final String PAGE_UP = "1";

    private final Api api;
    private final Store store;

    LearningApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/usershare/userShareList.htm", this::userShareList);
        api.route("/usershare/getUserShareList.htm", this::oneUserShareList);
        api.route("/usershare/share.htm", this::share);
        api.route("/usershare/getUserShareContentById.htm", this::shareById);
        api.route("/usershare/comment.htm", this::comment);
        api.route("/usershare/praise.htm", this::praise);
        api.route("/usershare/delShare.htm", this::delShare);
        api.route("/usershare/getMessage4Me.htm", this::message4Me);
        api.route("/usershare/modifyCommentPraiseReaded.htm", this::messagesRead);
        api.route("/usershare/getCoverPicPath.htm", this::coverPicPath);
        api.route("/forbiddenWords/filtering.htm", this::forbiddenWords);
        api.route("/forbiddenWords/report.htm", this::report);
    }

    /** The seed array under key, created when the seed has none, so that what is posted is kept there. */
    private JSONArray rows(String key) {
        JSONArray a = store.seed.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            store.seed.put(key, a);
        }
        return a;
    }

    private JSONObject findShare(String id) {
        JSONArray shares = rows("learningShares");
        for (int i = 0; i < shares.size(); i++) {
            if (shares.getJSONObject(i).getString("id").equals(id)) {
                return shares.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user a request comes from: its userId, else the user of its ticket. */
    private JSONObject sender(Req r) {
        JSONObject u = store.user(r.str("userId"));
        return u != null ? u : store.userBySession(r.str("ticket"));
    }

    /** The learning circle of a user: the shares of the users of the user's school, newest first, a page after salt. */
    JSONObject userShareList(Req r) {
        JSONObject viewer = store.user(r.str("userId"));
        if (viewer == null) {
            return Api.fail("用户不存在");
        }
        return page(r, s -> {
            JSONObject author = store.user(s.getString("userId"));
            return author != null && author.getString("schoolId").equals(viewer.getString("schoolId"));
        });
    }

    /** One user's shares (LearningUserActivity), newest first, a page after salt. */
    JSONObject oneUserShareList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        return page(r, s -> r.str("userId").equals(s.getString("userId")));
    }

    private JSONObject page(Req r, java.util.function.Predicate<JSONObject> shown) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray shares = rows("learningShares");
        for (int i = 0; i < shares.size(); i++) {
            list.add(shares.getJSONObject(i));
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        boolean older = PAGE_UP.equals(r.str("eventType")) && r.has("salt");
        long salt = older ? Long.parseLong(r.str("salt")) : 0;
        JSONArray out = new JSONArray();
        for (JSONObject s : list) {
            if (out.size() < JalvilioApi.PAGE_SIZE && shown.test(s) && (!older || s.getLongValue("creationTime") < salt)) {
                out.add(shareJson(s));
            }
        }
        JSONObject o = Api.ok();
        o.put("userShareList", out);
        return o;
    }

    /** A share as the app reads it, with the author's name and avatar and its praises and comments. */
    private JSONObject shareJson(JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.putAll(s);
        o.remove("praises");
        o.remove("comments");
        o.put("linkUrl", Api.url(s.getString("linkUrl")));
        // the app loads pictures and plays a video only from a web address (it takes a path for a file of the phone's)
        List<String> pics = new ArrayList<>();
        for (String pic : s.getString("pics").split(",")) {
            pics.add(Api.url(pic));
        }
        o.put("pics", String.join(",", pics));
        o.put("sounds", Api.url(s.getString("sounds")));
        putDoc(o, s.getString("docs"));
        putUser(o, s.getString("userId"));
        JSONArray praises = new JSONArray();
        for (Object userId : s.getJSONArray("praises")) {
            JSONObject p = new JSONObject(true);
            p.put("userId", userId);
            putUser(p, (String) userId);
            praises.add(p);
        }
        o.put("praiseList", praises);
        JSONArray comments = new JSONArray();
        for (Object c : s.getJSONArray("comments")) {
            JSONObject e = new JSONObject(true);
            e.putAll((JSONObject) c);
            putUser(e, e.getString("userId"));
            comments.add(e);
        }
        o.put("commentList", comments);
        return o;
    }

    /** A document shared from 我的文档 is named by its id (docs): its name, size, kind and address are the document's. */
    private void putDoc(JSONObject o, String docId) {
        for (JSONObject d : store.list("documents")) {
            if (d.getString("id").equals(docId)) {
                o.put("docName", d.getString("name"));
                o.put("docSize", d.getString("size"));
                o.put("docType", d.getIntValue("docType"));
                o.put("docUrl", Api.url(d.getString("url")));
            }
        }
    }

    private void putUser(JSONObject o, String userId) {
        JSONObject u = store.user(userId);
        o.put("realName", u == null ? "" : u.getString("realName"));
        o.put("headIconUrl", u == null ? "" : Api.url(u.getString("avatarUrl")));
    }

    /** A new share (LearningShareService, LearningTewService, UploadLearingVideoService), under the id the app gave it. */
    JSONObject share(Req r) {
        String m = r.missing("id", "userId", "shareType");
        if (m != null) {
            return Api.missing(m);
        }
        if (store.user(r.str("userId")) == null) {
            return Api.fail("用户不存在");
        }
        if (!r.has("words") && !r.has("pics") && !r.has("sounds") && !r.has("docs") && !r.has("linkUrl")) {
            return Api.fail("分享内容不能为空");
        }
        JSONObject s = findShare(r.str("id"));
        if (s == null) {
            s = new JSONObject(true);
            rows("learningShares").add(s);
        }
        s.put("id", r.str("id"));
        s.put("userId", r.str("userId"));
        for (String f : new String[] {"words", "pics", "picsTip", "sounds", "title", "remark", "linkUrl", "publicId", "docs"}) {
            s.put(f, r.has(f) ? r.str(f) : "");
        }
        s.put("timeLength", r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
        s.put("shareType", Integer.parseInt(r.str("shareType")));
        s.put("creationTime", r.has("creationTime") ? Long.parseLong(r.str("creationTime")) : System.currentTimeMillis());
        s.put("praises", new JSONArray());
        s.put("comments", new JSONArray());
        return Api.ok();
    }

    /** One share (LearningDetailActivity). */
    JSONObject shareById(Req r) {
        String m = r.missing("shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = findShare(r.str("shareId"));
        if (s == null) {
            return Api.fail("该分享已被删除");
        }
        JSONObject o = Api.ok();
        o.put("groupShare", shareJson(s));
        return o;
    }

    /** A comment on a share, or a reply to a comment; its id comes back as shareId. */
    JSONObject comment(Req r) {
        String m = r.missing("userId", "topId");
        if (m != null) {
            return Api.missing(m);
        }
        if (!r.has("words") && !r.has("sounds")) {
            return Api.missing("words");
        }
        JSONObject s = findShare(r.str("topId"));
        if (s == null) {
            return Api.fail("该分享已被删除");
        }
        if ("true".equals(r.str("needForbidden")) && forbidden(r.str("words")) != null) {
            return Api.fail("含有敏感词：" + forbidden(r.str("words")));
        }
        JSONObject c = new JSONObject(true);
        c.put("id", store.newId());
        c.put("topId", s.getString("id"));
        c.put("userId", r.str("userId"));
        c.put("words", r.has("words") ? r.str("words") : "");
        c.put("sounds", r.has("sounds") ? r.str("sounds") : "");
        c.put("timeLength", r.has("timeLength") ? Integer.parseInt(r.str("timeLength")) : 0);
        c.put("replyUserId", r.has("replyUserId") ? r.str("replyUserId") : "");
        c.put("replyName", r.has("replyName") ? r.str("replyName") : "");
        c.put("creationTime", System.currentTimeMillis());
        s.getJSONArray("comments").add(c);
        message(s.getString("userId"), COMMENT, c, s);
        if (!c.getString("replyUserId").isEmpty() && !c.getString("replyUserId").equals(s.getString("userId"))) {
            message(c.getString("replyUserId"), COMMENT, c, s);
        }
        JSONObject o = Api.ok();
        o.put("shareId", c.getString("id"));
        return o;
    }

    /** Praises a share, or takes the user's praise back when it is there already. */
    JSONObject praise(Req r) {
        String m = r.missing("userId", "topId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject s = findShare(r.str("topId"));
        if (s == null) {
            return Api.fail("该分享已被删除");
        }
        JSONArray praises = s.getJSONArray("praises");
        if (praises.remove(r.str("userId"))) {
            JSONObject o = Api.ok();
            o.put("message", "取消赞");
            return o;
        }
        praises.add(0, r.str("userId"));
        JSONObject p = new JSONObject(true);
        p.put("id", store.newId());
        p.put("userId", r.str("userId"));
        p.put("words", "");
        p.put("creationTime", System.currentTimeMillis());
        message(s.getString("userId"), PRAISE, p, s);
        return Api.ok();
    }

    /** A message to toUserId about what another user did to one of its shares. */
    private void message(String toUserId, int type, JSONObject what, JSONObject share) {
        if (toUserId.equals(what.getString("userId"))) {
            return;
        }
        JSONObject msg = new JSONObject(true);
        msg.put("id", what.getString("id"));
        msg.put("toUserId", toUserId);
        msg.put("shareType", type);
        msg.put("read", false);
        msg.put("userId", what.getString("userId"));
        msg.put("words", what.getString("words"));
        msg.put("sounds", what.getString("sounds") == null ? "" : what.getString("sounds"));
        msg.put("timeLength", what.getIntValue("timeLength"));
        msg.put("creationTime", what.getLongValue("creationTime"));
        msg.put("topId", share.getString("id"));
        rows("shares").add(msg);
    }

    /** Deletes a share of the ticket's user, or a comment (shareType 3) of it or on its share. */
    JSONObject delShare(Req r) {
        String m = r.missing("shareId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject user = sender(r);
        String id = r.str("shareId");
        JSONArray shares = rows("learningShares");
        for (int i = 0; i < shares.size(); i++) {
            JSONObject s = shares.getJSONObject(i);
            boolean own = user != null && user.getString("id").equals(s.getString("userId"));
            if (!String.valueOf(COMMENT).equals(r.str("shareType")) && s.getString("id").equals(id)) {
                if (!own) {
                    return Api.fail("只能删除自己的分享");
                }
                shares.remove(i);
                return Api.ok();
            }
            JSONArray comments = s.getJSONArray("comments");
            for (int j = 0; j < comments.size(); j++) {
                JSONObject c = comments.getJSONObject(j);
                if (c.getString("id").equals(id)) {
                    if (!own && (user == null || !user.getString("id").equals(c.getString("userId")))) {
                        return Api.fail("只能删除自己的评论");
                    }
                    comments.remove(j);
                    return Api.ok();
                }
            }
        }
        return Api.fail("该分享已被删除");
    }

    /** The user's unread comments and praises, newest first, with the share they are about. */
    JSONObject message4Me(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : store.list("shares")) {
            if (r.str("userId").equals(msg.getString("toUserId")) && !msg.getBooleanValue("read")
                    && msg.containsKey("topId")) {
                list.add(msg);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        JSONArray out = new JSONArray();
        for (JSONObject msg : list) {
            JSONObject o = new JSONObject(true);
            o.putAll(msg);
            putUser(o, msg.getString("userId"));
            JSONObject s = findShare(msg.getString("topId"));
            if (s != null) {
                o.put("topShareType", s.getIntValue("shareType"));
                o.put("topWords", s.getString("words"));
                o.put("topPics", s.getString("pics"));
                o.put("topSounds", s.getString("sounds"));
                o.put("title", s.getString("title"));
                putDoc(o, s.getString("docs"));
            }
            out.add(o);
        }
        JSONObject o = Api.ok();
        o.put("messageList", out);
        return o;
    }

    /** Marks the user's comment and praise messages up to latestReadTimeL as read. */
    JSONObject messagesRead(Req r) {
        String m = r.missing("userId", "latestReadTimeL");
        if (m != null) {
            return Api.missing(m);
        }
        long latest = Long.parseLong(r.str("latestReadTimeL"));
        for (JSONObject msg : store.list("shares")) {
            if (r.str("userId").equals(msg.getString("toUserId")) && msg.containsKey("topId")
                    && msg.getLongValue("creationTime") <= latest) {
                msg.put("read", true);
            }
        }
        return Api.ok();
    }

    /** A user's cover picture (set by /usershare/modifyCoverImage.htm). */
    JSONObject coverPicPath(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        String path = u == null ? null : u.getString("coverPicPath");
        JSONObject o = Api.ok();
        o.put("coverPicPath", path == null ? "" : Api.url(path));
        return o;
    }

    /** The first of the seed's "forbiddenWords" that the text holds, or null. */
    private String forbidden(String text) {
        if (text == null) {
            return null;
        }
        JSONArray words = rows("forbiddenWords");
        for (int i = 0; i < words.size(); i++) {
            if (text.contains(words.getString(i))) {
                return words.getString(i);
            }
        }
        return null;
    }

    JSONObject forbiddenWords(Req r) {
        String word = forbidden(r.str("content"));
        return word == null ? Api.ok() : Api.fail("含有敏感词：" + word);
    }

    /** An anonymous report (ReportReasonActivity), kept in the seed's "reports". */
    JSONObject report(Req r) {
        String m = r.missing("source", "id", "type");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject report = new JSONObject(true);
        report.put("source", r.str("source"));
        report.put("id", r.str("id"));
        report.put("type", r.str("type"));
        report.put("userId", r.str("userId"));
        rows("reports").add(report);
        JSONObject o = Api.ok();
        o.put("message", "举报成功");
        return o;
    }

}
