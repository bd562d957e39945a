package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the product's backend: jalvilio's main API (its etohUrl), the calls of its login
 * chain (LoginModel, LoginActivity) and of the home screen's tabs as they open. Fields read by the
 * app's parsers: LoginModel.login, JsonEntityUtils.getChildrenInfo, getSchoolNoticeAuth,
 * getRemarkList, getLatestNotice, getStudyBaoRecommendList/getWorkOtherList, getIndexBanner,
 * getLearningNewMessageCount, getSchoolContact; the screens a new user opens first: notices
 * (getNoticeData, getSchoolNoticeList), classes and class address book (getMyClassList,
 * addressClass), profile (getUserInfo); and the file upload of FileUploadModel.
 */
class JalvilioApi {

    /** The key LoginModel encrypts and decrypts the password with. */
    static final String PASSWORD_KEY = "abcd1234ABCD1234";

    /** NoticeAuthEnum's codes and names. */
    private static final JSONObject AUTH_NAMES = JSONObject.parseObject(
            "{\"99\":\"写通知\",\"98\":\"删除通知\",\"1\":\"常用\",\"7\":\"部门\",\"3\":\"班级\",\"6\":\"自定义\",\"9\":\"下级单位\"}");

    /** Rows per page of the paged lists (NoticeActivity, UnitNoticeActivity). */
    static final int PAGE_SIZE = 10;
    /** EventTypeEnum.PAGE_UP: the page after the salt (older rows). */
    private static final String PAGE_UP = "1";
    private static final int RECEIVED = 0;
    private static final int SENT = 1;
    private static final int UNSENT = 2;

    private final Api api;
    private final Store store;

    JalvilioApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/user/login.htm", this::login);
        api.route("/oa/v2/verify", this::licenseVerify);
        api.route("/remote/openapi/office/remoteSaveAttachment", this::remoteSaveAttachment);
        api.route("/remote/openapi/office/remoteOfficedoc", this::remoteOfficedoc);
        api.route("/remote/openapi/office/officeAuth", this::officeAuth);
        api.route("/remote/openapi/office/jalvilioOfficeCount", this::officeCount);
        api.route("/remote/openapi/office/remoteOfficedocHaveDoNumber", this::officedocHaveDoNumber);
        api.route("/remote/openapi/office/remoteOfficedocList", r -> officedocList(r, "todoUserIds"));
        api.route("/remote/openapi/office/remoteHaveDoOfficedocList", r -> officedocList(r, "doneUserIds"));
        api.route("/schoolNotice/schoolNoticeAuth.htm", this::schoolNoticeAuth);
        api.route("/remark/remarkList.json", this::remarkList);
        api.route("/push/bind.htm", this::pushBind);
        api.route("/push/unBind.htm", this::pushUnBind);
        api.route("/user/getChildListByUserId.htm", this::childList);
        api.route("/notice/latestNotice.htm", this::latestNotice);
        api.route("/app/getMyAppList.json", this::myAppList);
        api.route("/carousel/getCarouselPicture.htm", this::carousel);
        api.route("/usershare/unReadShareCount.htm", this::unReadShareCount);
        api.route("/getUpYunInfo.htm", this::upYunInfo);
        api.route("/user/deptList.htm", this::deptList);
        api.route("/chat/user/msg_status_auth.json", this::msgStatusAuth);
        api.route("/uploadImage.htm", this::upload);
        api.route("/uploadSound.htm", this::upload);
        api.route("/notice/noticeList.htm", this::noticeList);
        api.route("/schoolNotice/schoolNoticeList4Received.htm", r -> schoolNoticeList(r, RECEIVED));
        api.route("/schoolNotice/schoolNoticeList4Sended.htm", r -> schoolNoticeList(r, SENT));
        api.route("/schoolNotice/schoolNoticeList4Unsend.htm", r -> schoolNoticeList(r, UNSENT));
        api.route("/group/2/getUserGroupList.htm", this::userGroupList);
        api.route("/group/2/groupMember.json", this::groupMember);
        api.route("/user/2/detail.json", this::userDetail);
        api.route("/user/getUsersByUserIds.htm", this::usersByIds);
    }

    /**
     * Password login: auth = MD5(userName + password + "HHOO") for every account that the name
     * (login account or phone) belongs to; enpwd is checked instead when no auth came. Several
     * matching accounts give the choice list (userNum, moreUserList).
     */
    JSONObject login(Req r) {
        String m = r.missing("userName");
        if (m != null) {
            return Api.missing(m);
        }
        String userName = r.str("userName");
        List<JSONObject> accounts = store.usersByAccount(userName);
        if (accounts.isEmpty()) {
            return Api.fail("用户名不存在");
        }
        if ("1".equals(r.str("loginType"))) {
            // No code was sent to this phone by this backend.
            return r.has("verifyCode") ? Api.fail("验证码错误") : Api.missing("verifyCode");
        }
        if (!r.has("auth") && !r.has("enpwd")) {
            return Api.missing("auth");
        }
        AccountApi.learnPassword(accounts, r);
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject u : accounts) {
            String pwd = u.getString("password");
            boolean ok = r.has("auth")
                    ? Crypto.md5(userName + pwd + "HHOO").equalsIgnoreCase(r.str("auth"))
                    : pwd.equals(Crypto.decrypt(r.str("enpwd"), PASSWORD_KEY));
            if (ok) {
                matched.add(u);
            }
        }
        if (matched.isEmpty()) {
            return Api.fail("用户名或密码错误");
        }
        JSONObject o = Api.ok();
        o.put("userNum", matched.size());
        if (matched.size() > 1) {
            JSONArray more = new JSONArray();
            for (JSONObject u : matched) {
                JSONObject e = new JSONObject(true);
                e.put("sequence", u.getString("sequence"));
                e.put("password", Crypto.encrypt(u.getString("password"), PASSWORD_KEY));
                e.put("passwordSet", 1);
                e.put("ownerType", u.getIntValue("ownerType"));
                e.put("realName", u.getString("realName"));
                e.put("userId", u.getString("id"));
                e.put("avatarUrl", Api.url(u.getString("avatarUrl")));
                e.put("isSync", u.getIntValue("isSync"));
                more.add(e);
            }
            o.put("moreUserList", more);
            return o;
        }
        JSONObject u = matched.get(0);
        store.loggedIn.add(u.getString("id"));
        store.lastLogin.put(u.getString("id"), System.currentTimeMillis());
        JSONObject school = store.schools.get(u.getString("schoolId"));
        int ownerType = u.getIntValue("ownerType");
        o.put("userId", u.getString("id"));
        o.put("userName", u.getString("sequence"));
        o.put("sequence", u.getString("sequence"));
        o.put("signInToday", false);
        o.put("ownerType", String.valueOf(ownerType));
        o.put("ticket", Store.ticket(u));
        o.put("phone", u.getString("phone"));
        o.put("szxyUsername", u.getString("sequence"));
        // a user with an office (OA) account gets its id and this program as the office API
        String officeUserId = u.getString("officeUserId");
        o.put("oaApiDomain", officeUserId == null ? "" : Settings.baseUrl());
        o.put("syncUserId", officeUserId == null ? "" : officeUserId);
        o.put("password", Crypto.encrypt(u.getString("password"), PASSWORD_KEY));
        o.put("passwordSet", 1);
        o.put("userIcon", Api.url(u.getString("avatarUrl")));
        o.put("level", 1);
        o.put("nickName", u.getString("realName"));
        o.put("realName", u.getString("realName"));
        o.put("sexName", u.getString("sex"));
        o.put("schoolId", u.getString("schoolId"));
        o.put("schoolName", school == null ? "" : school.getString("name"));
        o.put("shortName", school == null ? "" : school.getString("shortName"));
        o.put("logoPath", school == null ? "" : Api.url(school.getString("logoPath")));
        o.put("unitType", school == null ? 0 : school.getIntValue("unitType"));
        o.put("mapType", school == null ? 0 : school.getIntValue("mapType"));
        o.put("coverPicPath", Api.url(u.getString("coverPicPath")));
        o.put("dataOption", u.getIntValue("dataOption"));
        o.put("scoreRankEnable", school == null ? 0 : school.getIntValue("scoreRankEnable"));
        o.put("underOption", u.getIntValue("underOption"));
        o.put("openAttendance", 0);
        o.put("smsEnable", 0);
        o.put("jxhdEnable", true);
        // a parent's classes are its children's (the class circle it reads and signs in)
        JSONArray groups = new JSONArray();
        for (JSONObject c : classesOfUser(u)) {
            JSONObject g = clazz(c);
            g.put("logoPath", Api.url(c.getString("logoPath")));
            g.put("schoolId", c.getString("schoolId"));
            g.put("subjectCodes", u.getJSONArray("subjectCodes") == null ? new JSONArray() : u.getJSONArray("subjectCodes"));
            groups.add(g);
        }
        o.put("groupInfos", groups);
        if (ownerType == 2) {
            JSONArray depts = new JSONArray();
            JSONObject d = new JSONObject(true);
            d.put("deptId", u.getString("deptId"));
            d.put("schoolId", u.getString("schoolId"));
            d.put("schoolName", school == null ? "" : school.getString("name"));
            depts.add(d);
            o.put("deptList", depts);
        }
        if (ownerType == 3) {
            JSONArray children = new JSONArray();
            for (JSONObject c : store.childrenOf(u)) {
                JSONObject e = new JSONObject(true);
                e.put("userId", c.getString("id"));
                e.put("realName", c.getString("realName"));
                e.put("cardNumber", c.getString("cardNumber"));
                children.add(e);
            }
            o.put("chilList", children);
        }
        return o;
    }

    private JSONObject clazz(JSONObject c) {
        JSONObject g = new JSONObject(true);
        g.put("id", c.getString("id"));
        g.put("name", c.getString("name"));
        JSONObject school = store.schools.get(c.getString("schoolId"));
        g.put("schoolName", school == null ? "" : school.getString("name"));
        return g;
    }

    /** The school notice rights of the user in that school (none outside the user's school). */
    JSONObject schoolNoticeAuth(Req r) {
        String m = r.missing("userId", "schoolId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONArray permission = new JSONArray();
        JSONArray auth = u.getJSONArray("noticeAuth");
        if (auth != null && r.str("schoolId").equals(u.getString("schoolId"))) {
            for (int i = 0; i < auth.size(); i++) {
                JSONObject p = new JSONObject(true);
                p.put("authType", auth.getIntValue(i));
                p.put("authName", AUTH_NAMES.getString(auth.getString(i)));
                permission.add(p);
            }
        }
        JSONObject o = Api.ok();
        o.put("permission", permission);
        return o;
    }

    /** The user's name remarks changed after latestModifyTime. */
    JSONObject remarkList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        long since = r.has("latestModifyTime") ? Long.parseLong(r.str("latestModifyTime")) : 0;
        JSONArray list = new JSONArray();
        for (JSONObject remark : store.remarks) {
            if (r.str("userId").equals(remark.getString("userId")) && remark.getLongValue("modifyTime") > since) {
                list.add(remark);
            }
        }
        JSONObject o = Api.ok();
        o.put("remarkList", list);
        return o;
    }

    /** Keeps the device's push channel for the user (jalvilio and the jyt SDK send the same fields). */
    JSONObject pushBind(Req r) {
        String m = r.missing("userId", "deviceType", "pushType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject binding = new JSONObject(true);
        for (String k : new String[] {"userId", "deviceType", "pushType", "pversion", "puserId", "channelId", "deviceId"}) {
            binding.put(k, r.str(k));
        }
        store.pushBindings.put(r.str("userId"), binding);
        return Api.ok();
    }

    JSONObject pushUnBind(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        store.pushBindings.remove(r.str("userId"));
        return Api.ok();
    }

    /** A parent's children with their classes. */
    JSONObject childList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : store.childrenOf(u)) {
            JSONObject e = new JSONObject(true);
            e.put("id", c.getString("id"));
            e.put("name", c.getString("realName"));
            JSONArray groups = new JSONArray();
            for (JSONObject cl : store.classesOf(c)) {
                groups.add(clazz(cl));
            }
            e.put("groupList", groups);
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("childList", list);
        return o;
    }

    /** The newest notice in force now for the user's kind (ownerType) and device type. */
    JSONObject latestNotice(Req r) {
        String m = r.missing("ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        long now = System.currentTimeMillis();
        JSONObject latest = null;
        for (JSONObject n : store.list("notices")) {
            if (n.getLongValue("beginTime") <= now && now <= n.getLongValue("endTime")
                    && n.getJSONArray("ownerTypes").contains(Integer.parseInt(r.str("ownerType")))
                    && (!r.has("deviceType") || r.str("deviceType").equals(n.getString("deviceType")))
                    && (latest == null || n.getLongValue("creationTime") > latest.getLongValue("creationTime"))) {
                latest = n;
            }
        }
        JSONObject o = Api.ok();
        if (latest != null) {
            JSONObject n = (JSONObject) latest.clone();
            n.remove("ownerTypes");
            n.put("contentUrl", Api.url(n.getString("contentUrl")));
            o.put("latestNotice", n);
        }
        return o;
    }

    /** The apps open to the user's kind, and the app categories. */
    JSONObject myAppList(Req r) {
        String m = r.missing("userId", "ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        int ownerType = Integer.parseInt(r.str("ownerType"));
        JSONArray apps = new JSONArray();
        for (JSONObject a : store.list("apps")) {
            if (a.getJSONArray("ownerTypes").contains(ownerType)) {
                JSONObject e = (JSONObject) a.clone();
                e.remove("ownerTypes");
                e.put("appUrl", Api.url(a.getString("appUrl")));
                e.put("appPic", Api.url(a.getString("appPic")));
                apps.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("myAppsAbove", apps);
        o.put("appCategroyList", store.list("appCategories"));
        o.put("orderUrl", "");
        return o;
    }

    /** The home page pictures for the user's kind. */
    JSONObject carousel(Req r) {
        String m = r.missing("ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        int ownerType = Integer.parseInt(r.str("ownerType"));
        JSONArray pictures = new JSONArray();
        for (JSONObject p : store.list("carousel")) {
            if (p.getJSONArray("ownerTypes").contains(ownerType)) {
                JSONObject e = new JSONObject(true);
                e.put("imgUrl", Api.url(p.getString("imgUrl")));
                e.put("clickUrl", p.getString("clickUrl"));
                e.put("sequence", pictures.size());
                pictures.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("pictureList", pictures);
        return o;
    }

    /** Unread shares, comments and praises of the learning circle addressed to the user, counted by share type. */
    JSONObject unReadShareCount(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject counts = new JSONObject(true);
        for (JSONObject s : store.list("shares")) {
            if (r.str("userId").equals(s.getString("toUserId")) && !s.getBooleanValue("read")) {
                String type = s.getString("shareType");
                counts.put(type, counts.getIntValue(type) + 1);
            }
        }
        JSONObject o = Api.ok();
        o.put("unReadCountMap", counts);
        o.put("latestAvatarUrl", "");
        o.put("latestCMTOrPraiseAvatarUrl", "");
        return o;
    }

    /**
     * Files go to this program itself: by the app's own upload endpoints (yunMode 0), or, with the
     * setting backend.yunMode / BACKEND_YUN_MODE 1, by the UpYun form API it also answers (CircleApi).
     */
    JSONObject upYunInfo(Req r) {
        JSONObject option = new JSONObject(true);
        option.put("yunMode", Integer.parseInt(Settings.value("backend.yunMode", "BACKEND_YUN_MODE", "0")));
        option.put("apiDomain", Settings.baseUrl());
        option.put("apiSecret", CircleApi.UPYUN_SECRET);
        option.put("bucket", "");
        option.put("fileDomain", Settings.baseUrl());
        JSONObject o = Api.ok();
        o.put("upYunOption", option);
        return o;
    }

    /** Whether the user's school shows read receipts to the user's kind (isAuth 1) or not (0). */
    JSONObject msgStatusAuth(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONObject school = store.schools.get(u.getString("schoolId"));
        JSONArray kinds = school == null ? null : school.getJSONArray("msgStatusAuthOwnerTypes");
        JSONObject o = Api.ok();
        o.put("isAuth", kinds != null && kinds.contains(u.getIntValue("ownerType")) ? 1 : 0);
        return o;
    }

    /**
     * A school's departments under deptId (its top ones when empty or all zeros, as
     * AddressBookSchoolActivity asks for the school's first page) and the teachers directly in it.
     */
    JSONObject deptList(Req r) {
        String m = r.missing("schoolId");
        if (m != null) {
            return Api.missing(m);
        }
        String parent = r.has("deptId") && !r.str("deptId").matches("0+") ? r.str("deptId") : "";
        JSONArray depts = new JSONArray();
        for (JSONObject d : store.depts.values()) {
            if (r.str("schoolId").equals(d.getString("schoolId")) && parent.equals(d.getString("parentId"))) {
                JSONObject e = new JSONObject(true);
                e.put("id", d.getString("id"));
                e.put("name", d.getString("name"));
                e.put("userCount", usersUnder(d.getString("id")));
                depts.add(e);
            }
        }
        JSONArray users = new JSONArray();
        for (JSONObject u : store.users.values()) {
            if (!parent.isEmpty() && parent.equals(u.getString("deptId"))) {
                JSONObject e = new JSONObject(true);
                e.put("id", u.getString("id"));
                e.put("realName", u.getString("realName"));
                e.put("avatarurl", Api.url(u.getString("avatarUrl")));
                users.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("depts", depts);
        o.put("users", users);
        return o;
    }

    private int usersUnder(String deptId) {
        int n = 0;
        for (JSONObject u : store.users.values()) {
            if (deptId.equals(u.getString("deptId"))) {
                n++;
            }
        }
        for (JSONObject d : store.depts.values()) {
            if (deptId.equals(d.getString("parentId"))) {
                n += usersUnder(d.getString("id"));
            }
        }
        return n;
    }

    /**
     * A file posted as multipart field fileItem (FileUploadModel.upload2Wp): kept in memory and
     * served back at the path answered in "message", under the file domain (this program, see
     * getUpYunInfo), as the app records it.
     */
    JSONObject upload(Req r) {
        Req.Upload file = r.files.get("fileItem");
        if (file == null) {
            return Api.missing("fileItem");
        }
        String name = file.fileName.substring(file.fileName.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + store.newId() + "/" + name;
        store.files.put(path, file.bytes);
        JSONObject o = Api.ok();
        o.put("message", path);
        return o;
    }

    /** The system notices in force for the user's kind and device, newest first, a page after salt (a begin time). */
    JSONObject noticeList(Req r) {
        String m = r.missing("ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        long now = System.currentTimeMillis();
        long salt = pageSalt(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : store.list("notices")) {
            long begin = n.getLongValue("beginTime");
            if (begin <= now && (salt == 0 || begin < salt)
                    && n.getJSONArray("ownerTypes").contains(Integer.parseInt(r.str("ownerType")))
                    && (!r.has("deviceType") || r.str("deviceType").equals(n.getString("deviceType")))) {
                rows.add(n);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("beginTime"), a.getLongValue("beginTime")));
        JSONArray list = new JSONArray();
        for (JSONObject n : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            JSONObject e = new JSONObject(true);
            for (String k : new String[] {"id", "name", "beginTime", "endTime", "creationTime"}) {
                e.put(k, n.get(k));
            }
            e.put("contentUrl", Api.url(n.getString("contentUrl")));
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("noticeList", list);
        return o;
    }

    /** The salt of a PAGE_UP request; PAGE_DOWN and PAGE_STATIC (sent as 2) ask for the newest page. */
    private static long pageSalt(Req r) {
        return PAGE_UP.equals(r.str("eventType")) && r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
    }

    /**
     * School notices: received (of the user's school, for the user's kind or all kinds (0), to the
     * receivers it names, sent by now), sent by the user, or the user's timed ones not yet sent; newest
     * first, a page after salt (the send time, for the unsent the creation time, as UnitNoticeActivity
     * pages them).
     */
    JSONObject schoolNoticeList(Req r, int kind) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        String timeKey = kind == UNSENT ? "creationTime" : "sendTime";
        long now = System.currentTimeMillis();
        long salt = pageSalt(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : store.list("schoolNotices")) {
            boolean sent = n.getLongValue("sendTime") <= now;
            boolean mine = u.getString("id").equals(n.getString("senderId"));
            boolean match = kind == RECEIVED
                    ? sent && u.getString("schoolId").equals(n.getString("schoolId"))
                            && (n.getJSONArray("receiverOwnerTypes").contains(0)
                                    || n.getJSONArray("receiverOwnerTypes").contains(u.getIntValue("ownerType")))
                            && addressed(u, n)
                    : mine && (kind == SENT) == sent;
            if (match && (salt == 0 || n.getLongValue(timeKey) < salt)) {
                rows.add(n);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey)));
        JSONArray list = new JSONArray();
        for (JSONObject n : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            JSONObject e = new JSONObject(true);
            for (String k : new String[] {"id", "content", "creationTime", "sendTime", "isShowSender", "isUrgentMsg",
                    "picTip", "schoolId", "senderId", "timeLength"}) {
                e.put(k, n.get(k));
            }
            JSONObject school = store.schools.get(n.getString("schoolId"));
            JSONObject sender = store.user(n.getString("senderId"));
            e.put("picUrl", Api.url(n.getString("picUrl")));
            e.put("sounds", Api.url(n.getString("sounds")));
            e.put("schoolName", school == null ? "" : school.getString("name"));
            e.put("sender", sender == null ? "" : sender.getString("realName"));
            e.put("showSendSms", school == null ? 0 : school.getIntValue("smsEnable"));
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("schoolNoticeList", list);
        return o;
    }

    /**
     * Whether a school notice names the user among its receiverObjects: by class (noticeType 3) a
     * member of one of the classes, to notice groups (6, CustomActivity) a member of one of the
     * groups, to chosen users (7) the user; any other notice names all of its kinds.
     */
    private boolean addressed(JSONObject u, JSONObject n) {
        int type = n.getIntValue("noticeType");
        if (type != 3 && type != 6 && type != 7) {
            return true;
        }
        List<String> ids = Arrays.asList(n.getString("receiverObjects").split(","));
        switch (type) {
            case 3:
                for (String id : ids) {
                    if (store.classMembers(id).contains(u)) {
                        return true;
                    }
                }
                return false;
            case 6:
                for (JSONObject g : store.list("noticeGroups")) {
                    if (ids.contains(g.getString("id")) && g.getJSONArray("memberIds").contains(u.getString("id"))) {
                        return true;
                    }
                }
                return false;
            default:
                return ids.contains(u.getString("id"));
        }
    }

    /** The user's classes (a parent's: the children's), and their version, which changes with the list. */
    JSONObject userGroupList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONArray groups = new JSONArray();
        for (JSONObject c : classesOfUser(u)) {
            JSONObject g = new JSONObject(true);
            g.put("id", c.getString("id"));
            g.put("name", c.getString("name"));
            g.put("logoPath", Api.url(c.getString("logoPath")));
            groups.add(g);
        }
        JSONObject o = Api.ok();
        o.put("version", Crypto.md5(groups.toJSONString()));
        o.put("groupList", groups);
        return o;
    }

    private List<JSONObject> classesOfUser(JSONObject u) {
        List<JSONObject> result = store.classesOf(u);
        for (JSONObject child : store.childrenOf(u)) {
            for (JSONObject c : store.classesOf(child)) {
                if (!result.contains(c)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * One kind (ownerType 1 students, 2 teachers, 3 parents) of a class's members, as the class
     * address book lists them: students with their parents' names, teachers with their subjects
     * and the head teacher marked, parents with their children in the class.
     */
    JSONObject groupMember(Req r) {
        String m = r.missing("groupId", "ownerType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        if (c == null) {
            return Api.fail("班级不存在");
        }
        int ownerType = Integer.parseInt(r.str("ownerType"));
        JSONArray list = new JSONArray();
        for (JSONObject u : store.classMembers(c.getString("id"))) {
            if (u.getIntValue("ownerType") != ownerType) {
                continue;
            }
            JSONObject e = new JSONObject(true);
            e.put("id", u.getString("id"));
            e.put("realName", u.getString("realName"));
            e.put("avatarFullUrl", Api.url(u.getString("avatarUrl")));
            e.put("hasLogin", store.loggedIn.contains(u.getString("id")) ? 1 : 0);
            if (ownerType == 1) {
                e.put("parentName", names(store.parentsOf(u)));
            } else if (ownerType == 2) {
                e.put("subjectName", String.join("/", subjectNames(u)));
                e.put("isBZR", u.getString("id").equals(c.getString("headTeacherId")) ? 1 : 0);
            } else {
                List<JSONObject> inClass = new ArrayList<>();
                for (JSONObject child : store.childrenOf(u)) {
                    if (store.classesOf(child).contains(c)) {
                        inClass.add(child);
                    }
                }
                e.put("childName", names(inClass));
            }
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("updatestamp", c.getLongValue("modifyTime"));
        o.put(ownerType == 1 ? "studentList" : ownerType == 2 ? "teacherList" : "parentList", list);
        return o;
    }

    private static String names(List<JSONObject> users) {
        List<String> names = new ArrayList<>();
        for (JSONObject u : users) {
            names.add(u.getString("realName"));
        }
        return String.join(",", names);
    }

    private List<String> subjectNames(JSONObject u) {
        List<String> names = new ArrayList<>();
        JSONArray codes = u.getJSONArray("subjectCodes");
        for (int i = 0; codes != null && i < codes.size(); i++) {
            names.add(store.seed.getJSONObject("subjects").getString(codes.getString(i)));
        }
        return names;
    }

    /** A user's profile (UserInfoActivity): name, account, phone, sex (SexEnum), kind and classes. */
    JSONObject userDetail(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONArray groups = new JSONArray();
        for (JSONObject c : classesOfUser(u)) {
            JSONObject g = clazz(c);
            g.put("schoolId", c.getString("schoolId"));
            if (u.getIntValue("ownerType") == 2) {
                g.put("subjectNameList", subjectNames(u));
            }
            groups.add(g);
        }
        JSONObject o = Api.ok();
        o.put("id", u.getString("id"));
        o.put("realName", u.getString("realName"));
        o.put("sequence", u.getString("sequence"));
        o.put("phone", u.getString("phone"));
        o.put("sex", "男".equals(u.getString("sex")) ? 1 : "女".equals(u.getString("sex")) ? 2 : 0);
        o.put("ownerType", u.getIntValue("ownerType"));
        o.put("schoolId", u.getString("schoolId"));
        o.put("avatarFullUrl", Api.url(u.getString("avatarUrl")));
        o.put("groupList", groups);
        return o;
    }

    /** The users of the comma-separated userId (the chat client looks up senders it does not know); unknown ids are left out. */
    JSONObject usersByIds(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        for (String id : r.str("userId").split(",")) {
            JSONObject u = store.user(id);
            if (u != null) {
                JSONObject e = new JSONObject(true);
                e.put("userId", u.getString("id"));
                e.put("userName", u.getString("sequence"));
                e.put("realName", u.getString("realName"));
                e.put("ownerType", u.getIntValue("ownerType"));
                e.put("headIconUrl", Api.url(u.getString("avatarUrl")));
                list.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("userList", list);
        return o;
    }

    /**
     * The office support's licence server (RHALCLComponent posts serialNumber, deviceUUID, deviceInfo,
     * platform, code): a stand-in for a licence server refuses every serial, code 12 (invalid).
     */
    private JSONObject licenseVerify(Req r) {
        JSONObject lic = new JSONObject(true);
        lic.put("code", 12);
        JSONObject o = new JSONObject(true);
        o.put("licenseVerification", lic);
        return o;
    }

    /**
     * WPS saving an OA attachment (FileUploader posts originalFileName, fileName, documentName,
     * documentFrom and the file part fileUpload; the query's remoteParam is BaseHttpTask.getOARequestJson
     * of archId, attachmentId, fileName, unitId): the file becomes that attachment's content.
     */
    private JSONObject remoteSaveAttachment(Req r) {
        JSONObject p = oaParams(r.str("remoteParam"));
        if (p == null || p.getString("attachmentId") == null || p.getString("attachmentId").isEmpty()) {
            return Api.missing("remoteParam");
        }
        Req.Upload file = r.files.get("fileUpload");
        if (file == null) {
            return Api.missing("fileUpload");
        }
        String name = p.getString("fileName") == null ? file.fileName : p.getString("fileName");
        String path = attachmentPath(p.getString("attachmentId"), name);
        store.files.put(path, file.bytes);
        JSONObject o = Api.ok();
        o.put("attachmentId", p.getString("attachmentId"));
        o.put("url", Api.url(path));
        return o;
    }

    /** Where an OA attachment's content is served (and stored when WPS saves it). */
    private static String attachmentPath(String attachmentId, String name) {
        return "/remote/attachment/" + attachmentId + "/"
                + name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * An OA document's detail (OfficeDocDetailActivity's request, read by JsonEntityUtils.getOfficeDetail):
     * the seed's document of that archId in that unit, its body documents served from the store (the seed's
     * text until WPS saves one) and editable when the document is. OA answers carry result_status, result_str
     * and result_json.
     */
    private JSONObject remoteOfficedoc(Req r) {
        JSONObject p = oaParams(r.str("remoteParam"));
        JSONObject doc = null;
        for (JSONObject d : store.list("officedocs")) {
            if (p != null && d.getString("archId").equals(p.getString("archId")) && d.getString("unitId").equals(p.getString("unitId"))) {
                doc = d;
            }
        }
        JSONObject o = new JSONObject(true);
        if (doc == null) {
            o.put("result_status", "0");
            o.put("result_str", "公文不存在");
            return o;
        }
        JSONObject title = new JSONObject(true);
        title.put("value", doc.getString("title"));
        JSONArray titles = new JSONArray();
        titles.add(doc.getJSONObject("urgency"));
        titles.add(title);
        JSONArray content = new JSONArray();
        for (int i = 0; i < doc.getJSONArray("content").size(); i++) {
            JSONObject f = doc.getJSONArray("content").getJSONObject(i);
            String path = attachmentPath(f.getString("id"), f.getString("fileName"));
            store.files.putIfAbsent(path, f.getString("text").getBytes(StandardCharsets.UTF_8));
            String ext = f.getString("fileName").substring(f.getString("fileName").lastIndexOf('.') + 1);
            JSONObject a = new JSONObject(true);
            a.put("id", f.getString("id"));
            a.put("fileName", f.getString("fileName"));
            a.put("fileSize", store.files.get(path).length);
            a.put("extName", ext);
            a.put("readExtName", ext);
            a.put("objectId", doc.getString("archId"));
            a.put("downloadPath", Api.url(path));
            a.put("editPath", Api.url(path));
            a.put("fileExist", true);
            content.add(a);
        }
        JSONObject step = new JSONObject(true);
        step.put("taskName", doc.getString("taskName"));
        JSONObject detail = new JSONObject(true);
        detail.put("archId", doc.getString("archId"));
        detail.put("titleArray", titles);
        detail.put("contentArray", doc.getJSONArray("contentArray"));
        detail.put("isEdit", doc.getBooleanValue("isEdit"));
        detail.put("contentAttachmentArray", content);
        detail.put("userType", doc.getIntValue("userType"));
        detail.put("taskCommentArray", step);
        OfficeFlowApi.addFlow(store, doc, detail);
        o.put("result_status", "1");
        o.put("result_str", "");
        o.put("result_json", detail);
        return o;
    }

    /**
     * The seed's OA documents of a module on that list (todoUserIds or doneUserIds) of the office user:
     * dispatches (发文, officedocType 1 and 4), supervised (督办, 3 and 6) or read (阅办, 2 and 5) received
     * documents, as a row's "module" says (none: a dispatch); no officedocType: the dispatches.
     */
    private List<JSONObject> officedocsOf(String officeUserId, String listKey, int officedocType) {
        String module = String.valueOf(officedocType > 3 ? officedocType - 3 : Math.max(officedocType, 1));
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject d : store.list("officedocs")) {
            if (module.equals(d.getString("module") == null ? "1" : d.getString("module"))
                    && d.getJSONArray(listKey) != null && d.getJSONArray(listKey).contains(officeUserId)) {
                docs.add(d);
            }
        }
        return docs;
    }

    static JSONObject oaResult(String status, String str) {
        JSONObject o = new JSONObject(true);
        o.put("result_status", status);
        o.put("result_str", str);
        return o;
    }

    /** The office apps of an office user (the Work tab, Fragment5, read by JsonEntityUtils.getWorkAppRecommendMap). */
    private JSONObject officeAuth(Req r) {
        JSONObject p = oaParams(r.str("remoteParam"));
        if (p == null || p.getString("userId") == null) {
            return oaResult("0", "缺少参数：userId");
        }
        JSONObject apps = new JSONObject(true);
        apps.put("officeApps", store.list("officeApps"));
        apps.put("topApps", new JSONArray());
        JSONObject o = oaResult("1", "");
        o.put("result_json", apps);
        return o;
    }

    /** Each office app's count of the user's to-do documents (JsonEntityUtils.getAppCount); only dispatch, W04, has a list here. */
    private JSONObject officeCount(Req r) {
        JSONObject p = oaParams(r.str("remoteParam"));
        if (p == null || p.getString("userId") == null) {
            return oaResult("0", "缺少参数：userId");
        }
        JSONArray counts = new JSONArray();
        for (JSONObject a : store.list("officeApps")) {
            JSONObject c = new JSONObject(true);
            c.put("code", a.getString("code"));
            c.put("number", "W04".equals(a.getString("code")) ? officedocsOf(p.getString("userId"), "todoUserIds", 1).size() : 0);
            counts.add(c);
        }
        JSONObject o = oaResult("1", "");
        o.put("result_array", counts);
        return o;
    }

    /**
     * The user's to-do counts by kind (JsonEntityUtils.getOfficeHaveDoNum): received documents to sign
     * (签收) or to read (传阅), documents to handle (督办, 阅办) and dispatches (发文).
     */
    private JSONObject officedocHaveDoNumber(Req r) {
        JSONObject p = oaParams(r.str("remoteParam"));
        if (p == null || p.getString("userId") == null) {
            return oaResult("0", "缺少参数：userId");
        }
        JSONObject counts = new JSONObject(true);
        counts.put("receiveSign", OfficeFlowApi.toSign(store, p.getString("userId"), "toSignUserIds"));
        counts.put("receiveSuperviseHandle", officedocsOf(p.getString("userId"), "todoUserIds", 3).size());
        counts.put("receiveUnSuperviseHandle", officedocsOf(p.getString("userId"), "todoUserIds", 2).size());
        counts.put("sendHandle", officedocsOf(p.getString("userId"), "todoUserIds", 1).size());
        counts.put("receiveReadSign", OfficeFlowApi.toSign(store, p.getString("userId"), "toReadUserIds"));
        JSONObject o = oaResult("1", "");
        o.put("result_json", counts);
        return o;
    }

    /**
     * WorkDispatchActivity's to-do or done list (JsonEntityUtils.getOfficedocList/getOfficedocUndisposeList):
     * the user's documents whose title contains the title given, newest draft first, page pageIndex
     * (from 1) of pageSize rows.
     */
    private JSONObject officedocList(Req r, String listKey) {
        JSONObject p = oaParams(r.str("remoteParam"));
        if (p == null || p.getString("userId") == null) {
            return oaResult("0", "缺少参数：userId");
        }
        String title = p.getString("title");
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject d : officedocsOf(p.getString("userId"), listKey, p.getIntValue("officedocType"))) {
            if (title == null || d.getString("title").contains(title)) {
                docs.add(d);
            }
        }
        docs.sort((a, b) -> b.getString("drafterTime").compareTo(a.getString("drafterTime")));
        int size = p.getIntValue("pageSize");
        int from = Math.min((p.getIntValue("pageIndex") - 1) * size, docs.size());
        JSONArray rows = new JSONArray();
        for (JSONObject d : docs.subList(from, Math.min(from + size, docs.size()))) {
            JSONObject school = store.schools.get(d.getString("unitId"));
            JSONObject e = new JSONObject(true);
            e.put("archId", d.getString("archId"));
            e.put("taskId", d.getString("taskId"));
            e.put("taskName", d.getString("taskName"));
            e.put("contentTitle", d.getString("title"));
            e.put("urgencyLevel", d.getJSONObject("urgency").getIntValue("realValue"));
            e.put("urgencyLevelName", d.getJSONObject("urgency").getString("value"));
            e.put("drafterName", d.getString("drafterName"));
            e.put("drafterTime", d.getString("drafterTime"));
            e.put("sendUnitName", school == null ? "" : school.getString("name"));
            e.put("conAttNumber", d.getJSONArray("content").size());
            rows.add(e);
        }
        JSONObject o = oaResult("1", "");
        o.put("result_array", rows);
        return o;
    }

    /** An OA answer as the app's RemoteCallUtils.decode reads it: an MD5 check, then the gzipped text in Base64. */
    static String oaEncode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Crypto.md5(Crypto.md5(text) + text) + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * The params of an OA remoteParam (RemoteCallUtils.encode: a 32-character MD5 check, then the
     * gzipped JSON in Base64); null when it does not decode. A query's '+' arrives as a space.
     */
    static JSONObject oaParams(String remoteParam) {
        if (remoteParam == null || remoteParam.length() <= 32) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(
                Base64.getDecoder().decode(remoteParam.substring(32).replace(' ', '+'))))) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("params");
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
