package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * landing's "me" screens: the name change (ChangeNameActivity), and the phone change with an SMS
 * code (BindPhoneActivity, CommonHelper.getSmsCode). The code has four digits, as the screen checks;
 * backend.authCode / BACKEND_AUTH_CODE gives one (for runs by hand).
 */
class LandingMeApi {

    private final Api api;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** The code last sent, by "type:phone". */
    private final Map<String, String> sentCodes = new HashMap<>();

    LandingMeApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/externalUser/addUser.htm", this::modifyName);
        api.route("/login/getSmsCode.htm", this::smsCode);
        api.route("/login/modifyInfoByPhone.htm", this::modifyPhone);
    }

    /** The user's new name ("key" nickName); answers the name's pinyin and the head icon it keeps. */
    JSONObject modifyName(Req r) {
        String m = r.missing("key", "keyValue");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.userBySession(r.str("loginToken"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        u.put("realName", r.str("keyValue"));
        JSONObject d = new JSONObject(true);
        d.put("pinyin", "");
        d.put("newHeadIcon", Api.url(u.getString("avatarUrl")));
        return Api.okData(d);
    }

    /** A code to the phone for type 2 (change phone) or 3 (bind a phone): a phone no other account has. */
    JSONObject smsCode(Req r) {
        String m = r.missing("phone", "type");
        if (m != null) {
            return Api.missing(m);
        }
        if (!store.usersByAccount(r.str("phone")).isEmpty()) {
            return Api.fail("该手机号已被使用");
        }
        String fixed = Settings.value("backend.authCode", "BACKEND_AUTH_CODE", null);
        String code = fixed != null ? fixed : String.format("%04d", random.nextInt(10000));
        sentCodes.put(r.str("type") + ":" + r.str("phone"), code);
        System.out.println("backend stand-in: code " + code + " sent to " + r.str("phone") + " (type " + r.str("type") + ")");
        return Api.ok();
    }

    /** The logged-in user's phone becomes the one the code was sent to; the code is used up. */
    JSONObject modifyPhone(Req r) {
        String m = r.missing("phone", "smsCode", "type");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.userBySession(r.str("loginToken"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        if (!r.str("smsCode").equals(sentCodes.get(r.str("type") + ":" + r.str("phone")))) {
            return Api.fail("验证码错误");
        }
        sentCodes.remove(r.str("type") + ":" + r.str("phone"));
        u.put("phone", r.str("phone"));
        return Api.ok();
    }
}
