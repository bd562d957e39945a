package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The class circle and school notice endpoints: what is posted is stored and shows in the next list. */
public class ClassCircleApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";
    private static final String OTHER_TEACHER = "6831ef9370124160835353d0bf7a41bf";

    private BackendHttp http;

    @Before
    public void start() throws Exception {
        http = new BackendHttp();
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONArray shares(String userId, String path) throws Exception {
        return http.form(path, Map.of("userId", userId, "groupId", "c11", "eventType", "2", "salt", "0")).getJSONArray("groupShareList");
    }

    @Test
    public void aNoticeToTwoClassesIsListedInEachAndSignedByAParent() throws Exception {
        JSONObject sent = http.form("/group/sendGroupNotice.htm", Map.of("id", "n1,n2", "groupId", "c11,c12", "userId", TEACHER,
                "words", "明天春游", "shareType", "1", "signSwitch", "1", "sendType", "0"));
        assertEquals("1", sent.getString("success"));
        assertEquals("n1", shares(PARENT, "/group/getShareContentByGroupId.htm").getJSONObject(0).getString("id"));
        assertEquals(0, shares(PARENT, "/group/getShareContentByGroupId.htm").getJSONObject(0).getIntValue("signStatus"));

        http.form("/group/sign.htm", Map.of("groupId", "c11", "userId", PARENT, "shareId", "n1,", "ownerType", "3"));
        assertEquals(1, shares(PARENT, "/group/getShareContentByGroupId.htm").getJSONObject(0).getIntValue("signStatus"));
        JSONObject signs = http.form("/group/getSignList.htm", Map.of("groupId", "c11", "shareId", "n1", "ownerType", "3"));
        assertEquals(1, signs.getJSONObject("signDto").getIntValue("signCount"));
    }

    @Test
    public void aTimedNoticeWaitsInTheSendersUnsentList() throws Exception {
        http.form("/group/sendGroupNotice.htm", Map.of("id", "t1", "groupId", "c11", "userId", TEACHER, "words", "下月考试",
                "shareType", "1", "sendType", "1", "sendTime", String.valueOf(System.currentTimeMillis() + 3600_000)));
        assertEquals("t1", shares(TEACHER, "/group/getGroupShareList4Unsend.htm").getJSONObject(0).getString("id"));
        assertEquals("gs2", shares(TEACHER, "/group/getShareContentByGroupId.htm").getJSONObject(0).getString("id"));
    }

    @Test
    public void onlyTheClassesTeachersSendToIt() throws Exception {
        JSONObject refused = http.form("/group/sendGroupNotice.htm", Map.of("id", "x1", "groupId", "c11", "userId", OTHER_TEACHER,
                "words", "你好", "shareType", "1"));
        assertEquals("0", refused.getString("success"));
        assertEquals(2, shares(PARENT, "/group/getShareContentByGroupId.htm").size());
    }

    @Test
    public void aSchoolNoticeReachesTheReceiversKindsAndItsSenderRemovesIt() throws Exception {
        JSONObject sent = http.form("/schoolNotice/sendSchoolNotice.htm", Map.of("id", "sn9", "userId", TEACHER, "schoolId", "s1",
                "receiverOwnerTypes", "3", "content", "周三停水", "sendType", "0"));
        assertEquals("1", sent.getString("success"));
        JSONArray received = http.form("/schoolNotice/schoolNoticeList4Received.htm", Map.of("userId", PARENT, "eventType", "2"))
                .getJSONArray("schoolNoticeList");
        assertEquals("周三停水", received.getJSONObject(0).getString("content"));

        http.form("/schoolNotice/removeSchoolNotice.htm", Map.of("noticeId", "sn9", "userId", TEACHER));
        received = http.form("/schoolNotice/schoolNoticeList4Received.htm", Map.of("userId", PARENT, "eventType", "2"))
                .getJSONArray("schoolNoticeList");
        assertEquals("周五下午家长会，请准时参加。", received.getJSONObject(0).getString("content"));
    }
}
