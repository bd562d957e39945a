/*
 * Lets the user edit either the name or the brief of one circle, with an Intent flag choosing
 * which. The change is saved on the server first and then copied locally. onCreate reads the
 * extras before setting up the title and views, since both of those branch on the mode flag and
 * prefill from the old values. Pressing the right-hand button checks the trimmed input and then
 * runs a BaseHttpTask. On success the callback returns the new value to the caller as the activity
 * result, writes it to the local circle table and closes the screen, while on failure it only
 * shows the server message.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleInfoDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.HashMap;
import java.util.Map;

public class ModifyCircleInfo extends BaseActivity {
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.name)
    private DelEditText namDelEditText;

    @InjectView(R.id.brief)
    private EditText brief;

    private String oldName;
    /**
     * Set when the button is pressed and read later by the success callback and
     * sendSuccessBroadCast, so those see the value that was submitted rather than whatever the
     * field holds afterwards.
     */
    private String nameStr;
    private String circleId;
    private String oldBrief;
    private String briefStr;
    /**
     * Chooses the mode. If the extra is absent it stays false, and the screen edits the brief.
     */
    private boolean isFromName = false;
    /**
     * Fetched once when the activity object is built and used only after a successful server
     * update, so the local table changes only when the server accepted the edit.
     */
    private CircleInfoDao circleInfoDao = DBManager.getCircleInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_info);
        // This order is required because initTitle and initView both read isFromName and the old
        // values that initData loads from the Intent.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            oldName = intent.getStringExtra("oldName");
            oldBrief = intent.getStringExtra("oldBrief");
            // getBooleanExtra falls back to false, so a caller that omits the flag gets the brief
            // editor.
            isFromName = intent.getBooleanExtra("isFromName", false);
            circleId = intent.getStringExtra("circleId");
        }
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller gets no new value from a back
                // press.
                finish();
            }
        });

        if (isFromName) {
            title.setText("圈子名称");
        } else {
            title.setText("圈子简介");
        }

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("完成");
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromName) {
                    // Trimming first means input made only of spaces counts as empty and is
                    // rejected by the check below.
                    nameStr = namDelEditText.getEditableText().toString().trim();
                    if (Validators.isEmpty(nameStr)) {
                        ToastUtils.displayTextShort(ModifyCircleInfo.this, "请输入圈子名称！");
                        return;
                    }
                    // Any value above 30 from StringUtil.getRealLength is refused with a toast
                    // before a request is built. For example, 31 is rejected and 30 is allowed
                    // through.
                    if (StringUtil.getRealLength(nameStr) > 30) {
                        ToastUtils.displayTextShort(ModifyCircleInfo.this, "圈子名称不能超过15个汉字！");
                        return;
                    }
                    BaseHttpTask baseHttpTask = new BaseHttpTask(ModifyCircleInfo.this, false);
                    AsyncTaskSuccessCallback asyncTaskSuccessCallback = new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            ToastUtils.displayTextShort(ModifyCircleInfo.this, results.getMessage());
                            // setResult is called before finish so the caller receives RESULT_OK
                            // with the "newName" extra when this activity closes.
                            Intent intent = new Intent();
                            intent.putExtra("newName", nameStr);
                            setResult(Activity.RESULT_OK, intent);
                            circleInfoDao.modifyCircleNameById(nameStr, circleId);
                            // Only the name branch broadcasts. Screens listening for this action
                            // get the new name and the circle id, while a brief change reaches
                            // only the direct caller.
                            sendSuccessBroadCast();
                            finish();
                        }
                    };
                    baseHttpTask.setAsyncTaskSuccessCallback(asyncTaskSuccessCallback);

                    AsyncTaskFailCallback asyncTaskFailCallback = new AsyncTaskFailCallback() {
                        @Override
                        public void failCallback(Results results) {
                            ToastUtils.displayTextShort(ModifyCircleInfo.this, results.getMessage());
                        }
                    };
                    baseHttpTask.setAsyncTaskFailCallback(asyncTaskFailCallback);

                    // Passes the response JSON through unchanged, so the task receives the raw
                    // data object.
                    AsyncTaskDataCallback asyncTaskDataCallback = new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException {
                            return data;
                        }
                    };
                    baseHttpTask.setAsyncTaskDataCallback(asyncTaskDataCallback);
                    // The task is given three Params: the logged-in user's ticket, the endpoint
                    // URL built on that user's configured base URL, and the map of form fields.
                    Params param = new Params(getLoginedUser().getTicket());
                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/name_setting.json";
                    Params params = new Params(url);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", nameStr);
                    map.put("circleId", circleId);
                    baseHttpTask.execute(param, params, new Params(map));
                } else {
                    // The brief has no emptiness check, so an empty or all-space brief passes as
                    // an empty string and is sent.
                    briefStr = brief.getEditableText().toString().trim();
                    
                    // The brief's limit is 100 by StringUtil.getRealLength. A value of 101 shows a
                    // toast and sends nothing, and 100 is accepted.
                    if (StringUtil.getRealLength(briefStr) > 100) {
                        ToastUtils.displayTextShort(ModifyCircleInfo.this, "圈子简介不能超过50个汉字！");
                        return;
                    }
                    BaseHttpTask baseHttpTask = new BaseHttpTask(ModifyCircleInfo.this, false);
                    AsyncTaskSuccessCallback asyncTaskSuccessCallback = new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            ToastUtils.displayTextShort(ModifyCircleInfo.this, results.getMessage());
                            Intent intent = new Intent();
                            intent.putExtra("newBrief", briefStr);
                            setResult(Activity.RESULT_OK, intent);
                            // The local copy is updated only inside the success callback, after
                            // the server has accepted the new brief.
                            circleInfoDao.modifyCircleBriefById(briefStr, circleId);
                            finish();
                        }
                    };
                    baseHttpTask.setAsyncTaskSuccessCallback(asyncTaskSuccessCallback);
                    AsyncTaskFailCallback asyncTaskFailCallback = new AsyncTaskFailCallback() {
                        @Override
                        public void failCallback(Results results) {
                            ToastUtils.displayTextShort(ModifyCircleInfo.this, results.getMessage());
                        }
                    };
                    baseHttpTask.setAsyncTaskFailCallback(asyncTaskFailCallback);

                    AsyncTaskDataCallback asyncTaskDataCallback = new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException {
                            return data;
                        }
                    };
                    baseHttpTask.setAsyncTaskDataCallback(asyncTaskDataCallback);
                    Params param = new Params(getLoginedUser().getTicket());
                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/brief_setting.json";
                    Params params = new Params(url);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("brief", briefStr);
                    map.put("circleId", circleId);
                    // Execution is asynchronous, so the screen stays open until one of the
                    // callbacks above runs.
                    baseHttpTask.execute(param, params, new Params(map));
                }
            }
        });
    }

    /**
     * Reads the nameStr field, so it must run after the button handler has stored the submitted
     * name. It is called only from the name branch's success callback.
     */
    private void sendSuccessBroadCast() {
        Intent intent = new Intent(Constants.MODIFY_NAME_ICON_BROADCAST);
        intent.putExtra("name", nameStr);
        intent.putExtra("circleId", circleId);
        sendBroadcast(intent);
    }

    /**
     * Shows only the field for the current mode and prefills it with the old value. Setting the
     * selection to the text's length puts the cursor after the prefilled text.
     */
    private void initView() {
        if (isFromName) {
            brief.setVisibility(View.GONE);
            namDelEditText.setVisibility(View.VISIBLE);
            namDelEditText.setText(oldName);
            namDelEditText.setSelection(oldName.length());
        } else {
            brief.setVisibility(View.VISIBLE);
            brief.setText(oldBrief);
            brief.setSelection(oldBrief.length());
            namDelEditText.setVisibility(View.GONE);
        }
    }
}
