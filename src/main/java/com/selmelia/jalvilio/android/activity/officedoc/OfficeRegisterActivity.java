/*
 * Shows a registration form for the document whose id arrives in the intent, and sends the user's
 * choices back to the server. onCreate hides the form and calls requestDoc, whose success callback
 * fills in the defaults, builds one wheel-chooser dialog per field, and only then calls initView
 * to show the form and attach listeners. The chosen ids are kept in activity fields and shared by
 * the two submit paths: requestRegister (register, or forward when the user has that right) and
 * startFlow (register and start the chosen flow). Both submit paths first pass validate and a
 * length check on the comment text.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeRegister;
import com.selmelia.jalvilio.android.entity.officedoc.StepType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficeRegisterActivity extends OfficeBaseActivity {
    private static final String TAG = "OfficeRegisterActivity";

    /**
     * Extra key read from the incoming intent and also put on the intent that opens
     * OfficeDocTransmitActivity.
     */
    public static final String ARCH_ID = "archId";
    /**
     * Result extra key; both exit paths (the return button and back) return RESULT_OK with the
     * current isCommit under this key.
     */
    public static final String IS_COMMIT = "isCommit";
    /**
     * Managed-dialog id shared by showDialog in the time field's listener and by the switch in
     * onCreateDialog.
     */
    private static final int DATE_DIALOG = 1;

    @InjectView(value = R.id.rootView)
    private ScrollView rootView;
    @InjectView(value = R.id.flowType)
    private TextView flowType;
    @InjectView(value = R.id.method)
    private TextView method;
    @InjectView(value = R.id.time)
    private TextView time;
    @InjectView(value = R.id.saveDoc)
    private TextView saveDoc;
    @InjectView(value = R.id.officeType)
    private TextView officeType;
    @InjectView(value = R.id.saveTime)
    private TextView saveTime;
    @InjectView(value = R.id.suggest)
    private EditText suggest;
    @InjectView(value = R.id.returnBtn)
    private RelativeLayout returnBtnLayout;
    @InjectView(value = R.id.title)
    private TextView title;
    @InjectView(value = R.id.saveBtn)
    private Button saveBtn;
    @InjectView(value = R.id.saveBtnArea)
    private RelativeLayout saveBtnArea;
    @InjectView(value = R.id.flowBtn)
    private Button flowBtn;
    @InjectView(value = R.id.frameHead)
    private RelativeLayout frameHead;
    /**
     * Its measured height is taken as the height of one form row when initView sizes the comment
     * box.
     */
    @InjectView(value = R.id.methodArea)
    private RelativeLayout methodArea;

    /**
     * 日期对话框
     */
    private  int mYear;
    /**
     * Zero-based month, as Calendar.MONTH and DatePicker use it; add 1 only when building text for
     * display or for the request.
     */
    private  int mMonth;
    private  int mDay;
    /**
     * These hold the thisId of the chosen StepType, not its label; requestDoc sets defaults for
     * supervise and pushArchive, and for savePeriod when that list is not empty.
     */
    private String savePeriod;
    private String pushArchive;
    private String archId;
    private String flowId;
    private String supervise;
    /**
     * Stays null until a date is picked, and the submit requests leave the key out while it is
     * empty.
     */
    private String superviseTime;
    private String recordType;
    private String receiveAnnotations;
    /**
     * Becomes true after either submit call succeeds, so the caller can tell from the result
     * whether anything was committed.
     */
    private boolean isCommit;
    /**
     * Set in initView from subApps. It decides whether the save button is shown and where a
     * successful register goes next.
     */
    private boolean hasForwardAuth;
    /**
     * These dialogs are built in requestDoc's success callback and remain null when their source
     * list is empty. The click listeners check for null before calling show.
     */
    private Dialog recordTypesDialog;
    private Dialog flowDialog;
    private Dialog methodDialog;
    private Dialog savePeriodsDialog;
    private Dialog sendDocDialog;
    private String[] subApps;

    /**
     * Runs when the date picker is confirmed. It stores the picked date both for later pickers and
     * as the request value superviseTime.
     */
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // monthOfYear is zero-based, so monthOfYear 2 with dayOfMonth 5 gives the suffix
            // "-3-5". Nothing is zero-padded.
            superviseTime = mYear + "-" + (mMonth + 1) + "-" + mDay;
            time.setText(mYear + "年" + (mMonth + 1) + "月" + mDay + "日");
            time.setTextColor(getResources().getColor(R.color.color_main_text));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.officedoc_register);
        // The form stays hidden until requestDoc's success callback reaches initView. If loading
        // fails or returns no object, the form is never shown.
        rootView.setVisibility(View.GONE);
        // initData must run before requestDoc, because the request sends archId and the date
        // fields need their defaults before the picker opens.
        initData();
        initTitle();
        requestDoc();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mDateListener, mYear, mMonth, mDay);
        }
        // Any id other than DATE_DIALOG gets no dialog.
        return null;
    }

    private void initData() {
        Intent intent = getIntent();
        // May be null. initView treats a null or empty array as having no forward right.
        subApps = intent.getStringArrayExtra("subApps");

        archId = intent.getStringExtra(ARCH_ID);
        // Uses an empty string when the extra is absent, so the parameter maps never get a null
        // archId.
        if (archId == null) {
            archId = "";
        }

        // The date picker defaults to the current device date.
        Calendar calenda = Calendar.getInstance();
        mYear = calenda.get(Calendar.YEAR);
        mMonth = calenda.get(Calendar.MONTH);
        mDay = calenda.get(Calendar.DAY_OF_MONTH);
    }

    private void initTitle() {
        returnBtnLayout.setVisibility(View.VISIBLE);
        returnBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells the caller, via the result, whether a submit succeeded before the user
                // left.
                Intent intent = new Intent();
                intent.putExtra(IS_COMMIT, isCommit);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        title.setText("登记");
    }

    @Override
    protected void onBackPress() {
        Intent intent = new Intent();
        intent.putExtra(IS_COMMIT, isCommit);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void requestDoc() {
        // Loads the form data. The data callback turns the JSON into an OfficeRegister, and the
        // success callback receives it as rs.getObject().
        BaseHttpTask task = new BaseHttpTask(OfficeRegisterActivity.this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {

                OfficeRegister officeRegister = (OfficeRegister) rs.getObject();
                // A null result returns early, so no dialog is built and initView never runs.
                if (officeRegister == null) {
                    return;
                }
                final List<StepType> recordTypes = officeRegister.getRecordTypes();
                final List<StepType> savePeriods = officeRegister.getSavePeriods();
                final List<StepType> fowList = officeRegister.getFlowList();
                String defaultId = officeRegister.getDefaultId();

                // Despite the name, this holds each flow's thisId, so defaultId is matched against
                // ids. For example, ids [a, b, c] with defaultId b give defaultIndex 1. An absent
                // default gives -1.
                List<String> flowNames = new ArrayList<String>();
                for (StepType stepType : fowList) {
                    flowNames.add(stepType.getThisId());
                }
                int defaultIndex = flowNames.indexOf(defaultId);

                // The first save period becomes the default, so validate passes without the user
                // touching this field as long as the list is not empty.
                if (!Validators.isEmpty(savePeriods)) {
                    saveTime.setText(savePeriods.get(0).getContent());
                    saveTime.setTextColor(getResources().getColor(R.color.color_main_text));
                    savePeriod = savePeriods.get(0).getThisId();

                    OfficePopupWindowUtils.OnPopupItemClick onPopupItemClick = new OfficePopupWindowUtils.OnPopupItemClick() {

                        @Override
                        public void onClick(int WheelIndex, int which) {
                            saveTime.setText(savePeriods.get(which).getContent());
                            saveTime.setTextColor(getResources().getColor(R.color.color_main_text));
                            savePeriod = savePeriods.get(which).getThisId();
                        }
                    };

                    // Only built here, not shown. The saveTime click listener in initView shows
                    // it.
                    savePeriodsDialog = OfficePopupWindowUtils.showWheelChoose(OfficeRegisterActivity.this, null, onPopupItemClick, savePeriods, false);
                }

                // Record type gets no default, so recordType stays null unless picked, and the
                // submit requests then omit it.
                if (!Validators.isEmpty(recordTypes)) {

                    OfficePopupWindowUtils.OnPopupItemClick onPopupItemClick = new OfficePopupWindowUtils.OnPopupItemClick() {

                        @Override
                        public void onClick(int WheelIndex, int which) {
                            recordType = recordTypes.get(which).getThisId();
                            officeType.setText(recordTypes.get(which).getContent());
                            officeType.setTextColor(getResources().getColor(R.color.color_main_text));
                        }
                    };
                    recordTypesDialog = OfficePopupWindowUtils.showWheelChoose(OfficeRegisterActivity.this, null, onPopupItemClick, recordTypes, false);
                }

                if (!Validators.isEmpty(fowList)) {
                    // A flow is preselected only when the default id was found. Otherwise flowId
                    // stays empty, and flowBtn asks the user to pick one.
                    if (defaultIndex != -1) {
                        flowType.setText(fowList.get(defaultIndex).getContent());
                        flowType.setTextColor(getResources().getColor(R.color.color_main_text));
                        flowId = fowList.get(defaultIndex).getThisId();
                    }

                    OfficePopupWindowUtils.OnPopupItemClick onPopupItemClick = new OfficePopupWindowUtils.OnPopupItemClick() {

                        @Override
                        public void onClick(int WheelIndex, int which) {
                            flowType.setText(fowList.get(which).getContent());
                            flowType.setTextColor(getResources().getColor(R.color.color_main_text));
                            flowId = fowList.get(which).getThisId();
                        }
                    };
                    // Passes defaultIndex unchanged, including -1 when no default matched, as the
                    // wheel's starting position.
                    flowDialog = OfficePopupWindowUtils.showWheelChoose(OfficeRegisterActivity.this, null, onPopupItemClick, fowList, defaultIndex != -1? defaultIndex : -1, false);
                }

                // Handling-method choices built locally. The wheel's which index maps into this
                // list, so index 0 is "督办" with id "1" and index 1 is "阅办" with id "0".
                final List<StepType> methodList = new ArrayList<>();
                StepType stepType1 = new StepType("督办", "1");
                StepType stepType2 = new StepType("阅办", "0");
                methodList.add(stepType1);
                methodList.add(stepType2);

                // Defaults to the second entry, and supervise "0" matches that entry's id.
                method.setText("阅办");
                method.setTextColor(getResources().getColor(R.color.color_main_text));
                supervise = "0";

                OfficePopupWindowUtils.OnPopupItemClick onPopupItemClick2 = new OfficePopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick(int WheelIndex, int which) {
                        method.setText(methodList.get(which).getContent());
                        method.setTextColor(getResources().getColor(R.color.color_main_text));
                        supervise = methodList.get(which).getThisId();
                    }
                };

                methodDialog = OfficePopupWindowUtils.showWheelChoose(OfficeRegisterActivity.this, null, onPopupItemClick2, methodList, false);

                // Yes/no list for pushing to archive: index 0 is "是" with id "1", index 1 is "否"
                // with id "0". The default below is "是" with "1".
                final List<StepType> sendDocList = new ArrayList<>();
                StepType stepType4 = new StepType("是", "1");
                StepType stepType5 = new StepType("否", "0");
                sendDocList.add(stepType4);
                sendDocList.add(stepType5);

                saveDoc.setText("是");
                saveDoc.setTextColor(getResources().getColor(R.color.color_main_text));
                pushArchive = "1";

                OfficePopupWindowUtils.OnPopupItemClick onPopupItemClick3 = new OfficePopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick(int WheelIndex, int which) {
                        saveDoc.setText(sendDocList.get(which).getContent());
                        saveDoc.setTextColor(getResources().getColor(R.color.color_main_text));
                        pushArchive = sendDocList.get(which).getThisId();
                        // Choosing "否" hides the save-period field but keeps the earlier
                        // savePeriod value. The submit calls send savePeriod only when pushArchive
                        // is "1".
                        if ("否".equals(saveDoc.getText().toString())) {
                            saveTime.setVisibility(View.GONE);
                        } else {
                            saveTime.setVisibility(View.VISIBLE);
                        }
                    }
                };

                sendDocDialog = OfficePopupWindowUtils.showWheelChoose(OfficeRegisterActivity.this, null, onPopupItemClick3, sendDocList, false);

                // Must come after the dialogs are built, since initView makes the form visible and
                // wires listeners that show them.
                initView();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            // On failure only a message is shown, when one is present, and the form stays hidden.
            @Override
            public void failCallback(Results rs) {
                if (!Validators.isEmpty(rs.getMessage())) {
                    ToastUtils.displayTextShort(OfficeRegisterActivity.this, rs.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.remoteToRegisterOfficedoc(jsonObject);
            }
        });

        // The task gets three Params in a fixed order: the login ticket, the endpoint URL, then
        // the form fields. The submit methods use the same order.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteToRegisterOfficedoc";
        Params terminalParams = new Params(url);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("archId", archId);
        parameters.put("unitId", getLoginedUser().getSchoolId());
        parameters.put("userId", getLoginedUser().getSyncUserId());

        Params param = new Params(parameters);
        task.execute(params, terminalParams, param);
    }

    private void initView() {
        rootView.setVisibility(View.VISIBLE);

        // hasForwardAuth is true only when subApps contains the sub-app id checked below. A null
        // or empty array, or no match, leaves it false.
        if (!Validators.isEmpty(subApps)) {
            boolean forWardFlag = false;
            for (String appId : subApps) {
                // forward authorization sub-app
                if ("W0504".equals(appId)) {
                    forWardFlag = true;
                    break;
                }
            }

            if (forWardFlag) {
                hasForwardAuth = true;
            } else {
                hasForwardAuth = false;
            }
        } else {
            hasForwardAuth = false;
        }
        // The save button's area is shown only with the forward right, and the button is
        // relabelled as a direct forward that skips the flow.
        if (hasForwardAuth) {
            saveBtnArea.setVisibility(View.VISIBLE);
            saveBtn.setText("跳过流转直接转发");
        } else {
            saveBtnArea.setVisibility(View.GONE);
        }

        method.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(methodDialog != null){
                    methodDialog.show();
                }
            }
        });

        time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the managed date dialog, which onCreateDialog creates on first use.
                showDialog(DATE_DIALOG);
            }
        });
        saveDoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sendDocDialog != null){
                    sendDocDialog.show();
                }
            }
        });

        saveTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if(savePeriodsDialog != null){
                   savePeriodsDialog.show();
               }
            }
        });

        officeType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              if(recordTypesDialog != null){
                  recordTypesDialog.show();
              }
            }
        });
        flowType.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if(flowDialog != null){
                    flowDialog.show();
                }
            }
        });

        saveBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (validate()) {
                    // Trimmed before measuring. The limit is 1000 as counted by
                    // StringUtil.getRealLength, and longer text stops the submit with a toast.
                    receiveAnnotations = suggest.getEditableText().toString().trim();
                    if (StringUtil.getRealLength(receiveAnnotations) > 1000) {
                        ToastUtils.displayTextShort(OfficeRegisterActivity.this, "登记意见不能超过500个汉字");
                        return;
                    }
                    // With the forward right, a confirmation dialog comes first. Its OK button
                    // passes the dialog to requestRegister so it is closed only after the request
                    // succeeds, while cancel just closes it.
                    if (hasForwardAuth) {
                        CommonDialogUtils.OkOnclickListner okOnclickListner = new CommonDialogUtils.OkOnclickListner() {

                            @Override
                            public void onClick(View view, DialogInterface dialog, int which) {
                                requestRegister(dialog);
                            }
                        };

                        CommonDialogUtils.CancelOnclickListner cancelOnclickListner = new CommonDialogUtils.CancelOnclickListner() {

                            @Override
                            public void onClick(View view, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        CommonDialogUtils.show(OfficeRegisterActivity.this, "此次转发会跳过流程直接转发\n是否确定转发?", null, "确定", okOnclickListner, "取消",
                                cancelOnclickListner, "", null);
                    } else {
                        requestRegister(null);
                    }
                } else {
                    return;
                }

            }
        });
        flowBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Starting a flow also needs a flowId, which has no default when the server's
                // default id matched nothing. That check comes after the shared validate checks.
                if (validate()) {
                    if (Validators.isEmpty(flowId)) {
                        ToastUtils.displayTextShort(OfficeRegisterActivity.this, "请选择收文流程");
                        return;
                    }
                    receiveAnnotations = suggest.getEditableText().toString().trim();
                    if (StringUtil.getRealLength(receiveAnnotations) > 1000) {
                        ToastUtils.displayTextShort(OfficeRegisterActivity.this, "登记意见不能超过500个汉字");
                        return;
                    }
                    startFlow();
                } else {
                    return;
                }

            }
        });
        // These are read once, outside the listener, and captured for the layout calculation
        // below.
        final int screenHeight = DisplayUtils.getDisplayMetrics().heightPixels;
        final int naviH = DisplayUtils.getNavigationBarHeight(OfficeRegisterActivity.this);
        final int statusBarH = DisplayUtils.getStatusBarHeight(OfficeRegisterActivity.this);

        saveBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the comment box is sized once, from the first
                // completed layout.
                OfficeRegisterActivity.this.saveBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // let the suggestion box fill the remaining screen height
                int botH = findViewById(R.id.topBlock).getHeight();
                int rowH = methodArea.getHeight();
                int saveBtnAreaH = findViewById(R.id.saveBtnArea).getHeight();
                int frameHeadH = frameHead.getHeight();
                float decor1 = DisplayUtils.getPxByDp(OfficeRegisterActivity.this, 0.5f) * 7;
                // Subtracts the bars, the header, two top blocks, six rows, the button area, and
                // seven 0.5dp lines. For example, a 1920 screen with 60 status bar, 120 navigation
                // bar, 144 header, 30 top block, 150 row, 200 button area and 3x density (10.5 for
                // the lines) gives 425.5. A hidden button area measures 0.
                float subH = screenHeight - statusBarH - naviH - frameHeadH - botH * 2 - rowH * 6 - saveBtnAreaH - decor1;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) suggest.getLayoutParams();
                // The cast truncates, so 425.5 becomes 425.
                layoutParams.height = (int) subH;
                suggest.setLayoutParams(layoutParams);

            }
        });
    }

    private boolean validate() {
        // Checks run in order and the first failure shows its toast and returns false. Network
        // comes first, then handling method, archive push and save period.
        if (ContextUtils.hasNetwork(this) == false) {
            ToastUtils.displayTextShort(this, "请先连接WIFI或蜂窝网络");
            return false;
        }
        if (Validators.isEmpty(supervise)) {
            ToastUtils.displayTextShort(this, "请选择办理方式");
            return false;
        }
        if (Validators.isEmpty(pushArchive)) {
            ToastUtils.displayTextShort(this, "请选择推送存档");
            return false;
        }
        // Required even when pushArchive is "0". With a non-empty period list the default already
        // fills it, but with an empty list the submit cannot pass.
        if (Validators.isEmpty(savePeriod)) {
            ToastUtils.displayTextShort(this, "请选择保存期限");
            return false;
        }

        return true;
    }

    /**
     * Sends the registration without starting a flow. dialog is the confirmation dialog when one
     * was shown, otherwise null.
     */
    private void requestRegister(final DialogInterface dialog) {
        BaseHttpTask task = new BaseHttpTask(OfficeRegisterActivity.this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                isCommit = true;
                // With the forward right, success opens the transmit screen for the same archId
                // and leaves this activity open. Returning later still reports isCommit true.
                if (hasForwardAuth) {
                    Intent intent = new Intent(OfficeRegisterActivity.this, OfficeDocTransmitActivity.class);
                    intent.putExtra(ARCH_ID, archId);
                    startActivity(intent);
                } else {
                    // Without the forward right, it goes to the work list with the argument "7"
                    // and closes this screen.
                    goWorkList(OfficeRegisterActivity.this, "7", true);
                    finish();
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                if (!Validators.isEmpty(rs.getMessage())) {
                    ToastUtils.displayTextShort(OfficeRegisterActivity.this, rs.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The response body is not parsed, so the success callback gets no object and does
                // not use one.
                return null;
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteDoRegisterOfficedoc";
        Params terminalParams = new Params(url);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("archId", archId);
        parameters.put("pushArchive", pushArchive);
        // Optional values are added only when non-empty. supervise, pushArchive and the user
        // fields are always sent.
        if (!Validators.isEmpty(receiveAnnotations)) {
            parameters.put("receiveAnnotations", receiveAnnotations);
        }
        if (!Validators.isEmpty(recordType)) {
            parameters.put("recordType", recordType);
        }
        // pushArchive is always set before this runs, because validate rejects an empty value.
        // savePeriod is included only when archiving is "1".
        if (pushArchive.equals("1")) {
            parameters.put("savePeriod", savePeriod);
        }
        parameters.put("supervise", supervise);
        if (!Validators.isEmpty(superviseTime)) {
            parameters.put("superviseTime", superviseTime);
        }
        parameters.put("unitId", getLoginedUser().getSchoolId());
        parameters.put("userId", getLoginedUser().getSyncUserId());

        Params param = new Params(parameters);

        task.execute(params, terminalParams, param);
    }

    /**
     * Builds the same parameters as requestRegister plus flowId, and sends them to the flow
     * endpoint. No data callback is set here, and on success it opens the work list with "0" and
     * closes.
     */
    private void startFlow() {
        BaseHttpTask task = new BaseHttpTask(OfficeRegisterActivity.this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                isCommit = true;
                goWorkList(OfficeRegisterActivity.this, "0", true);
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                if (!Validators.isEmpty(rs.getMessage())) {
                    ToastUtils.displayTextShort(OfficeRegisterActivity.this, rs.getMessage());
                }
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteDoReFlowOfficedoc";
        Params terminalParams = new Params(url);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("archId", archId);
        // flowId is non-empty here, because flowBtn checks it before calling this method.
        parameters.put("flowId", flowId);
        parameters.put("pushArchive", pushArchive);
        if (!Validators.isEmpty(receiveAnnotations)) {
            parameters.put("receiveAnnotations", receiveAnnotations);
        }
        if (!Validators.isEmpty(recordType)) {
            parameters.put("recordType", recordType);
        }
        if (pushArchive.equals("1")) {
            parameters.put("savePeriod", savePeriod);
        }
        parameters.put("supervise", supervise);
        if (!Validators.isEmpty(superviseTime)) {
            parameters.put("superviseTime", superviseTime);
        }
        parameters.put("unitId", getLoginedUser().getSchoolId());
        parameters.put("userId", getLoginedUser().getSyncUserId());

        Params param = new Params(parameters);

        task.execute(params, terminalParams, param);
    }
}
