/*
 * Screen for managing one class, opened with the class, school and head-teacher ids as extras. It
 * wires four controls: a back button, an audit-required checkbox, an entry to the head-teacher
 * transfer screen and a dissolve button. Toggling the checkbox posts the new flag through
 * BaseHttpTask. On success the flag is stored in AppstoreConfigManager for the logged-in user; on
 * failure the box is flipped back. Dissolving asks for confirmation and posts the request. On
 * success it deletes the class from both local DAOs, sends badge and list-refresh broadcasts and
 * returns to MyClassActivity.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AppstoreConfigManager;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class MyClassSettingActivity extends BaseActivity {
    /**
     * Extra keys read in onCreate; the same keys are reused when forwarding the three ids to the
     * transfer screen.
     */
    public static final String CLASSID = "class_id";
    public static final String SCHOOLID = "school_id";
    public static final String HEADTEACHERID = "head_teacher_id";
    /**
     * DAOs are fetched once when the class is loaded and shared by every instance; only the
     * dissolve success path uses them.
     */
    private static MyClazzListDao myClazzListDao = DBManager.getMyClazzListDao();
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();

    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.checkBox)
    private CheckBox checkBox;
    @InjectView(R.id.transferArea)
    private RelativeLayout transferArea;
    @InjectView(R.id.dissolveBtn)
    private Button dissolveBtn;

    private String classId;
    private String schoolId;
    private String headTeacherId;

    // 请求失败回滚勾选状态时不再重复发起请求
    private boolean revertingAudit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_setting);
        // Extras are read before initView because the audit config key is built from classId.
        classId = getIntent().getStringExtra(CLASSID);
        schoolId = getIntent().getStringExtra(SCHOOLID);
        headTeacherId = getIntent().getStringExtra(HEADTEACHERID);
        initView();

    }

    private void initView() {
        title.setText("班级设置");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyClassSettingActivity.this.finish();

            }
        });

        // The key is scoped by the logged-in user's id and suffixed with classId, so each class
        // keeps its own flag; e.g. class id 42 gives the key "is_need_audit42".
        Boolean isNeedAudit = AppstoreConfigManager.getBoolean(getLoginedUser().getUserId(), "is_need_audit" + classId);
        // The stored state is applied before the listener is attached, so opening the screen does
        // not send a request.
        checkBox.setChecked(isNeedAudit);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The guard is true only while the failure callback restores the box, which stops
                // the rollback from posting the opposite value back to the server.
                if (!revertingAudit) {
                    isNeedAuditTask(isChecked);
                }

            }

        });

        transferArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Forwards the same three ids under this class's extra keys, so the transfer
                // screen reads them with the same constants.
                Intent it = new Intent();
                it.setClass(MyClassSettingActivity.this, MyClassHeadTeacherTransferActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(MyClassSettingActivity.CLASSID, classId);
                bundle.putString(MyClassSettingActivity.SCHOOLID, schoolId);
                bundle.putString(MyClassSettingActivity.HEADTEACHERID, headTeacherId);
                it.putExtras(bundle);
                startActivity(it);

            }
        });

        dissolveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog has only a confirm and a cancel action; the third button slot is
                // passed empty with no listener.
                CommonDialogUtils.show(MyClassSettingActivity.this, "确定要解散班级吗？", null, "确定", new CommonDialogUtils.OkOnclickListner() {

                    @Override
                    public void onClick(View view, DialogInterface dialog, int which)
                    {
                        // Only the confirm action starts the request; the dialog is dismissed
                        // right after the task is started.
                        dissolveClassTask();
                        dialog.dismiss();
                    }
                }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                    @Override
                    public void onClick(View view, DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }, "", null);
            }
        });

    }

    /**
     * Posts the new audit flag for classId asynchronously, so the checkbox already shows the new
     * state while the request runs. The local config is written only in the success callback. The
     * failure callback restores the previous state, which is always the opposite of isNeedAudit.
     */
    private void isNeedAuditTask(final boolean isNeedAudit) {

        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);

        // 数据响应成功回调
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            public void successCallback(Results results) {
                // 持久化本地班级审核设置状态
                AppstoreConfigManager.setBoolean(getLoginedUser().getUserId(), "is_need_audit" + classId, isNeedAudit);

                ToastUtils.displayTextShort(MyClassSettingActivity.this, "修改成功!");
            }
        });

        // 数据响应失败回调
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(final Results results) {
                // setChecked fires the change listener synchronously. The flag must be set around
                // it, or the rollback would start a second request with the reverted value.
                revertingAudit = true;
                checkBox.setChecked(!isNeedAudit);
                revertingAudit = false;
                ToastUtils.displayTextShort(MyClassSettingActivity.this, results.getMessage());
            }
        });

        // 数据解析回调
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.myClassAddIntoClass(json);
            }
        });

        // execute takes three Params in order: the login ticket, the endpoint URL and the form
        // fields; dissolveClassTask builds the same sequence.
        String urlStr = getLoginedUser().getTicket();

        Params myParams = new Params(urlStr);

        // ETOH
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/modifyGroupAuditStatus.htm";

        Params urlWithoutParam = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", classId);
        // The boolean is sent as a digit string, e.g. checked gives "1" and unchecked gives "0".
        params.put("isNeedAudit", String.valueOf(isNeedAudit ? 1 : 0));
        params.put("userId", getLoginedUser().getUserId());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("netType", NetWorkUtils.getNetType(this));

        baseHttpTask.execute(myParams, urlWithoutParam, new Params(params));
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * Dissolves the class after confirmation. On success the class's list and info rows for this
     * user are removed before the badge broadcast, the toast, the navigation and the list-refresh
     * broadcast, in that order. On failure only the server message is shown and local data is left
     * untouched.
     */
    private void dissolveClassTask() {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);

        // 数据响应成功回调
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            public void successCallback(Results results) {

                // Removes this class from the user's stored class list.
                myClazzListDao.removeOneClassList(getLoginedUser().getUserId(), classId);

                // 删除班级信息
                myClazzInfoDao.removeOneClassInfo(getLoginedUser().getUserId(), classId);

                // 发送广播通知更新角标
                Intent intent2 = new Intent(Constants.NOTIFICATION_BROADCAST);
                // The extra tells receivers of the notification broadcast which message type's
                // badge to update.
                intent2.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                sendBroadcast(intent2);

                ToastUtils.displayTextShort(MyClassSettingActivity.this, "解散班级成功!");

                // CLEAR_TOP with SINGLE_TOP pops every activity above an existing MyClassActivity,
                // this settings screen included. The intent is delivered to that existing instance
                // instead of creating a new one.
                Intent intent = new Intent(MyClassSettingActivity.this, MyClassActivity.class);
                // 清空MyClassActivity之上的所有Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                // The list-refresh broadcast is sent after navigation has been started.
                sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CLASSlIST));
            }
        });

        // 数据响应失败回调
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(final Results results) {

                ToastUtils.displayTextShort(MyClassSettingActivity.this, results.getMessage());
            }
        });

        // 数据解析回调
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.dissolveClass(json);
            }
        });

        String urlStr = getLoginedUser().getTicket();

        Params myParams = new Params(urlStr);

        // ETOH
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/disbandClass.htm";

        Params urlWithoutParam = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", classId);
        params.put("userId", getLoginedUser().getUserId());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("netType", NetWorkUtils.getNetType(this));

        baseHttpTask.execute(myParams, urlWithoutParam, new Params(params));
        LogUtils.info("info.out", "已经执行了");
    }

}
