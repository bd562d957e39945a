package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's backend: jalvilio's points (SignInActivity, IntegralDetailActivity,
 * IntegralRankActivity), eye care (EyeProtectActivity, EyeHelper), the PC login by QR code
 * (PCLoginActivity), the error log upload (LogPushService) and the single sign-on of a partner app
 * (HJYActivity: the seed's "cpEntrances", {cp, token, userId}). Points are the seed's "scoreDetails" rows ({userId, remark, score,
 * creationTime, source}) plus the sign-ins posted since the start; a sign-in counts once a day and
 * gives as many points as the days signed in a row, at most 5. Eye care settings are kept per child
 * from the seed's "eyesLove" rows; PC login codes are the seed's "pcQrCodes", each usable once.
 */
class IntegralApi {

    /** The lowest total of levels 1..10, as SignInActivity draws them. */
    private static final int[] LEVEL_MIN = {0, 100, 200, 400, 900, 2000, 7000, 17000, 50000, 100000};
    private static final int MAX_SIGN_SCORE = 5;
    private static final String SIGN_REMARK = "每日签到";

    private final Api api;
    private final Store store;
    private final List<JSONObject> details = new ArrayList<>();
    /** studentId -> {open, interval, parentId}. */
    private final Map<String, JSONObject> eyes = new LinkedHashMap<>();
    /** The error logs the app uploaded (LogPushService): {userId, osVersion, netType, errorInfo}. */
    final List<JSONObject> exceptionLogs = new ArrayList<>();
    /** "cp:token" -> the user a partner app's token stands for. */
    private final Map<String, String> cpTokens = new LinkedHashMap<>();
    /** PC login code -> {value, used}. */
    private final Map<String, JSONObject> pcCodes = new LinkedHashMap<>();

    IntegralApi(Api api) {
        this.api = api;
        this.store = api.store;
        for (JSONObject d : store.list("scoreDetails")) {
            details.add((JSONObject) d.clone());
        }
        for (JSONObject e : store.list("eyesLove")) {
            eyes.put(e.getString("studentId"), (JSONObject) e.clone());
        }
        for (JSONObject c : store.list("cpEntrances")) {
            cpTokens.put(c.getString("cp") + ":" + c.getString("token"), c.getString("userId"));
        }
        for (JSONObject c : store.list("pcQrCodes")) {
            pcCodes.put(c.getString("value"), (JSONObject) c.clone());
        }
    }

    void register() {
        api.route("/score/myScore.htm", this::myScore);
        api.route("/user/signIn.htm", this::signIn);
        api.route("/score/myScoreDetails.htm", this::myScoreDetails);
        api.route("/score/scoreRank.htm", this::scoreRank);
        api.route("/eye/getEyesLove.htm", this::getEyesLove);
        api.route("/eye/addEyesLove.htm", this::addEyesLove);
        api.route("/eye/updateEyesLoveState.htm", this::updateEyesLoveState);
        api.route("/user/checkQrCode.htm", this::checkQrCode);
        api.route("/user/qrCodeLogin.htm", this::qrCodeLogin);
        api.route("/log/logException.htm", this::logException);
        api.route("/cpEntrance.htm", this::cpEntrance);
    }

    /** The user's rows, newest first. */
    private List<JSONObject> detailsOf(String userId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject d : details) {
            if (userId.equals(d.getString("userId"))) {
                result.add(d);
            }
        }
        result.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        return result;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private int total(String userId) {
        int total = 0;
        for (JSONObject d : detailsOf(userId)) {
            total += d.getIntValue("score");
        }
        return total;
    }

    private static int level(int total) {
        int level = 1;
        for (int i = 0; i < LEVEL_MIN.length; i++) {
            if (total >= LEVEL_MIN[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    /** The least total of the next level; 0 from the top level on. */
    private static int levelMax(int level) {
        return level < LEVEL_MIN.length ? LEVEL_MIN[level] : 0;
    }

    /** The days signed in a row up to today (or up to yesterday when not yet today). */
    private int signDays(String userId) {
        List<LocalDate> days = new ArrayList<>();
        for (JSONObject d : detailsOf(userId)) {
            if (SIGN_REMARK.equals(d.getString("remark"))) {
                days.add(day(d.getLongValue("creationTime")));
            }
        }
        LocalDate day = LocalDate.now();
        if (!days.contains(day)) {
            day = day.minusDays(1);
        }
        int count = 0;
        while (days.contains(day)) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    private boolean signedToday(String userId) {
        for (JSONObject d : detailsOf(userId)) {
            if (SIGN_REMARK.equals(d.getString("remark")) && day(d.getLongValue("creationTime")).equals(LocalDate.now())) {
                return true;
            }
        }
        return false;
    }

    private JSONObject userOf(Req r) {
        return store.user(r.str("userId"));
    }

    JSONObject myScore(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        String id = u.getString("id");
        int total = total(id);
        int level = level(total);
        boolean today = signedToday(id);
        int days = signDays(id);
        JSONObject dto = new JSONObject(true);
        dto.put("level", level);
        dto.put("levelMaxScore", levelMax(level));
        dto.put("signDays", days);
        dto.put("signInToday", today);
        // the points of the next sign-in: tomorrow's when signed today
        dto.put("signScore", Math.min(days + 1, MAX_SIGN_SCORE));
        dto.put("totalScore", total);
        dto.put("useableScore", total);
        JSONArray rows = new JSONArray();
        rows.addAll(detailsOf(id));
        dto.put("scoreDetails", rows);
        JSONObject o = Api.ok();
        o.put("ScoreDetailDto", dto);
        return o;
    }

    JSONObject signIn(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        String id = u.getString("id");
        if (signedToday(id)) {
            return Api.fail("今天已经签到过了，明天再来吧");
        }
        JSONObject d = new JSONObject(true);
        d.put("userId", id);
        d.put("remark", SIGN_REMARK);
        d.put("score", Math.min(signDays(id) + 1, MAX_SIGN_SCORE));
        d.put("creationTime", System.currentTimeMillis());
        d.put("source", 1);
        details.add(d);
        int total = total(id);
        int level = level(total);
        int days = signDays(id);
        JSONObject o = Api.ok();
        o.put("level", level);
        o.put("maxScore", levelMax(level));
        o.put("signCount", days);
        o.put("tommorrowScore", Math.min(days + 1, MAX_SIGN_SCORE));
        o.put("totalScore", total);
        o.put("useableScore", total);
        o.put("lastScoreDetail", d);
        return o;
    }

    /** A page of the user's rows older than salt (all when salt is 0), newest first. */
    JSONObject myScoreDetails(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        long salt = r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        JSONArray page = new JSONArray();
        for (JSONObject d : detailsOf(u.getString("id"))) {
            if (page.size() < JalvilioApi.PAGE_SIZE && (salt == 0 || d.getLongValue("creationTime") < salt)) {
                page.add(d);
            }
        }
        JSONObject o = Api.ok();
        o.put("scoreDetailList", page);
        return o;
    }

    private JSONObject rankRow(JSONObject user, int rank) {
        JSONObject e = new JSONObject(true);
        e.put("name", user.getString("realName"));
        e.put("avatarUrl", Api.url(user.getString("avatarUrl")));
        e.put("totalScore", total(user.getString("id")));
        e.put("rank", rank);
        return e;
    }

    /** The users of the user's school by total points. */
    JSONObject scoreRank(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject o : store.users.values()) {
            if (u.getString("schoolId").equals(o.getString("schoolId"))) {
                users.add(o);
            }
        }
        users.sort((a, b) -> Integer.compare(total(b.getString("id")), total(a.getString("id"))));
        JSONArray list = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            list.add(rankRow(users.get(i), i + 1));
        }
        JSONObject o = Api.ok();
        o.put("rankList", list);
        o.put("currentUserRank", rankRow(u, users.indexOf(u) + 1));
        return o;
    }

    /** The child's setting; a child nobody set up has eye care off, 15 minutes. */
    private JSONObject eye(String studentId) {
        JSONObject e = eyes.get(studentId);
        if (e == null) {
            e = new JSONObject(true);
            e.put("studentId", studentId);
            e.put("open", 0);
            e.put("interval", 15);
            eyes.put(studentId, e);
        }
        return e;
    }

    /** The parent's own child, or null. */
    private JSONObject childOf(Req r) {
        JSONObject parent = store.user(r.str("parentId"));
        JSONObject child = store.user(r.str("studentId"));
        return parent == null || child == null || !store.childrenOf(parent).contains(child) ? null : child;
    }

    JSONObject getEyesLove(Req r) {
        if (store.user(r.str("studentId")) == null) {
            return Api.fail("学生不存在");
        }
        JSONObject e = eye(r.str("studentId"));
        JSONObject o = Api.ok();
        o.put("open", e.getIntValue("open"));
        // EyeHelper (the child's phone) reads the interval alone: eye care off gives none
        o.put("interval", e.getIntValue("open") == 0 ? 0 : e.getIntValue("interval"));
        return o;
    }

    JSONObject addEyesLove(Req r) {
        if (childOf(r) == null) {
            return Api.fail("不是您的孩子");
        }
        int interval = Integer.parseInt(r.str("interval"));
        JSONObject e = eye(r.str("studentId"));
        e.put("interval", interval);
        e.put("parentId", r.str("parentId"));
        JSONObject o = Api.ok();
        o.put("interval", interval);
        return o;
    }

    JSONObject updateEyesLoveState(Req r) {
        if (childOf(r) == null) {
            return Api.fail("不是您的孩子");
        }
        JSONObject e = eye(r.str("studentId"));
        e.put("open", "1".equals(r.str("openEyesLove")) ? 1 : 0);
        e.put("parentId", r.str("parentId"));
        JSONObject o = Api.ok();
        o.put("interval", e.getIntValue("interval"));
        return o;
    }

    /** A code from the PC page that no one has logged in with yet. */
    JSONObject checkQrCode(Req r) {
        JSONObject c = pcCodes.get(r.str("qrCodeValue"));
        if (c == null || c.getBooleanValue("used")) {
            return Api.fail("二维码已过期");
        }
        return Api.ok();
    }

    /** Logs the PC page in as the user whose account and password come with the code. */
    JSONObject qrCodeLogin(Req r) {
        JSONObject c = pcCodes.get(r.str("qrCodeValue"));
        if (c == null || c.getBooleanValue("used")) {
            return Api.fail("二维码已过期，请重新扫一扫");
        }
        JSONObject user = null;
        for (JSONObject u : store.usersByAccount(r.str("username"))) {
            if (u.getString("password").equals(r.str("pwd"))) {
                user = u;
            }
        }
        if (user == null) {
            return Api.fail("用户名或密码错误");
        }
        c.put("used", true);
        c.put("userId", user.getString("id"));
        return Api.ok();
    }

    JSONObject logException(Req r) {
        String m = r.missing("userId", "errorInfo");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject log = new JSONObject(true);
        for (String k : new String[]{"userId", "osVersion", "netType", "errorInfo"}) {
            log.put(k, r.str(k));
        }
        exceptionLogs.add(log);
        return Api.ok();
    }

    /** The account a partner app's user logs in with (LoginModel.cpLogin); an unknown token gets code 1. */
    JSONObject cpEntrance(Req r) {
        JSONObject u = store.user(cpTokens.get(r.str("cp") + ":" + r.str("token")));
        if (u == null) {
            JSONObject o = Api.fail("token无效");
            o.put("code", "1");
            return o;
        }
        JSONObject o = Api.ok();
        o.put("sequence", u.getString("sequence"));
        o.put("password", u.getString("password"));
        return o;
    }
}
