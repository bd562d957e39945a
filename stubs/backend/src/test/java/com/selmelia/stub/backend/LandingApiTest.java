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

    private static final String ZHANG = "71aae13209514edf9049a6e8c0469f31";
    private static final String SUN = "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256";

    /** 孙老师's history as ChatHelper.getHistoryChatList asks in history mode: a single chat's (fromUserId, sendTime), a group's (lastTime, isHistory). */
    private JSONArray history(boolean group, String chatId, long before) throws IOException {
        JSONObject q = JSONObject.parseObject("{\"userId\":\"" + SUN + "\",\"num\":20,\"isOffLine\":false}");
        q.put(group ? "groupId" : "fromUserId", chatId);
        q.put(group ? "lastTime" : "sendTime", before);
        if (group) {
            q.put("isHistory", 1);
        }
        return http.openApi(group ? "/msg/getGroupMsgList.htm" : "/msg/getMpMessage.htm", q).getJSONObject("data").getJSONArray("msgList");
    }

    @Test
    public void aMessageIsRecalledOnlyByItsSenderAndTheOthersHistoryReadsItRecalled() throws IOException {
        System.setProperty("backend.socket.port", "0"); // no socket server here: the recall's push finds none
        JSONObject msg = JSONObject.parseObject("{\"tempMsgId\":\"t1\",\"sendName\":\"张老师\",\"extJson\":{\"msgType\":1,\"msgText\":\"发错了\"}}");
        msg.put("sendObjId", ZHANG);
        msg.put("receiveId", SUN);
        String id = http.openApi("/msg/sendSingleChatMessage.htm", msg).getJSONObject("data").getString("msgId");
        JSONObject cancel = JSONObject.parseObject("{\"sendName\":\"孙老师\",\"extJson\":{\"specialType\":1,\"specialMsgId\":\"" + id + "\"}}");
        cancel.put("sendObjId", SUN);
        cancel.put("receiveId", ZHANG);
        assertEquals("消息不存在", http.openApi("/msg/cancelMpMessage.htm", cancel).getString("message"));
        cancel.put("receiveId", SUN);
        assertEquals("只能撤回自己发送的消息", http.openApi("/msg/cancelMpMessage.htm", cancel).getString("message"));
        cancel.put("sendObjId", ZHANG);
        cancel.put("sendName", "张老师");
        assertEquals("1", http.openApi("/msg/cancelMpMessage.htm", cancel).getString("success"));

        JSONObject ext = history(false, ZHANG, 0).getJSONObject(0).getJSONObject("content").getJSONObject("extJson");
        assertEquals(1, ext.getIntValue("specialType"));
        assertEquals(id, ext.getString("specialMsgId"));
        assertEquals(ZHANG, ext.getString("userId"));
        assertEquals("张老师", ext.getString("name"));
    }

    @Test
    public void theHistoryModeGivesThePageBeforeTheTimeInAChatOfMoreThanOnePage() throws IOException {
        JSONArray first = history(false, ZHANG, System.currentTimeMillis());
        assertEquals(20, first.size());
        long oldestShown = first.getJSONObject(19).getJSONObject("content").getLongValue("sendTime");
        JSONArray second = history(false, ZHANG, oldestShown);
        assertEquals(5, second.size());
        assertEquals("孙老师，期中考试的安排出来了吗？", second.getJSONObject(4).getJSONObject("content").getJSONObject("extJson").getString("msgText"));

        // 语文组's seed before 35 minutes ago: from the picture (40) to the first text (90)
        JSONArray group = history(true, "d12", System.currentTimeMillis() - 35 * 60000L);
        assertEquals(7, group.size());
        assertEquals("下周三的教研课安排在三楼会议室", group.getJSONObject(6).getJSONObject("content").getJSONObject("extJson").getString("msgText"));
    }
}
