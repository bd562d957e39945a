package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * jalvilio's public accounts (subscriptions), from the seed's "publics": search by name or code
 * (JsonEntityUtils.searchSubscription), the recommended ones (getRecommendSubscription), an
 * account's detail with the user's follow state (getSubscription), follow and unfollow (kept in the
 * account's "followers"), the notice switch (kept in "noticeOff"), its menu (getSubMenuData), a
 * menu's message (getSubMenuMsg) and its message history (getBeforeHistory); binding a user to an
 * account by its QR code (kept in "bindUsers") and the QR login to a bound account's web page
 * (BaseActivityUtils.dealQRScanResult, BindSubscriptionActivity, SubscriptionLoginActivity; a
 * decided login is kept in "qrLogins"). Also the region tree
 * of the seed's "regions" (cities, counties, schools, directly governed schools, grades, classes),
 * as the class subscription screens (getCircleSubscribeList) and the lower units screens
 * (getPowerList, with a unit's staff at the last level) browse it.
 */
class SubscriptionApi {

    private static final int PAGE_SIZE = 10;
    /** The region level that each dataOption asks for, and the key getCircleSubscribeList reads it under. */
    private static final String[] LEVELS = {"", "city", "county", "school", "directlySchool", "grade", "group"};

    private final Api api;
    private final Store store;

    SubscriptionApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/public/getPublicsByName.htm", this::byName);
        api.route("/public/getRecommedPublicInfos.htm", this::recommended);
        api.route("/public/getPublicInfoById.htm", this::info);
        api.route("/public/changePublicAttention.htm", this::changeAttention);
        api.route("/public/notice_setting.json", this::noticeSetting);
        api.route("/public/getPublicMenu.htm", this::menu);
        api.route("/public/getMsgById.htm", this::msgById);
        api.route("/public/getBeforeMsgs.htm", this::beforeMsgs);
        api.route("/public/2/bindPublicJudge.json", this::bindPublicJudge);
        api.route("/public/2/bindPublic.json", this::bindPublic);
        api.route("/public/2/bindJudge.json", this::bindJudge);
        api.route("/public/2/decide.json", this::decide);
        api.route("/group/2/groupSubscribe.htm", this::groupSubscribe);
        api.route("/group/2/childUnitList.htm", this::childUnitList);
    }

    private JSONObject publicById(String id) {
        for (JSONObject p : store.list("publics")) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static JSONArray arr(JSONObject p, String key) {
        JSONArray a = p.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            p.put(key, a);
        }
        return a;
    }

    private static JSONObject brief(JSONObject p) {
        JSONObject e = new JSONObject(true);
        for (String k : new String[] {"id", "name", "publicCode", "introduction", "creationTime", "displayOrder"}) {
            e.put(k, p.get(k));
        }
        e.put("iconUrl", Api.url(p.getString("iconUrl")));
        return e;
    }

    /** Accounts whose name or code holds the name sent, a page of PAGE_SIZE at pageIndex. */
    private JSONObject byName(Req r) {
        String m = r.missing("name");
        if (m != null) {
            return Api.missing(m);
        }
        String name = r.str("name");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : store.list("publics")) {
            if (p.getString("name").contains(name) || name.equals(p.getString("publicCode"))) {
                rows.add(brief(p));
            }
        }
        int from = Math.min(rows.size(), (r.has("pageIndex") ? Integer.parseInt(r.str("pageIndex")) : 0) * PAGE_SIZE);
        JSONObject o = Api.ok();
        o.put("infoList", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)))));
        return o;
    }

    /** The recommended accounts the user does not follow yet, by displayOrder. */
    private JSONObject recommended(Req r) {
        String userId = r.str("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : store.list("publics")) {
            if (p.getBooleanValue("recommend") && !arr(p, "followers").contains(userId)) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> Integer.compare(a.getIntValue("displayOrder"), b.getIntValue("displayOrder")));
        JSONArray list = new JSONArray();
        for (JSONObject p : rows) {
            list.add(brief(p));
        }
        JSONObject o = Api.ok();
        o.put("publicInfos", list);
        return o;
    }

    private JSONObject info(Req r) {
        String m = r.missing("publicId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        JSONObject info = brief(p);
        String userId = r.str("userId");
        info.put("lookStatus", arr(p, "followers").contains(userId) ? 1 : 0);
        info.put("noticeEnable", arr(p, "noticeOff").contains(userId) ? 0 : 1);
        for (String k : new String[] {"cancelEnable", "fixedEnable", "publicType", "isShowInfo", "isShowAttention"}) {
            info.put(k, p.getIntValue(k));
        }
        JSONObject o = Api.ok();
        o.put("info", info);
        return o;
    }

    /** type 1 follows, 2 unfollows (refused for a fixed account or one that cannot be cancelled). */
    private JSONObject changeAttention(Req r) {
        String m = r.missing("publicId", "userId", "type");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        JSONArray followers = arr(p, "followers");
        String userId = r.str("userId");
        if ("1".equals(r.str("type"))) {
            if (!followers.contains(userId)) {
                followers.add(userId);
            }
        } else {
            if (p.getIntValue("fixedEnable") == 1 || p.getIntValue("cancelEnable") != 1) {
                return Api.fail("该公众号不能取消关注");
            }
            followers.remove(userId);
        }
        return Api.ok();
    }

    private JSONObject noticeSetting(Req r) {
        String m = r.missing("publicId", "userId", "noticeEnable");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        JSONArray off = arr(p, "noticeOff");
        off.remove(r.str("userId"));
        if ("0".equals(r.str("noticeEnable"))) {
            off.add(r.str("userId"));
        }
        return Api.ok();
    }

    /** The account's menu; a client whose updatestamp is the menu's own gets "0" (nothing new). */
    private JSONObject menu(Req r) {
        String m = r.missing("publicId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        JSONObject menu = p.getJSONObject("menu");
        JSONObject o = Api.ok();
        if (menu == null) {
            o.put("menuEnable", false);
            o.put("updatestamp", "0");
            return o;
        }
        String stamp = menu.getString("updatestamp");
        o.put("appoint", menu.getString("appoint"));
        o.put("menuEnable", true);
        if (stamp.equals(r.str("updatestamp"))) {
            o.put("updatestamp", "0");
        } else {
            o.put("updatestamp", stamp);
            o.put("firstMenus", menu.getJSONArray("firstMenus"));
        }
        return o;
    }

    private static JSONObject msg(JSONObject p, JSONObject s) {
        JSONObject e = new JSONObject(true);
        e.putAll(s);
        e.put("publicId", p.getString("id"));
        // a message that opens a screen of the app (msgType 9) names it by its key, not by an address
        e.put("contentUrl", s.getIntValue("msgType") == 9 ? s.getString("contentUrl") : Api.url(s.getString("contentUrl")));
        e.put("msgDetailUrlOpen", Api.url(s.getString("contentUrl")));
        e.put("picsUrl", Api.url(s.getString("picsUrl")));
        e.put("squareImgUrl", Api.url(s.getString("squareImgUrl")));
        return e;
    }

    private JSONObject msgById(Req r) {
        String m = r.missing("msgId");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject p : store.list("publics")) {
            JSONArray msgs = arr(p, "msgs");
            for (int i = 0; i < msgs.size(); i++) {
                if (msgs.getJSONObject(i).getString("id").equals(r.str("msgId"))) {
                    JSONObject o = Api.ok();
                    o.put("msg", msg(p, msgs.getJSONObject(i)));
                    return o;
                }
            }
        }
        return Api.fail("消息不存在");
    }

    /** The account's messages sent before salt, newest first, a page of PAGE_SIZE. */
    private JSONObject beforeMsgs(Req r) {
        String m = r.missing("publicId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        long salt = r.has("salt") ? Long.parseLong(r.str("salt")) : Long.MAX_VALUE;
        List<JSONObject> rows = new ArrayList<>();
        JSONArray msgs = arr(p, "msgs");
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.getJSONObject(i).getLongValue("creationTime") < salt) {
                rows.add(msgs.getJSONObject(i));
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        JSONArray list = new JSONArray();
        for (JSONObject s : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            list.add(msg(p, s));
        }
        JSONObject o = Api.ok();
        o.put("msgs", list);
        return o;
    }

    /**
     * The regions of a level under a parent: parentId, or for grades schoolId and for classes
     * gradeId; a section (0 kindergarten to 3 senior school) narrows schools, "-1" or none does not.
     */
    private JSONArray regions(Req r, int level) {
        String parent = level == 5 ? r.str("schoolId") : level == 6 ? r.str("gradeId") : r.str("parentId");
        String section = r.str("section");
        JSONArray list = new JSONArray();
        for (JSONObject g : store.list("regions")) {
            if (g.getString("level").equals(LEVELS[level]) && g.getString("parentId").equals(parent)
                    && (section == null || "-1".equals(section) || !g.containsKey("section")
                        || section.equals(g.getString("section")))) {
                JSONObject e = new JSONObject(true);
                e.put("id", g.getString("id"));
                e.put("name", g.getString("name"));
                list.add(e);
            }
        }
        return list;
    }

    private static int level(Req r) {
        try {
            int level = Integer.parseInt(r.str("dataOption"));
            return level >= 1 && level < LEVELS.length ? level : -1;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private JSONObject groupSubscribe(Req r) {
        int level = level(r);
        if (level < 0) {
            return Api.missing("dataOption");
        }
        JSONObject o = Api.ok();
        o.put(LEVELS[level], regions(r, level));
        return o;
    }

    /** A unit's lower units; at level 5 the staff of the unit (schoolId): name, duty as title, avatar. */
    private JSONObject childUnitList(Req r) {
        int level = level(r);
        if (level < 0) {
            return Api.missing("dataOption");
        }
        JSONArray result;
        if (level == 5) {
            result = new JSONArray();
            for (JSONObject u : store.users.values()) {
                if (u.getIntValue("ownerType") == 2 && u.getString("schoolId").equals(r.str("schoolId"))) {
                    JSONObject e = new JSONObject(true);
                    e.put("id", u.getString("id"));
                    e.put("name", u.getString("realName"));
                    e.put("title", u.getString("duty") == null ? "" : u.getString("duty"));
                    e.put("avatarUrl", Api.url(u.getString("avatarUrl")));
                    result.add(e);
                }
            }
        } else {
            result = regions(r, level);
        }
        JSONObject o = Api.ok();
        o.put("result", result);
        return o;
    }

    /** The account a bind QR code names: its name and icon, for the bind screen. */
    private JSONObject bindPublicJudge(Req r) {
        String m = r.missing("publicId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        JSONObject o = Api.ok();
        o.put("name", p.getString("name"));
        o.put("icon", Api.url(p.getString("iconUrl")));
        return o;
    }

    private JSONObject bindPublic(Req r) {
        String m = r.missing("publicId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = publicById(r.str("publicId"));
        if (p == null) {
            return Api.fail("公众号不存在");
        }
        JSONArray bound = arr(p, "bindUsers");
        if (!bound.contains(r.str("userId"))) {
            bound.add(r.str("userId"));
        }
        return Api.ok();
    }

    /** The accounts the user is bound to; none is code 2, which the app answers with its own screen. */
    private JSONObject bindJudge(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : store.list("publics")) {
            if (arr(p, "bindUsers").contains(r.str("userId"))) {
                list.add(brief(p));
            }
        }
        if (list.isEmpty()) {
            JSONObject o = Api.fail("尚未绑定公众号");
            o.put("code", 2);
            return o;
        }
        JSONObject o = Api.ok();
        o.put("publicInfo", list);
        return o;
    }

    /** The user (by ticket) lets the web page of the QR code log in to the bound account of publicCode. */
    private JSONObject decide(Req r) {
        String m = r.missing("publicCode", "qrCodeValue", "ticket");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject user = store.userBySession(r.str("ticket"));
        for (JSONObject p : store.list("publics")) {
            if (p.getString("publicCode").equals(r.str("publicCode")) && user != null
                    && arr(p, "bindUsers").contains(user.getString("id"))) {
                JSONObject login = new JSONObject(true);
                login.put("qrCodeValue", r.str("qrCodeValue"));
                login.put("userId", user.getString("id"));
                arr(p, "qrLogins").add(login);
                return Api.ok();
            }
        }
        return Api.fail("未绑定该公众号");
    }
}
