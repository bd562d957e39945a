/*
 * Renames a class group. The screen opens with the current name from the launching intent, and the
 * done button sends the trimmed new name to the server through a BaseHttpTask. Local data changes
 * only in the success callback, which updates the class tables, the home-page message titles and
 * the cached logged-in user. It then broadcasts refresh actions, returns the new name to the
 * caller with RESULT_OK and closes. The old name, group id and school id read in onCreate are
 * shared by the click handler and the request.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MyClassModifyClassNameActivity extends BaseActivity
{
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;
    @InjectView(R.id.nameEt)
    private EditText nameEt;

    /**
     * This is the name shown when the screen opens; the done button compares the input against it
     * so that no request is sent when nothing changed.
     */
    private String oldClassName;
    /**
     * These are the intent extra keys the caller uses to pass the current name, group id and
     * school id; the same class_name key carries the new name back in the result.
     */
    public static final String CLASSNAME = "class_name";
    public static final String GROUPID = "group_id";
    public static final String SCHOOLID = "school_id";
    private String groupId;
    private String schoolId;
    /**
     * Both DAOs are static, so every instance of this screen shares the objects obtained from
     * DBManager when the class is initialised.
     */
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();
    private static MyClazzListDao myClazzListDao = DBManager.getMyClazzListDao();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_class_name);
        // The extras are read before initView, which needs oldClassName for the field text and the
        // cursor position.
        oldClassName = getIntent().getStringExtra(CLASSNAME);
        // 群组id值
        groupId = getIntent().getStringExtra(GROUPID);
        schoolId = getIntent().getStringExtra(SCHOOLID);
        initView();
    }

    private void initView()
    {
        nameEt.setText(oldClassName);
        // This places the cursor after the last character; for an old name of 5 characters the
        // selection index is 5.
        nameEt.setSelection(oldClassName.length());
        title.setText("班级名称");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyClassModifyClassNameActivity.this.finish();
            }

        });
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Trimming means surrounding spaces alone do not count as a change; for example,
                // input " 一班 " against old name "一班" trims to an equal string and shows the
                // unchanged toast.
                String newName = nameEt.getText().toString().trim();
                // A request is sent only when the name differs and is non-empty. An empty entry
                // that differs from the old name matches neither branch, so nothing happens and no
                // message is shown.
                if (!StringUtils.equals(newName, oldClassName) && !"".equals(newName))
                {
                    modifyNameTask(newName);
                }
                else if (StringUtils.equals(newName, oldClassName))
                {
                    ToastUtils.displayTextShort(MyClassModifyClassNameActivity.this, "班级名称没有变化!");
                }

            }
        });
    }

    private void modifyNameTask(final String newName)
    {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {

            @Override
            public void successCallback(Results results)
            {
                // Everything below runs only when the task reports success, so a request the
                // server rejects leaves all local copies of the name untouched.
                sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CLASSlIST));

                // The new name is written to each local store, keyed by the logged-in user id and
                // group id, so lists, the class record and home-page titles all read the renamed
                // class.
                myClazzInfoDao.renameOneClassName(newName, getLoginedUser().getUserId(), groupId);
                myClazzListDao.rameOneClassName(newName, getLoginedUser().getUserId(), groupId);
                DBManager.getClazzDaoAdapter().updateClazzName(groupId, newName);
                // 更新首页用到的班级名
                DBManager.getHomePageMsgListDaoAdapter().modifyTitle(getLoginedUser().getUserId(), groupId, newName);
                sendBroadcast(new Intent(Constants.ACTION_ICON_MY_CLASSlIST));

                // 修改了班级名称同步给当前登录人的userCache
                ArrayList<Clazz> list = getLoginedUser().getClassList();
                // The cached user's class list is patched in place. Only the first entry whose id
                // equals groupId is renamed, and the user is saved back only when such an entry
                // was found.
                if (!Validators.isEmpty(list))
                {
                    boolean hasModifiedClass = false;
                    for (Clazz clazz : list)
                    {
                        if (groupId.equals(clazz.getId()))
                        {
                            hasModifiedClass = true;
                            clazz.setName(newName);
                            break;
                        }
                    }
                    if (hasModifiedClass)
                    {
                        getLoginedUser().setClassList(list);
                        // Setting the user again and storing it as the last login info keeps the
                        // renamed class in the saved user as well as in memory.
                        setLoginedUser(getLoginedUser());
                        ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                    }
                }
                // The launching intent is reused as the result with class_name overwritten, so the
                // caller reads the new name under the same key it sent the old one.
                getIntent().putExtra("class_name", newName);
                setResult(RESULT_OK, getIntent());
                ToastUtils.displayTextShort(MyClassModifyClassNameActivity.this, "修改成功");
                finish();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {

            @Override
            public void failCallback(Results results)
            {
                // On failure the screen stays open with the typed name still in the field, so the
                // user can retry; the server's message is shown as given.
                ToastUtils.displayTextShort(MyClassModifyClassNameActivity.this, results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {

            @Override
            public Object dataCallback(JSONObject result) throws JSONException
            {
                return JsonEntityUtils.modifyClassName(result);
            }
        });
        // The three Params go to execute in a fixed order: login ticket, request address, then the
        // form fields.
        Params localParams = new Params(getLoginedUser().getTicket());
        StringBuilder address = new StringBuilder();
        // The endpoint is the logged-in user's configured base URL plus the modify-group path.
        address.append(getLoginedUser().getWebsiteConfig().getEtohUrl()).append("/group/2/modifyGroupName.htm");
        Params netParams = new Params(address.toString());
        Map<String, String> baseParams = new HashMap<String, String>();
        baseParams.put("groupId", groupId);
        baseParams.put("schoolId", schoolId);
        baseParams.put("className", newName);
        // The device's OS version and current network type are sent along with the group, school,
        // new name and user id.
        baseParams.put("userId", getLoginedUser().getUserId());
        baseParams.put("osVersion", Build.VERSION.RELEASE);
        baseParams.put("netType", NetWorkUtils.getNetType(this));
        Params baseParams2 = new Params(baseParams);
        baseHttpTask.execute(localParams, netParams, baseParams2);
        LogUtils.info("info.out", "已经执行了");
    }

}
