package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.Map;

/** Tests of the backend stand-in (which stands in for the product's backend): points, eye care, PC login. */
public class IntegralApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";
    private static final String OTHER_PARENT = "1918dd962ccd4baf91ad2c3cc609a8e8";
    private static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";

    private final BackendHttp http = new BackendHttp();

    public IntegralApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    @Test
    public void signInCountsOnceADayAndShowsInDetailsAndRank() throws IOException {
        Map<String, String> me = Map.of("userId", TEACHER);
        assertEquals(118, http.form("/score/myScore.htm", me).getJSONObject("ScoreDetailDto").getIntValue("totalScore"));
        JSONObject signed = http.form("/user/signIn.htm", me);
        assertEquals(119, signed.getIntValue("totalScore"));
        assertEquals(1, signed.getIntValue("signCount"));
        assertEquals("0", http.form("/user/signIn.htm", me).getString("success"));

        assertEquals(true, http.form("/score/myScore.htm", me).getJSONObject("ScoreDetailDto").getBooleanValue("signInToday"));
        assertEquals("每日签到", http.form("/score/myScoreDetails.htm", Map.of("userId", TEACHER, "salt", "0"))
                .getJSONArray("scoreDetailList").getJSONObject(0).getString("remark"));
        JSONObject rank = http.form("/score/scoreRank.htm", me).getJSONObject("currentUserRank");
        assertEquals(119, rank.getIntValue("totalScore"));
        assertEquals(1, rank.getIntValue("rank"));
    }

    @Test
    public void aParentsEyeCareReachesTheChildOnly() throws IOException {
        Map<String, String> child = Map.of("studentId", CHILD);
        assertEquals(20, http.form("/eye/getEyesLove.htm", child).getIntValue("interval"));
        http.form("/eye/updateEyesLoveState.htm", Map.of("studentId", CHILD, "parentId", PARENT, "openEyesLove", "0"));
        assertEquals(0, http.form("/eye/getEyesLove.htm", child).getIntValue("interval"));
        http.form("/eye/addEyesLove.htm", Map.of("studentId", CHILD, "parentId", PARENT, "interval", "30"));
        http.form("/eye/updateEyesLoveState.htm", Map.of("studentId", CHILD, "parentId", PARENT, "openEyesLove", "1"));
        assertEquals(30, http.form("/eye/getEyesLove.htm", child).getIntValue("interval"));

        assertEquals("0", http.form("/eye/addEyesLove.htm", Map.of("studentId", CHILD, "parentId", OTHER_PARENT, "interval", "10"))
                .getString("success"));
    }

    @Test
    public void aPcCodeLogsInOnce() throws IOException {
        Map<String, String> code = Map.of("qrCodeValue", "pc7f3a9c2e41");
        assertEquals("1", http.form("/user/checkQrCode.htm", code).getString("success"));
        assertEquals("0", http.form("/user/qrCodeLogin.htm", Map.of("qrCodeValue", "pc7f3a9c2e41", "username", "100001", "pwd", "x"))
                .getString("success"));
        assertEquals("1", http.form("/user/qrCodeLogin.htm", Map.of("qrCodeValue", "pc7f3a9c2e41", "username", "100001", "pwd", "123456"))
                .getString("success"));
        assertEquals("0", http.form("/user/checkQrCode.htm", code).getString("success"));
    }
}
