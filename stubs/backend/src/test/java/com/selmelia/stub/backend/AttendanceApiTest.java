package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;

/** The attendance endpoints of the backend stand-in (AttendanceApi), called as BaseHttpTask does in OA mode. */
public class AttendanceApiTest {

    private static final String PATH = "/remote/openapi/office/tacherAttendance/";
    private final Api api = new Api(Store.load(null));

    private JSONObject oa(String endpoint, JSONObject params) {
        JSONObject wrapped = new JSONObject();
        wrapped.put("params", params);
        String query = "remoteParam=" + URLEncoder.encode(JalvilioApi.oaEncode(wrapped.toJSONString()), StandardCharsets.UTF_8);
        return api.handle(new Req(PATH + endpoint, query, null, new byte[0]));
    }

    private static JSONObject teacher(Object... keysAndValues) {
        JSONObject p = new JSONObject();
        p.put("syncUserId", "oa100001");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    private static long day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void todaysClockShowsInTheDayAndAMissedSlotGetsOneApplication() {
        JSONObject today = oa("attendanceDetail", teacher()).getJSONObject("result_json");
        assertEquals(0, today.getJSONArray("clockInfos").size());
        assertEquals("1", oa("attendanceSubmit", teacher("attendanceDate", today.getLongValue("attendanceDate"),
                "attendanceTime", "08:00", "clockState", "0", "clockTime", System.currentTimeMillis(),
                "clockPlace", "城南实验小学", "type", "1")).getString("result_status"));
        JSONArray clocks = oa("attendanceDetail", teacher()).getJSONObject("result_json").getJSONArray("clockInfos");
        assertEquals("正常", clocks.getJSONObject(0).getString("clockStateName"));
        assertEquals("只能打今天的卡", oa("attendanceSubmit", teacher("attendanceDate", day(1), "clockState", "0", "type", "1"))
                .getString("result_str"));

        // yesterday's morning slot was missed (the seed has only its evening clock)
        JSONObject missed = oa("attendanceDetail", teacher("attendanceDate", day(1))).getJSONObject("result_json")
                .getJSONArray("clockInfos").getJSONObject(0);
        assertEquals("98", missed.getString("clockState"));
        JSONObject applied = oa("attendanceApply", teacher("attendanceDate", day(1), "type", "1", "remark", "忘记打卡"));
        assertEquals("审批中", applied.getJSONObject("result_json").getJSONObject("applyInfo").getString("stateName"));
        assertEquals("审批中", oa("attendanceDetail", teacher("attendanceDate", day(1))).getJSONObject("result_json")
                .getJSONArray("clockInfos").getJSONObject(0).getJSONObject("applyInfo").getString("stateName"));
        assertEquals("已提交过补卡申请", oa("attendanceApply", teacher("attendanceDate", day(1), "type", "1")).getString("result_str"));
    }
}
