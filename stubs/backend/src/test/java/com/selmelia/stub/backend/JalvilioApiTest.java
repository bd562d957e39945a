package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tests of the backend stand-in (which stands in for the product's backend). */
public class JalvilioApiTest {

    private final BackendHttp http = new BackendHttp();

    public JalvilioApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    /** The fields LoginModel.login posts (plus the common ones), for a password typed in. */
    private static Map<String, String> login(String userName, String password) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userName", userName);
        m.put("auth", Crypto.md5(userName + password + "HHOO"));
        m.put("enpwd", Crypto.encrypt(password, JalvilioApi.PASSWORD_KEY));
        m.put("loginType", "0");
        m.put("osVersion", "9");
        m.put("netType", "wifi");
        m.put("timestamp", "1700000000000");
        m.put("device", "1");
        m.put("sign", "0");
        return m;
    }

    @Test
    public void parentLogsInByPhoneAndGetsChildrenAndTicket() throws IOException {
        JSONObject r = http.form("/user/login.htm", login("13900000001", "123456"));
        assertEquals("1", r.getString("success"));
        assertEquals("u2001", r.getString("userId"));
        assertEquals("3", r.getString("ownerType"));
        assertEquals("123456", Crypto.decrypt(r.getString("password"), JalvilioApi.PASSWORD_KEY));
        assertEquals(2, r.getJSONArray("chilList").size());

        Map<String, String> q = new LinkedHashMap<>();
        q.put("userId", "u2001");
        q.put("ticket", r.getString("ticket"));
        JSONArray children = http.form("/user/getChildListByUserId.htm", q).getJSONArray("childList");
        assertEquals("王小明", children.getJSONObject(0).getString("name"));
        assertEquals("c11", children.getJSONObject(0).getJSONArray("groupList").getJSONObject(0).getString("id"));
    }

    @Test
    public void wrongPasswordAndMissingNameGetTheErrorEnvelope() throws IOException {
        JSONObject r = http.form("/user/login.htm", login("13900000001", "wrong"));
        assertEquals("0", r.getString("success"));
        assertEquals("用户名或密码错误", r.getString("message"));

        Map<String, String> noName = login("13900000001", "123456");
        noName.remove("userName");
        assertEquals("0", http.form("/user/login.htm", noName).getString("success"));
    }

    @Test
    public void teacherGetsNoticeRightsOnlyInOwnSchoolAndRemarksAfterTheGivenTime() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("userId", "u1001");
        q.put("schoolId", "s1");
        JSONArray permission = http.form("/schoolNotice/schoolNoticeAuth.htm", q).getJSONArray("permission");
        assertEquals("99", permission.getJSONObject(0).getString("authType"));
        q.put("schoolId", "s2");
        assertTrue(http.form("/schoolNotice/schoolNoticeAuth.htm", q).getJSONArray("permission").isEmpty());

        Map<String, String> rq = new LinkedHashMap<>();
        rq.put("userId", "u1001");
        rq.put("latestModifyTime", "0");
        assertEquals(1, http.form("/remark/remarkList.json", rq).getJSONArray("remarkList").size());
        rq.put("latestModifyTime", "1700000000000");
        assertEquals(0, http.form("/remark/remarkList.json", rq).getJSONArray("remarkList").size());
    }

    @Test
    public void pushBindKeepsTheChannelAndAStaleTicketIsRefused() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("deviceType", "1");
        q.put("userId", "u1001");
        q.put("pushType", "1");
        q.put("channelId", "cid-1");
        assertEquals("1", http.form("/push/bind.htm", q).getString("success"));
        assertEquals("cid-1", http.store.pushBindings.get("u1001").getString("channelId"));

        q.put("ticket", "not-issued");
        assertEquals("0", http.form("/push/bind.htm", q).getString("success"));
    }
}
