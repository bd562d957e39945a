/*
 * Collects a school join application (school name, contact name, phone), checks it locally and
 * posts it to the base URL passed in the "website" extra. The screen also shows a count fetched
 * from the server. That count is cached in preferences together with the date it was fetched.
 * `init` uses the cached value when that date is today and otherwise calls `getSchoolCount`. When
 * the request fails, or no count was saved, "800" is shown instead.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 学校入驻申请
 */
public class SchoolApplyActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.schoolName)
    private DelEditText schoolName;

    @InjectView(R.id.contactName)
    private DelEditText contactName;

    @InjectView(R.id.contactTel)
    private DelEditText contactTel;

    @InjectView(R.id.btnApply)
    private Button btnApply;

    @InjectView(R.id.numTv)
    private TextView numTv;

    /**
     * Base URL from the "website" intent extra; both request URLs are formed by appending a path
     * to it.
     */
    private String websiteConfig;
    private String schoolCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_apply);
        websiteConfig = getIntent().getStringExtra("website");
        LogUtils.info("info.out", "学校入驻接收地址：" + websiteConfig);
        init();
    }

    private void init() {
        title.setText("填写申请信息");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the soft keyboard before finishing, and only when the input method
                // reports itself active.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                finish();

            }
        });

        /*
         * 已入驻学校数每天最多向服务器请求一次：
         * 获取日期与数量保存在偏好设置中，日期不是今天时重新请求
         */
        String lastDateInSp = (String) getPreferenceModel().getSystemProperties("get_school_count_time", "000", Types.STRING);

        // Because of `||` short-circuiting, the date string is parsed only when it is not the
        // "000" marker.
        if (lastDateInSp.equals("000") || !getSchoolCountIfToday(lastDateInSp)) { // 如果sp中没值或者值不是今天的值（过期了），请求一次服务器获取已入驻学校数
            getSchoolCount(); // 获取已入驻学校数
        } else { // 如果2个日期值是同一天的
            // Same-day cache hit: the stored count is read, again with "000" meaning nothing was
            // saved.
            String schoolCountValueInSp = (String) getPreferenceModel().getSystemProperties("school_count", "000", Types.STRING);

            if (schoolCountValueInSp.equals("000")) { // 没有保存的值时显示默认数
                numTv.setText("800");
            } else {
                numTv.setText(schoolCountValueInSp); // 否则赋值为sp中保存的值
            }
        }

        btnApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Values are trimmed, so leading and trailing spaces do not count toward the
                // length limits below.
                String sName = schoolName.getEditableText().toString().trim();
                String cName = contactName.getEditableText().toString().trim();
                String cTel = contactTel.getEditableText().toString().trim();

                // Checks run in order and the first failure shows a toast and stops the click; for
                // example, a 16-character school name passes the empty check and is rejected by
                // the 15-character limit.
                if (sName.length() == 0) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "请输入学校名称!");
                    return;
                }

                if (sName.length() > 15) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "学校名称不能超过15个字!");
                    return;
                }

                if (cName.length() == 0) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "请输入联系人姓名!");
                    return;
                }

                if (cName.length() > 10) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "联系人姓名不能超过10个字!");
                    return;
                }

                if (cTel.length() == 0) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "请输入手机号码!");
                    return;
                }

                // A phone number longer than 15 characters is rejected before `matchPhone` runs;
                // both failures show the same message.
                if (cTel.length() > 15) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "手机号码格式不正确!");
                    return;
                }

                if (!matchPhone(cTel)) {
                    ToastUtils.displayTextShort(SchoolApplyActivity.this, "手机号码格式不正确!");
                    return;
                }

                // 校验完成后发送数据
                BaseHttpTask task = new BaseHttpTask(SchoolApplyActivity.this, true);
                // On success a long toast is shown, the server message is logged and the screen
                // closes.
                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {
                        ToastUtils.displayTextLong(SchoolApplyActivity.this, "申请提交成功,我们会在2个工作日内与您联系");
                        LogUtils.info("info.out", "学校入驻申请提交成功：" + results.getMessage());
                        finish();
                    }
                });

                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                    @Override
                    public void failCallback(Results results) {
                        ToastUtils.displayTextLong(SchoolApplyActivity.this, "提交失败：" + results.getMessage() + "，请重试！");
                        // Re-enables the button so the form can be sent again after the error
                        // toast.
                        btnApply.setEnabled(true);
                    }
                });
                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(JSONObject json) throws JSONException {

                        // Turning the JSON response into a result object is left to
                        // `JsonEntityUtils.addSchoolApply`.
                        return JsonEntityUtils.addSchoolApply(json);
                    }
                });

                // The task takes three `Params` in a fixed order: a first string (the login ticket
                // on the other screens, empty here), the request URL, and the form map.
                Params params = new Params("");
                String requestUrl = websiteConfig + "/school/schoolApply.htm";
                Params urlParams = new Params(requestUrl);

                Map<String, String> submitData = new HashMap<String, String>();

                // Form field names sent to the server: `schoolName`, `applyUserName` and
                // `mobileNumber`.
                submitData.put("schoolName", sName);
                submitData.put("applyUserName", cName);
                submitData.put("mobileNumber", cTel);

                Params highParams = new Params(submitData);
                task.execute(params, urlParams, highParams);

                LogUtils.info("info.out", "已经申请了");
            }
        });

    }

    /**
     * 从服务器获取已入驻学校
     */
    private void getSchoolCount() {

        // Requests the joined-school count from "/school/schoolCount.htm" with an empty form.
        BaseHttpTask schoolCountTask = new BaseHttpTask(SchoolApplyActivity.this, true);

        schoolCountTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {

                LogUtils.info("info.out", "学校数量获取成功：" + results.getObject());
                // Saves today's date string and then the count, so the next visit on the same day
                // reads the cache; the saved date must be one that `DateUtils.string2Date` can
                // parse for that check to work.
                String nowTimeStr = DateUtils.date2StringByDay(new Date());
                getPreferenceModel().saveSystemProperties("get_school_count_time", nowTimeStr, Types.STRING);
                getPreferenceModel().saveSystemProperties("school_count", results.getObject().toString(), Types.STRING);
                numTv.setText(results.getObject().toString());
            }
        });

        schoolCountTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.info("info.out", "获取数量失败");
                // Nothing is saved on failure, so the date check fails again and the next visit
                // asks the server again.
                numTv.setText("800");
            }
        });

        schoolCountTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getSchoolCount(json);
            }
        });

        Params params = new Params("");
        String requestUrl = websiteConfig + "/school/schoolCount.htm";
        Params urlParams = new Params(requestUrl);

        Map<String, String> submitData = new HashMap<String, String>();

        Params highParams = new Params(submitData);
        schoolCountTask.execute(params, urlParams, highParams);

    }

    /**
     * 判断方法，SharedPreference中是否为今天
     * 获取时间
     */
    private boolean getSchoolCountIfToday(String dateTimeStr) {

        // 也不考虑时间格式是垃圾的情况
        return DateUtils.isInOneDay(DateUtils.string2Date(dateTimeStr), new Date());
    }

}
