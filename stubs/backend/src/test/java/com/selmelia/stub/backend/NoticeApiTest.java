package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The system notices' list, their templates and read marks, as the backend stand-in answers them. */
public class NoticeApiTest {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    private final BackendHttp http = new BackendHttp();

    public NoticeApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONObject post(String path, String... fields) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            m.put(fields[i], fields[i + 1]);
        }
        return http.form(path, m);
    }

    @Test
    public void aParentsNoticesNewestFirstWithTheirTemplateAndReadMark() throws IOException {
        JSONArray list = post("/system/notice/getNoticeList.htm", "userId", PARENT, "categoryId", "nc1",
                "eventType", "0", "salt", "0").getJSONArray("noticeList");
        assertEquals(2, list.size());
        assertEquals(1, list.getJSONObject(0).getIntValue("contentModel"));
        assertEquals(0, list.getJSONObject(0).getIntValue("readed"));
        JSONArray older = post("/system/notice/getNoticeList.htm", "userId", PARENT, "categoryId", "nc1",
                "eventType", "1", "salt", list.getJSONObject(0).getString("creationTime")).getJSONArray("noticeList");
        assertEquals("sn1", older.getJSONObject(0).getString("id"));

        JSONObject templetes = post("/system/notice/getNoticeTemplete.htm", "contentModel", "1");
        assertEquals("{teacher}", templetes.getJSONArray("noticeTemplete").getJSONObject(0).getJSONArray("param")
                .getJSONObject(0).getString("replaceStr"));

        assertEquals("1", post("/system/notice/modifyNoticeReaded.htm", "userId", PARENT, "categoryId", "nc0,nc1")
                .getString("success"));
        list = post("/system/notice/getNoticeList.htm", "userId", PARENT, "categoryId", "nc1").getJSONArray("noticeList");
        assertEquals(1, list.getJSONObject(1).getIntValue("readed"));
    }
}
