package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the product's backend: jalvilio's account calls. Sign up (ImageCodeDialogUtils' image
 * code and SMS code, SignUpCaptchaActivity's registerByPhone, SignUpConfirmActivity's register), find
 * password (FindPwdPhoneActivity, FindPwdResetActivity), the settings (AboutJalvilioActivity's version,
 * MobilePrivacyActivity's privacy, FeedbackActivity's feedback), the profile's changes
 * (SzxyHttpUtils.updateAccountV3: name, sex, a phone whose code was checked, password) and
 * ProfileActivity's photo, UserInfoActivity's parents of a child, recent pictures and name remark,
 * BaseActivity's cover image, notice templates and read marks (the seed's noticeTempletes and systemNotices,
 * listed by NoticeCategoryMsgListActivity). There is no SMS or mail host here: a code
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
    /** The feedback users left (/user/leaveMessage.htm), oldest first. */
    final List<JSONObject> feedbacks = new ArrayList<>();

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
        api.route("/getVerInfo.htm", this::verInfo);
        api.route("/setting/privacy.htm", this::privacy);
        api.route("/setting/modifyPrivacy.htm", this::modifyPrivacy);
        api.route("/user/leaveMessage.htm", this::leaveMessage);
        api.route("/user/personInfoModify.htm", this::personInfoModify);
        api.route("/usershare/listRecentPics.json", this::recentPics);
        api.route("/usershare/modifyCoverImage.htm", this::modifyCoverImage);
        api.route("/user/modifyPhoto.htm", this::modifyPhoto);
        api.route("/system/notice/getNoticeTemplete.htm", this::noticeTempletes);
        api.route("/system/notice/getNoticeList.htm", this::noticeList);
        api.route("/system/notice/modifyNoticeReaded.htm", this::noticeReaded);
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
        System.out.println("backend stand-in: registered " + u.getString("sequence") + " (" + r.str("mobile") + "), password " + password);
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
        // the reset (type 0) or the phone change (type 2) that follows is allowed for this mobile
        sentCodes.put(("0".equals(type) ? "reset:" : "phone:") + r.str("mobile"), "");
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

    /** The newest version for the app's update string (text), or the one for all apps (AboutJalvilioActivity). */
    JSONObject verInfo(Req r) {
        JSONObject version = null;
        for (JSONObject v : store.list("appVersions")) {
            if ((v.getString("app").equals(r.str("text")) || "*".equals(v.getString("app")))
                    && (version == null || v.getIntValue("innerVerNo") > version.getIntValue("innerVerNo"))) {
                version = v;
            }
        }
        JSONObject o = Api.ok();
        if (version != null) {
            JSONObject ver = new JSONObject(true);
            ver.put("versionNo", version.getString("versionNo"));
            ver.put("innerVerNo", version.getIntValue("innerVerNo"));
            ver.put("content", version.getString("content"));
            ver.put("downloadUrl", Api.url(version.getString("downloadUrl")));
            ver.put("md5", version.getString("md5"));
            ver.put("needUpdate", version.getIntValue("forceUpdate"));
            o.put("verInfo", ver);
        }
        return o;
    }

    /** Who may see the user's phone: the user's mobilePrivacy, everyone until the user changes it. */
    private static JSONObject privacyOf(JSONObject u) {
        JSONObject p = u.getJSONObject("mobilePrivacy");
        if (p == null) {
            p = new JSONObject(true);
            p.put("teacherVisible", true);
            p.put("parentVisible", true);
            p.put("friendVisible", true);
            u.put("mobilePrivacy", p);
        }
        return p;
    }

    JSONObject privacy(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONObject o = Api.ok();
        o.put("mobilePrivacy", privacyOf(u));
        return o;
    }

    /** Sets one of teacherVisible, parentVisible, friendVisible to value 1 or 0. */
    JSONObject modifyPrivacy(Req r) {
        String m = r.missing("userId", "key", "value");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONObject p = privacyOf(u);
        if (!p.containsKey(r.str("key"))) {
            return Api.fail("不支持的设置：" + r.str("key"));
        }
        p.put(r.str("key"), "1".equals(r.str("value")));
        return Api.ok();
    }

    /** Keeps a user's feedback (content at most 150 characters, as the screen allows). */
    JSONObject leaveMessage(Req r) {
        String m = r.missing("userId", "content");
        if (m != null) {
            return Api.missing(m);
        }
        if (r.str("content").length() > 150) {
            return Api.fail("意见内容不能超过150个汉字");
        }
        JSONObject f = new JSONObject(true);
        for (String k : new String[] {"userId", "userName", "realName", "contactWay", "content", "osVersion", "netType"}) {
            f.put(k, r.str(k));
        }
        f.put("creationTime", System.currentTimeMillis());
        feedbacks.add(f);
        System.out.println("backend stand-in: feedback from " + r.str("userId") + ": " + r.str("content"));
        return Api.ok();
    }

    /**
     * Changes one field of the user (SzxyHttpUtils.updateAccountV3): realName, sex (SexEnum value),
     * phone (after its code was checked), password ("old,new" each in Base64), passwordSet (the new one in Base64).
     */
    JSONObject personInfoModify(Req r) {
        String m = r.missing("userId", "key", "keyValue");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        String value = r.str("keyValue");
        switch (r.str("key")) {
            case "realName":
                u.put("realName", value);
                break;
            case "sex":
                u.put("sex", "1".equals(value) ? "男" : "2".equals(value) ? "女" : "");
                break;
            case "phone":
                if (sentCodes.remove("phone:" + value) == null) {
                    return Api.fail("请先验证手机号");
                }
                u.put("phone", value);
                break;
            case "password":
                String[] pwd = value.split(",");
                java.util.Base64.Decoder b64 = java.util.Base64.getDecoder();
                if (pwd.length != 2 || !u.getString("password").equals(new String(b64.decode(pwd[0]), java.nio.charset.StandardCharsets.UTF_8))) {
                    return Api.fail("原密码错误");
                }
                u.put("password", new String(b64.decode(pwd[1]), java.nio.charset.StandardCharsets.UTF_8));
                break;
            case "passwordSet":
                u.put("password", new String(java.util.Base64.getDecoder().decode(value), java.nio.charset.StandardCharsets.UTF_8));
                break;
            default:
                return Api.fail("不支持的修改：" + r.str("key"));
        }
        return Api.ok();
    }

    /** The pictures of the user's shares (the seed's shares: userId, shareType, pics), newest share first. */
    JSONObject recentPics(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray pics = new JSONArray();
        List<JSONObject> shares = store.list("shares");
        for (int i = shares.size() - 1; i >= 0; i--) {
            JSONObject share = shares.get(i);
            JSONArray urls = share.getJSONArray("pics");
            for (int j = 0; r.str("userId").equals(share.getString("userId")) && urls != null && j < urls.size(); j++) {
                JSONObject e = new JSONObject(true);
                e.put("shareType", share.getIntValue("shareType"));
                e.put("url", Api.url(urls.getString(j)));
                pics.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("pics", pics);
        return o;
    }

    /** The user's cover picture (BaseActivity.submitUserCoverImage): the path of a file uploaded to /uploadImage.htm. */
    JSONObject modifyCoverImage(Req r) {
        String m = r.missing("userId", "coverPicStorePath");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        u.put("coverPicPath", r.str("coverPicStorePath"));
        JSONObject o = Api.ok();
        o.put("coverPicUrl", Api.url(r.str("coverPicStorePath")));
        return o;
    }

    /**
     * The user's photo (ProfileActivity.uploadHead): the file part fileItem, kept here, or the path pic of
     * a file uploaded before; the message is the photo's URL, which the user's avatarUrl becomes.
     */
    JSONObject modifyPhoto(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        Req.Upload file = r.files.get("fileItem");
        String path = r.str("pic");
        if (file != null) {
            path = "/upload/photo/" + u.getString("id") + "/" + store.newId() + ".jpg";
            store.files.put(path, file.bytes);
        }
        if (path == null || path.isEmpty()) {
            return Api.missing("fileItem");
        }
        u.put("avatarUrl", path);
        JSONObject o = Api.ok();
        o.put("message", Api.url(path));
        return o;
    }

    /** The seed's notice templates (BaseActivity.updateNoticeCategoryTemplete): the one of contentModel, or all for 0. */
    JSONObject noticeTempletes(Req r) {
        int model = r.has("contentModel") ? Integer.parseInt(r.str("contentModel")) : 0;
        JSONArray list = new JSONArray();
        String version = "";
        for (JSONObject t : store.list("noticeTempletes")) {
            version = t.getString("version").compareTo(version) > 0 ? t.getString("version") : version;
            if (model == 0 || t.getIntValue("templeteType") == model) {
                list.add(t);
            }
        }
        JSONObject o = Api.ok();
        o.put("version", version);
        o.put("noticeTemplete", list);
        return o;
    }

    /** A user's notices of a category, newest first, ten a page; eventType 1 (PAGE_UP) gives those older than salt. */
    JSONObject noticeList(Req r) {
        String m = r.missing("userId", "categoryId");
        if (m != null) {
            return Api.missing(m);
        }
        boolean older = "1".equals(r.str("eventType"));
        long salt = r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject n : store.list("systemNotices")) {
            if (r.str("userId").equals(n.getString("userId")) && r.str("categoryId").equals(n.getString("categoryId"))
                    && (!older || n.getLongValue("creationTime") < salt)) {
                mine.add(n);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        JSONArray list = new JSONArray();
        for (JSONObject n : mine.subList(0, Math.min(10, mine.size()))) {
            JSONObject e = (JSONObject) n.clone();
            e.remove("userId");
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("noticeList", list);
        return o;
    }

    /** Marks the user's notices of the categories (categoryId "id1,id2") read; the next list gives them readed 1. */
    JSONObject noticeReaded(Req r) {
        String m = r.missing("userId", "categoryId");
        if (m != null) {
            return Api.missing(m);
        }
        List<String> categories = java.util.Arrays.asList(r.str("categoryId").split(","));
        for (JSONObject n : store.list("systemNotices")) {
            if (r.str("userId").equals(n.getString("userId")) && categories.contains(n.getString("categoryId"))) {
                n.put("readed", 1);
            }
        }
        return Api.ok();
    }
}
