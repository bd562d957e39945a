package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.Map;

/** Tests of the backend stand-in's contacts endpoints (ContactsApi). */
public class ContactsApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PUPIL = "39e1b59002134f5d8291a564fdb9ac93";

    private final BackendHttp http = new BackendHttp();

    public ContactsApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    @Test
    public void aRemarkNameIsKeptAndListedSinceItsTime() throws IOException {
        JSONObject r = http.form("/remark/updateRemark.json", Map.of("userId", TEACHER, "targetId", PUPIL, "remark", "小明同学"));
        long time = r.getLongValue("modifyTime");
        JSONArray since = http.form("/remark/remarkList.json", Map.of("userId", TEACHER, "latestModifyTime", time - 1))
                .getJSONArray("remarkList");
        assertEquals(1, since.size());
        assertEquals("小明同学", since.getJSONObject(0).getString("remark"));
    }

    @Test
    public void aPhoneOrAccountFindsItsAccountsAndAnEmptyTextIsRefused() throws IOException {
        JSONArray found = http.form("/user/getAccountByPhoneOrSequence.htm", Map.of("text", "13800000005", "userId", TEACHER))
                .getJSONArray("userInfoDtos");
        assertEquals(1, found.size());
        assertEquals("陈老师", found.getJSONObject(0).getString("realName"));
        assertEquals("200001", http.form("/user/getAccountByPhoneOrSequence.htm", Map.of("text", "200001", "userId", TEACHER))
                .getJSONArray("userInfoDtos").getJSONObject(0).getString("sequence"));
        assertEquals("0", http.form("/user/getAccountByPhoneOrSequence.htm", Map.of("text", "", "userId", TEACHER))
                .getString("success"));
    }

    @Test
    public void aClassListShowsWhoLoggedInAndAPupilsParents() throws IOException {
        assertEquals(0, http.form("/user/last_login.json", Map.of("userIds", PUPIL)).getJSONArray("lastLoginInfo").size());
        http.form("/user/login.htm", Map.of("userName", "300001", "auth", Crypto.md5("300001123456HHOO")));
        assertEquals(PUPIL, http.form("/user/last_login.json", Map.of("userIds", PUPIL + ",x"))
                .getJSONArray("lastLoginInfo").getJSONObject(0).getString("id"));
        assertEquals("王家长", http.form("/user/2/getParentListByUserId.json", Map.of("childId", PUPIL))
                .getJSONArray("parentList").getJSONObject(0).getString("realName"));
    }
}
