/*
 * Shows one day's attendance for the logged-in user: a header with avatar, nickname, date and
 * weekday, a list of leave records, and a timeline with one row per clock-in or clock-out slot.
 * onCreate reads the day from the "time" extra, fills the header, then sends a request whose JSON
 * is parsed into an AttendanceDetail and kept in mDetail. On success, the leave area and the
 * timeline are rebuilt from mDetail. A broadcast receiver later patches the matching ClockInfo
 * inside mDetail and redraws only the timeline. mClockInfoMap and baseTimeInfos are scratch state
 * that is cleared and refilled on every timeline redraw.
 */
package com.selmelia.jalvilio.android.activity.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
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
import com.selmelia.jalvilio.android.entity.attendance.TimeInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.attendance.AttendanceModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤详情
 */

public class AttendanceDetailActivity extends OfficeBaseActivity {
    /**
     * Maps String.valueOf(clockInfo.getType()) to its ClockInfo; addWorkView looks slots up here
     * with baseTimeInfo.getType(), and a slot with no entry gets no row.
     */
    private Map<String, ClockInfo> mClockInfoMap;
    /**
     * Milliseconds of the day being shown; used both for the header text and as the request's
     * attendanceDate.
     */
    private long time;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.att_stat_icon)
    private ImageView headIcon;

    @InjectView(R.id.att_stat_name)
    private TextView nameView;

    @InjectView(R.id.att_stat_time)
    private TextView timeText;

    @InjectView(R.id.att_cal_detail_area)
    private LinearLayout workArea;

    @InjectView(R.id.att_cal_abnormal_area)
    private LinearLayout abnormalArea;

    /**
     * Flattened slot list with two entries per TimeInfo, work first and then off-work; its order
     * is the order of rows in the timeline.
     */
    private List<BaseTimeInfo> baseTimeInfos = new ArrayList<BaseTimeInfo>();

    /**
     * Stays null until a request succeeds with a non-null object; the receiver and the redraw
     * methods read it.
     */
    private AttendanceDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        // Created before init() and before the receiver is set, because initWorkSpace fills this
        // map on every redraw.
        mClockInfoMap = new HashMap<String, ClockInfo>();

        // Without the extra, the activity shows the current day.
        time = getIntent().getLongExtra("time", System.currentTimeMillis());
        init();
        // The receiver applies one updated clock record to the loaded detail, so the row redraws
        // without a new request; the leave area is left as it is.
        setAttendanceReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ClockInfo info = (ClockInfo) intent.getSerializableExtra("clockInfo");
                // A broadcast can arrive before the detail has loaded, or after a failed load; in
                // both cases there is nothing to patch yet.
                if(info == null || mDetail == null){
                    return;
                }
                ApplyInfo applyInfo = info.getApplyInfo();
                List<ClockInfo> clockInfos = mDetail.getClockInfos();
                // Only the first ClockInfo with the same type is updated, then the loop stops; if
                // no type matches, nothing is redrawn.
                for(ClockInfo clockInfo : clockInfos){
                    if(clockInfo.getType() != info.getType()){
                        continue;
                    }
                    // The incoming state is an int and is turned into a string here before it is
                    // stored on the existing record.
                    clockInfo.setClockState(""+info.getClockState());
                    clockInfo.setClockStateName(info.getClockStateName());
                    clockInfo.setClockTime(info.getClockTime());
                    clockInfo.setApplyInfo(applyInfo);
                    initWorkSpace();
                    break;
                }
            }
        });
    }


    /**
     * The header is drawn first, from local data, so it shows while the detail request is still
     * running.
     */
    private void init() {
        initView();
        requestDetail(time);
    }

    private void initView() {
        title.setText("考勤详情");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        nameView.setText(getLoginedUser().getNickName());
        String iconUrl = getLoginedUser().getHeadIcon();
        if(!TextUtils.isEmpty(iconUrl)) {
            BitmapUtils.loadImg4Url(this, headIcon,
                    iconUrl, ImageEnums.AVATAR_SMALL_C);
        }

        // The local name hides the field; the header reads as the yyyy-MM-dd date, a space, then
        // the weekday text from DateUtils.
        String time = DateUtils.date2String(new Date(this.time), "yyyy-MM-dd") + " " + DateUtils.getWeekOfDate(new Date(this.time));
        timeText.setText(time);
    }

    /**
     * The data callback turns the response JSON into an AttendanceDetail, and the success callback
     * receives that object through results.getObject(). The three Params go to the task in this
     * order: the user's ticket, the endpoint URL built on the user's OA API domain, then the form
     * fields.
     */
    private void requestDetail(long time) {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                mDetail = (AttendanceDetail) results.getObject();
                // A null result also clears mDetail, so later broadcasts are ignored and the
                // previous views stay as they were.
                if(mDetail == null){
                    return;
                }
                injectData();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(AttendanceDetailActivity.this, results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject obj) throws JSONException {
                return JsonEntityUtils.getAttendanceDetail(obj);
            }
        });
        Params p1 = new Params(getLoginedUser().getTicket());
        Params p2 = new Params(getLoginedUser().getOaApiDomain() + "/remote/openapi/office/tacherAttendance/attendanceDetail");

        Map<String, String> map = new HashMap<String, String>();
        // Zero or a negative time sends no attendanceDate, so the server's own default day
        // applies.
        if(time > 0) {
            map.put("attendanceDate", String.valueOf(time));
        }

        map.put("syncUserId", getLoginedUser().getSyncUserId());
        task.execute(p1, p2, new Params(map));
    }

    /**
     * Leaves are drawn before the timeline; both read mDetail, which the caller has already
     * checked is not null.
     */
    private void injectData() {
        initRest();
        initWorkSpace();
    }


    /**
     * Clears old views first so that a reload does not stack duplicates; each leave is inflated
     * into the area by AttendanceModel, and the area is hidden when there are no leaves.
     */
    private void initRest() {
        abnormalArea.removeAllViews();
        List<Leave> leaves = mDetail.getLeaves();
        if (!Validators.isEmpty(leaves)) {
            abnormalArea.setVisibility(View.VISIBLE);
            LayoutInflater inflater = getLayoutInflater();
            for (Leave leave : leaves) {
                AttendanceModel.addAbnormalView(inflater, abnormalArea, leave);
            }
        } else {
            abnormalArea.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole timeline from mDetail; the removeAllViews call comes first because the
     * receiver calls this again. If either the slot list or the clock list is empty, the area is
     * left empty.
     */
    private void initWorkSpace() {
        workArea.removeAllViews();
        List<TimeInfo> timeInfos = mDetail.getTimeInfo();
        if(Validators.isEmpty(timeInfos)) {
            return;
        }

        List<ClockInfo> clockInfos = mDetail.getClockInfos();
        if(Validators.isEmpty(clockInfos)) {
            return;
        }
        baseTimeInfos.clear();
        mClockInfoMap.clear();
        for (TimeInfo timeInfo : timeInfos) {
            baseTimeInfos.add(timeInfo.getWorkTimeInfo());
            baseTimeInfos.add(timeInfo.getOffWorkTimeInfo());
        }
        for (ClockInfo clockInfo : clockInfos) {
            // If two records share a type, the later one replaces the earlier one in the map.
            mClockInfoMap.put(String.valueOf(clockInfo.getType()), clockInfo);
        }
        // Rows are added only for slots that have a matching ClockInfo, so the child count can be
        // lower than baseTimeInfos.size().
        for (int i = 0; i < baseTimeInfos.size(); i++) {
            List<Object> result = getItemView();
            addWorkView(i, (View) result.get(0), (Holder) result.get(1), baseTimeInfos.get(i), mDetail.isHoliday());
        }

        // The connector lines are trimmed at both ends of the timeline: with 4 rows, row 0 loses
        // its upper line and row 3 loses its lower line, while the middle rows keep both. A single
        // row loses both lines.
        int count = workArea.getChildCount();
        if(count > 1) {
            View firstView = workArea.getChildAt(0);
            View lastView = workArea.getChildAt(count - 1);

            View lineAbove = firstView.findViewById(R.id.line_above);
            View lineBelow = lastView.findViewById(R.id.line_below);
            lineAbove.setVisibility(View.INVISIBLE);
            lineBelow.setVisibility(View.GONE);
        } else if(count == 1) {
            View firstView = workArea.getChildAt(0);
            View lineAbove = firstView.findViewById(R.id.line_above);
            View lineBelow = firstView.findViewById(R.id.line_below);
            lineAbove.setVisibility(View.INVISIBLE);
            lineBelow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a two-item list, the inflated row at index 0 and its Holder at index 1;
     * initWorkSpace casts them by that position. The row is inflated with no parent and gets
     * attached later in addWorkView.
     */
    private List<Object> getItemView() {
        List<Object> result = new ArrayList<Object>();
        Holder holder = new Holder();
        View view = LayoutInflater.from(this).inflate(R.layout.include_attendance_item, null);
        holder.workLayout = (RelativeLayout) view.findViewById(R.id.workLayout);
        holder.iconLayout = (RelativeLayout) view.findViewById(R.id.iconLayout);
        holder.lineAbove = view.findViewById(R.id.line_above);
        holder.icon = (ImageView) view.findViewById(R.id.icon_toWork);
        holder.lineBelow = view.findViewById(R.id.line_below);
        holder.workTime = (TextView) view.findViewById(R.id.workTime);
        holder.dutyArea = (RelativeLayout) view.findViewById(R.id.dutyArea);
        holder.locationLayout = (TextView) view.findViewById(R.id.locationLayout);
        holder.statusLayout = (LinearLayout) view.findViewById(R.id.statusLLayout);
        holder.statusTv = (TextView) view.findViewById(R.id.statusTv);
        holder.remarkTv = (TextView) view.findViewById(R.id.remarkTv);
        holder.applyCardLayout = (LinearLayout) view.findViewById(R.id.applyCardLayout);
        holder.applyBtn = (TextView) view.findViewById(R.id.applyBtn);
        holder.applyStatus = (LinearLayout) view.findViewById(R.id.applyStatus);
        holder.applyStatusText = (TextView) view.findViewById(R.id.applyStatusText);
        result.add(view);
        result.add(holder);
        return result;
    }

    /**
     * Returns without adding anything when no ClockInfo matches the slot's type. Otherwise it
     * fills in the row text, resets the optional parts, shows the status, remark, place and apply
     * widgets for the clock state, and only then appends the row to workArea.
     */
    private void addWorkView(int index, View view, Holder holder, final BaseTimeInfo baseTimeInfo, final boolean isHoliday) {

        final ClockInfo clockInfo = mClockInfoMap.get(baseTimeInfo.getType());
        boolean hasSetting =  clockInfo == null ? false : true;
        if(!hasSetting) {
            return;
        }

        holder.icon.setImageResource(R.drawable.icon_towork);
        int clockState = clockInfo.getClockState();
        String clockTime = "";
        // A clock time of zero or less means no clock record exists, and clockTime stays empty.
        if(clockInfo.getClockTime() > 0) {
            clockTime = DateUtils.getTimeIgnoreSecond(new Date(clockInfo.getClockTime()));
        }

        String clockStateName = clockInfo.getClockStateName();
        final ApplyInfo applyInfo = clockInfo.getApplyInfo();

        // For example, a clock at 08:55 against a slot time of 09:00 on a working day reads
        // "打卡时间08:55 (" + typeStr + "09:00)". On a holiday the bracketed part is dropped, and with
        // no clock only typeStr and the slot time are shown.
        StringBuilder workTime = new StringBuilder();
        String typeStr = baseTimeInfo.getTypeStr() + "时间";
        String attendanceTime = clockInfo.getAttendanceTime();
        if (!Validators.isEmpty(clockTime)) {
            workTime.append("打卡时间");
            workTime.append(clockTime);
            if(!isHoliday) {
                workTime.append(" (");
                workTime.append(typeStr);
                workTime.append(attendanceTime);
                workTime.append(")");
            }
        } else {
            workTime.append(typeStr);
            workTime.append(attendanceTime);
        }
        holder.workTime.setText(workTime.toString());


        // Every optional part starts hidden, so the switch only has to turn on the parts each
        // state needs.
        holder.locationLayout.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.statusTv.setVisibility(View.GONE);
        holder.remarkTv.setVisibility(View.GONE);
        holder.applyCardLayout.setVisibility(View.GONE);
        holder.applyBtn.setVisibility(View.GONE);
        holder.applyStatus.setVisibility(View.GONE);

        // States 0 to 3 share one branch. State 0 gets the normal badge; states 1 to 3 get the
        // abnormal badge and a remark. On a holiday, states 1 and 2 show no badge at all, so a
        // holiday state 2 shows only its clock place.
        switch (clockState) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (!(isHoliday && (clockState == 1 || clockState == 2))) {
                    holder.statusTv.setVisibility(View.VISIBLE);
                    holder.statusTv.setText(clockStateName);
                    if (clockState == 0) {
                        holder.statusTv.setBackgroundResource(R.drawable.normal_clock_status);
                    } else {
                        holder.statusTv.setBackgroundResource(R.drawable.abnormal_clock_status);
                        setRemarkLayout(holder, clockInfo.getRemark(), isHoliday);
                    }
                }
                setClockPlace(holder, clockInfo.getClockPlace());
                break;
            case 98:
                // Outside holidays this state offers an apply button
                if (!isHoliday) {
                    holder.applyCardLayout.setVisibility(View.VISIBLE);
                    holder.applyBtn.setVisibility(View.VISIBLE);
                    holder.applyBtn.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Passes the slot type, the day and the slot's time and label to the
                            // apply screen; isHoliday is fixed to false because this listener is
                            // set only outside holidays.
                            Intent intent = new Intent(AttendanceDetailActivity.this, AttendanceApplyActivity.class);
                            intent.putExtra("type", String.valueOf(clockInfo.getType()));
                            intent.putExtra("isHoliday", false);
                            intent.putExtra("time", mDetail.getAttendanceDate());
                            intent.putExtra("typeTime", clockInfo.getAttendanceTime());
                            intent.putExtra("typeStr", baseTimeInfo.getTypeStr() + "时间");
                            startActivity(intent);
                        }
                    });
                }
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.statusTv.setText(clockStateName);
                holder.statusTv.setBackgroundResource(R.drawable.abnormal_clock_status);
                break;
            // Any other state shows the abnormal badge with its remark and clock place.
            default:
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.statusTv.setText(clockStateName);
                holder.statusTv.setBackgroundResource(R.drawable.abnormal_clock_status);
                setRemarkLayout(holder, clockInfo.getRemark(), isHoliday);
                setClockPlace(holder, clockInfo.getClockPlace());
                break;
        }

        // An existing application takes over the apply card: the apply button is hidden even if
        // state 98 showed it, and the badge shows the application's state instead.
        if(applyInfo != null) {
            holder.applyCardLayout.setVisibility(View.VISIBLE);
            holder.applyBtn.setVisibility(View.GONE);
            holder.applyStatus.setVisibility(View.VISIBLE);
            AttendanceModel.setBukaButton(holder.applyStatus,applyInfo.getState(),applyInfo.getStateName());
            holder.applyStatus.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Taps do nothing when the application has no URL.
                    if(!Validators.isEmpty(applyInfo.getUrl())) {
                        //webview 打开
                        CommonWebViewActivity.showWebViewPageByUrl(AttendanceDetailActivity.this, applyInfo.getUrl(), true);
                    }
                }
            });
        }
        workArea.addView(view);
    }

    /**
     * The remark is hidden on holidays or when it is empty; otherwise it is shown with the "备注："
     * prefix.
     */
    private void setRemarkLayout(Holder holder, String remark, boolean isHoliday) {
        if(isHoliday || Validators.isEmpty(remark)) {
            holder.remarkTv.setVisibility(View.GONE);
        } else {
            holder.remarkTv.setVisibility(View.VISIBLE);
            holder.remarkTv.setText("备注：" + remark);
        }
    }

    /**
     * The place line appears only when the clock record has a non-empty place.
     */
    private void setClockPlace(Holder holder, String clockPlace) {
        if (Validators.isEmpty(clockPlace)) {
            holder.locationLayout.setVisibility(View.GONE);
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationLayout.setText(clockPlace);
        }
    }

    /**
     * Holds the child views of one inflated row, so addWorkView can fill them in without looking
     * each one up again.
     */
    private static class Holder {
        RelativeLayout workLayout;
        RelativeLayout iconLayout;
        View lineAbove;
        ImageView icon;
        View lineBelow;
        TextView workTime;
        RelativeLayout dutyArea;
        TextView locationLayout;
        LinearLayout statusLayout;
        TextView statusTv;
        TextView remarkTv;
        LinearLayout applyCardLayout;
        TextView applyBtn;
        LinearLayout applyStatus;
        TextView applyStatusText;
    }
}
