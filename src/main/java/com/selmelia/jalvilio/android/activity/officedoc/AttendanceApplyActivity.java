/*
 * Shows a form for requesting a missed clock-in correction for one day and submits it. onCreate
 * reads the day's timestamp, the correction type, a holiday flag and display labels from the
 * launching Intent, then initView builds one of two layouts from them. On a holiday the user picks
 * a slot from a wheel, which overwrites the type field. Otherwise a fixed description of the day
 * is shown. submitApply reads that shared state and posts it, and on success it broadcasts the
 * parsed ClockInfo and closes the screen.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 补卡申请
 */
public class AttendanceApplyActivity extends OfficeBaseActivity{
    private final static String TAG = AttendanceApplyActivity.class.getSimpleName();
    /**
     * Millisecond timestamp of the day being corrected. It is formatted for display and also sent
     * as attendanceDate. It is 0 when the launching Intent omits it.
     */
    private long time;
    /**
     * Sent as the request's type. On a holiday the wheel selection overwrites it with the typeList
     * entry at the picked position.
     */
    private String type;
    private String typeStr = "";
    /**
     * Parallel to typeList: one wheel position indexes both lists, this one for the label and
     * typeList for the code sent.
     */
    private List<String> typeStrList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * Appended after typeStr to form the time part of the non-holiday description.
     */
    private String typeTime;
    /**
     * Chooses between the wheel-picker layout (true) and the fixed-time layout (false).
     */
    private boolean isHoliday;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnWriteBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.timeTx)
    private TextView timeTx;
    @InjectView(R.id.time_layout)
    private LinearLayout timeLayout;
    @InjectView(R.id.selectTimes)
    private TextView selectTimes;
    @InjectView(R.id.selectTimeLayout)
    private RelativeLayout selectTimeLayout;
    @InjectView(R.id.content)
    private EmotionEditText content;
    @InjectView(R.id.submit)
    private Button submit;
    /**
     * Built only on a holiday with a non-empty label list, and shown only from a tap on
     * selectTimeLayout.
     */
    private Dialog typeChoose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_card_application);
        Intent intent = getIntent();
        // Both the display and the submitted attendanceDate depend on this value, so a missing
        // extra gives 0 in both.
        time = intent.getLongExtra("time", 0);
        type = intent.getStringExtra("type");
        isHoliday = intent.getBooleanExtra("isHoliday", false);
        typeTime = intent.getStringExtra("typeTime");
        typeStr = intent.getStringExtra("typeStr");
        typeStrList = intent.getStringArrayListExtra("typeStrList");
        typeList = intent.getStringArrayListExtra("typeList");

        LogUtils.debug(TAG, "TIME:"+time+"  isHoliday"+isHoliday);
        // Must run after the extras are read, because initView branches on isHoliday and reads the
        // type lists.
        initView();
    }

    private void initTitle() {
        title.setText("补卡申请");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        initTitle();
        // Both sections start hidden. On a holiday with an empty label list, neither becomes
        // visible and only the remark and submit remain.
        selectTimeLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        if (isHoliday) {
            if(!Validators.isEmpty(typeStrList)){
                selectTimeLayout.setVisibility(View.VISIBLE);
                typeChoose = OfficePopupWindowUtils.showWheelChoose(this, null, new OfficePopupWindowUtils.OnPopupItemClick() {
                    @Override
                    public void onClick(int id, int position) {
                        // The position picked on the wheel selects the code from typeList and the
                        // label from typeStrList.
                        type =typeList.get(position);
                        // The label always uses the day passed in; only the slot text after it
                        // changes with the selection.
                        Date selectedTime = new Date(time);
                        selectTimes.setText(DateUtils.date2String(selectedTime, "yyyy-MM-dd")+" "+typeStrList.get(position));
                        LogUtils.debug(TAG, "selectedTime:"+typeStrList.get(position));
                    }
                }, typeStrList, false);
                selectTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typeChoose.show();
                    }
                });
            }
        }else {
            timeLayout.setVisibility(View.VISIBLE);
            initTime();
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holiday needs a non-empty type. A type supplied by the Intent already passes
                // this check without the user touching the wheel.
                if(isHoliday && Validators.isEmpty(type)) {
                    ToastUtils.displayTextShort(AttendanceApplyActivity.this, "请选择补卡时间");
                }else if (isHoliday && !Validators.isEmpty(type)){
                    // The 100-character limit counts the trimmed text, which is the text sent.
                    if (content.getEditableText().toString().trim().length() > 100) {
                        ToastUtils.displayTextShort(AttendanceApplyActivity.this, "缺卡原因不能超过100个字");
                    } else {
                        submitApply();
                    }
                }else if(!isHoliday){
                    if (content.getEditableText().toString().trim().length() > 100) {
                        ToastUtils.displayTextShort(AttendanceApplyActivity.this, "缺卡原因不能超过100个字");
                    } else {
                        submitApply();
                    }
                }
            }
        });
    }

    /**
     * Builds text shaped like yyyy-MM-dd，weekday，typeStr+typeTime, joined by full-width commas.
     */
    private void initTime() {
        Date date = new Date(time);
        String times = typeStr+typeTime;
        String weekOfDate = DateUtils.getWeekOfDate(date);
        timeTx.setText(DateUtils.date2String(date, "yyyy-MM-dd")+"，"+weekOfDate+"，"+times);
    }


    /**
     * Passes three Params to execute, in this order: the login ticket, the endpoint URL, and the
     * form fields. On failure the server message is toasted and the form stays open for another
     * try.
     */
    private void submitApply() {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The cast needs the data callback's parser to produce a ClockInfo.
                ClockInfo clockInfo = (ClockInfo) results.getObject();
                Intent intent = new Intent(Constants.ATTENDANCE_APPLY_INFO);
                intent.putExtra("clockInfo", clockInfo);
                // Listeners registered for Constants.ATTENDANCE_APPLY_INFO receive the new record
                // before this screen finishes.
                sendBroadcast(intent);
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(AttendanceApplyActivity.this, results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getApplyInfo(resultJson);
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/tacherAttendance/attendanceApply";
        Params paramsInfo = new Params(url);

        Map<String, String> requestMap = new HashMap<String, String>();
        // The raw millisecond value is sent as a decimal string, not the formatted date.
        requestMap.put("attendanceDate", time+"");
        // Trimmed the same way as the length check, so the check measures exactly what is sent.
        requestMap.put("remark", content.getEditableText().toString().trim());
        requestMap.put("type", type);
        requestMap.put("syncUserId", getLoginedUser().getSyncUserId());

        task.execute(params, paramsInfo, new Params(requestMap));
    }

}
