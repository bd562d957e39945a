package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the product's backend: its HTTP API, one answer per path, computed from the request
 * and the store. Every answer is the apps' envelope: "success" "1" or "0" and a "message"; jalvilio
 * reads the other fields at the top, landing and the jyt SDK under "data" (their BaseHttpTask lifts
 * "data" to the top).
 */
public class Api {

    /** Paths answered whatever session the request carries: logins and the configuration read before them. */
    private static final Set<String> OPEN = Set.of("/user/login.htm", "/login/loginV2.htm", "/sys/getSysConfig.htm",
            "/sys/getSystemConfigInfo.htm", "/sys/getAppInfo.htm");

    final Store store;
    private final Map<String, Function<Req, JSONObject>> routes = new HashMap<>();

    public Api(Store store) {
        this.store = store;
        new JalvilioApi(this).register();
        new LandingApi(this).register();
        new IntegralApi(this).register();
        new HomeworkApi(this).register();
        new AccountApi(this).register();
        new ContactsApi(this).register();
        new CircleApi(this).register();
        new LearningApi(this).register();
        new ClassCircleApi(this).register();
        new SubscriptionApi(this).register();
        new NetdiskApi(this).register();
        new LandingContactsApi(this).register();
        new MyClassApi(this).register();
        new LandingMeApi(this).register();
        new AttendanceApi(this).register();
        new JytApi(this).register();
        new OfficeFlowApi(this).register();
    }

    void route(String path, Function<Req, JSONObject> handler) {
        routes.put(path, handler);
    }

    /** The answer to a request; a path the backend does not serve gets null (HTTP 404). */
    public JSONObject handle(Req req) {
        Function<Req, JSONObject> handler = routes.get(req.path);
        if (handler == null) {
            return null;
        }
        if (req.badSign) {
            return fail("签名错误");
        }
        String session = req.has("ticket") ? req.str("ticket") : req.str("loginToken");
        if (!OPEN.contains(req.path) && session != null && !session.isEmpty() && store.userBySession(session) == null) {
            return fail("登录已失效，请重新登录");
        }
        synchronized (store) {
            return handler.apply(req);
        }
    }

    /** A file uploaded to this program or given in the seed, by the path it is served at; null for any other path. */
    public byte[] storedFile(String path) {
        synchronized (store) {
            return store.files.get(path);
        }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("success", "1");
        o.put("message", "");
        return o;
    }

    static JSONObject okData(JSONObject data) {
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", "0");
        o.put("message", message);
        return o;
    }

    static JSONObject missing(String field) {
        return fail("缺少参数：" + field);
    }

    /** A path from the seed made absolute on this program's base URL; full URLs stay. */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return Settings.baseUrl() + path;
    }
}
