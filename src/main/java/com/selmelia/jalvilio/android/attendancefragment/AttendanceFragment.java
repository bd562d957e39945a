/*
 * Shows one day's attendance slots and lets the user clock in for the current one. `onCreateView`
 * calls `init()`, which requests the day's detail. The success callback sorts the result into
 * today, history or future, and `initView` rebuilds the timeline from `mDetail`. For today, a
 * one-second `Handler` tick advances `currTime`, and location callbacks set `isLocationSuccess`,
 * `isInRange` and `clockPlace`. `setClockState` combines the clock and the location into a state
 * code. The main button runs `attendanceSubmit`, then `requestSubmit`, merges the returned
 * `ClockInfo` into `mDetail` and re-renders. The shared field `index` is assigned while rows are
 * built and chooses which slot the main button clocks.
 */
package com.selmelia.jalvilio.android.attendancefragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.attendance.AttendanceDetailActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.officedoc.AttendanceApplyActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.attendance.ApplyInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttendanceDetail;
import com.selmelia.jalvilio.android.entity.attendance.BaseTimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.entity.attendance.Leave;
import com.selmelia.jalvilio.android.entity.attendance.NoClock;
import com.selmelia.jalvilio.android.entity.attendance.OffWorkTimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.Place;
import com.selmelia.jalvilio.android.entity.attendance.TimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.WorkTimeInfo;
import com.selmelia.jalvilio.android.enums.LocationTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.attendance.AttendanceModel;
import com.selmelia.jalvilio.android.tabfragment.BaseFragment;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ClockConfirmDialogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ClockDialogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ForgetClockDialogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤打卡
 */
public class AttendanceFragment extends BaseFragment implements AMapLocationListener{

	/**
	 * Tag passed to `LogUtils` for this fragment's debug and warning output.
	 */
	private static final String TAG = "AttendanceFragment";
	
	/**
	 * Root view, inflated once and reused whenever `onCreateView` runs again, so injected fields
	 * and listeners keep pointing at the same views.
	 */
	private View mViewContent;

