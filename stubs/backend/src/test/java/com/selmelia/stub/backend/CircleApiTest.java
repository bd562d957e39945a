package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tests of the backend stand-in's circles (which stand in for the product's backend). */
public class CircleApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    private final BackendHttp http = new BackendHttp();

    public CircleApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONObject post(String path, String... keysAndValues) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return http.form(path, m);
    }

    private int circleCount(String userId) throws IOException {
        return post("/circle/my_circle.json", "userId", userId, "updatestamp", "0").getJSONArray("circleList").size();
    }

    @Test
    public void aCreatedCircleIsFoundByItsNumberAndJoined() throws IOException {
        assertEquals("0", post("/circle/create.json", "userId", TEACHER, "circleId", "n1", "name", "").getString("success"));
        assertEquals("1", post("/circle/create.json", "userId", TEACHER, "circleId", "n1", "name", "三年级语文组").getString("success"));
        assertEquals(3, circleCount(TEACHER));

        JSONObject detail = post("/circle/detail.json", "circleId", "n1", "userId", PARENT).getJSONObject("circleDetail");
        assertFalse(detail.getBooleanValue("in"));
        JSONArray found = post("/circle/search.json", "userId", PARENT, "circleSequence", detail.getString("sequence"))
                .getJSONArray("circleList");
        assertEquals("n1", found.getJSONObject(0).getString("id"));

        assertFalse(post("/circle/member_in.json", "userId", PARENT, "circleId", "n1").getBooleanValue("isApply"));
        assertEquals(2, circleCount(PARENT));
        assertEquals(2, post("/circle/member.json", "circleId", "n1").getJSONArray("memberList").size());
        assertEquals("1", post("/circle/member_out.json", "userId", PARENT, "circleId", "n1").getString("success"));
        assertEquals(1, circleCount(PARENT));
    }

    @Test
    public void aPostedTopicIsListedWithItsCommentsPraisesAndSigns() throws IOException {
        assertEquals("0", post("/forbiddenWords/filtering.htm", "content", "代考联系我").getString("success"));
        assertEquals("1", post("/circle/share.json", "userId", TEACHER, "circleId", "ci000000000000000000000000000001", "shareId", "t1",
                "words", "本周读《草船借箭》", "shareType", "1", "signSwitch", "1").getString("success"));
        JSONObject first = post("/circle/share_list.json", "userId", TEACHER, "circleId", "ci000000000000000000000000000001", "eventType", "0")
                .getJSONArray("shareList").getJSONObject(0);
        assertEquals("本周读《草船借箭》", first.getString("words"));

        post("/circle/praise.json", "userId", PARENT, "shareId", "t1");
        String commentId = post("/circle/comment.json", "userId", PARENT, "shareId", "t1", "words", "收到").getString("id");
        post("/circle/reply.json", "userId", TEACHER, "shareId", "t1", "words", "好的", "toUserId", PARENT);
        post("/circle/sign.json", "userId", PARENT, "shareId", "t1");
        JSONObject list = post("/circle/praise_comment_list.json", "shareId", "t1", "needShare", "1", "userId", PARENT);
        assertEquals(2, list.getIntValue("commentNum"));
        assertEquals("王家长", list.getJSONArray("commentList").getJSONObject(1).getString("toUserName"));
        assertEquals(1, list.getIntValue("praiseNum"));
        assertTrue(list.getJSONObject("circleShare").getBooleanValue("praise"));
        assertEquals("王家长", post("/circle/sign_list.json", "shareId", "t1").getJSONArray("signList")
                .getJSONObject(0).getString("name"));

        post("/circle/comment_remove.json", "commentId", commentId);
        post("/circle/praise_cancel.json", "userId", PARENT, "shareId", "t1");
        list = post("/circle/praise_comment_list.json", "shareId", "t1", "userId", PARENT);
        assertEquals(1, list.getIntValue("commentNum"));
        assertEquals(0, list.getIntValue("praiseNum"));
        post("/circle/share_remove.json", "shareId", "t1");
        assertEquals(2, post("/circle/share_list.json", "userId", TEACHER, "circleId", "ci000000000000000000000000000001").getJSONArray("shareList").size());
    }

    @Test
    public void onlyTheAdminDisbandsAndSilencedMembersCannotPost() throws IOException {
        String teacher2 = "6831ef9370124160835353d0bf7a41bf";
        post("/circle/slience.htm", "circleId", "ci000000000000000000000000000001", "slienceId", teacher2, "normalId", "");
        assertEquals("0", post("/circle/share.json", "userId", teacher2, "circleId", "ci000000000000000000000000000001", "shareId", "t2", "words", "x")
                .getString("success"));
        assertEquals("0", post("/circle/disband.json", "userId", teacher2, "circleId", "ci000000000000000000000000000001").getString("success"));
        assertEquals("1", post("/circle/disband.json", "userId", TEACHER, "circleId", "ci000000000000000000000000000001").getString("success"));
        assertEquals(1, circleCount(TEACHER));
    }
}
