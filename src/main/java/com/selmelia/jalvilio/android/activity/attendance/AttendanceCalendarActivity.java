/*
 * Shows the logged-in user's attendance for one month as a calendar, and lists the clock records
 * for whichever day is selected. Startup reads the requested month from the intent, fetches that
 * month from the server, then fills the calendar and today's details. Tapping a day cell
 * re-renders the detail area from the cached AttCalEntity. A broadcast receiver patches a day's
 * ClockInfo list in place when a clock record arrives, then re-renders that day. baseTimeInfos and
 * mClockInfoMap hold the rows for the day currently shown, and both gotoBuKa listeners read them.
 */
package com.selmelia.jalvilio.android.activity.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.android.lib.attendance.AttendanceCalendar;
import com.selmelia.android.lib.attendance.CustomDate;
import com.selmelia.android.lib.attendance.DateUtil;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.attendance.ApplyInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCalDayInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCalEntity;
import com.selmelia.jalvilio.android.entity.attendance.BaseTimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.entity.attendance.Leave;
import com.selmelia.jalvilio.android.entity.attendance.TimeInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.attendance.AttendanceModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AttendanceCalendarActivity extends OfficeBaseActivity {

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.title)
	private TextView title;

	// 头像
	@InjectView(R.id.att_stat_icon)
	private ImageView headIcon;

	// 用户名
	@InjectView(R.id.att_stat_name)
	private TextView nameView;

	// 日历控件
	@InjectView(R.id.calendar_view)
	private AttendanceCalendar calendarView;

	@InjectView(R.id.att_btn_buka)
	private TextView buka;

	@InjectView(R.id.att_btn_buka1)
	private TextView buka1;

	@InjectView(R.id.att_stat_time)
	private TextView timeText;

	@InjectView(R.id.att_cal_abnormal_area)
	private LinearLayout abnormalLayout;

	@InjectView(R.id.daka_tip)
	private TextView dakaTimes;

	@InjectView(R.id.restTip)
	private TextView restTip;

	@InjectView(R.id.holiday_area)
	private RelativeLayout holidayArea;

	@InjectView(R.id.att_cal_daka_tip_area)
	private RelativeLayout dakaTipArea;

	@InjectView(R.id.att_cal_detail_area)
	private LinearLayout detailLayout;
	
	private LayoutInflater inflater;
	
	/**
	 * Month data from the last successful request. It is null until the server answers, and every
	 * reader checks for null before indexing getDayInfos().
	 */
	private AttCalEntity entity;
	
	/**
	 * Attendance slots for the displayed day, in order: for each TimeInfo, its work slot then its
	 * off-work slot. Each slot becomes one row in detailLayout.
	 */
	private List<BaseTimeInfo> baseTimeInfos = new ArrayList<BaseTimeInfo>();
	
	/**
	 * ClockInfo for the displayed day, keyed by String.valueOf(type) so it matches
	 * BaseTimeInfo.getType(). A later record with the same type replaces the earlier one.
	 */
	private Map<String, ClockInfo> mClockInfoMap = new HashMap<String, ClockInfo>();
	
	//打卡时间等静态文本最大宽度
	private float textPaintWidth;
	
	/**
	 * Month requested through the "attTime" extra. Zero means none was given, so the request omits
	 * year and month.
	 */
	private long time;
	
	/**
	 * Midnight of the selected day, or the server's current date after loading.
	 * loadEmptyAttendance compares it with server time.
	 */
	private long selectTime;
	
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_attendance_calendar);
	    init();
    }
	
	/**
	 * Order matters: initData must set time before initCalendarLayout and requestData read it.
	 */
	private void init(){
		initData();
		initReceiver();
		initView();
		requestData(time);
	}
	
	private void initData(){
		time = getIntent().getLongExtra("attTime", 0);
		inflater = getLayoutInflater();
		// 打卡时间等静态文本最大宽度
		TextView plainText = new TextView(this);
		plainText.setText("88:88");
		plainText.setTextSize(13);
		// Width of the widest clock-time text, measured at the 13sp size used by the rows.
		// setClockTime gives every time column this width so the state texts line up.
		textPaintWidth = plainText.getPaint().measureText("88:88");
	}
	
	private void initReceiver(){
		setAttendanceReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver ignores intents without a ClockInfo. It also ignores days past the
				// loaded list, since dayInMonth is 1-based and used as index dayInMonth-1.
				ClockInfo clockInfo = (ClockInfo)intent.getSerializableExtra("clockInfo");
				if(clockInfo == null){
					return;
				}
				ApplyInfo applyInfo = clockInfo.getApplyInfo();
				//补卡的日期
				int dayInMonth = DateUtils.getDayInMonth(clockInfo.getAttendanceTimeLong());
				//如果没有更新month,则不操作
				if(entity == null || entity.getDayInfos().size() < dayInMonth){
					return;
				}
				// Acts only if the record falls in the same year and month as the loaded entity.
				// Otherwise the same day number would update the wrong month.
				Calendar clockCal = Calendar.getInstance();
				clockCal.setTimeInMillis(clockInfo.getAttendanceTimeLong());
				Calendar loadedCal = Calendar.getInstance();
				loadedCal.setTimeInMillis(entity.getCurrDate());
				if(clockCal.get(Calendar.YEAR) != loadedCal.get(Calendar.YEAR)
						|| clockCal.get(Calendar.MONTH) != loadedCal.get(Calendar.MONTH)){
					return;
				}
				AttCalDayInfo dayInfo = entity.getDayInfos().get(dayInMonth-1);
				// A rest day has no slot records to match, so the new record is appended and the
				// day re-rendered.
				if(dayInfo.isHoliday()){
					//当天是休息日，不存在任何打卡信息，如果提交补卡，则直接更新到AttCalEntity的dayInfo中
					dayInfo.getClockInfos().add(clockInfo);
					injectDayInfo(dayInfo);
				}else{
					//查看是否存在刚打卡的记录，存在则更新并刷新视图
					for(ClockInfo clockInfo2 : dayInfo.getClockInfos()){
						if(clockInfo2.getType() == clockInfo.getType()){
							// The state is an int here but the setter takes a string, hence the
							// concatenation.
							clockInfo2.setClockState("" + clockInfo.getClockState());
							clockInfo2.setClockStateName(clockInfo.getClockStateName());
							clockInfo2.setClockTime(clockInfo.getClockTime());
							clockInfo2.setApplyInfo(applyInfo);
							injectDayInfo(dayInfo);
							break;
						}
					}
				}
				
			}
		});
	}
	
	private void initView(){
		// 头部设置
		initTitle();

		// 头部用户信息
		initUserInfo();

		// 日历布局
		initCalendarLayout();

		// 初始化监听器
		initListener();

		// 上下两部分布局间隔
		int squareWidth = AppConstants.screenWidth / 7;
	    int maxWidth = getResources().getDimensionPixelSize(R.dimen.dimen15dp);
	    int padding = (squareWidth - maxWidth)/ 2;
	    if(padding != 0){
	    	abnormalLayout.setPadding(padding, 0, 0, 0);
	    	dakaTipArea.setPadding(padding, 0, 0, 0);
	    	detailLayout.setPadding(padding, 0, 0, 0);
	    }
	}
	
	private void initTitle(){
		title.setText("打卡月历");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new NoDoubleClickListener(){
			
			@Override
			public void onNoDoubleClick(View v) {
				finish();
				
			}});
	}
	
	private void initUserInfo(){
		nameView.setText(getLoginedUser().getNickName());
    	// 设置头像
    	String headIconStr = getLoginedUser().getHeadIcon();
    	if(!TextUtils.isEmpty(headIconStr)){
    		BitmapUtils.loadImg4Url(this, headIcon, headIconStr, ImageEnums.AVATAR_SMALL_C);
    	}
	}
	
	/**
	 * Sizes the calendar to exactly its week rows. For example, 5 rows at a 120px row height gives
	 * 600px.
	 */
	private void initCalendarLayout(){
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.att_cal_row_height);
		// time may be 0 here; the row count then depends on how DateUtil treats epoch zero.
		int numRows = DateUtil.getMonthRows(time);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, numRows*cellHeight);
		// 对于被赋值的日历指定显示高度
		calendarView.setLayoutParams(params);
	}
	
	private void initListener(){
		AttendanceCalendar.OnCellClickListener mCellClickListener = new AttendanceCalendar.OnCellClickListener() {
			@Override
			public void clickDate(CustomDate date) {
				// Stores the tapped day both in selectTime and as the current_day tag, which the
				// gotoBuKa listeners read.
				selectTime = DateUtils.getDate(date.getYear(), date.getMonth(), date.getDay()).getTime();
				timeText.setText(date.getYear() + "-" + date.getMonth() + "-" + date.getDay() + " " + DateUtils.weekDays[date.getWeek()]);
				timeText.setTag(R.id.current_day, DateUtils.getDate(date.getYear(), date.getMonth(), date.getDay()).getTime());
				// Falls back to an empty detail area when data has not loaded or the day is
				// outside the loaded list.
				if(entity != null && entity.getDayInfos().size() >= date.getDay()){
					AttCalDayInfo dayInfo = entity.getDayInfos().get(date.getDay()-1);
					injectDayInfo(dayInfo);
				}else{
					resetView();
				}
			}

			@Override
			public void changeDate(CustomDate date) {
			}
		};
		calendarView.setmCellClickListener(mCellClickListener);
		// Shared by both page-level buttons. It passes every slot of the displayed day as two
		// parallel lists in the same order, and 0L when no day has been tagged yet.
		NoDoubleClickListener buKaListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Object tag = timeText.getTag(R.id.current_day);
				ArrayList<String> typeStrList = new ArrayList<String>();
				ArrayList<String> typeList = new ArrayList<String>();
				for(BaseTimeInfo timeInfo : baseTimeInfos){
					String typeStr = timeInfo.getType();
					String type = timeInfo.getTypeStr();
					typeList.add(typeStr);
					typeStrList.add(type);
				}
				gotoBuKa(true, null, null, tag == null ? 0L : (Long)tag, typeStrList, typeList);
			}
		};
		buka.setOnClickListener(buKaListener);
		buka1.setOnClickListener(buKaListener);
	}
	
	private String getShowTime(long date) {
        // Formats a date as yyyy-MM-dd plus the weekday name from DateUtils.
        return DateUtils.date2String(new Date(date), "yyyy-MM-dd") + " " + DateUtils.getWeekOfDate(new Date(date));
    }
	
	private void requestData(long time){
		BaseHttpTask homeworkCateTask = new BaseHttpTask(this, true, true);
		// Runs after dataCallback has turned the response JSON into an AttCalEntity. It selects
		// the server's current date and renders that day when the list covers it.
		homeworkCateTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				entity = (AttCalEntity)results.getObject();	
				long currDate = entity.getCurrDate();
				selectTime = currDate;
				calendarView.setCurrent(currDate);
				calendarView.setSourceDate(entity.getDates());
				calendarView.update();
				timeText.setText(getShowTime(currDate));
				timeText.setTag(R.id.current_day, currDate);
				int day = DateUtils.getDayInMonth(currDate);
				if(entity.getDayInfos().size() >= day){
					injectDayInfo(entity.getDayInfos().get(day-1));
				}
			}
		});
		homeworkCateTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject object) throws JSONException {
				return JsonEntityUtils.getAttCalEntity(object);
			}
		});
		
		// execute receives three Params in a fixed order: the user's ticket, the endpoint URL,
		// then the form fields.
		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/tacherAttendance/attendanceMonth";
		Params params2 = new Params(url);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("syncUserId", getLoginedUser().getSyncUserId());
		
		// Calendar.MONTH is zero-based, so 1 is added. For example, a time in March yields month
		// "3".
		if(time != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			String yearStr = calendar.get(Calendar.YEAR) + "";
			String monthStr = (calendar.get(Calendar.MONTH) + 1) + "";
			paramsMap.put("year", yearStr);
			paramsMap.put("month", monthStr);
		}
		Params params3 = new Params(paramsMap);
		
		homeworkCateTask.execute(params, params2, params3);
	}
	
	/**
	 * Clears everything injectDayInfo fills. Without this call, rows from the previous day would
	 * stack up.
	 */
	private void resetView(){
		//异常详情列表清空
		abnormalLayout.removeAllViews();
		//打卡信息详情布局隐藏
		dakaTipArea.setVisibility(View.GONE);
		//打卡详情列表清空
		detailLayout.removeAllViews();
		//休息布局隐藏
		holidayArea.setVisibility(View.GONE);
	}
	
	/**
	 * Fills one inflated row from the clock record for baseTimeInfo's type. If there is no record
	 * the method returns early, so the row is dropped and never added. States 0 to 3 count toward
	 * normalCount; 98 and unknown states do not.
	 */
	private void addClockView(View view, final Holder holder, final BaseTimeInfo baseTimeInfo, AtomicInteger normalCount){
		
		final ClockInfo clockInfo = mClockInfoMap.get(baseTimeInfo.getType());
		
		boolean isSaved = clockInfo == null ? false : true;
		
		if(!isSaved){
			return;
		}
		
		int state = clockInfo.getClockState();
		
		long time = clockInfo.getClockTime();
		
		// A non-positive clock time means no time is shown, and setClockTime then writes "无".
		String timeStr = time <= 0 ? "" : DateUtils.getTimeIgnoreSecond(new Date(time));
		
		setClockTime(holder, state, timeStr);
		
		//根据不同考勤状态展示不同状态视图
		switch (state) {
		case 0:
			//正常
			setNormalView(holder, normalCount, clockInfo);
			break;
		case 1:
			//迟到
			setLateView(holder, normalCount, clockInfo);
			break;
		case 2:
			//早退
			setEarlyView(holder, normalCount, clockInfo);
			break;
		case 3:
			//外勤
			setOutView(holder, normalCount, clockInfo);
			break;
		case 98:
			//未打卡
			setNoClockView(holder, baseTimeInfo, clockInfo);
			break;
		default:
			setDefaultView(holder, clockInfo);
			break;
		}
		if(view != null){
			// Tapping a row opens AttendanceDetailActivity for that record's attendance time.
			view.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					Intent intent = new Intent(AttendanceCalendarActivity.this, AttendanceDetailActivity.class);
					intent.putExtra("time", clockInfo.getAttendanceTimeLong());
					startActivity(intent);
					
				}
			});
			detailLayout.addView(view);
		}
	}
	
	private void setClockTime(Holder holder, int state, String timeStr){
		// 设置初始时间
		StringBuilder timeStrBuffer = new StringBuilder();
		if (!Validators.isEmpty(timeStr)) {
			timeStrBuffer.append(timeStr);
		} else {
			timeStrBuffer.append("无");
		}
		holder.time.setText(timeStrBuffer.toString());
		holder.time.setWidth((int)textPaintWidth);
	}
	
	private void setNormalView(Holder holder, AtomicInteger normalCount, ClockInfo clockInfo){
		String stateName = clockInfo.getClockStateName();
		ApplyInfo applyInfo = clockInfo.getApplyInfo();
		holder.stateText.setTextColor(Color.parseColor("#999999"));
		holder.stateText.setText(stateName);
		// 打卡次数加一
		normalCount.addAndGet(1);
		// 补卡审批状态详情
		goApplyInfoDetail(holder, applyInfo);
	}
	
	/**
	 * The suffix is how far the clock time is past the range time. For example, a range of 09:00
	 * and a clock at 09:15 gives 900000 ms, formatted by getRemainTime. Zero or less shows the
	 * state name alone.
	 */
	private void setLateView(Holder holder, AtomicInteger normalCount, ClockInfo clockInfo){
		String stateName = clockInfo.getClockStateName();
		
		long clockTime = clockInfo.getClockTime();
		
		long endTime = clockInfo.getAttendanceRangeTime();
		
		long lateTime = clockTime - endTime;
		
		if(lateTime > 0){
			String timeStr = DateUtils.getRemainTime(lateTime);
			holder.stateText.setText(stateName + timeStr);
		}else{
			holder.stateText.setText(stateName);
		}
		
		normalCount.addAndGet(1);
		
	}
	
	private void setEarlyView(Holder holder, AtomicInteger normalCount, ClockInfo clockInfo){
		String stateName = clockInfo.getClockStateName();
		
		long clockTime = clockInfo.getClockTime();
		
		long endTime = clockInfo.getAttendanceRangeTime();
		
		// Mirrors setLateView: the suffix is how far the clock time is before the range time.
		long lateTime = endTime - clockTime;
		
		if(lateTime > 0){
			String timeStr = DateUtils.getRemainTime(lateTime);
			holder.stateText.setText(stateName + timeStr);
		}else{
			holder.stateText.setText(stateName);
		}
		
		normalCount.addAndGet(1);
	}
	
	private void setOutView(Holder holder, AtomicInteger normalCount, ClockInfo clockInfo){
		String stateName = clockInfo.getClockStateName();
		holder.stateText.setText(stateName);
		normalCount.addAndGet(1);
	}
	
	// 未打卡 
	private void setNoClockView(Holder holder, final BaseTimeInfo baseTimeInfo, final ClockInfo clockInfo){
		String stateName = clockInfo.getClockStateName();
		ApplyInfo applyInfo = clockInfo.getApplyInfo();
		holder.stateText.setText(stateName);
		// Without an approval record the row offers its own button, which opens gotoBuKa for just
		// this slot. Otherwise the approval state is shown instead.
		if(applyInfo == null){ 
			holder.buka.setVisibility(View.VISIBLE);
			holder.buka.setOnClickListener(new NoDoubleClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					gotoBuKa(false, baseTimeInfo, clockInfo, 0L, null, null);
				}
			});
		}else{
			goApplyInfoDetail(holder, applyInfo);
		}
	}
	

	private void setDefaultView(Holder holder, ClockInfo clockInfo){
		String stateName = clockInfo.getClockStateName();
		ApplyInfo applyInfo = clockInfo.getApplyInfo();
		holder.stateText.setText(stateName);
		goApplyInfoDetail(holder, applyInfo);
	}
	
	/**
	 * With a null ApplyInfo the row's state view is left untouched. When present, tapping it opens
	 * the approval URL in a web view.
	 */
	private void goApplyInfoDetail(Holder holder, final ApplyInfo applyInfo){
		//补卡审批状态详情
		if (applyInfo != null) {
			holder.bukaState.setVisibility(View.VISIBLE);
			AttendanceModel.setBukaButton(holder.bukaState,
					applyInfo.getState(), applyInfo.getStateName());
			holder.bukaState.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					CommonWebViewActivity.showWebViewPageByUrl(
							AttendanceCalendarActivity.this,
							applyInfo.getUrl());
				}
			});
		}
	}
	
	/**
	 * Remarks are always listed. If either the slot list or the record list is empty, the day is
	 * treated as having no records. Note that in that branch baseTimeInfos keeps its earlier
	 * contents unless loadEmptyAttendance replaces them.
	 */
	private void injectDayInfo(AttCalDayInfo dayInfo){
		//清空原有布局视图
		resetView();
		//添加异常记录布局视图
		for(Leave leave : dayInfo.getRemarks()){
			AttendanceModel.addAbnormalView(inflater, abnormalLayout, leave);
		}
		//添加详情布局视图
		List<TimeInfo> timeInfos= dayInfo.getTimeInfo();
		List<ClockInfo> clockInfos = dayInfo.getClockInfos();
		
		if(Validators.isEmpty(timeInfos) || Validators.isEmpty(clockInfos)){
			//加载休息布局视图
			loadEmptyAttendance(dayInfo);
		}else{
			baseTimeInfos.clear();
			mClockInfoMap.clear();
			for(TimeInfo timeInfo : timeInfos){
				baseTimeInfos.add(timeInfo.getWorkTimeInfo());
				baseTimeInfos.add(timeInfo.getOffWorkTimeInfo());
			}
			for(ClockInfo clockInfo : clockInfos){
				mClockInfoMap.put(String.valueOf(clockInfo.getType()), clockInfo);
			}
			//加载正常打卡布局视图
			loadNormalAttendance(dayInfo);
			
		}
	}
	

	
	private void loadEmptyAttendance(AttCalDayInfo dayInfo){
		holidayArea.setVisibility(View.VISIBLE);
		
		if(dayInfo.isHoliday()){
			restTip.setText("当天休息~");
			//除去周末外，还有不是周末的休息，这种情况下，需要允许补卡
			List<TimeInfo> list = dayInfo.getTimeInfo();
			// A rest day that still defines slots loads them. The button appears only when the
			// selected day is not later than the server's current date.
			if(!Validators.isEmpty(list)){
				baseTimeInfos.clear();
				for(TimeInfo timeInfo : list){
					baseTimeInfos.add(timeInfo.getWorkTimeInfo());
					baseTimeInfos.add(timeInfo.getOffWorkTimeInfo());
				}
				//当前日期判断,超过当时的时间允许补卡,没到时间不允许
				long current = entity.getCurrServerDate();
				if(selectTime > current){
					buka.setVisibility(View.GONE);	
				}else{
					buka.setVisibility(View.VISIBLE);
				}
			}else{
				buka.setVisibility(View.GONE);
			}
		}else{
			restTip.setText("当天没有打卡记录");
			buka.setVisibility(View.GONE);
		}
	}
	
	private void loadNormalAttendance(AttCalDayInfo dayInfo){
		//初始化正常打卡次数
		AtomicInteger normalCount = new AtomicInteger(0);
		for(BaseTimeInfo baseTimeInfo : baseTimeInfos){
			List<Object> list = getItemView();
			addClockView((View)list.get(0), (Holder)list.get(1), baseTimeInfo, normalCount);
		}
		
		// Hides the connecting line above the first row and below the last. A single row hides
		// both.
		int count = detailLayout.getChildCount();
		
		if(count > 1){
			View firstView = detailLayout.getChildAt(0);
			View lastView = detailLayout.getChildAt(count - 1);
			firstView.findViewById(R.id.line_att_top).setVisibility(View.INVISIBLE);
			lastView.findViewById(R.id.line_att_bottom).setVisibility(View.INVISIBLE);
		}else if(count == 1){
			View onlyView = detailLayout.getChildAt(0);
			View topLine = onlyView.findViewById(R.id.line_att_top);
			View bottomLine = onlyView.findViewById(R.id.line_att_bottom);
			topLine.setVisibility(View.INVISIBLE);
			bottomLine.setVisibility(View.INVISIBLE);
		}
		
		// On a rest day, fewer records than slots shows the second button. For example, one
		// TimeInfo gives 2 slots, so a single record shows it.
		if(dayInfo.isHoliday() && dayInfo.getClockInfos().size() < baseTimeInfos.size()){
			buka1.setVisibility(View.VISIBLE);
		}else{
			buka1.setVisibility(View.GONE);
		}
		
		dakaTipArea.setVisibility(View.VISIBLE);
		dakaTimes.setText("今日打卡"+ normalCount.get() + "次");
		
	}
	
	/**
	 * Returns a two-element list: the inflated row first and its Holder second, as
	 * loadNormalAttendance expects. Inflating with a null parent keeps the row unattached until
	 * addClockView adds it.
	 */
	private List<Object> getItemView(){
		List<Object> list = new ArrayList<Object>();
		Holder holder = new Holder();
		
		View view = inflater
				.inflate(R.layout.att_cal_dayinfo_item, null);
		holder.time = (TextView) view.findViewById(R.id.att_time);
		holder.stateText = (TextView) view.findViewById(R.id.att_stat);
		holder.buka = (TextView) view.findViewById(R.id.att_item_buka_btn);
		holder.bukaState = view.findViewById(R.id.applyStatus);
		
		list.add(view);
		list.add(holder);
		
		return list;
	}

	/**
	 * Caches a row's child views so the state methods need not look them up again.
	 */
	private static class Holder{
		TextView time;
		TextView stateText;
		TextView buka;
		View bukaState;
	}
}
