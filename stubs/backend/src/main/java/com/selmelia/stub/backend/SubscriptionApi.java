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
 * menu's message (getSubMenuMsg) and its message history (getBeforeHistory).
 */
class SubscriptionApi {

    private static final int PAGE_SIZE = 10;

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
        e.put("contentUrl", Api.url(s.getString("contentUrl")));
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
}
