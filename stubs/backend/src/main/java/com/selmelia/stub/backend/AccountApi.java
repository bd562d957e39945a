package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the product's backend: jalvilio's account calls. Sign up (ImageCodeDialogUtils' image
 * code and SMS code, SignUpCaptchaActivity's registerByPhone, SignUpConfirmActivity's register), find
 * password (FindPwdPhoneActivity, FindPwdResetActivity). There is no SMS or mail host here: a code
 * "sent" is written to this program's output. Codes are random, or all the same when the setting
 * backend.authCode / BACKEND_AUTH_CODE gives one (for runs by hand).
 */
class AccountApi {

    /** The key ImageCodeDialogUtils decrypts the image code with. */
    static final String IMAGE_CODE_KEY = "REPLACE_WITH_KEY";
    /** The key JsonEntityUtils.register decrypts the new accounts' passwords with. */
    static final String REGISTER_KEY = "YOUR_16_BYTE_KEY";

    private final Api api;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** verifyCodeId -> the image code it shows. */
    final Map<String, String> imageCodes = new LinkedHashMap<>();
    /** "type:mobile or email" -> the code last sent there (type as ImageCodeDialogUtils sends it). */
    final Map<String, String> sentCodes = new LinkedHashMap<>();

    AccountApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/message/getImgAuthCode.htm", this::imageCode);
        api.route("/message/getImgAuthCode.json", this::imageCode);
        api.route("/message/sendAuthCode2Mobile.htm", this::sendToMobile);
        api.route("/message/sendAuthCode2Mobile.json", this::sendToMobile);
        api.route("/message/sendAuthCode2Email.htm", this::sendToEmail);
        api.route("/user/registerByPhone.htm", this::registerByPhone);
        api.route("/user/register.htm", this::registerWithPassword);
        api.route("/user/validateAuthCode.htm", this::validateAuthCode);
        api.route("/user/resetPwd.htm", this::resetPwd);
    }

    private String newCode(int digits) {
        String fixed = Settings.value("backend.authCode", "BACKEND_AUTH_CODE", null);
        if (fixed != null) {
            return fixed;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    /** A new image code (or a new one for the verifyCodeId sent), encrypted as the dialog reads it. */
    JSONObject imageCode(Req r) {
        String id = r.has("verifyCodeId") ? r.str("verifyCodeId") : store.newId();
        String code = newCode(4);
        imageCodes.put(id, code);
        JSONObject o = Api.ok();
        o.put("verifyCodeId", id);
        o.put("verifyCodeValue", Crypto.encrypt(code, IMAGE_CODE_KEY));
        return o;
    }

    /** True when the image code given is the one of that verifyCodeId; it is used up either way. */
    private boolean imageCodeOk(Req r) {
        String code = imageCodes.remove(r.str("verifyCodeId"));
        return code != null && code.equalsIgnoreCase(r.str("verifyCodeValue"));
    }

    /**
     * An SMS code to the mobile for type 0 (find password: a registered phone), 1 (register: a phone
     * not registered yet), 2 (change phone) or 3 (login by code), after the image code.
     */
    JSONObject sendToMobile(Req r) {
        String m = r.missing("mobile", "type", "verifyCodeId", "verifyCodeValue");
        if (m != null) {
            return Api.missing(m);
        }
        if (!imageCodeOk(r)) {
            return Api.fail("图形验证码错误");
        }
        String mobile = r.str("mobile");
        boolean known = !store.usersByAccount(mobile).isEmpty();
        if ("1".equals(r.str("type")) && known) {
            return Api.fail("该手机号已注册");
        }
        if (("0".equals(r.str("type")) || "3".equals(r.str("type"))) && !known) {
            return Api.fail("该手机号未注册");
        }
        return send(r.str("type"), mobile);
    }

    /** A find-password code to a user's email. */
    JSONObject sendToEmail(Req r) {
        String m = r.missing("email");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject u : store.users.values()) {
            if (r.str("email").equals(u.getString("email"))) {
                return send("0", r.str("email"));
            }
        }
        return Api.fail("该邮箱未绑定帐号");
    }

    private JSONObject send(String type, String to) {
        String code = newCode(6);
        sentCodes.put(type + ":" + to, code);
        System.out.println("backend stand-in: code " + code + " sent to " + to + " (type " + type + ")");
        return Api.ok();
    }

    /** True when the code is the one last sent to that mobile for that type; it is used up then. */
    private boolean codeOk(String type, String mobile, String code) {
        String key = type + ":" + mobile;
        if (code != null && code.equals(sentCodes.get(key))) {
            sentCodes.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Registers the mobile as a teacher (ownerType 2) or a parent (3, with a student account for the
     * child), with a new password; answers the new account's sequence and encrypted password.
     */
    JSONObject registerByPhone(Req r) {
        String m = r.missing("mobile", "ownerType", "verifyCode");
        if (m != null) {
            return Api.missing(m);
        }
        if (!codeOk("1", r.str("mobile"), r.str("verifyCode"))) {
            return Api.fail("验证码错误");
        }
        int ownerType = Integer.parseInt(r.str("ownerType"));
        String password = newCode(6);
        JSONObject u = newUser(ownerType, r.str("mobile"), "用户" + r.str("mobile").substring(Math.max(0, r.str("mobile").length() - 4)), password);
        JSONObject o = Api.ok();
        o.put("sequence", u.getIntValue("sequence"));
        o.put("password", Crypto.encrypt(password, REGISTER_KEY));
        if (ownerType == 3) {
            JSONObject child = newUser(1, null, u.getString("realName") + "的孩子", password);
            u.put("children", new JSONArray(List.of(child.getString("id"))));
            JSONArray more = new JSONArray();
            for (JSONObject a : List.of(u, child)) {
                JSONObject e = new JSONObject(true);
                e.put("sequence", a.getIntValue("sequence"));
                e.put("password", Crypto.encrypt(password, REGISTER_KEY));
                e.put("passwordSet", 0);
                e.put("ownerType", a.getIntValue("ownerType"));
                e.put("realName", a.getString("realName"));
                e.put("userId", a.getString("id"));
                e.put("avatarUrl", "");
                e.put("isSync", 0);
                more.add(e);
            }
            o.put("moreUserList", more);
        }
        System.out.println("backend stand-in: registered " + u.getString("sequence") + " (" + r.str("mobile") + ")");
        return o;
    }

    /** Registration with name and password (SignUpConfirmActivity): the message is the new sequence. */
    JSONObject registerWithPassword(Req r) {
        String m = r.missing("mobile", "ownerType", "realName", "pwd");
        if (m != null) {
            return Api.missing(m);
        }
        if (!store.usersByAccount(r.str("mobile")).isEmpty()) {
            return Api.fail("该手机号已注册");
        }
        JSONObject u = newUser(Integer.parseInt(r.str("ownerType")), r.str("mobile"), r.str("realName"), r.str("pwd"));
        JSONObject o = Api.ok();
        o.put("message", u.getString("sequence"));
        return o;
    }

    /** A new user in the store; its sequence follows the highest of its kind (teacher 1xxxxx, parent 2xxxxx, student 3xxxxx). */
    private JSONObject newUser(int ownerType, String phone, String realName, String password) {
        int sequence = (ownerType == 2 ? 1 : ownerType == 3 ? 2 : 3) * 100000;
        for (JSONObject u : store.users.values()) {
            if (u.getIntValue("ownerType") == ownerType) {
                sequence = Math.max(sequence, Integer.parseInt(u.getString("sequence")));
            }
        }
        JSONObject u = new JSONObject(true);
        u.put("id", UUID.randomUUID().toString().replace("-", ""));
        u.put("sequence", String.valueOf(sequence + 1));
        u.put("phone", phone);
        u.put("password", password);
        u.put("ownerType", ownerType);
        u.put("realName", realName);
        u.put("sex", "");
        store.users.put(u.getString("id"), u);
        return u;
    }

    /** Checks the code sent to the mobile (type 0: find password, 2: change phone). */
    JSONObject validateAuthCode(Req r) {
        String m = r.missing("mobile", "authCode");
        if (m != null) {
            return Api.missing(m);
        }
        String type = r.has("type") ? r.str("type") : "2";
        if (!codeOk(type, r.str("mobile"), r.str("authCode"))) {
            return Api.fail("验证码错误");
        }
        if ("0".equals(type)) {
            // the reset that follows is allowed for this mobile
            sentCodes.put("reset:" + r.str("mobile"), "");
        }
        return Api.ok();
    }

    /**
     * Sets a new password on the accounts of the mobile whose code was just checked. The app sends
     * MD5(MD5(password)); the store keeps that until the next login with the password (learnPassword).
     */
    JSONObject resetPwd(Req r) {
        String m = r.missing("mobile", "pwd");
        if (m != null) {
            return Api.missing(m);
        }
        if (sentCodes.remove("reset:" + r.str("mobile")) == null) {
            return Api.fail("请先验证手机号");
        }
        List<JSONObject> accounts = store.usersByAccount(r.str("mobile"));
        if (accounts.isEmpty()) {
            return Api.fail("该手机号未注册");
        }
        for (JSONObject u : accounts) {
            u.put("password", r.str("pwd"));
            u.put("pwdHash", r.str("pwd"));
        }
        return Api.ok();
    }

    /**
     * Login (JalvilioApi.login) of an account whose password was reset: the password sent (enpwd)
     * whose MD5(MD5()) is the hash kept becomes the account's password.
     */
    static void learnPassword(List<JSONObject> accounts, Req r) {
        if (!r.has("enpwd")) {
            return;
        }
        String plain = Crypto.decrypt(r.str("enpwd"), JalvilioApi.PASSWORD_KEY);
        for (JSONObject u : accounts) {
            if (u.containsKey("pwdHash") && plain != null && Crypto.md5(Crypto.md5(plain)).equalsIgnoreCase(u.getString("pwdHash"))) {
                u.put("password", plain);
                u.remove("pwdHash");
            }
        }
    }
}
