package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tests of the backend stand-in's account calls (which stand in for the product's backend). */
public class AccountApiTest {

    private final BackendHttp http;

    public AccountApiTest() throws IOException {
        System.setProperty("backend.authCode", "2468");
        http = new BackendHttp();
    }

    @After
    public void stop() {
        http.stop();
        System.clearProperty("backend.authCode");
    }

    private JSONObject post(String path, String... fields) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            m.put(fields[i], fields[i + 1]);
        }
        return http.form(path, m);
    }

    /** The image code dialog's request and its answer typed in, then the SMS code request. */
    private JSONObject sendCode(String mobile, String type) throws IOException {
        JSONObject img = post("/message/getImgAuthCode.htm");
        String code = Crypto.decrypt(img.getString("verifyCodeValue"), AccountApi.IMAGE_CODE_KEY);
        return post("/message/sendAuthCode2Mobile.htm", "mobile", mobile, "type", type,
                "verifyCodeId", img.getString("verifyCodeId"), "verifyCodeValue", code);
    }

    private JSONObject login(String userName, String password) throws IOException {
        return post("/user/login.htm", "userName", userName, "auth", Crypto.md5(userName + password + "HHOO"),
                "enpwd", Crypto.encrypt(password, JalvilioApi.PASSWORD_KEY), "loginType", "0");
    }

    @Test
    public void parentSignsUpWithTheSmsCodeAndBothNewAccountsLogIn() throws IOException {
        assertEquals("该手机号已注册", sendCode("13900000001", "1").getString("message"));
        assertEquals("1", sendCode("13700000001", "1").getString("success"));
        assertEquals("验证码错误", post("/user/registerByPhone.htm", "mobile", "13700000001", "ownerType", "3",
                "verifyCode", "1111").getString("message"));

        JSONObject r = post("/user/registerByPhone.htm", "mobile", "13700000001", "ownerType", "3", "verifyCode", "2468");
        assertEquals("200005", r.getString("sequence"));
        String password = Crypto.decrypt(r.getString("password"), AccountApi.REGISTER_KEY);
        assertEquals("300006", r.getJSONArray("moreUserList").getJSONObject(1).getString("sequence"));
        assertEquals("1", login("200005", password).getString("success"));
        assertEquals(1, login("200005", password).getJSONArray("chilList").size());
        assertEquals("1", login("300006", password).getString("success"));
    }

    @Test
    public void passwordResetNeedsTheCheckedCodeAndTheNewPasswordLogsIn() throws IOException {
        String hash = Crypto.md5(Crypto.md5("abc789"));
        assertEquals("请先验证手机号", post("/user/resetPwd.htm", "mobile", "13800000003", "pwd", hash).getString("message"));
        sendCode("13800000003", "0");
        assertEquals("1", post("/user/validateAuthCode.htm", "mobile", "13800000003", "authCode", "2468", "type", "0").getString("success"));
        assertEquals("1", post("/user/resetPwd.htm", "mobile", "13800000003", "pwd", hash).getString("success"));

        assertEquals("用户名或密码错误", login("100003", "123456").getString("message"));
        assertEquals("1", login("100003", "abc789").getString("success"));
        assertEquals("1", login("13800000003", "abc789").getString("success"));
    }

    @Test
    public void privacyChangeShowsInTheNextRead() throws IOException {
        String parent = "9113e6506d2948f2b9d23afbed019eac";
        post("/setting/modifyPrivacy.htm", "userId", parent, "key", "teacherVisible", "value", "0");
        JSONObject p = post("/setting/privacy.htm", "userId", parent).getJSONObject("mobilePrivacy");
        assertFalse(p.getBooleanValue("teacherVisible"));
        assertEquals(true, p.getBooleanValue("parentVisible"));
    }

    @Test
    public void remarkSetShowsInTheRemarkListAndReplacesTheOldOne() throws IOException {
        String teacher = "71aae13209514edf9049a6e8c0469f31";
        String parent = "9113e6506d2948f2b9d23afbed019eac";
        post("/remark/updateRemark.json", "userId", teacher, "targetId", parent, "remark", "王小明妈妈");
        com.alibaba.fastjson.JSONArray list = post("/remark/remarkList.json", "userId", teacher, "latestModifyTime", "0").getJSONArray("remarkList");
        assertEquals(1, list.size());
        assertEquals("王小明妈妈", list.getJSONObject(0).getString("remark"));
    }
}
