package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the office (OA) server: jalvilio's teachers' attendance (AttendanceFragment,
 * AttendanceStatisticsFragment, AttendanceCalendarActivity, AttendanceDetailActivity,
 * AttendanceApplyActivity). The seed's "attendanceRules" give a school's rule (its clock places, its
 * work days as ISO day numbers, the days ago it took effect and its periods: start, late, end, early and
 * the times a clock is taken until); "attendanceClocks" are clocks taken before ({officeUserId, daysAgo, type, time, clockState,
 * clockPlace}). A slot of a past work day with no clock is missing (98). Clocks and make-up
 * applications posted here are kept and show in the next answer. Days are in this machine's zone.
 * Also a pupil's school gate records as a parent reads them (AttendanceActivity): the seed's
 * "childAttendRecords" ({userId, daysAgo, time, recordFlag, ioFlag, content}).
 */
class AttendanceApi {

    private static final String[] STATE_NAMES = {"正常", "迟到", "早退", "外勤"};
    private static final int MISSING = 98;

    private final Api api;
    private final Store store;
    /** {officeUserId, date (epoch day), type, clockTime, clockState, clockPlace, remark, applyState}. */
    private final List<JSONObject> clocks = new ArrayList<>();

    AttendanceApi(Api api) {
        this.api = api;
        this.store = api.store;
        LocalDate today = LocalDate.now();
        for (JSONObject c : store.list("attendanceClocks")) {
            JSONObject k = (JSONObject) c.clone();
            LocalDate day = today.minusDays(c.getIntValue("daysAgo"));
            k.put("date", day.toEpochDay());
            k.put("clockTime", millis(day, LocalTime.parse(c.getString("time"))));
            clocks.add(k);
        }
    }

    void register() {
        api.route("/remote/openapi/office/tacherAttendance/attendanceDetail", this::detail);
        api.route("/remote/openapi/office/tacherAttendance/attendanceSubmit", this::submit);
        api.route("/remote/openapi/office/tacherAttendance/attendanceCount", this::count);
        api.route("/remote/openapi/office/tacherAttendance/attendanceMonth", this::month);
        api.route("/remote/openapi/office/tacherAttendance/attendanceApply", this::apply);
        api.route("/user/getAttendRecord.htm", this::attendRecords);
    }

    private static long millis(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String weekday(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA).replace("星期", "周");
    }

    private static JSONObject result(JSONObject json) {
        JSONObject o = new JSONObject(true);
        o.put("result_status", "1");
        o.put("result_str", "");
        o.put("result_json", json);
        return o;
    }

    private static JSONObject fail(String str) {
        JSONObject o = new JSONObject(true);
        o.put("result_status", "0");
        o.put("result_str", str);
        return o;
    }

