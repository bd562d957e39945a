package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.android.lib.attendance.CustomDate;
import com.selmelia.jalvilio.android.entity.attendance.ApplyInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttAbnormalInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCalDayInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCalEntity;
import com.selmelia.jalvilio.android.entity.attendance.AttCount;
import com.selmelia.jalvilio.android.entity.attendance.AttInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttRemarkCount;
import com.selmelia.jalvilio.android.entity.attendance.AttendanceDetail;
import com.selmelia.jalvilio.android.entity.attendance.AttendanceStatistics;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.entity.attendance.Leave;
import com.selmelia.jalvilio.android.entity.attendance.NoClock;
import com.selmelia.jalvilio.android.entity.attendance.OffWorkTimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.Place;
import com.selmelia.jalvilio.android.entity.attendance.TimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.WorkTimeInfo;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeRegister;
import com.selmelia.jalvilio.android.entity.officedoc.StepType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * json转化为实体工具类
 */
public class JsonEntityUtils {

	/**
	 * 获取公文注册相关信息（默认流程id、流程列表、记录类型、保存期限）
	 */
	public static OfficeRegister remoteToRegisterOfficedoc(JSONObject obj) throws JSONException {
		// Returns null when result_json is absent or not an object. Callers must handle a null
		// register.
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");
			if (json != null) {
				OfficeRegister info = new OfficeRegister();
				// 添加默认流程id
				info.setDefaultId(getNotNullString(json, "defaultId"));
				// 增加流程的解析
				JSONArray flowArr = json.getJSONArray("flowList");
				if (flowArr != null) {
					List<StepType> stepList = new ArrayList<StepType>();
					for (int i = 0; i < flowArr.size(); i++) {
						JSONObject jsonObj = flowArr.getJSONObject(i);
						if (jsonObj != null) {
							StepType step = new StepType();
							step.setContent(getNotNullString(jsonObj, "flowName"));
							step.setThisId(getNotNullString(jsonObj, "flowId"));
							stepList.add(step);
						}
					}
					// The flow list is set even when it is empty. Null entries are skipped.
					info.setFlowList(stepList);
				}
				JSONArray typesArr = json.getJSONArray("recordTypes");
				if (typesArr != null) {
					List<StepType> types = JSONArray.parseArray(typesArr.toJSONString(), StepType.class);
					// recordTypes and savePeriods are set only when non-empty. An empty array
					// leaves the field as the entity created it.
					if (!Validators.isEmpty(types)) {
						info.setRecordTypes(types);
					}
				}
				JSONArray periodsArr = json.getJSONArray("savePeriods");
				if (periodsArr != null) {
					List<StepType> periods = JSONArray.parseArray(periodsArr.toJSONString(), StepType.class);
					if (!Validators.isEmpty(periods)) {
						info.setSavePeriods(periods);
					}
				}
				return info;
			}
		}
		return null;
	}

	/**
	 * 个人考勤详情解析
	 */
	public static AttendanceDetail getAttendanceDetail(JSONObject obj) throws JSONException {
		// Returns null when result_json is absent or not an object, just like the register parser.
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");
			if (json != null) {
				AttendanceDetail detail = new AttendanceDetail();

				// getLongValue, getIntValue and getFloatValue give 0 when a key is missing. An
				// absent time reads as 0, not as an error.
				detail.setAttendanceDate(json.getLongValue("attendanceDate"));
				JSONArray arr = json.getJSONArray("clockInfos");
				if (arr != null) {
					List<ClockInfo> lst = new ArrayList<ClockInfo>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = null;
						if ((temp = arr.getJSONObject(i)) != null) {
							ClockInfo clockInfo = new ClockInfo();
							clockInfo.setAttendanceTime(temp.getString("attendanceTime"));
							clockInfo.setClockPlace(temp.getString("clockPlace"));
							clockInfo.setClockState(temp.getString("clockState"));
							clockInfo.setClockStateName(temp.getString("clockStateName"));
							clockInfo.setClockTime(temp.getLongValue("clockTime"));
							clockInfo.setRemark(temp.getString("remark"));
							clockInfo.setType(temp.getString("type"));
							if (temp.containsKey("applyInfo")) {
								JSONObject applyObj = temp.getJSONObject("applyInfo");
								// The applyInfo object is serialized and parsed again, so
								// ApplyInfo is filled by matching field names.
								clockInfo.setApplyInfo(JSON.parseObject(applyObj.toJSONString(), ApplyInfo.class));
							}
							lst.add(clockInfo);
						}
					}
					detail.setClockInfos(lst);
				}
				detail.setCurrTime(json.getLongValue("currTime"));
				detail.setEarlyTime(json.getLongValue("earlyTime"));
				detail.setEndTime(json.getLongValue("endTime"));
				detail.setEndTimeStr(json.getString("endTimeStr"));
				detail.setHoliday(json.getBoolean("isHoliday"));
				detail.setLateTime(json.getLongValue("lateTime"));
				detail.setDataType(json.getIntValue("dataType"));

				JSONObject noClockjson = json.getJSONObject("noClockjson");
				if (noClockjson != null) {
					NoClock noClock = new NoClock();
					noClock.setAttendanceDate(noClockjson.getLongValue("attendanceDate"));
					noClock.setTimeStr(noClockjson.getString("timeStr"));
					noClock.setType(noClockjson.getString("type"));
					noClock.setWeekdayStr(noClockjson.getString("weekdayStr"));
					noClock.setTypeStr(noClockjson.getString("typeStr"));
					detail.setNoClock(noClock);
				}

				arr = json.getJSONArray("places");
				if (arr != null) {
					List<Place> lst = new ArrayList<Place>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = null;
						if ((temp = arr.getJSONObject(i)) != null) {
							Place place = new Place();
							place.setLatitude(temp.getString("latitude"));
							place.setLongitude(temp.getString("longitude"));
							place.setName(temp.getString("name"));
							place.setRange(temp.getFloatValue("range"));
							lst.add(place);
						}
					}
					detail.setPlaces(lst);
				}
				detail.setPmTime(json.getLongValue("pmTime"));

				arr = json.getJSONArray("remarkJsons");
				if (arr != null) {
					List<Leave> lst = new ArrayList<Leave>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = null;
						if ((temp = arr.getJSONObject(i)) != null) {
							Leave leave = new Leave();
							leave.setName(temp.getString("name"));
							leave.setType(temp.getString("type"));

							JSONArray remarksArr = temp.getJSONArray("remark");
							if (remarksArr != null) {
								List<String> remarks = new ArrayList<String>();
								for (int j = 0; j < remarksArr.size(); j++) {
									String remark = remarksArr.getString(j);
									// Empty remark strings are dropped. A leave entry can
									// therefore end up with an empty remark list.
									if (!Validators.isEmpty(remark)) {
										remarks.add(remark);
									}
								}
								leave.setRemark(remarks);
							}

							lst.add(leave);
						}
					}
					detail.setLeaves(lst);
				}

				// 节假日时在列表首位加入休息提示
				if (detail.isHoliday()) {
					List<Leave> leaves = detail.getLeaves();
					// If there is no remarkJsons array, the leave list does not exist yet. A new
					// one is made so the notice can still be shown.
					if (leaves == null) {
						leaves = new ArrayList<Leave>();
					}
					Leave leave = new Leave();
					leave.setName("今天休息哦~");
					leave.setType("W00");
					// This runs after remarkJsons has been parsed, so the rest notice always ends
					// up first, ahead of any leave entries from the server.
					leaves.add(0, leave);

					detail.setLeaves(leaves);
				}

				detail.setStartClockTime(json.getLongValue("startClockTime"));
				detail.setStartTime(json.getLongValue("startTime"));
				detail.setStartTimeStr(json.getString("startTimeStr"));
				detail.setWeekdayStr(json.getString("weekdayStr"));

				arr = json.getJSONArray("timeInfo");
				if (arr != null) {
					List<TimeInfo> lst = new ArrayList<TimeInfo>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = arr.getJSONObject(i);
						TimeInfo timeInfo = new TimeInfo();
						WorkTimeInfo startTime = new WorkTimeInfo();
						OffWorkTimeInfo endTime = new OffWorkTimeInfo();
						// Each flat timeInfo entry is split in two. Start-side fields go to
						// WorkTimeInfo and end-side fields go to OffWorkTimeInfo.
						endTime.setEarlyTime(temp.getLongValue("earlyTime"));
						endTime.setEndTime(temp.getLongValue("endTime"));
						endTime.setEndTimeStr(getNotNullString(temp, "endTimeStr"));
						endTime.setEndTimeType(getNotNullString(temp, "endTimeType"));
						endTime.setEndTimeTypeStr(getNotNullString(temp, "endTimeTypeStr"));
						endTime.setStartClockTime(temp.getLongValue("startClockTime"));
						startTime.setLateTime(temp.getLongValue("lateTime"));
						startTime.setStartTime(temp.getLongValue("startTime"));
						startTime.setStartTimeStr(getNotNullString(temp, "startTimeStr"));
						startTime.setStartTimeType(getNotNullString(temp, "startTimeType"));
						startTime.setStartTimeTypeStr(getNotNullString(temp, "startTimeTypeStr"));
						startTime.setStopClockTime(temp.getLongValue("stopClockTime"));
						timeInfo.setWorkTimeInfo(startTime);
						timeInfo.setOffWorkTimeInfo(endTime);
						lst.add(timeInfo);
					}
					detail.setTimeInfo(lst);
				}

				return detail;
			}
		}
		return null;
	}

	/**
	 * 请假/缺勤人员统计查询考勤 界面统计信息获取
	 */
	public static AttendanceStatistics getAttendanceStatistics(JSONObject obj) {
		// The entity is always returned. Without result_json it stays at its defaults and its
		// lists are not added to.
		AttendanceStatistics obj2 = new AttendanceStatistics();
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");

			obj2.setGroupName(getNotNullString(json, "groupName"));
			obj2.setCurrDate(json.getLongValue("currDate"));
			JSONArray arr = json.getJSONArray("attendanceAbnormalInfos");
			JSONObject jsonObj = null;
			// The null check is in the loop condition, so a missing array just adds nothing.
			for (int i = 0; arr != null && i < arr.size(); i++) {
				jsonObj = arr.getJSONObject(i);
				AttAbnormalInfo abnormalInfo = new AttAbnormalInfo();
				abnormalInfo.setName(getNotNullString(jsonObj, "name"));
				abnormalInfo.setType(getNotNullString(jsonObj, "type"));

				JSONArray arr2 = jsonObj.getJSONArray("infos");
				JSONObject jsonObj2 = null;
				for (int j = 0; arr2 != null && j < arr2.size(); j++) {
					AttInfo attInfo = new AttInfo();
					jsonObj2 = arr2.getJSONObject(j);
					attInfo.setAttendanceDate(jsonObj2.getLongValue("attendanceDate"));
					attInfo.setTimeStr(getNotNullString(jsonObj2, "timeStr"));
					attInfo.setWeekDayStr(getNotNullString(jsonObj2, "weekdayStr"));
					abnormalInfo.getAttInfos().add(attInfo);
				}
				obj2.getAttAbnormalInfos().add(abnormalInfo);
			}

			arr = json.getJSONArray("attendanceCount");
			jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				jsonObj = arr.getJSONObject(i);
				AttCount attCount = new AttCount();
				attCount.setName(getNotNullString(jsonObj, "name"));
				attCount.setNumStr(getNotNullString(jsonObj, "numStr"));
				attCount.setPercentage(jsonObj.getDoubleValue("percentage"));
				attCount.setType(jsonObj.getIntValue("type"));
				obj2.getAttCounts().add(attCount);
			}

			arr = json.getJSONArray("remarkCount");
			jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				jsonObj = arr.getJSONObject(i);
				AttRemarkCount remarkCount = new AttRemarkCount();
				remarkCount.setName(getNotNullString(jsonObj, "name"));
				remarkCount.setNumStr(getNotNullString(jsonObj, "numStr"));
				remarkCount.setFlag(jsonObj.getIntValue("flag"));
				obj2.getAttRemarkCounts().add(remarkCount);
			}

			obj2.setButtonShow(json.getBooleanValue("buttonShow"));
		}

		return obj2;
	}

	/**
	 * 请假/缺勤人员统计查询考勤 详情 日历 信息获取
	 */
	public static AttCalEntity getAttCalEntity(JSONObject obj) {
		// The entity is always returned. Without result_json it has no dates and no day infos.
		AttCalEntity obj2 = new AttCalEntity();
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");

			obj2.setCurrDate(json.getLongValue("currDate"));
			obj2.setCurrServerDate(json.getLongValue("currServerDate"));

			// Year and month come from currDate alone, so every entry in monthInfos is placed in
			// that one month. Only dayOfMonth varies.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(obj2.getCurrDate());
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added. A currDate in March gives 3, not 2.
			int month = cal.get(Calendar.MONTH) + 1;

			JSONArray arr = json.getJSONArray("monthInfos");
			JSONObject jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				AttCalDayInfo day = new AttCalDayInfo();
				jsonObj = arr.getJSONObject(i);
				day.setDayOfMonth(jsonObj.getIntValue("dayOfMonth"));
				day.setHoliday(jsonObj.getBooleanValue("isHoliday"));

				JSONArray dayArr = jsonObj.getJSONArray("clockInfos");
				JSONObject dayJsonObj = null;
				// 日历上该日的标记状态
				int pointState = 0;
				AtomicInteger holidayClock = new AtomicInteger(0); // 状态为98的打卡计数
				// Null entries in clockInfos are skipped, so they count toward neither the records
				// nor the "98" tally.
				for (int j = 0; dayArr != null && j < dayArr.size(); j++) {
					ClockInfo clock = new ClockInfo();
					dayJsonObj = dayArr.getJSONObject(j);

					if (dayJsonObj != null) {
						clock.setAttendanceTimeLong(dayJsonObj.getLongValue("attendanceTime"));
						String state = getNotNullString(dayJsonObj, "clockState");
						clock.setClockState(state);
						// 状态不为0时标记为2
						if (!"0".equals(state)) {
							pointState = 2;
						}
						if ("98".equals(state)) {
							holidayClock.addAndGet(1);
						}
						clock.setClockStateName(getNotNullString(dayJsonObj, "clockStateName"));
						clock.setClockTime(dayJsonObj.getLongValue("clockTime"));
						clock.setType(getNotNullString(dayJsonObj, "type"));

						JSONObject applyInfo = dayJsonObj.getJSONObject("applyInfo");
						if (applyInfo != null) {
							ApplyInfo applyObj = new ApplyInfo();
							applyObj.setState(getNotNullString(applyInfo, "state"));
							applyObj.setStateName(getNotNullString(applyInfo, "stateName"));
							applyObj.setUrl(getNotNullString(applyInfo, "url"));
							clock.setApplyInfo(applyObj);
						}
						clock.setAttendanceRangeTime(dayJsonObj.getLongValue("attendanceRangeTime"));
						day.getClockInfos().add(clock);
					}
				}
				CustomDate cd = new CustomDate(year, month, day.getDayOfMonth());
				// Each day's marker is settled here. 0 means no clock records. 2 means at least
				// one record has a state other than "0". 1 means there are records but every state
				// is "0". Holidays follow their own rule below, which replaces the value set in
				// the loop.
				if (day.isHoliday()) {
					cd.setHoliday(true);
					// 有打卡记录
					if (day.getClockInfos().size() > 0) {
						// 全部为状态98的打卡
						if (holidayClock.get() >= day.getClockInfos().size()) {
							pointState = 2;
						} else {
							pointState = 1;
						}
					}
				} else {
					// A non-holiday day keeps 2 if the loop set it. It is raised from 0 to 1 only
					// when records exist and all of them have state "0".
					if (pointState == 0) {
						if (day.getClockInfos().size() > 0) {
							pointState = 1;
						}
					}
				}

				cd.setPointState(pointState);

				dayArr = jsonObj.getJSONArray("timeInfo");
				dayJsonObj = null;
				for (int j = 0; dayArr != null && j < dayArr.size(); j++) {
					dayJsonObj = dayArr.getJSONObject(j);
					if (dayJsonObj != null) {
						TimeInfo timeInfo = new TimeInfo();
						WorkTimeInfo workTimeInfo = new WorkTimeInfo();
						OffWorkTimeInfo offWorkTimeInfo = new OffWorkTimeInfo();
						offWorkTimeInfo.setEndTime(dayJsonObj.getLongValue("endTime"));
						offWorkTimeInfo.setEndTimeStr(getNotNullString(dayJsonObj, "endTimeStr"));
						offWorkTimeInfo.setEndTimeType(getNotNullString(dayJsonObj, "endTimeType"));
						offWorkTimeInfo.setEndTimeTypeStr(getNotNullString(dayJsonObj, "endTimeTypeStr"));
						workTimeInfo.setStartTime(dayJsonObj.getLongValue("startTime"));
						workTimeInfo.setStartTimeStr(getNotNullString(dayJsonObj, "startTimeStr"));
						workTimeInfo.setStartTimeType(getNotNullString(dayJsonObj, "startTimeType"));
						workTimeInfo.setStartTimeTypeStr(getNotNullString(dayJsonObj, "startTimeTypeStr"));

						timeInfo.setWorkTimeInfo(workTimeInfo);
						timeInfo.setOffWorkTimeInfo(offWorkTimeInfo);
						day.getTimeInfo().add(timeInfo);
					}
				}

				// 请假信息
				dayArr = jsonObj.getJSONArray("remarkJsons");
				dayJsonObj = null;
				for (int j = 0; dayArr != null && j < dayArr.size(); j++) {
					Leave leave = new Leave();
					dayJsonObj = dayArr.getJSONObject(j);
					leave.setName(getNotNullString(dayJsonObj, "name"));
					leave.setType(getNotNullString(dayJsonObj, "type"));
					if (dayJsonObj.getJSONArray("remark") != null) {
						// Unlike the detail parser, this keeps empty remark strings. The JSON
						// array is converted to strings as-is.
						List<String> remarksList = JSON.parseArray(dayJsonObj.getJSONArray("remark").toJSONString(),
								String.class);
						leave.setRemark(remarksList);
					}
					day.getRemarks().add(leave);
				}

				// dates and dayInfos are appended together, so index i in both lists refers to the
				// same day.
				obj2.getDates().add(cd);
				obj2.getDayInfos().add(day);
			}

		}
		return obj2;
	}

}
