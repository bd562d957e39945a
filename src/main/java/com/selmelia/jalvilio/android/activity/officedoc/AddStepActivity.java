/*
 * Runs the screen for adding a step to an office document task and submits it. The screen needs an
 * `OfficePost` extra and closes without one. It takes an optional `submit_obj` DTO, or creates a
 * new one. The user picks a step type from the post's list, which is required, at least one
 * leader, which is required, an optional reminder time through a date dialog followed by a time
 * dialog, a checkbox for the flow-step type, and, when the post's easy level is 1, an attribute.
 * All choices collect in `addStep`. That object is linked into `submitDto` when a type is chosen,
 * so later edits to `addStep` are seen through the DTO. The OK button either posts the data
 * directly when the user type is 3, or forwards the DTO to `OfficeDetailAuditActivity`.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.adapter.officedoc.LeaderAddAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeAddStep;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.entity.officedoc.OfficePost;
import com.selmelia.jalvilio.android.entity.officedoc.OfficedocSubmitDto;
import com.selmelia.jalvilio.android.entity.officedoc.StepType;
import com.selmelia.jalvilio.android.enums.AddStepEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加签界面
 */
public class AddStepActivity extends OfficeBaseActivity {
    /**
     * Intent key for the required `OfficePost`.
     */
    public static final String PARAM_POST = "param_post";
    public static final String TAG = "AddStepActivity";

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.leader_add_area)
    private GridView leaderAddArea;
    @InjectView(R.id.type_choose_show)
    private TextView typeShow;
    @InjectView(R.id.add_step_type)
    private RelativeLayout typeLayout;
    @InjectView(R.id.end_time_choose_show)
    private TextView endTimeShow;
    @InjectView(R.id.add_step_end_time)
    private RelativeLayout endTimelayout;
    @InjectView(R.id.attr_choose_show)
    private TextView attrShow;
    @InjectView(R.id.add_step_attr)
    private RelativeLayout attrLayout;
    @InjectView(R.id.add_step_ok_btn)
    private Button okBtn;
    @InjectView(R.id.multiChange)
    private CheckBox multiChange;

    private OfficePost officePost;
    private OfficedocSubmitDto submitDto;
    /**
     * Collects every choice made on this screen. The OK button treats it as having a type only
     * after the type callback has attached it to `submitDto`.
     */
    private OfficeAddStep addStep = new OfficeAddStep();
    private Dialog typeChoose;
    private Dialog attrChoose;

    private LeaderAddAdapter addAdapter;

    /**
     * Copied from `submitDto` in `init`. The value 3 selects direct submission from the OK button.
     */
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_step);
        init();
    }

    /**
     * Leader selections come back as a new intent carrying `selectedUser`, and the list is handed
     * to the adapter shown in the grid.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("selectedUser")) {
            ArrayList<OfficeContact> selList = (ArrayList<OfficeContact>) intent.getSerializableExtra("selectedUser");
            addAdapter.notifyDataSetChanged(selList);
        }
    }

    private void init() {
        setNeedFinish(true);
        officePost = (OfficePost) getIntent().getSerializableExtra(PARAM_POST);
        // Without a post there is nothing to show. The early return skips `initView`, so no
        // listeners or adapter are set up.
        if (officePost == null) {
            finish();
            return;
        }

        submitDto = (OfficedocSubmitDto) getIntent().getSerializableExtra("submit_obj");
        if (submitDto == null) {
            submitDto = new OfficedocSubmitDto();
        }

        // The document type and task id are always taken from the post, even when a DTO was passed
        // in.
        submitDto.setOfficedocType(officePost.getOfficedocType());
        submitDto.setTaskId(officePost.getTaskId());

        userType = submitDto.getUserType();

        initView();
    }

    private void initView() {
        title.setText("加签");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddStepActivity.this.finish();
            }
        });

        endTimelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current time is used both as the dialog's initial date and as its minimum
                // date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                        // The current time is used both as the initial time and, for today, as
                        // the lowest selectable hour and minute.
                        Calendar cal = Calendar.getInstance();
                        // Both the picker's month and `Calendar.MONTH` are zero-based, so they
                        // compare directly.
                        final boolean isToday = year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH)
                                && day == cal.get(Calendar.DAY_OF_MONTH);
                        final int nowHour = cal.get(Calendar.HOUR_OF_DAY);
                        final int nowMinute = cal.get(Calendar.MINUTE);

                        // The deprecated `Date` constructor takes the year as an offset from 1900,
                        // which is why 1900 is subtracted.
                        Date childDate = new Date(year - 1900, month, day);
                        
                        LogUtils.debug(TAG, "datePicker--" + DateUtils.date2String(childDate, "yyyy-MM-dd"));

                        AlertDialog.Builder b = new AlertDialog.Builder(AddStepActivity.this);
                        View v = LayoutInflater.from(AddStepActivity.this).inflate(R.layout.time_dialog, null);
                        final TimePicker timePicker = (TimePicker) v.findViewById(R.id.time_picker);
                        // 时间格式设置为24小时制
                        timePicker.setIs24HourView(true);
                        // 设置初始时间
                        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                        // 利用java反射机制取消掉选择时间小于当前时间
                        try {
                            // TimePicker has no public minimum, so its private spinners are read
                            // by reflection. The minimums apply only to today and the current hour. If
                            // a field is absent, the exception is only printed and the picker
                            // stays unrestricted.
                            Field mField = timePicker.getClass().getDeclaredField("mHourSpinner");
                            mField.setAccessible(true);
                            NumberPicker mNumberPicker = (NumberPicker) mField.get(timePicker);
                            // For example, at 14:35 today the hour spinner starts at 14 and the
                            // minute spinner at 35. On any later day both start at 0.
                            mNumberPicker.setMinValue(isToday ? nowHour : 0);

                            mField = timePicker.getClass().getDeclaredField("mMinuteSpinner");
                            mField.setAccessible(true);
                            mNumberPicker = (NumberPicker) mField.get(timePicker);
                            mNumberPicker.setMinValue(isToday ? nowMinute : 0);
                            final NumberPicker minuteSpinner = mNumberPicker;
                            // On today's date the minute minimum tracks the chosen hour. Moving
                            // from 14 to 15 opens all minutes 0 to 59, and moving back to 14
                            // restores the minimum of 35.
                            if (isToday) {
                                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                                    @Override
                                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                                        minuteSpinner.setMinValue(hourOfDay == nowHour ? nowMinute : 0);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        b.setView(v);
                        b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        b.setPositiveButton("设定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// The date is rebuilt with the chosen hour and minute. It is shown
                            	// in a long display format but stored as "yyyy-MM-dd HH:mm", which
                            	// is the form sent as `remindTime`.
                            	Date childDate = new Date(year - 1900, month, day, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                                LogUtils.debug(TAG, "timePicker--" + DateUtils.date2String(childDate, "HH:mm"));
                                endTimeShow.setText(DateUtils.date2String(childDate, "yyyy年MM月dd日 HH:mm"));
                                endTimeShow.setTextColor(getResources().getColor(R.color.color_main_text));
                                addStep.setRemindTime(DateUtils.date2String(childDate, "yyyy-MM-dd HH:mm"));
                                dialog.dismiss();
                            }
                        });
                        b.create().show();
                    }
                };

                DatePickerDialog pickerDialog = new DatePickerDialog(AddStepActivity.this, 3, dateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // The minimum is the current moment, so days before today cannot be picked.
                pickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1);

                pickerDialog.show();
            }
        });

        // The wheel dialog is built once over the post's step types, and the chosen row indexes
        // that same list. Calling `setAddStep` here is what lets the OK button's type check pass.
        typeChoose = OfficePopupWindowUtils.showWheelChoose(this, null, new OfficePopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick(int col, int row) {
                StepType step = officePost.getStepTypeList().get(row);
                addStep.setAddStepId(step.getThisId());
                addStep.setAddStepName(step.getContent());
                typeShow.setText(step.getContent());
                typeShow.setTextColor(getResources().getColor(R.color.color_main_text));
                submitDto.setAddStep(addStep);
            }
        }, officePost.getStepTypeList(), false);

        typeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typeChoose.show();
            }
        });

        multiChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box stores 1 and an unchecked box stores 0. Until the box is toggled,
                // the flow-step type keeps whatever `OfficeAddStep` starts with.
                addStep.setFlowStepType(isChecked ? 1 : 0);
            }
        });

        // The attribute row is shown, and its dialog created, only when the post's easy level is
        // 1. Otherwise `permission` keeps its initial value in `OfficeAddStep`.
        if (officePost.getEasyLevel() == 1) {
            attrChoose = OfficePopupWindowUtils.showAttrChoose(this, null, new OfficePopupWindowUtils.OnPopupItemClick() {

                @Override
                public void onClick(int col, int row) {
                    // The column index itself is stored as the permission. Column 0 puts back the
                    // placeholder text and grey colour.
                    addStep.setPermission(col);
                    if (col == 0) {
                        attrShow.setText("请选择");
                        attrShow.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        attrShow.setText(AddStepEnum.getChoosedName(col));
                        attrShow.setTextColor(getResources().getColor(R.color.color_main_text));
                    }
                }
            }, false);
            attrLayout.setVisibility(View.VISIBLE);
            attrLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    attrChoose.show();
                }
            });
        }

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaders are checked before the type, so with neither chosen only the leader
                // message appears.
                List<OfficeContact> people = addAdapter.getDatas();
                if (Validators.isEmpty(people)) {
                    ToastUtils.displayTextShort(AddStepActivity.this, "请选择至少一个负责人");
                    return;
                }
                if (submitDto.getAddStep() == null) {
                    ToastUtils.displayTextShort(AddStepActivity.this, "请选择类型");
                    return;
                }
                // The ids are written into `addStep` before either path runs. The direct request
                // reads them, and the DTO sent to the audit screen holds the same object.
                addStep.setAddStepUserIds(getChoosedLeader(people));

                // A user type of 3 posts the step immediately. Any other type hands `submitDto` to
                // the audit screen with `audit_type` 1.
                if (userType == 3) {
                    submitRealtedData();
                } else {
                    Intent intent = new Intent(AddStepActivity.this, OfficeDetailAuditActivity.class);
                    intent.putExtra("audit_type", 1);
                    intent.putExtra("submit_obj", submitDto);
                    startActivity(intent);
                }
            }
        });

        // The adapter is created at the end of `initView`, and `onNewIntent` and the OK button
        // both depend on it.
        addAdapter = new LeaderAddAdapter(this);
        leaderAddArea.setAdapter(addAdapter);
    }

    // 直接提交加签数据
    private void submitRealtedData() {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(AddStepActivity.this, "操作成功");
                // On success the screen shows a toast, goes to the work list for this document
                // type, and closes.
                goWorkList(AddStepActivity.this, submitDto.getOfficedocType(), false);
                finish();
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginedUser().getSyncUserId());
        params.put("unitId", getLoginedUser().getSchoolId());
        params.put("archId", submitDto.getArchId());
        params.put("taskId", submitDto.getTaskId());
        params.put("officedocType", submitDto.getOfficedocType());
        params.put("addStepId", addStep.getAddStepId());
        params.put("addStepName", addStep.getAddStepName());
        params.put("addStepUser", addStep.getAddStepUserIds());
        params.put("permission", "" + addStep.getPermission());
        params.put("flowStepType", "" + addStep.getFlowStepType());
        // `remindTime` is sent only when a time was set in the dialogs.
        if (!Validators.isEmpty(addStep.getRemindTime())) {
            params.put("remindTime", addStep.getRemindTime());
        }

        Params token = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remotePassWithAddStepOfficedoc";

        task.execute(token, new Params(url), new Params(params));
    }

    /**
     * Joins the contact ids with commas. For example, ids 12, 7 and 30 give "12,7,30". Without the
     * early return for an empty list, `deleteCharAt(-1)` on the empty buffer would throw.
     */
    private String getChoosedLeader(List<OfficeContact> contacts) {
        if (contacts.size() == 0) {
            return "";
        }
        StringBuffer leaderIds = new StringBuffer();
        for (OfficeContact c : contacts) {
            leaderIds.append(c.getId()).append(",");
        }
        // Drops the trailing comma added after the last id.
        leaderIds.deleteCharAt(leaderIds.length() - 1);
        return leaderIds.toString();
    }
}
