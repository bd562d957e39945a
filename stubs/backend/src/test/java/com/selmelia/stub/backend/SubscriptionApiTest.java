package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.Map;

/** The public accounts and the region tree of the backend stand-in. */
public class SubscriptionApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    private final BackendHttp http = new BackendHttp();

    public SubscriptionApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    @Test
    public void followedAccountLeavesTheRecommendationsAndComesBackFollowed() throws IOException {
        assertEquals(2, http.form("/public/getPublicsByName.htm", Map.of("name", "城南", "pageIndex", "0")).getJSONArray("infoList").size());
        assertEquals("1", http.form("/public/changePublicAttention.htm",
                Map.of("publicId", "pub1", "userId", TEACHER, "type", "1")).getString("success"));

        JSONArray recommended = http.form("/public/getRecommedPublicInfos.htm", Map.of("userId", TEACHER)).getJSONArray("publicInfos");
        assertEquals(1, recommended.size());
        assertEquals("pub2", recommended.getJSONObject(0).getString("id"));
        JSONObject info = http.form("/public/getPublicInfoById.htm", Map.of("publicId", "pub1", "userId", TEACHER)).getJSONObject("info");
        assertEquals(1, info.getIntValue("lookStatus"));

        JSONArray older = http.form("/public/getBeforeMsgs.htm",
                Map.of("publicId", "pub1", "userId", TEACHER, "salt", "1700300000000", "eventType", "1")).getJSONArray("msgs");
        assertEquals(2, older.size());
        assertEquals("pm2", older.getJSONObject(0).getString("id"));
    }

    @Test
    public void regionTreeAnswersEachLevelUnderItsParent() throws IOException {
        JSONArray counties = http.form("/group/2/groupSubscribe.htm", Map.of("dataOption", "2", "parentId", "r-city1")).getJSONArray("county");
        assertEquals(2, counties.size());
        JSONArray schools = http.form("/group/2/childUnitList.htm",
                Map.of("dataOption", "3", "parentId", "r-cty1", "section", "2")).getJSONArray("result");
        assertEquals(0, schools.size());
        JSONArray staff = http.form("/group/2/childUnitList.htm", Map.of("dataOption", "5", "schoolId", "s2")).getJSONArray("result");
        assertEquals("李老师", staff.getJSONObject(0).getString("name"));
    }
}