    /** The office user the request names (syncUserId), or null. */
    private JSONObject officeUser(JSONObject p) {
        if (p == null || p.getString("syncUserId") == null) {
            return null;
        }
        for (JSONObject u : store.users.values()) {
            if (p.getString("syncUserId").equals(u.getString("officeUserId"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject rule(JSONObject user) {
        for (JSONObject r : store.list("attendanceRules")) {
            if (r.getString("schoolId").equals(user.getString("schoolId"))) {
                return r;
            }
        }
        return null;
    }

    /** A day of the rule's work days, from the day the rule took effect (effectiveDaysAgo) on. */
    private static boolean workDay(JSONObject rule, LocalDate day) {
        return rule.getJSONArray("workDays").contains(day.getDayOfWeek().getValue())
                && !day.isBefore(LocalDate.now().minusDays(rule.getIntValue("effectiveDaysAgo")));
    }

    /** The rule's periods on a day: flat, as the app parses timeInfo; a period's slots are types 2i+1 and 2i+2. */
    private static JSONArray timeInfo(JSONObject rule, LocalDate day) {
        JSONArray a = new JSONArray();
        JSONArray periods = rule.getJSONArray("periods");
        for (int i = 0; i < periods.size(); i++) {
            JSONObject p = periods.getJSONObject(i);
            JSONObject t = new JSONObject(true);
            t.put("startTime", millis(day, LocalTime.parse(p.getString("start"))));
            t.put("startTimeStr", p.getString("start"));
            t.put("startTimeType", String.valueOf(2 * i + 1));
            t.put("startTimeTypeStr", "上班");
            t.put("lateTime", millis(day, LocalTime.parse(p.getString("late"))));
            t.put("stopClockTime", millis(day, LocalTime.parse(p.getString("workClockUntil"))));
            t.put("endTime", millis(day, LocalTime.parse(p.getString("end"))));
            t.put("endTimeStr", p.getString("end"));
            t.put("endTimeType", String.valueOf(2 * i + 2));
            t.put("endTimeTypeStr", "下班");
            t.put("earlyTime", millis(day, LocalTime.parse(p.getString("early"))));
            t.put("startClockTime", millis(day, LocalTime.parse(p.getString("offClockUntil"))));
            a.add(t);
        }
        return a;
    }

    private JSONObject clockOf(String officeUserId, LocalDate day, String type) {
        for (JSONObject c : clocks) {
            if (c.getString("officeUserId").equals(officeUserId) && c.getLongValue("date") == day.toEpochDay()
                    && c.getString("type").equals(type)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject applyInfo(JSONObject clock) {
        if (clock == null || !clock.containsKey("applyState")) {
            return null;
        }
        JSONObject a = new JSONObject(true);
        a.put("state", clock.getIntValue("applyState"));
        a.put("stateName", "审批中");
        a.put("url", "");
        return a;
    }

    /**
     * A day's slots as clock infos: the clock taken, or a missing one (98) for a slot of a past work
     * day; a slot not due yet has none. attendanceTime is the slot's time ("08:00"), or with
     * longTimes (the month's calendar) the day.
     */
    private JSONArray clockInfos(String officeUserId, JSONObject rule, LocalDate day, boolean longTimes) {
        JSONArray a = new JSONArray();
        boolean past = day.isBefore(LocalDate.now());
        JSONArray times = timeInfo(rule, day);
        for (int i = 0; i < times.size(); i++) {
            JSONObject t = times.getJSONObject(i);
            for (String side : new String[]{"start", "end"}) {
                String type = t.getString(side + "TimeType");
                JSONObject c = clockOf(officeUserId, day, type);
                if (c == null && !(past && workDay(rule, day))) {
                    continue;
                }
                int state = c == null ? MISSING : c.getIntValue("clockState");
                JSONObject o = new JSONObject(true);
                o.put("type", type);
                if (longTimes) {
                    o.put("attendanceTime", millis(day, LocalTime.MIDNIGHT));
                    o.put("attendanceRangeTime", t.getLongValue(side + "Time"));
                } else {
                    o.put("attendanceTime", t.getString(side + "TimeStr"));
                }
                o.put("clockState", String.valueOf(state));
                o.put("clockStateName", state == MISSING ? "缺卡" : STATE_NAMES[state]);
                o.put("clockTime", c == null ? 0 : c.getLongValue("clockTime"));
                o.put("clockPlace", c == null ? "" : c.getString("clockPlace"));
                o.put("remark", c == null ? "" : c.getString("remark"));
                JSONObject apply = applyInfo(c);
                if (apply != null) {
                    o.put("applyInfo", apply);
                }
                a.add(o);
            }
        }
        return a;
    }

    /** A day's rule and clocks (the clock screen, the day's detail); without attendanceDate, today. */
    private JSONObject detail(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject user = officeUser(p);
        if (user == null) {
            return fail("缺少参数：syncUserId");
        }
        JSONObject rule = rule(user);
        if (rule == null) {
            return fail("您的学校未设置考勤规则");
        }
        LocalDate today = LocalDate.now();
        LocalDate day = p.containsKey("attendanceDate") ? day(p.getLongValue("attendanceDate")) : today;
        JSONObject o = new JSONObject(true);
        o.put("attendanceDate", millis(day, LocalTime.MIDNIGHT));
        o.put("currTime", System.currentTimeMillis());
        o.put("dataType", day.isBefore(today) ? -1 : day.isAfter(today) ? 1 : 0);
        o.put("isHoliday", !workDay(rule, day));
        o.put("weekdayStr", weekday(day));
        o.put("places", rule.getJSONArray("places"));
        o.put("timeInfo", timeInfo(rule, day));
        o.put("clockInfos", clockInfos(user.getString("officeUserId"), rule, day, false));
        o.put("remarkJsons", new JSONArray());
        return result(o);
    }

    /** A clock of today's slot (type), taken or updated, with the state the app worked out. */
    private JSONObject submit(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject user = officeUser(p);
        if (user == null || rule(user) == null) {
            return fail("缺少参数：syncUserId");
        }
        LocalDate day = day(p.getLongValue("attendanceDate"));
        if (!day.equals(LocalDate.now())) {
            return fail("只能打今天的卡");
        }
        int state = p.getIntValue("clockState");
        if (state < 0 || state >= STATE_NAMES.length || p.getString("type") == null) {
            return fail("打卡参数错误");
        }
        String officeUserId = user.getString("officeUserId");
        JSONObject c = clockOf(officeUserId, day, p.getString("type"));
        if (c == null) {
            c = new JSONObject(true);
            c.put("officeUserId", officeUserId);
            c.put("date", day.toEpochDay());
            c.put("type", p.getString("type"));
            clocks.add(c);
        }
        c.put("clockTime", p.getLongValue("clockTime"));
        c.put("clockState", state);
        c.put("clockPlace", p.getString("clockPlace"));
        c.put("remark", p.getString("remark"));
        JSONObject o = new JSONObject(true);
        o.put("attendanceTime", p.getString("attendanceTime"));
        o.put("clockPlace", c.getString("clockPlace"));
        o.put("clockState", String.valueOf(state));
        o.put("clockStateName", STATE_NAMES[state]);
        o.put("clockTime", c.getLongValue("clockTime"));
        o.put("remark", c.getString("remark"));
        o.put("type", c.getString("type"));
        return result(o);
    }

    private static LocalDate monthOf(JSONObject p) {
        LocalDate today = LocalDate.now();
        if (p.getString("year") == null || p.getString("month") == null) {
            return today.withDayOfMonth(1);
        }
        return LocalDate.of(p.getIntValue("year"), p.getIntValue("month"), 1);
    }

    /** The current day of a month: today in this month, else its first day. */
    private static LocalDate currDay(LocalDate first) {
        LocalDate today = LocalDate.now();
        return first.getYear() == today.getYear() && first.getMonth() == today.getMonth() ? today : first;
    }

    /** A month's counts: days clocked, clocks by state, missing slots listed by day. */
    private JSONObject count(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject user = officeUser(p);
        JSONObject rule = user == null ? null : rule(user);
        if (rule == null) {
            return fail("缺少参数：syncUserId");
        }
        String officeUserId = user.getString("officeUserId");
        LocalDate first = monthOf(p);
        int days = 0;
        int workDays = 0;
        int[] states = new int[STATE_NAMES.length];
        JSONArray missing = new JSONArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            if (workDay(rule, d)) {
                workDays++;
            }
            boolean clocked = false;
            JSONArray infos = clockInfos(officeUserId, rule, d, false);
            for (int i = 0; i < infos.size(); i++) {
                JSONObject c = infos.getJSONObject(i);
                int state = c.getIntValue("clockState");
                if (state == MISSING) {
                    JSONObject m = new JSONObject(true);
                    m.put("attendanceDate", millis(d, LocalTime.MIDNIGHT));
                    m.put("timeStr", ("1".equals(c.getString("type")) ? "上班" : "下班") + c.getString("attendanceTime"));
                    m.put("weekdayStr", weekday(d));
                    missing.add(m);
                } else {
                    states[state]++;
                    clocked = true;
                }
            }
            if (clocked) {
                days++;
            }
        }
        JSONArray counts = new JSONArray();
        JSONObject attend = new JSONObject(true);
        attend.put("name", "出勤天数");
        attend.put("numStr", days + "天");
        attend.put("percentage", workDays == 0 ? 0 : 100.0 * days / workDays);
        attend.put("type", 1);
        counts.add(attend);
        JSONObject work = new JSONObject(true);
        work.put("name", "应出勤天数");
        work.put("numStr", workDays + "天");
        work.put("percentage", 100);
        work.put("type", 2);
        counts.add(work);
        JSONArray remarks = new JSONArray();
        for (int s = 0; s < STATE_NAMES.length; s++) {
            JSONObject c = new JSONObject(true);
            c.put("name", STATE_NAMES[s]);
            c.put("numStr", states[s] + "次");
            c.put("flag", states[s] > 0 ? 1 : 0);
            remarks.add(c);
        }
        JSONObject m = new JSONObject(true);
        m.put("name", "缺卡");
        m.put("numStr", missing.size() + "次");
        m.put("flag", missing.isEmpty() ? 0 : 1);
        remarks.add(m);
        JSONArray abnormal = new JSONArray();
        JSONObject a = new JSONObject(true);
        a.put("name", "缺卡");
        a.put("type", String.valueOf(MISSING));
        a.put("infos", missing);
        abnormal.add(a);
        JSONObject o = new JSONObject(true);
        o.put("groupName", rule.getString("groupName"));
        o.put("currDate", millis(currDay(first), LocalTime.MIDNIGHT));
        o.put("attendanceCount", counts);
        o.put("remarkCount", remarks);
        o.put("attendanceAbnormalInfos", abnormal);
        o.put("buttonShow", false);
        return result(o);
    }

    /** A month's days for the calendar, each with its rule's periods and its clocks. */
    private JSONObject month(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject user = officeUser(p);
        JSONObject rule = user == null ? null : rule(user);
        if (rule == null) {
            return fail("缺少参数：syncUserId");
        }
        LocalDate first = monthOf(p);
        JSONArray days = new JSONArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            JSONObject o = new JSONObject(true);
            o.put("dayOfMonth", d.getDayOfMonth());
            o.put("isHoliday", !workDay(rule, d));
            o.put("clockInfos", clockInfos(user.getString("officeUserId"), rule, d, true));
            o.put("timeInfo", workDay(rule, d) ? timeInfo(rule, d) : new JSONArray());
            o.put("remarkJsons", new JSONArray());
            days.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("currDate", millis(currDay(first), LocalTime.MIDNIGHT));
        o.put("currServerDate", System.currentTimeMillis());
        o.put("monthInfos", days);
        return result(o);
    }

    /**
     * A pupil's gate records (userId) after the salt (eventType 2, pulled down: newer) or before it
     * (eventType 1, pulled up: older, ten at most), newest first.
     */
    private JSONObject attendRecords(Req r) {
        String userId = r.str("userId");
        long salt = r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        boolean newer = "2".equals(r.str("eventType"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : store.list("childAttendRecords")) {
            long t = millis(LocalDate.now().minusDays(a.getIntValue("daysAgo")), LocalTime.parse(a.getString("time")));
            if (a.getString("userId").equals(userId) && (newer ? t > salt : t < salt)) {
                JSONObject o = new JSONObject(true);
                o.put("recordDate", t);
                o.put("date", t);
                o.put("recordFlag", a.getIntValue("recordFlag"));
                o.put("ioFlag", a.getIntValue("ioFlag"));
                o.put("content", a.getString("content"));
                found.add(o);
            }
        }
        found.sort((a, b) -> Long.compare(b.getLongValue("recordDate"), a.getLongValue("recordDate")));
        JSONObject o = Api.ok();
        o.put("records", new JSONArray(new ArrayList<>(found.subList(0, newer ? found.size() : Math.min(10, found.size())))));
        return o;
    }

    /** A make-up application for a missing slot of a past day: it waits for approval (state 1). */
    private JSONObject apply(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject user = officeUser(p);
        JSONObject rule = user == null ? null : rule(user);
        if (rule == null) {
            return fail("缺少参数：syncUserId");
        }
        String type = p.getString("type");
        LocalDate day = day(p.getLongValue("attendanceDate"));
        if (type == null || !day.isBefore(LocalDate.now())) {
            return fail("只能为过去的缺卡申请补卡");
        }
        String officeUserId = user.getString("officeUserId");
        JSONObject c = clockOf(officeUserId, day, type);
        if (c != null && c.containsKey("applyState")) {
            return fail("已提交过补卡申请");
        }
        if (c != null) {
            return fail("该时段已打卡");
        }
        c = new JSONObject(true);
        c.put("officeUserId", officeUserId);
        c.put("date", day.toEpochDay());
        c.put("type", type);
        c.put("clockTime", 0L);
        c.put("clockState", MISSING);
        c.put("clockPlace", "");
        c.put("remark", p.getString("remark"));
        c.put("applyState", 1);
        clocks.add(c);
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("attendanceDate", millis(day, LocalTime.MIDNIGHT));
        o.put("attendanceTime", "");
        o.put("clockTime", 0L);
        o.put("clockState", String.valueOf(MISSING));
        o.put("clockStateName", "缺卡");
        o.put("applyInfo", applyInfo(c));
        return result(o);
    }
}
