package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tests of the backend stand-in's learning circle (which stands in for the product's backend). */
public class LearningApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    private final BackendHttp http = new BackendHttp();

    public LearningApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void aCommentAndAPraiseReachTheSharesAuthorUntilRead() throws IOException {
        http.form("/usershare/share.htm", fields("id", "n1", "userId", PARENT, "words", "春游照片", "shareType", "1",
                "creationTime", "1765990000000"));
        String commentId = http.form("/usershare/comment.htm", fields("userId", TEACHER, "topId", "n1", "words", "拍得真好",
                "shareType", "3")).getString("shareId");
        assertEquals("1", http.form("/usershare/praise.htm", fields("userId", TEACHER, "topId", "n1")).getString("success"));

        JSONObject share = http.form("/usershare/userShareList.htm", fields("userId", TEACHER, "eventType", "2"))
                .getJSONArray("userShareList").getJSONObject(0);
        assertEquals("春游照片", share.getString("words"));
        assertEquals("张老师", share.getJSONArray("praiseList").getJSONObject(0).getString("realName"));
        assertEquals(commentId, share.getJSONArray("commentList").getJSONObject(0).getString("id"));

        assertEquals(1, http.form("/usershare/unReadShareCount.htm", fields("userId", PARENT)).getJSONObject("unReadCountMap").getIntValue("3"));
        JSONArray messages = http.form("/usershare/getMessage4Me.htm", fields("userId", PARENT)).getJSONArray("messageList");
        assertEquals(2, messages.size());
        assertEquals("春游照片", messages.getJSONObject(1).getString("topWords"));
        http.form("/usershare/modifyCommentPraiseReaded.htm", fields("userId", PARENT,
                "latestReadTimeL", messages.getJSONObject(0).getString("creationTime")));
        assertEquals(0, http.form("/usershare/getMessage4Me.htm", fields("userId", PARENT)).getJSONArray("messageList").size());

        // a second praise takes the first back; only the author deletes the share
        http.form("/usershare/praise.htm", fields("userId", TEACHER, "topId", "n1"));
        assertEquals(0, http.form("/usershare/getUserShareContentById.htm", fields("shareId", "n1"))
                .getJSONObject("groupShare").getJSONArray("praiseList").size());
        assertEquals("0", http.form("/usershare/delShare.htm", fields("shareId", "n1", "userId", TEACHER)).getString("success"));
        assertEquals("1", http.form("/usershare/delShare.htm", fields("shareId", "n1", "userId", PARENT)).getString("success"));
        assertEquals("0", http.form("/usershare/getUserShareContentById.htm", fields("shareId", "n1")).getString("success"));
    }

    @Test
    public void anEmptyShareAndAForbiddenWordAreRefused() throws IOException {
        assertEquals("分享内容不能为空", http.form("/usershare/share.htm", fields("id", "n2", "userId", TEACHER, "shareType", "1")).getString("message"));
        assertEquals("含有敏感词：赌博", http.form("/forbiddenWords/filtering.htm", fields("content", "网上赌博")).getString("message"));
        assertEquals("1", http.form("/forbiddenWords/filtering.htm", fields("content", "读书")).getString("success"));
    }
}
