package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

/** Tests of the backend stand-in (which stands in for the product's backend). */
public class LandingApiTest {

    private final BackendHttp http = new BackendHttp();

    public LandingApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    /** What LoginModel.requestLogin sends for a password login, with landing's common fields. */
    private static JSONObject pwdLogin(String phone, String password) {
        JSONObject f = new JSONObject();
        f.put("platform", "1");
        f.put("app", "landing");
        f.put("deviceId", "dev-1");
        f.put("appVersion", "1.0.0");
        f.put("loginType", 0);
        f.put("phone", phone);
        f.put("password", Crypto.encrypt(password, Settings.landingPasswordKey()));
        return f;
    }

    @Test
    public void passwordLoginGivesTheUserAndATokenThatLogsInAgain() throws IOException {
        JSONObject r = http.landing("/login/loginV2.htm", pwdLogin("13800000001", "123456"), "SIGN_KEY_PLACEHOLDER");
        assertEquals("1", r.getString("success"));
        JSONObject user = r.getJSONObject("data").getJSONArray("userList").getJSONObject(0);
        assertEquals("71aae13209514edf9049a6e8c0469f31", user.getString("jytUserId"));
        assertEquals("s1", user.getString("unitId"));

        JSONObject again = new JSONObject();
        again.put("loginType", 1);
        again.put("phone", "13800000001");
        again.put("token", user.getString("token"));
        again.put("loginToken", user.getString("token"));
        assertEquals("1", http.landing("/login/loginV2.htm", again, "SIGN_KEY_PLACEHOLDER").getString("success"));
    }

    @Test
    public void wrongPasswordMissingPhoneAndBadSignGetTheErrorEnvelope() throws IOException {
        JSONObject r = http.landing("/login/loginV2.htm", pwdLogin("13800000001", "654321"), "SIGN_KEY_PLACEHOLDER");
        assertEquals("0", r.getString("success"));
        assertEquals("账号或密码错误", r.getString("message"));

        JSONObject noPhone = pwdLogin("13800000001", "123456");
        noPhone.remove("phone");
        assertEquals("缺少参数：phone", http.landing("/login/loginV2.htm", noPhone, "SIGN_KEY_PLACEHOLDER").getString("message"));

        assertEquals("签名错误", http.landing("/login/loginV2.htm", pwdLogin("13800000001", "123456"), "other").getString("message"));
    }

    @Test
    public void classesOfAParentAndTheMembersOfAClassComeFromTheStore() throws IOException {
        JSONObject q = new JSONObject();
        q.put("userId", "9113e6506d2948f2b9d23afbed019eac");
        q.put("userIds", new JSONArray(java.util.List.of("9113e6506d2948f2b9d23afbed019eac")));
        JSONArray classes = http.openApi("/externalUser/getUserClass.htm", q).getJSONObject("data")
                .getJSONArray("userList").getJSONObject(0).getJSONArray("unitList").getJSONObject(0).getJSONArray("classList");
        assertEquals(2, classes.size());
        assertEquals("王小红", classes.getJSONObject(1).getString("studentName"));

        JSONObject m = new JSONObject();
        m.put("userId", "9113e6506d2948f2b9d23afbed019eac");
        m.put("classIds", new JSONArray(java.util.List.of("c11")));
        JSONObject clazz = http.openApi("/addressbook/getClassByClassIds.htm", m).getJSONObject("data")
                .getJSONArray("classList").getJSONObject(0);
        assertEquals("71aae13209514edf9049a6e8c0469f31", clazz.getJSONArray("teacherList").getJSONObject(0).getString("userId"));
        assertEquals("39e1b59002134f5d8291a564fdb9ac93", clazz.getJSONArray("parentList").getJSONObject(0).getString("studentId"));
    }

    @Test
    public void netdiskRightsOnlyForTheOwnUnit() throws IOException {
        JSONObject q = new JSONObject();
        q.put("userId", "6831ef9370124160835353d0bf7a41bf");
        q.put("companyId", "s2");
        assertEquals(6, http.openApi("/netdisk/getAuthConfig.htm", q).getJSONObject("data").getJSONArray("authTypeList").size());
        q.put("companyId", "s1");
        assertEquals("0", http.openApi("/netdisk/getAuthConfig.htm", q).getString("success"));
    }

    @Test
    public void sentChatMessageIsInHistoryAndMissingReceiverFails() throws IOException {
        JSONObject msg = new JSONObject();
        msg.put("tempMsgId", "t1");
        msg.put("sendObjId", "u1");
        msg.put("sendName", "A");
        msg.put("extJson", new JSONObject());
        assertEquals("0", http.openApi("/msg/sendSingleChatMessage.htm", msg).getString("success"));
        msg.put("receiveId", "u2");
        JSONObject sent = http.openApi("/msg/sendSingleChatMessage.htm", msg);
        assertEquals("1", sent.getString("success"));

        JSONObject q = new JSONObject();
        q.put("userId", "u2");
        q.put("fromUserId", "u1");
        q.put("num", 10);
        q.put("sendTime", 0);
        JSONArray list = http.openApi("/msg/getMpMessage.htm", q).getJSONObject("data").getJSONArray("msgList");
        assertEquals(sent.getJSONObject("data").getString("msgId"), list.getJSONObject(0).getString("id"));
    }
}
