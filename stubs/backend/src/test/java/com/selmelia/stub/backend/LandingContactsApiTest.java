package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Tests of the backend stand-in's address book and password calls for landing. */
public class LandingContactsApiTest {

    private final BackendHttp http = new BackendHttp();

    public LandingContactsApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONObject login(String password) throws IOException {
        JSONObject f = new JSONObject();
        f.put("loginType", 0);
        f.put("phone", "13800000001");
        f.put("password", Crypto.encrypt(password, Settings.landingPasswordKey()));
        return http.landing("/login/loginV2.htm", f, "SIGN_KEY_PLACEHOLDER");
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheNewOneLogsIn() throws IOException {
        String token = login("123456").getJSONObject("data").getJSONArray("userList").getJSONObject(0).getString("token");
        JSONObject f = new JSONObject();
        f.put("loginToken", token);
        f.put("password", Crypto.encrypt("000000", LandingContactsApi.modifyPwdKey()));
        f.put("newPassword", Crypto.encrypt("abc123", LandingContactsApi.modifyPwdKey()));
        assertEquals("原密码错误", http.landing("/login/modifyPwd.htm", f, "SIGN_KEY_PLACEHOLDER").getString("message"));

        f.put("password", Crypto.encrypt("123456", LandingContactsApi.modifyPwdKey()));
        assertEquals("1", http.landing("/login/modifyPwd.htm", f, "SIGN_KEY_PLACEHOLDER").getString("success"));
        assertEquals("0", login("123456").getString("success"));
        assertEquals("1", login("abc123").getString("success"));
    }

    @Test
    public void aChatsMeetingIsJoinedByItsIdToItsPage() throws IOException {
        JSONObject f = JSONObject.parseObject("{\"userId\":\"71aae13209514edf9049a6e8c0469f31\",\"type\":4,\"conferencingId\":\"m801\",\"groupId\":\"mg801\"}");
        String url = http.openApi("/externalUser/getVideoConferenUrl.htm", f).getJSONObject("data").getString("url");
        assertTrue(new String(http.get(url.substring(url.indexOf("/meet/"))), StandardCharsets.UTF_8).contains("语文组教研会"));
        f.put("conferencingId", "m0");
        assertEquals("会议不存在", http.openApi("/externalUser/getVideoConferenUrl.htm", f).getString("message"));
    }
}