	@InjectView(R.id.returnWriteBtn)
	private RelativeLayout returnBtn;
	
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.date)
	private TextView date;
	
	@InjectView(R.id.week)
	private TextView week;
	
	@InjectView(R.id.scrollView)
	private ScrollView scrollView;
	
	@InjectView(R.id.aboveLayout)
	private LinearLayout aboveLayout;//日期上方布局
	
	@InjectView(R.id.curTime)
	private TextView curTime;
	
	@InjectView(R.id.curTip)
	private TextView curTip;
	
	@InjectView(R.id.spaceView)
	private View spaceView;

	@InjectView(R.id.clockLayout)
	private RelativeLayout clockLayout;
	
	@InjectView(R.id.btnToWork)
	private LinearLayout btnToWork;
	
	@InjectView(R.id.daka_load)
	private ImageView dakaLoad;
	
	@InjectView(R.id.address)
	private TextView address;
	
	@InjectView(R.id.icon_relocation)
	private ImageView iconRelocation;
	
	@InjectView(R.id.btn_relocation)
	private TextView btnRelocation;
	
	@InjectView(R.id.restArea)
	private LinearLayout restArea;
	
	@InjectView(R.id.workArea)
	private LinearLayout workArea;
	
	/**
	 * Timestamp built from year, month and day only. It is replaced when the activity reports a
	 * picked date through `callByActivity` key 100.
	 */
	private long selectedDate;
	
	/**
	 * True after any successful detail response, even one with a null object. `init` then skips
	 * the reload, and `onResume` only relocates when it is set.
	 */
	private boolean isSuccess;
	/**
	 * At most one of these three flags is true after a response. All three stay false when `time`
	 * is non-zero and `dataType` is not -1, 0 or 1.
	 */
	private boolean isToday;
	private boolean isHistory;
	private boolean isFuture;
	
	/**
	 * Value of `currTime` when `initView` last ran for today. The tick compares it with `currTime`
	 * to detect that a slot boundary has passed since that render.
	 */
	private long oriTime;//上次时间
	/**
	 * Clock used for display, state checks and `clockTime` in submissions. It moves forward 1000
	 * ms per tick and is reset from the server in `initView` and from the network Date header in
	 * `requestNetTime`.
	 */
	private long currTime = System.currentTimeMillis();//当前时间
	
	/**
	 * Position in `baseTimeInfos` of the slot the main button clocks. `initView` resets it to 0,
	 * and `addWorkView` reassigns it while building rows.
	 */
	private int index = 0;
	
	/**
	 * Flattened slot list: each `TimeInfo` adds its work entry, then its off-work entry, so
	 * positions 0, 2, 4… hold work entries and 1, 3, 5… hold off-work entries.
	 */
	private List<BaseTimeInfo> baseTimeInfos = new ArrayList<>();
	/**
	 * Clock records keyed by `String.valueOf(ClockInfo.getType())`. `addWorkView` looks them up
	 * with `baseTimeInfo.getType()`, so both must have the same text form.
	 */
	private Map<String, ClockInfo> mClockInfoMap = new HashMap<>();
	
	/**
	 * Last detail response. It is changed in place by `addClockInfo`, `updateCurrTime`,
	 * `deleteNoClockInfo` and `callByActivity` so the view can re-render without a new request.
	 */
	private AttendanceDetail mDetail;
	//定位所需变量
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Last fixed position. It is null after a failed fix, and latitude and longitude are then left
	 * out of the submit form.
	 */
	private LatLng mLatLng;
	private boolean isLocationSuccess;
	/**
	 * Both flags start false, so before the first fix `setClockState` returns 3 (outside range).
	 */
	private boolean isInRange;
	/**
	 * Place name sent with a submission. `attendanceSubmit` refuses to clock while it is empty,
	 * which is the case before any fix and after `relocationFailed`.
	 */
	private String clockPlace;
	
	private Animation clockAnimation;
	private Animation locationAnimation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "---onCreate---");
		// Calendar months are 0-based, hence the +1. For example, `MONTH` 0 becomes month 1.
		Calendar calendar = Calendar.getInstance();
		selectedDate = DateUtils.getDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getTime();
		
		//打卡动画
		clockAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.clock);
		locationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.location);
		LinearInterpolator lin = new LinearInterpolator();
	    clockAnimation.setInterpolator(lin);
	    locationAnimation.setInterpolator(lin);
		// Request code 100. The result arrives in `onRequestPermissionsResult`, which starts
		// locating when the permission is granted.
		PermissionUtils.checkAndApplyfPermissionFragment(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mViewContent == null){
			mViewContent = inflater.inflate(R.layout.attendance_sign, container, false);
		}
		
		// A view can have only one parent. Re-adding the cached root while still attached would
		// throw, so it is detached first.
		ViewGroup parent = (ViewGroup) mViewContent.getParent();
		if(parent != null){
			parent.removeView(mViewContent);
		}
		// Binds the `@InjectView` fields to `mViewContent`. This must come before `init()`, which
		// uses them.
		ViewUtils.inject(this, mViewContent);
		LogUtils.debug(TAG, "---onCreateView---");
		init();
		return mViewContent;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The request code is not checked, so any permission result granting all entries starts
		// location with the spinner shown.
		if(PermissionUtils.checkPermission(grantResults)) {
			//申请成功
			reLocationing(true);
		} else {
			//申请失败
			PermissionUtils.showPermissionsToast(getContext(), permissions);
		}
	}
	
	private void init(){
		// After a successful load, a recreated view keeps its rendered state without another
		// request. The scroll area stays hidden until `initView` has data to show.
		if(!isSuccess){
			scrollView.setVisibility(View.GONE);
			initTitle();
			// Time 0 sends no `attendanceDate`, and the success callback then always marks the day
			// as today.
			requestDetail(0, true, true);//初始化加载请求数据
		}
	}

	private void initTitle(){
		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				getActivity().finish();//结束界面
			}
		});
		
		title.setText(getLoginedUser().getSchoolName());
		
		// The date is captured once here. Later taps on the date send this first date to the
		// activity, not the date picked since.
		final Date curDate = new Date(selectedDate);
		setTopDate(curDate);
		
		date.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				callActivity(100, curDate);
			}
		});
	}
	
	/**
	 * `time` of 0 leaves the date to the server. `showDialog` goes to `BaseHttpTask`. `needToast`
	 * controls only the failure toast. The tick refresh calls this with `(0, false, false)` so it
	 * runs silently.
	 */
	private void requestDetail(final long time, boolean showDialog, final boolean needToast){
		BaseHttpTask<AttendanceDetail> asyncTask = new BaseHttpTask<AttendanceDetail>(getContext(), showDialog, true);
		
		asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback<AttendanceDetail>(){
			@Override
			public void successCallback(Results<AttendanceDetail> results) {
				isSuccess = true;
				mDetail = results.getObject();
				
				if(mDetail == null){
					return;
				}
				
				int dataType = mDetail.getDataType();
				isHistory = false;
				isToday = false;
				isFuture = false;
				
				// Example: a tick refresh with time 0 stays in today mode even if the server sends
				// `dataType` 1. A picked date with `dataType` -1 becomes history.
				if(time == 0 || dataType == 0){
					isToday = true;
				}else if(dataType == -1){
					isHistory = true;
				}else if(dataType == 1){
					isFuture = true;
				}
				
				// `true` marks a page start, which lets `initView` start location.
				initView(true);
			}
		});
		
		asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback<AttendanceDetail>(){
			@Override
			public void failCallback(Results<AttendanceDetail> results) {
				isSuccess = false;
				
				if(needToast && !Validators.isEmpty(results.getMessage())){
					ToastUtils.displayTextShort(getContext(), results.getMessage());
				}
			}
		});

        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback<AttendanceDetail>() {
            @Override
            public AttendanceDetail dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getAttendanceDetail(jsonObject);
            }
        });
		
		// The ticket, endpoint URL and form fields are passed to `execute` in this order.
		Params param1 = new Params(getLoginedUser().getTicket());
		Params param2 = new Params(getLoginedUser().getOaApiDomain() + "/remote/openapi/office/tacherAttendance/attendanceDetail");
		
		Map<String, String> data = new HashMap<>();
		// Only a positive time adds the date field. Zero or negative values leave it out.
		if(time > 0){
			data.put("attendanceDate", String.valueOf(time));
		}
		data.put("syncUserId", getLoginedUser().getSyncUserId());
		
		Params param3 = new Params(data);
		
		asyncTask.execute(param1, param2, param3);
	}
	
	/**
	 * `updateClock` is true only from a row's refresh button. Then no spinner is started and the
	 * previous-slot check is skipped. `state` uses the `setClockState` codes.
	 */
	private void attendanceSubmit(final boolean updateClock, final int state, final BaseTimeInfo baseTimeInfo){
		// Both checks come before the spinner starts, so an early return leaves nothing to stop.
		if(!ContextUtils.hasNetwork(getContext())){
			ToastUtils.displayTextShort(getContext(), "请先连接Wifi或蜂窝网络");
			return;
		}else if (Validators.isEmpty(clockPlace)) {
            ToastUtils.displayTextShort(getContext(), "未获取到位置信息，无法打卡");
            return;
        }
		
		if(!updateClock){
			// Holidays skip the slot-order check and go straight to the spinner.
			if(mDetail.isHoliday()){
				dakaLoad.setVisibility(View.VISIBLE);
				dakaLoad.startAnimation(clockAnimation);
			}else{
				boolean workToWork = baseTimeInfo.isToWork();
				// A later work slot cannot be clocked until the previous off-work slot's stop time
				// has passed. For example, with `index` 2, a previous stop time of 12:00 and
				// `currTime` 11:59, this shows a toast and returns.
				if(index != 0 && workToWork){
					long prevStopTime = baseTimeInfos.get(index - 1).getStopTime();
					if(currTime <= prevStopTime){
						ToastUtils.displayTextShort(getContext(), "非" + baseTimeInfo.getTypeStr() + "时间，不能打卡");
						return;
					}
				}
				dakaLoad.setVisibility(View.VISIBLE);
				dakaLoad.startAnimation(clockAnimation);
			}
		}
		
		//不是正常打卡
		if(state != 0){
			String stateStr = "";
			
			switch (state) {
				case 1:
					stateStr = "迟到";
				break;
				case 2:
					stateStr = "早退";
				break;
				case 3:
					stateStr = "外勤";
				break;

				default:
				break;
			}
			
			String messageNormal = "确定要打" + stateStr + "卡吗？";
			String message = updateClock ? "确定更新为" + stateStr + "打卡吗？" : messageNormal;
			// The dialog shows `currTime` without seconds and `clockPlace`. Its edited remark
			// becomes `edit` in `requestSubmit`.
			ClockConfirmDialogUtils.show(getActivity(), false, message, DateUtils.getTimeIgnoreSecond(new Date(currTime)), clockPlace, "", new ClockConfirmDialogUtils.ClockConfirmListener() {
				@Override
				public void ok(DialogInterface dialog, String edit) {
					requestSubmit(edit, updateClock, state, baseTimeInfo);
				}
				
				@Override
				public void cancel() {
					// The spinner was started only for a first clock, so only that case stops it.
					if (!updateClock) {
						dakaLoad.clearAnimation();
						dakaLoad.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void close() {
					
				}
			}, true);
			
		}else{//正常打卡
		    // A normal first clock is submitted without a dialog. Updating an existing normal
		    // record asks first.
		    if(updateClock){
                CommonDialogUtils.OkOnclickListner ok = new CommonDialogUtils.OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestSubmit("", true, state, baseTimeInfo);
                    }
                };
                CommonDialogUtils.CancelOnclickListner cancel = new CommonDialogUtils.CancelOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                
                CommonDialogUtils.show(getActivity(), "确定要更新打卡记录吗？", null, "确定", ok, "取消", cancel, "", null);
            } else {
                requestSubmit("", false, state, baseTimeInfo);
            }
		}
	}
	
	/**
	 * The progress dialog is off (`false`) because the button spinner already shows progress.
	 * `edit` becomes `remark` only when non-empty.
	 */
	private void requestSubmit(final String edit, final boolean updateClock, final int state, final BaseTimeInfo baseTimeInfo){
		BaseHttpTask<ClockInfo> asyncTask = new BaseHttpTask<ClockInfo>(getContext(), false, true);
		
		asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback<ClockInfo>(){
			@Override
			public void successCallback(Results<ClockInfo> results) {
				// Stops the spinner before the result dialog, matching the `!updateClock` case in
				// which `attendanceSubmit` started it.
				if (!updateClock) {
					dakaLoad.clearAnimation();
					dakaLoad.setVisibility(View.GONE);
				}
				
				final ClockInfo clockInfo = results.getObject();
				
				// `getClockInfo` returns null when `result_json` is missing or null, which ends
				// here with a failure toast.
				if(clockInfo == null){
					ToastUtils.displayTextShort(getContext(), "打卡失败");
					return;
				}
				
				final int clockState = clockInfo.getClockState();
				
				// The result dialog marks the clock as normal when `clockState` is 0. Local state
				// changes only after the user confirms it.
				ClockDialogUtils.show(getActivity(), false, clockState == 0, DateUtils.getTimeIgnoreSecond(new Date(clockInfo.getClockTime())), baseTimeInfo.getTypeStr(), new ClockDialogUtils.OkOnclickListner() {
					@Override
					public void onClick() {
						// When the detail reports a missed clock, a second dialog offers to act on
						// it. Each of its three outcomes first clears the missed clock, stores
						// `currTime`, merges the new record and re-renders.
						final NoClock noClock = mDetail.getNoClock();
						if(noClock != null){
							Date time = new Date(noClock.getAttendanceDate());
							String date = DateUtils.date2String(time, "yyyy-MM-dd") + " " + DateUtils.getWeekOfDate(time);
							
							ForgetClockDialogUtils.show(getActivity(), false, date, noClock.getTimeStr(), new ForgetClockDialogUtils.ForgetClockListener() {
								@Override
								public void ok() {
									// The updates happen before `initView(false)` because
									// `initView` reads everything from `mDetail`. `false` keeps
									// location from restarting.
									deleteNoClockInfo();
									updateCurrTime();
									addClockInfo(clockInfo, updateClock);
									
									initView(false);
									
									// OK opens the supplement application prefilled from the
									// missed clock's type, date and slot time.
									Intent intent = new Intent(getContext(), AttendanceApplyActivity.class);
									intent.putExtra("type", noClock.getType());
									intent.putExtra("isHoliday", false);
									intent.putExtra("time", noClock.getAttendanceDate());
									intent.putExtra("typeTime", noClock.getTimeStr());
									intent.putExtra("typeStr", noClock.getTypeStr() + "时间");
									getActivity().startActivity(intent);
								}
								
								@Override
								public void cancel() {
									deleteNoClockInfo();
									updateCurrTime();
									addClockInfo(clockInfo, updateClock);
									
									initView(false);
									
									// Cancel opens the detail screen for the missed clock's date
									// instead.
									Intent intent = new Intent(getContext(), AttendanceDetailActivity.class);
									intent.putExtra("time", noClock.getAttendanceDate());
									getActivity().startActivity(intent);
								}
								
								@Override
								public void close() {
									deleteNoClockInfo();
									updateCurrTime();
									addClockInfo(clockInfo, updateClock);
									
									initView(false);
								}
							}, true);
						}else{
							updateCurrTime();
							addClockInfo(clockInfo, updateClock);
							
							initView(false);
						}
					}
				}, true);
			}
		});
		
		asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback<ClockInfo>(){
			@Override
			public void failCallback(Results<ClockInfo> results) {
				if (!updateClock) {
					dakaLoad.clearAnimation();
					dakaLoad.setVisibility(View.GONE);
				}
				
				if(!Validators.isEmpty(results.getMessage())){
					ToastUtils.displayTextShort(getContext(), results.getMessage());
				}
			}
		});

        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback<ClockInfo>() {
            @Override
            public ClockInfo dataCallback(JSONObject jsonObject) throws JSONException {
                return getClockInfo(jsonObject);
            }
        });
		
		Params param1 = new Params(getLoginedUser().getTicket());
		Params param2 = new Params(getLoginedUser().getOaApiDomain() + "/remote/openapi/office/tacherAttendance/attendanceSubmit");
		
		// Form fields: the day and slot from `mDetail` and `baseTimeInfo`, the state code,
		// `currTime` in epoch milliseconds, and `isHoliday` as "true" or "false". Optional fields
		// are added only when present.
		Map<String, String> data = new HashMap<>();
		data.put("attendanceDate", String.valueOf(mDetail.getAttendanceDate()));
		data.put("attendanceTime", baseTimeInfo.getTimeStr());
		// Location callbacks can clear `clockPlace` while a confirm dialog is open, so it is
		// checked again here.
		if(!Validators.isEmpty(clockPlace)){
			data.put("clockPlace", clockPlace);
		}
		data.put("clockState", String.valueOf(state));
		data.put("clockTime", String.valueOf(currTime));
		data.put("isHoliday", String.valueOf(mDetail.isHoliday()));
		if(mLatLng != null){
			data.put("latitude", String.valueOf(mLatLng.latitude));
			data.put("longitude", String.valueOf(mLatLng.longitude));
		}
		if(!Validators.isEmpty(edit)){
			data.put("remark", edit);
		}
		data.put("syncUserId", getLoginedUser().getSyncUserId());
		data.put("type", baseTimeInfo.getType());
		
		Params param3 = new Params(data);
		
		asyncTask.execute(param1, param2, param3);
	}
	
	/**
	 * Builds a new list and stores it back through `setClockInfos`. An update replaces the first
	 * record of the same type in place. A first clock appends. When updating and no type matches,
	 * the list is stored unchanged.
	 */
	private void addClockInfo(ClockInfo clockInfo, boolean updateClock){
		List<ClockInfo> clockInfos = mDetail.getClockInfos();
		if(Validators.isEmpty(clockInfos)){
			List<ClockInfo> tempList = new ArrayList<ClockInfo>();
			tempList.add(clockInfo);
			mDetail.setClockInfos(tempList);
		}else{
			List<ClockInfo> tempList = new ArrayList<ClockInfo>(clockInfos);
			if(updateClock){
				for(ClockInfo temp : clockInfos){
					if(temp.getType() == clockInfo.getType()){
						// `tempList` is a copy in the same order, so the position found in the
						// original list addresses the same record in the copy.
						int poi = clockInfos.indexOf(temp);
						tempList.set(poi, clockInfo);
						break;
					}
				}
			}else{
				tempList.add(clockInfo);
			}
			mDetail.setClockInfos(tempList);
		}
	}
	
	/**
	 * `initView` reloads `currTime` from `mDetail` for today. Storing the running clock first
	 * keeps a re-render from rolling the clock back to the first load's server time.
	 */
	private void updateCurrTime(){
		mDetail.setCurrTime(currTime);
	}
	
	/**
	 * Clears the missed clock so its dialog is not offered again after the next submission.
	 */
	private void deleteNoClockInfo(){
		mDetail.setNoClock(null);
	}
	
	/**
	 * fastjson's `getLongValue` yields 0 for a missing `clockTime`, and `addWorkView` treats
	 * values of 0 or below as having no clock time.
	 */
	private ClockInfo getClockInfo(JSONObject jsonObject) throws JSONException{
        if (jsonObject.containsKey("result_json")) {
            JSONObject resultJson = jsonObject.getJSONObject("result_json");
            
            if (resultJson != null) {
                ClockInfo clockInfo = new ClockInfo();
                clockInfo.setAttendanceTime(resultJson.getString("attendanceTime"));
                clockInfo.setClockPlace(resultJson.getString("clockPlace"));
                clockInfo.setClockState(resultJson.getString("clockState"));
                clockInfo.setClockStateName(resultJson.getString("clockStateName"));
                clockInfo.setClockTime(resultJson.getLongValue("clockTime"));
                clockInfo.setRemark(resultJson.getString("remark"));
                clockInfo.setType(resultJson.getString("type"));
                return clockInfo;
            }
        }
        return null;
    }

    /**
     * `isPageStart` is true only after a detail request. Local re-renders pass false, so they
     * never restart location.
     */
    private void initView(boolean isPageStart) {
		setTopDate(new Date(mDetail.getAttendanceDate()));
		
		List<TimeInfo> timeInfo = mDetail.getTimeInfo();
		// With no slots, everything below the date is hidden. The slot list and map keep their
		// previous contents because the method returns before clearing them.
		if (Validators.isEmpty(timeInfo)) {
			LogUtils.warn(TAG, "timeInfo集合为空，没有考勤时段");
			scrollView.setVisibility(View.GONE);
			return;
		}
		
		scrollView.setVisibility(View.VISIBLE);
		
		setRest();
		workArea.removeAllViews();
		// `index` goes back to 0 before rows are rebuilt, because `addWorkView` assigns it only
		// for some rows.
		index = 0;
		baseTimeInfos.clear();
		mClockInfoMap.clear();
		for (TimeInfo temp : timeInfo) {
			baseTimeInfos.add(temp.getWorkTimeInfo());
			baseTimeInfos.add(temp.getOffWorkTimeInfo());
		}
		List<ClockInfo> clockInfos = mDetail.getClockInfos();
		for (ClockInfo temp : clockInfos) {
			mClockInfoMap.put(String.valueOf(temp.getType()), temp);
		}
		
		// For today, the server time seeds both `currTime` and `oriTime`. `setEvent` wires the
		// buttons and restarts the one-second tick.
		if(isHistory || isToday){
			if(isToday){
				currTime = mDetail.getCurrTime();
				oriTime = currTime;
				
				curTime.setText(DateUtils.date2String(new Date(currTime), "HH:mm:ss"));
				
				setEvent();
			}
			
			// With no records, history hides the button and timeline. Today shows both, locates
			// with the spinner on page start, and sizes the button area.
			if(Validators.isEmpty(clockInfos)){
				if(isHistory){
					clockLayout.setVisibility(View.GONE);
					workArea.setVisibility(View.GONE);
				}else{
					if (isPageStart) {
						reLocationing(true);
					}
					clockLayout.setVisibility(View.VISIBLE);
					workArea.setVisibility(View.VISIBLE);
					setWorkView();
					
					calculateBottom();
				}
			}else{
				workArea.setVisibility(View.VISIBLE);
				clockLayout.setVisibility(View.VISIBLE);
				
				// When every slot has a record, the button is hidden. Today still locates silently
				// on page start so row refresh states can use the position.
				if(clockInfos.size() == baseTimeInfos.size()){
					if(!isHistory) {
						if (isPageStart) {
							reLocationing(false);
						}
					}
					clockLayout.setVisibility(View.GONE);
					setWorkView();
				}else{
					if(isHistory){
						clockLayout.setVisibility(View.GONE);
						setWorkView();
					}else{
						if (isPageStart) {
							reLocationing(true);
						}
						clockLayout.setVisibility(View.VISIBLE);
						setWorkView();
						
						calculateBottom();
					}
				}
			}
		}else if(isFuture){
			clockLayout.setVisibility(View.GONE);
			
			if(mDetail.isHoliday()){
				workArea.setVisibility(View.GONE);
			}else{
				workArea.setVisibility(View.VISIBLE);
				setWorkView();
			}
		}
		
		// The spacer fills the page whenever the timeline is hidden.
		if(workArea.getVisibility() != View.VISIBLE){
			spaceView.setVisibility(View.VISIBLE);
		}else{
			spaceView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 计算打卡状态（正常打卡/迟到/早退/外勤，-1 为上一时段未结束）
	 */
	private int setClockState(boolean isHoliday, boolean fromRefresh, BaseTimeInfo fBaseTimeInfo){
		// Returns 3 whenever the position is not inside a configured place, whatever the time.
		// Inside a place on a holiday, it returns 0.
		int result = 0;
		boolean isInFlash = isInOfficeArea();
		
		if(isInFlash){//在打卡范围内
			if(!isHoliday){
				BaseTimeInfo baseTimeInfo;
				// A row refresh checks its own slot and skips the previous-slot check. The main
				// button uses the slot at `index`.
				if(fromRefresh){
					baseTimeInfo = fBaseTimeInfo;
				}else{
					baseTimeInfo = baseTimeInfos.get(index);
				}

                WorkTimeInfo workTimeInfo = null;
                OffWorkTimeInfo offWorkTimeInfo = null;
                boolean workToWork;
				// Slots are assumed to be either `WorkTimeInfo` or `OffWorkTimeInfo`. Any other
				// subtype would fail this cast.
				if(baseTimeInfo instanceof WorkTimeInfo){
                    workToWork = true;
					workTimeInfo = (WorkTimeInfo) baseTimeInfo;
				}else{
                    workToWork = false;
					offWorkTimeInfo = (OffWorkTimeInfo) baseTimeInfo;
				}

				if(workToWork) {
					if(!fromRefresh && index != 0){
						long prevStopTime = baseTimeInfos.get(index - 1).getStopTime();
						if(currTime <= prevStopTime){
							result = -1;
						}else{
							long lateTime = workTimeInfo.getLateTime();
							// Late is inclusive. With a late time of 08:31:00, a `currTime` of
							// exactly 08:31:00 gives 1.
							if(currTime >= lateTime){
								result = 1;
							}
						}
					}else{
						long lateTime = workTimeInfo.getLateTime();
						if(currTime >= lateTime){
							result = 1;
						}
					}
				}else{//下班
					long earlyTime = offWorkTimeInfo.getEarlyTime();
					// Leaving early is strict. With an early time of 17:00:00, a `currTime` of
					// 16:59:59 gives 2 and 17:00:00 gives 0.
					if(currTime < earlyTime){
						result = 2;
					}
				}
			}
		}else{
			result = 3;
		}
		
		return result;
	}
	
	private boolean isInOfficeArea(){
		// Both flags come from the location callbacks, so a failed fix counts as outside range.
		return isLocationSuccess && isInRange;
	}
	
	private void setClockView(int state){
        // The abnormal style is set first and only state 0 switches to the normal one. States 1,
        // 2, 3 and -1 keep the abnormal look. Callers must make sure `baseTimeInfos` is not empty.
        btnToWork.setBackgroundResource(R.drawable.abnormal_daka_selector);
        dakaLoad.setImageResource(R.drawable.btn_punccard_abnorma_load);
        boolean toWork = baseTimeInfos.get(index).isToWork();
		switch (state) {
			case 0:
				btnToWork.setBackgroundResource(R.drawable.normal_daka_selector);
				dakaLoad.setImageResource(R.drawable.btn_punccard_load);
                if(toWork){
                    curTip.setText("上班打卡");
                }else{
                    curTip.setText("下班打卡");
                }
				break;
			case 1:
				curTip.setText("迟到打卡");
				break;
			case 2:
				curTip.setText("早退打卡");
				break;
			case 3:
				curTip.setText("外勤打卡");
				break;
			case -1:
				curTip.setText("上班打卡");
				break;

			default:
				break;
		}
	}
	
	//动态设置底部上移高度
	private void calculateBottom(){
		final int screenHeight = DisplayUtils.getDisplayMetrics().heightPixels;
		// Assumes the host is `AttendanceMainActivity`. Any other host fails this cast.
		final int navigationTabheight = ((AttendanceMainActivity) getActivity()).getTabHost().getTabWidget().getChildAt(0).getHeight();
		final int navigationBarheight = DisplayUtils.getNavigationBarHeight(getContext());
		final int statusBarheight = DisplayUtils.getStatusBarHeight(getContext());
		
		workArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// Removing the listener on its first callback makes the measurement run once per
				// `calculateBottom` call.
				workArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				int workH = workArea.getBottom();
				int aboveH = aboveLayout.getHeight();
				int clockH = (int) DisplayUtils.getPxByDp(getActivity(), 205);
				
				// Pixels left below the timeline. For example, 1920 − 60 − 0 − 150 − 300 − 600 =
				// 810 px.
				int beyondHeight = screenHeight - statusBarheight - navigationBarheight - navigationTabheight - aboveH - workH;
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clockLayout.getLayoutParams();
				
				// Continuing the example, with 205 dp = 615 px the margin value is (810 − 615) / 4
				// = 48.75, which is converted again through `getPxByDp` and applied above and
				// below. Otherwise the area gets a 15 dp top margin and 15 dp bottom padding.
				if(beyondHeight > clockH){
	            	float margin = (beyondHeight - clockH) / (float)4;
	            	lp.setMargins(0, (int) DisplayUtils.getPxByDp(getActivity(), margin), 0, (int) DisplayUtils.getPxByDp(getActivity(), margin));
	            	clockLayout.setLayoutParams(lp);
	            }else{
	            	int normalMargin = (int) DisplayUtils.getPxByDp(getActivity(), 15);
	            	lp.setMargins(0, normalMargin, 0, 0);
	            	clockLayout.setLayoutParams(lp);
	            	clockLayout.setPadding(0, 0, 0, normalMargin);
	            }
			}
		});
	}
	
	/**
	 * Holds the views of one timeline row so `addWorkView` can fill them without further lookups.
	 */
	private static class Holder{
		RelativeLayout workLayout;
		RelativeLayout iconLayout;
		View lineAbove;
		ImageView icon;
		View lineBelow;
		TextView workTime;
		RelativeLayout dutyArea;
		TextView locationLayout;
		LinearLayout statusLayout;
		TextView status;
		Button lookRemark;
		LinearLayout applyCardLayout;
		TextView applyBtn;
		TextView refreshBtn;
		LinearLayout applyStatus;
		TextView applyStatusText;
	}
	
	/**
	 * Returns a two-item list: the inflated row at 0 and its `Holder` at 1. `setWorkView` casts
	 * the items by position.
	 */
	private List<Object> getItemView(){
		List<Object> result = new ArrayList<>();
		
		Holder holder = new Holder();
		View view = LayoutInflater.from(getContext()).inflate(com.selmelia.jalvilio.android.R.layout.include_attendance_item, null);
		holder.workLayout = (RelativeLayout) view.findViewById(com.selmelia.jalvilio.android.R.id.workLayout);
		holder.iconLayout = (RelativeLayout) view.findViewById(com.selmelia.jalvilio.android.R.id.iconLayout);
		holder.lineAbove = view.findViewById(com.selmelia.jalvilio.android.R.id.line_above);
		holder.icon = (ImageView) view.findViewById(com.selmelia.jalvilio.android.R.id.icon_toWork);
		holder.lineBelow = view.findViewById(com.selmelia.jalvilio.android.R.id.line_below);
		holder.workTime = (TextView) view.findViewById(com.selmelia.jalvilio.android.R.id.workTime);
		holder.dutyArea = (RelativeLayout) view.findViewById(com.selmelia.jalvilio.android.R.id.dutyArea);
		holder.locationLayout = (TextView) view.findViewById(com.selmelia.jalvilio.android.R.id.locationLayout);
		holder.statusLayout = (LinearLayout) view.findViewById(com.selmelia.jalvilio.android.R.id.statusLayout);
		holder.status = (TextView) view.findViewById(com.selmelia.jalvilio.android.R.id.status);
		holder.lookRemark = (Button) view.findViewById(com.selmelia.jalvilio.android.R.id.lookRemark);
		holder.applyCardLayout = (LinearLayout) view.findViewById(com.selmelia.jalvilio.android.R.id.applyCardLayout);
		holder.applyBtn = (TextView) view.findViewById(com.selmelia.jalvilio.android.R.id.applyBtn);
		holder.refreshBtn = (TextView) view.findViewById(com.selmelia.jalvilio.android.R.id.refreshBtn);
		holder.applyStatus = (LinearLayout) view.findViewById(com.selmelia.jalvilio.android.R.id.applyStatus);
		holder.applyStatusText = (TextView) view.findViewById(com.selmelia.jalvilio.android.R.id.applyStatusText);
		
		result.add(view);
		result.add(holder);
		return result;
	}
	
	/**
	 * Appends one row per slot. Callers must clear `workArea` first, as `initView` does.
	 * Afterwards the first row's upper connector and the last row's lower connector are hidden,
	 * and a single row loses both.
	 */
	private void setWorkView(){
		for(int i = 0; i < baseTimeInfos.size(); i++ ){
			List<Object> list = getItemView();
			addWorkView(i, (View) list.get(0), (Holder)list.get(1), baseTimeInfos.get(i), mDetail.isHoliday());
		}
		//设置首个时刻Item以及最后一个Item的虚线样式
		int count = workArea.getChildCount();
		if(count > 1){
			View first = workArea.getChildAt(0);
			View last = workArea.getChildAt(count - 1);
			View aboveF = first.findViewById(com.selmelia.jalvilio.android.R.id.line_above);
			View belowL = last.findViewById(com.selmelia.jalvilio.android.R.id.line_below);
			aboveF.setVisibility(View.INVISIBLE);
			belowL.setVisibility(View.GONE);
		}else if(count == 1){
			View first = workArea.getChildAt(0);
			View aboveF = first.findViewById(com.selmelia.jalvilio.android.R.id.line_above);
			View belowL = first.findViewById(com.selmelia.jalvilio.android.R.id.line_below);
			aboveF.setVisibility(View.INVISIBLE);
			belowL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one row. Rows with a record show time, status and actions. Rows without one show the
	 * scheduled time. Both kinds may move `index`, and because rows run in order the last
	 * assignment wins.
	 */
	private void addWorkView(int i, View view, final Holder holder, final BaseTimeInfo baseTimeInfo, final boolean isHoliday){
		boolean toWork = baseTimeInfo.isToWork();
		
		final ClockInfo clockInfo = mClockInfoMap.get(baseTimeInfo.getType());
		boolean clockInfoExist = clockInfo == null ? false : true;
		if(clockInfoExist){
			holder.icon.setImageResource(R.drawable.icon_towork);
			
			// Outside history, a recorded last slot becomes the current slot and gets the other
			// icon. With every slot clocked, `index` ends on the last one.
			if(!isHistory && i == baseTimeInfos.size() - 1){
				holder.icon.setImageResource(R.drawable.icon_offwork);
				index = i;
			}
			
			int clockState = clockInfo.getClockState();//打卡状态
			
			// Example: clock time 08:25, type text T and attendance time 08:30 give "打卡时间08:25
			// (T时间08:30)". Holidays drop the part in brackets, and with no clock time only
			// "T时间08:30" is shown.
			String clockTimeStr = clockInfo.getClockTime() <= 0 ? "" : DateUtils.getTimeIgnoreSecond(new Date(clockInfo.getClockTime()));//打卡时间
			String clockStateName = clockInfo.getClockStateName();//打卡状态描述
			final ApplyInfo applyInfo = clockInfo.getApplyInfo();
			
			StringBuilder builder = new StringBuilder();
			String typeStr = baseTimeInfo.getTypeStr() + "时间";
			String attendanceTime = clockInfo.getAttendanceTime();//考勤时间
			
			if(!Validators.isEmpty(clockTimeStr)){
				builder.append("打卡时间").append(clockTimeStr);
				if(!isHoliday){
					builder.append(" (").append(typeStr).append(attendanceTime).append(")");
				}
			}else{
				builder.append(typeStr).append(attendanceTime);
			}
			
			holder.workTime.setText(builder.toString());
			
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			
			switch (clockState) {
				case 0:
				case 1:
				case 2:
				case 3:
					// On holidays, late and leave-early badges are hidden. Normal and
					// outside-range badges still show.
					if(isHoliday && (clockState == 1 || clockState == 2)){//节假日不显示迟到/早退
						holder.statusLayout.setVisibility(View.GONE);
						holder.status.setVisibility(View.GONE);
					}else{
						holder.statusLayout.setVisibility(View.VISIBLE);
						holder.status.setVisibility(View.VISIBLE);
						
						holder.status.setText(clockStateName);
						
						if(clockState == 0){//正常打卡
							holder.lookRemark.setVisibility(View.GONE);
							holder.status.setBackgroundResource(R.drawable.normal_clock_status);
						}else{
							holder.status.setBackgroundResource(R.drawable.abnormal_clock_status);
							setRemarkLayout(holder, clockInfo.getRemark(), clockStateName, clockTimeStr, clockInfo.getClockPlace(), isHoliday);
						}
					}
					setClockPlace(holder, clockInfo.getClockPlace());
					
					// For today, the update entry shows on holidays; on work slots only when the
					// record is outside range and the stop time has not passed; on off-work slots
					// until the stop time. For example, a stop time of 18:00 with `currTime` 17:50
					// shows it.
					if(isToday){//判断要不要显示更新打卡入口
						boolean normalVisible;
						if(isHoliday){//节假日
							normalVisible = true;
						}else{
							if(toWork){//上班
								if(clockState == 3 && currTime <= baseTimeInfo.getStopTime()){
									normalVisible = true;
								}else{
									normalVisible = false;
								}
							}else{//下班
								if(currTime <= baseTimeInfo.getStopTime()){
									normalVisible = true;
								}else{
									normalVisible = false;
								}
							}
						}
						if(normalVisible){//可更新打卡
							holder.applyCardLayout.setVisibility(View.VISIBLE);
							holder.applyBtn.setVisibility(View.GONE);
							holder.refreshBtn.setVisibility(View.VISIBLE);
							
							holder.refreshBtn.setOnClickListener(new NoDoubleClickListener() {
								@Override
								public void onNoDoubleClick(View v) {
									// Computes the state for this row's own slot, not the slot at
									// `index`.
									int state = setClockState(isHoliday, true, baseTimeInfo);
									attendanceSubmit(true, state, baseTimeInfo);
								}
							});
						}
					}
				break;
				// Code 98 shows a supplement entry on working days, prefilled with the record's
				// type and attendance time and the day's date.
				case 98:
					if(!isHoliday){//缺卡显示申请补卡入口
						holder.applyCardLayout.setVisibility(View.VISIBLE);
						holder.applyBtn.setVisibility(View.VISIBLE);
						holder.refreshBtn.setVisibility(View.GONE);
						
						holder.applyBtn.setOnClickListener(new NoDoubleClickListener() {
							@Override
							public void onNoDoubleClick(View v) {
								Intent intent = new Intent(getContext(), AttendanceApplyActivity.class);
								intent.putExtra("type", String.valueOf(clockInfo.getType()));
								intent.putExtra("isHoliday", false);
								intent.putExtra("time", mDetail.getAttendanceDate());
								intent.putExtra("typeTime", clockInfo.getAttendanceTime());
								intent.putExtra("typeStr", (baseTimeInfo.getTypeStr() + "时间"));
								getActivity().startActivity(intent);
							}
						});
					}
					
					holder.lookRemark.setVisibility(View.GONE);
					holder.locationLayout.setVisibility(View.GONE);
					holder.status.setText(clockStateName);
					holder.status.setBackgroundResource(R.drawable.abnormal_clock_status);
				break;
				default:
					holder.status.setText(clockStateName);
					holder.status.setBackgroundResource(R.drawable.abnormal_clock_status);
					setRemarkLayout(holder, clockInfo.getRemark(), clockStateName, clockTimeStr, clockInfo.getClockPlace(), isHoliday);
					setClockPlace(holder, clockInfo.getClockPlace());
				break;
			}
			
			// An existing application replaces every other action on the row with its status.
			// Tapping it opens the application URL when one is present.
			if(applyInfo != null){
				holder.applyStatus.setVisibility(View.VISIBLE);
				holder.applyCardLayout.setVisibility(View.VISIBLE);
				holder.applyBtn.setVisibility(View.GONE);
				holder.refreshBtn.setVisibility(View.GONE);
				holder.lookRemark.setVisibility(View.GONE);
				holder.locationLayout.setVisibility(View.GONE);
				
				AttendanceModel.setBukaButton(holder.applyStatus, applyInfo.getState(), applyInfo.getStateName());
				holder.applyStatus.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						if(!Validators.isEmpty(applyInfo.getUrl())){
							CommonWebViewActivity.showWebViewPageByUrl(getContext(), applyInfo.getUrl(), true);
						}
					}
				});
			}
		}else{
			if (isFuture || isHistory) {
				holder.icon.setImageResource(R.drawable.icon_towork);
			}else{
				// Today, the first slot, or any slot whose previous slot has a record, becomes
				// current. For example, with [clocked, none, none, none] only position 1
				// qualifies, so `index` ends at 1.
				if(i == 0){
					holder.icon.setImageResource(R.drawable.icon_offwork);
					index = i;
				}else{
					BaseTimeInfo prevBaseTimeInfo = baseTimeInfos.get(i - 1);
					ClockInfo prevClockInfo = mClockInfoMap.get(prevBaseTimeInfo.getType());
					if(prevClockInfo == null){
						holder.icon.setImageResource(R.drawable.icon_towork);
					}else{
						holder.icon.setImageResource(R.drawable.icon_offwork);
						index = i;
					}
				}
			}
			
			StringBuilder builder = new StringBuilder();
			// Future and normal days show the scheduled time. Holidays show only "打卡" after the
			// type.
			if(isFuture){//未来打卡
				builder.append(baseTimeInfo.getTypeStr()).append("时间").append(baseTimeInfo.getTimeStr());
			} else if(isHoliday){//节假日打卡
				builder.append(baseTimeInfo.getTypeStr()).append("打卡");
			}else{//其它情况打卡
				builder.append(baseTimeInfo.getTypeStr()).append("时间").append(baseTimeInfo.getTimeStr());
			}
			
			holder.workTime.setText(builder.toString());
			
			// The last row's duty area drops its minimum height.
			if(i == baseTimeInfos.size() - 1){
				holder.dutyArea.setMinimumHeight(0);
			}
		}
		workArea.addView(view);
	}
	
	/**
	 * 设置查看考勤备注（迟到/早退/外勤等）
	 */
	private void setRemarkLayout(Holder holder, final String remark, final String stateName, final String time, final String place, boolean isHoliday){
		// Without a remark, or on a holiday, the button is hidden. Otherwise the listener does
		// nothing, so the dialog only displays the state, time, place and remark.
		if(isHoliday || Validators.isEmpty(remark)){
			holder.lookRemark.setVisibility(View.GONE);
		}else{
			holder.lookRemark.setVisibility(View.VISIBLE);
			
			final ClockConfirmDialogUtils.ClockConfirmListener listener = new ClockConfirmDialogUtils.ClockConfirmListener() {
				@Override
				public void ok(DialogInterface dialog, String edit) {

				}
				
				@Override
				public void cancel() {

				}
				
				@Override
				public void close() {

				}
			};
			
			holder.lookRemark.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					ClockConfirmDialogUtils.show(getActivity(), false, stateName + "打卡", time, place, remark, listener, true);
				}
			});
		}
	}
	
	/**
	 * 设置地点
	 */
	private void setClockPlace(Holder holder, String place){
		// An empty place hides the label entirely rather than showing blank text.
		if(Validators.isEmpty(place)){
			holder.locationLayout.setVisibility(View.GONE);
		}else{
			holder.locationLayout.setVisibility(View.VISIBLE);
			holder.locationLayout.setText(place);
		}
	}
	
	/**
	 * 设置休息/假期
	 */
	private void setRest(){
		// Cleared first so repeated renders do not stack leave rows. Each `Leave` adds one row
		// through `AttendanceModel`.
		restArea.removeAllViews();
		if(!Validators.isEmpty(mDetail.getLeaves())){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			restArea.setVisibility(View.VISIBLE);
			for(Leave leaveInfo : mDetail.getLeaves()){
				AttendanceModel.addAbnormalView(inflater, restArea, leaveInfo);
			}
		}else{
			restArea.setVisibility(View.GONE);
		}
	}
	
	private void setEvent(){
		// `setOnClickListener` replaces the earlier listener, so rewiring on every today render
		// leaves a single handler.
		btnToWork.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The state is computed at tap time from the current location flags and `index`,
				// so it reflects the latest fix.
				int state = setClockState(mDetail.isHoliday(), false, null);
				BaseTimeInfo baseTiemInfo = baseTimeInfos.get(index);
				attendanceSubmit(false, state, baseTiemInfo);
			}
		});
		
		btnRelocation.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				reLocationing(true);
			}
		});
		
		// Removing first keeps repeated renders from starting several parallel tick loops.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs only after a successful load of today. It relocates without the spinner and resyncs
		// the clock.
		if(isSuccess && isToday){
			reLocationing(false);
			requestNetTime();
		}
	}
	
	/**
	 * Runs on a new thread because network access is not allowed on the main thread.
	 * `URLConnection.getDate` returns 0 when the Date header is absent, which leaves `currTime`
	 * unchanged.
	 */
	private void requestNetTime(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ContextUtils.hasNetwork(getContext())) {
					URL url;
					URLConnection conn = null;
					try {
						url = new URL("http://open.example");
						conn = url.openConnection();
						conn.connect();
						final long ld = conn.getDate();
						LogUtils.debug(TAG, "网络时间：" + DateUtils.date2String(new Date(ld), "yyyy-MM-dd HH:mm:ss.SSS"));
						if (ld > 0) {
							// The update is posted to the main-thread handler, and the tick is
							// restarted so its next step comes one second after the sync.
							handler.post(new Runnable() {
								@Override
								public void run() {
									currTime = ld;
									handler.removeCallbacks(runnable);
									handler.postDelayed(runnable, 1000);
								}
							});
						}
					} catch (Exception e) {
						// Any failure is printed and ignored, and the local clock keeps running.
						e.printStackTrace();
					} finally {
						if (conn instanceof HttpURLConnection) {
							((HttpURLConnection) conn).disconnect();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the fragment.
	 * The tick and the clock sync both run through it.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//时间
			currTime = currTime + 1000;
			curTime.setText(DateUtils.date2String(new Date(currTime), "HH:mm:ss"));
			
			//状态
			BaseTimeInfo ti = baseTimeInfos.get(index);
			if (ti != null) {
				long st = ti.getFlexibleTime();
				long stopTime = ti.getStopTime();
				
				// `oriTime` changes only in `initView`. Once the flexible time has passed, the
				// button state is recomputed on every tick until the next render.
				if (oriTime < st && currTime > st) {
					LogUtils.debug("clockdebug", ti.getTypeStr() + "更新打卡按钮状态");
					int state = setClockState(mDetail.isHoliday(), false, null);
					setClockView(state);
				}
				
				//更新打卡记录
				if(index == 0){
					// Passing the slot's stop time, or for later slots the previous slot's stop
					// time, triggers a silent refresh. For example, with `oriTime` 11:00 and a
					// previous stop time of 12:00, refreshes start at the first tick after 12:00
					// and continue until a response re-renders.
					if ((oriTime < stopTime && currTime > stopTime)) {
						LogUtils.debug("clockdebug", ti.getTypeStr() + "调接口刷新数据");
						
						requestDetail(0, false, false);
					}
				}else{
					BaseTimeInfo prevBaseTimeInfo = baseTimeInfos.get(index - 1);
					long prevStopTime = prevBaseTimeInfo.getStopTime();
					
					if ((oriTime < stopTime && currTime > stopTime) || (oriTime < prevStopTime && currTime > prevStopTime)) {
						LogUtils.debug("clockdebug", ti.getTypeStr() + "调接口刷新数据");
						
						requestDetail(0, false, false);
					}
				}
			}
			
			LogUtils.debug(TAG, "---task---");
			// The tick reschedules itself and keeps running while paused. It stops only in
			// `onDestroy` and is replaced whenever `setEvent` or `requestNetTime` restarts it.
			handler.postDelayed(this, 1000);
		}
	};
	
	private void initOption() {
		// Built once and reused: high-accuracy continuous fixes every 5000 ms, with address
		// fields, a 10-second HTTP timeout, no cache and mock locations disallowed.
		if (mLocationOption != null) {
			return;
		}
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocationLatest(false);
		mLocationOption.setOnceLocation(false);
		mLocationOption.setInterval(5000);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setHttpTimeOut(10000);
		mLocationOption.setLocationCacheEnable(false);
	}
	
	private void initClient() {
		// Must run after `initOption`, since the client takes `mLocationOption`. `reLocationing`
		// keeps that order.
		if (mLocationClient != null) {
			return;
		}
		mLocationClient = new AMapLocationClient(getContext());
		mLocationClient.setLocationListener(this);
		mLocationClient.setLocationOption(mLocationOption);
	}
	
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Fixes that arrive before the detail are ignored, because the allowed places come from
		// `mDetail`.
		if (mDetail == null) {
			return;
		}
		if (loc == null) {
			relocationFailed();
		} else {
			// A latitude or longitude of exactly 0 counts as a failed fix.
			if (loc.getLatitude() == 0 || loc.getLongitude() == 0) {
				relocationFailed();
			} else {
				reLocationSuccess(loc, mDetail.getPlaces());
				LogUtils.debug(TAG, getLocationStr(loc));
			}
		}
	}
	
	/**
	 * Builds a multi-line debug description of a fix. An error code of 0 is treated as success,
	 * anything else lists the error fields. Null input gives null.
	 */
	public static synchronized String getLocationStr(AMapLocation loc) {
		if (null == loc) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// errCode等于0代表定位成功，其他的为定位失败
		if (loc.getErrorCode() == 0) {
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + LocationTypeEnum.getLocationTypeEnum(loc.getLocationType()).getName() + "\n");
			sb.append("经    度    : " + loc.getLongitude() + "\n");
			sb.append("纬    度    : " + loc.getLatitude() + "\n");
			sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + loc.getProvider() + "\n");
			
			sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
			sb.append("角    度    : " + loc.getBearing() + "\n");
			// 获取当前提供定位服务的卫星个数
			sb.append("星    数    : " + loc.getSatellites() + "\n");
			sb.append("国    家    : " + loc.getCountry() + "\n");
			sb.append("省            : " + loc.getProvince() + "\n");
			sb.append("市            : " + loc.getCity() + "\n");
			sb.append("城市编码 : " + loc.getCityCode() + "\n");
			sb.append("区            : " + loc.getDistrict() + "\n");
			sb.append("区域 码   : " + loc.getAdCode() + "\n");
			sb.append("街道   : " + loc.getStreet() + "\n");
			sb.append("门牌号  : " + loc.getStreetNum() + "\n");
			sb.append("地    址    : " + loc.getAddress() + "\n");
			sb.append("兴趣点    : " + loc.getPoiName() + "\n");
			sb.append("AoiName    : " + loc.getAoiName() + "\n");
			//定位完成的时间
			sb.append("定位时间: " + DateUtils.currentDate2String() + "\n");
		} else {
			//定位失败
			sb.append("定位失败" + "\n");
			sb.append("错误码:" + loc.getErrorCode() + "\n");
			sb.append("错误信息:" + loc.getErrorInfo() + "\n");
			sb.append("错误描述:" + loc.getLocationDetail() + "\n");
		}
		sb.append("回调时间: " + DateUtils.currentDate2String() + "\n");
		return sb.toString();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops continuous updates while the page is not visible. `onResume` restarts them only
		// after a successful load of today.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LogUtils.debug(TAG, "---onAttach---");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.debug(TAG, "---onDetach---");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.debug(TAG, "---onDestroyView---");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the tick loop and releases the location client, so no callbacks reach this fragment
		// after destruction.
		handler.removeCallbacks(runnable);
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		LogUtils.debug(TAG, "---onDestroy---");
	}
	
	@Override
	public boolean callByActivity(int keyCode, Object... values) {
		// Key 100 carries a picked `Date`. It updates the header and loads that day with a dialog
		// and toasts.
		if(100 == keyCode && values != null){
			selectedDate = ((Date) values[0]).getTime();
			
			setTopDate(((Date) values[0]));
			
			requestDetail(selectedDate, true, true);
		}else if(101 == keyCode && values != null){
			ClockInfo clockInfo = ((ClockInfo) values[0]);
			
			if(clockInfo != null){
				int type = clockInfo.getType();
				
				List<ClockInfo> clockInfos = mDetail.getClockInfos();
				
				if(!Validators.isEmpty(clockInfos)){
					for(ClockInfo temp : clockInfos){
						if(temp.getType() == type){
							temp.setClockTime(clockInfo.getClockTime());
							temp.setClockState("" + clockInfo.getClockState());
							temp.setClockStateName(clockInfo.getClockStateName());
							temp.setApplyInfo(clockInfo.getApplyInfo());
							
							updateCurrTime();
							initView(false);
							
							break;
						}
					}
				}
			}
		}
		return super.callByActivity(keyCode, values);
	}
	
	private void setTopDate(Date date){
		// Fills the weekday and the date in "yyyy年MM月dd日" form.
		week.setText(DateUtils.getWeekOfDate(date));
		this.date.setText(DateUtils.date2String(date, "yyyy年MM月dd日"));
	}
	
	/**
	 * `showView` shows the spinning icon and "定位中" and hides the retry button until a result
	 * arrives. Options and client are created on first use, then updates start.
	 */
	private void reLocationing(boolean showView) {
		if (showView) {
			iconRelocation.setVisibility(View.VISIBLE);
			iconRelocation.startAnimation(locationAnimation);
			address.setText("定位中");
			btnRelocation.setVisibility(View.GONE);
		}
		initOption();
		initClient();
		mLocationClient.startLocation();
	}
	
	/**
	 * Clears every location flag and the place, so `attendanceSubmit` refuses to clock. It shows
	 * the retry button and, when slots exist, marks the button as outside range.
	 */
	private void relocationFailed() {
		isLocationSuccess = false;
		isInRange = false;
		clockPlace = "";
		iconRelocation.setVisibility(View.GONE);
		iconRelocation.clearAnimation();
		
		if (btnRelocation.getVisibility() != View.VISIBLE) {
			btnRelocation.setVisibility(View.VISIBLE);
		}
		
		mLatLng = null;
		address.setText("未获取到位置");
		if (!baseTimeInfos.isEmpty()) {
			setClockView(3);
		}
	}
	
	/**
	 * The first configured place whose parsed coordinates are both non-zero and whose distance is
	 * within its range wins. `clockPlace` then becomes the place's name. Otherwise it becomes the
	 * fix's full address and `isInRange` is false.
	 */
	private void reLocationSuccess(AMapLocation location, List<Place> places) {
		boolean isRange = false;
		String placeAddress = "";
		
		isLocationSuccess = true;
		mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		iconRelocation.setVisibility(View.GONE);
		iconRelocation.clearAnimation();
		
		// The shown address joins district, street, street number and AOI name, shortened by
		// `StringUtil.cutOut` with limit 21 and suffix "...".
		placeAddress = location.getDistrict() + location.getStreet() + location.getStreetNum() + location.getAoiName();
		placeAddress = StringUtil.cutOut(placeAddress, 21, "...");
		
		if (!Validators.isEmpty(places)) {
			String name = placeAddress;
			double clockLat = 0.0;
			double clockLng = 0.0;
			float range = 0.0f;
			float resultRange = 0.0f;
			for (Place place : places) {
				clockLat = 0;
				clockLng = 0;
				// Coordinates that fail to parse stay 0, and the non-zero check below then skips
				// that place.
				try {
					clockLat = Double.parseDouble(place.getLatitude());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				
				try {
					clockLng = Double.parseDouble(place.getLongitude());
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
				LogUtils.debug(TAG, "考勤设置地点经纬度：" + clockLat + "，" + clockLng);
				
				resultRange = place.getRange();//允许误差范围
				range = Math.abs(AMapUtils.calculateLineDistance(currentLatLng, new LatLng(clockLat, clockLng)));
				LogUtils.debug(TAG, "打卡地点与设置的地点计算距离：" + range);
				// For example, a range of 200 with a computed distance of 150.3 puts the user
				// inside that place, and the loop stops there.
				if (clockLat != 0.0 && clockLng != 0.0 && range <= resultRange) {
					isRange = true;
					clockPlace = place.getName();
					
					name = StringUtil.cutOut(place.getName(), 21, "...");
					break;
				}
				clockPlace = "";
			}
			if (isRange) {
				isInRange = true;
				address.setText("已进入考勤范围：" + name);
			} else {
				isInRange = false;
				address.setText("不在考勤范围：" + placeAddress);
				clockPlace = location.getAddress();
			}
		} else {
			isInRange = false;
			address.setText("不在考勤范围：" + placeAddress);
			clockPlace = location.getAddress();
		}
		
		if (btnRelocation.getVisibility() != View.VISIBLE) {
			btnRelocation.setVisibility(View.VISIBLE);
		}
		// Recomputes the button state from the new flags whenever slots exist.
		if (!baseTimeInfos.isEmpty()) {
			setClockView(setClockState(mDetail.isHoliday(), false, null));
		}
	}
}
