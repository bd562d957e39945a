package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * landing's "me" screens: the name change (ChangeNameActivity), and the phone change with an SMS
 * code (BindPhoneActivity, CommonHelper.getSmsCode). The code has four digits, as the screen checks;
 * backend.authCode / BACKEND_AUTH_CODE gives one (for runs by hand). The choice among the accounts on one
 * phone (ChooseUserActivity) and a PC page's login code scanned (PcLoginActivity).
 */
class LandingMeApi {

    private final Api api;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** The code last sent, by "type:phone". */
    private final Map<String, String> sentCodes = new HashMap<>();
    /** The PC login codes (the seed's "pcQrCodes") used up, with the user each logged in. */
    private final Map<String, String> usedPcCodes = new HashMap<>();

    LandingMeApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/externalUser/addUser.htm", this::modifyName);
        api.route("/login/getSmsCode.htm", this::smsCode);
        api.route("/login/modifyInfoByPhone.htm", this::modifyPhone);
        api.route("/login/getLoginToken.htm", this::loginToken);
        api.route("/login/qrCodeLogin.htm", this::qrCodeLogin);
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

    /**
     * The login token of one of the accounts on a phone (ChooseUserActivity), asked with the mulToken of a
     * login that listed it (what /login/loginV2.htm gives for the phone and the account's password), or with
     * the token of an account on the same phone (the switch from the home screen).
     */
    JSONObject loginToken(Req r) {
        String m = r.missing("userId", "token");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        boolean known = false;
        for (JSONObject other : store.usersByAccount(u.getString("phone"))) {
            known |= Store.token(other).equals(r.str("token"));
        }
        if (!known) {
            JSONObject login = new JSONObject(true);
            login.put("phone", u.getString("phone"));
            login.put("loginType", "0");
            login.put("password", Crypto.encrypt(u.getString("password"), Settings.landingPasswordKey()));
            JSONObject answer = api.handle(new Req("/login/loginV2.htm", null, "application/json",
                    login.toJSONString().getBytes(StandardCharsets.UTF_8)));
            JSONObject data = answer.getJSONObject("data");
            known = data != null && r.str("token").equals(data.getString("mulToken"));
        }
        if (!known) {
            return Api.fail("登录已失效，请重新登录");
        }
        JSONObject d = new JSONObject(true);
        d.put("token", Store.token(u));
        return Api.okData(d);
    }

    /**
     * A PC page's login code scanned (PcLoginActivity posts to the url its QR code holds, with the code as token):
     * the page is logged in as the user; each of the seed's "pcQrCodes" is usable once.
     */
    JSONObject qrCodeLogin(Req r) {
        String m = r.missing("userId", "token");
        if (m != null) {
            return Api.missing(m);
        }
        boolean known = false;
        for (JSONObject c : store.list("pcQrCodes")) {
            known |= r.str("token").equals(c.getString("value"));
        }
        if (!known || usedPcCodes.containsKey(r.str("token"))) {
            return Api.fail("二维码已过期，请重新扫一扫");
        }
        usedPcCodes.put(r.str("token"), r.str("userId"));
        return Api.ok();
    }
}
