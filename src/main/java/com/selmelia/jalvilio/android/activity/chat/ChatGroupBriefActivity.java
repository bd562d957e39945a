/*
 * Shows a chat group's brief text and lets the viewer edit and submit it when the caller flags
 * them as admin. onCreate reads the group id, current brief, an optional serialized MsgGroup and
 * the admin flag from the launching Intent. initView then sets up the title bar and makes the
 * EditText either editable or read-only. Submitting a changed brief runs modifyBriefTask. Its
 * success callback updates the MsgGroup summary, stores the group locally, and hands the new text
 * back to the caller under "brief_result_value" with RESULT_OK before finishing.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ChatGroupBriefActivity extends BaseActivity
{
    /**
     * Intent extra keys the caller must use. GROUPID and OLDBRIEF are read unconditionally and
     * stay null when absent. A missing MSG_GROUP leaves msgGroup null, and a missing IS_ADMIN
     * leaves isAdmin false.
     */
    public final static String MSG_GROUP = "msg_group";
    public final static String GROUPID = "group_id";
    public final static String OLDBRIEF = "old_brief";
    public final static String IS_ADMIN = "is_admin";

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;

    @InjectView(R.id.briefEt)
    private EditText briefEt;

    private String groupId;

    private String oldBrief;

    /**
     * Set only when the launching Intent carries MSG_GROUP. The success callback of
     * modifyBriefTask writes the new summary into it and saves it.
     */
    private MsgGroup msgGroup = null;

    private boolean isAdmin = false;

    /**
     * Made visible in read-only mode and hidden for admins.
     */
    @InjectView(R.id.blockEditLayerIv)
    private ImageView blockEditLayerIv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_brief);
        Intent intent = getIntent();
        groupId = intent.getStringExtra(GROUPID);
        oldBrief = intent.getStringExtra(OLDBRIEF);
        if (intent.hasExtra(MSG_GROUP))
        {
            msgGroup = (MsgGroup)intent.getSerializableExtra(MSG_GROUP);
        }
        if (intent.hasExtra(IS_ADMIN))
        {
            isAdmin = intent.getBooleanExtra(IS_ADMIN, false);
        }
        initView();
    }

    private void initView()
    {
        title.setText("群简介");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Admins get a visible done button and a focused, editable field. An existing brief is
        // pre-filled with the cursor at its end (a 12-character brief gives setSelection(12));
        // otherwise the admin hint is shown.
        if (isAdmin)
        {
            blockEditLayerIv.setVisibility(View.GONE);
            doneBtn.setVisibility(View.VISIBLE);
            doneBtn.setText("完成");
            doneBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Trimmed before comparing, so a brief that only gained surrounding spaces
                    // counts as unchanged and just closes the screen. With no earlier brief
                    // (oldBrief null), an empty field still differs from null, so a request is
                    // sent with an empty brief.
                    String newBrief = briefEt.getText().toString().trim();
                    if (!StringUtils.equals(newBrief, oldBrief))
                    {
                        modifyBriefTask(newBrief);
                    }
                    else
                    {
                        finish();
                    }
                }
            });

            briefEt.setFocusableInTouchMode(true);
            briefEt.setFocusable(true);
            briefEt.requestFocus();
            if (!TextUtils.isEmpty(oldBrief))
            {
                briefEt.setText(oldBrief);
                briefEt.setSelection(oldBrief.length());
            }
            else
            {
                briefEt.setHint(getResources().getString(R.string.admin_chat_group_brief_hint));
            }
        }
        else
        {
            // Non-admins can only read: the soft keyboard stays hidden, the done button is
            // removed, and the field cannot take focus.
            blockEditLayerIv.setVisibility(View.VISIBLE);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            doneBtn.setVisibility(View.GONE);
            briefEt.setFocusable(false);
            briefEt.setFocusableInTouchMode(false);
            if (!TextUtils.isEmpty(oldBrief))
            {
                briefEt.setText(oldBrief);
            }
            else
            {
                briefEt.setHint(getResources().getString(R.string.notAdmin_chat_group_brief_hint));
            }
        }
    }

    /**
     * Posts the new brief to the site's circle brief_setting endpoint through BaseHttpTask. The
     * outcome arrives through the success, fail and data callbacks, which are all set before
     * execute is called.
     */
    private void modifyBriefTask(final String brief)
    {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            
            @Override
            public void successCallback(Results resultMessage)
            {
                ToastUtils.displayTextShort(ChatGroupBriefActivity.this, "修改成功");
                // The in-memory group is updated first and then written back under the logged-in
                // user's id. This keeps the local record in line with what the server accepted
                // before the result goes back to the caller.
                msgGroup.setSummary(brief);
                DBManager.getMsgGroupDaoAdapter().addOrModifyGroup(msgGroup, getLoginedUser().getUserId());
                Intent intent = new Intent();
                intent.putExtra("brief_result_value", brief);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            
            @Override
            public void failCallback(Results resultMessage)
            {
                ToastUtils.displayTextShort(ChatGroupBriefActivity.this, "修改失败");
            }
        });
        
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException
            {
                return JsonEntityUtils.modifyClassBrief(json);
            }
        });
        // execute receives three Params in this order: one built from the login ticket, one from
        // the full URL, and one from the form map.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/brief_setting.json";
        Params p = new Params(url);
        Map<String, Object> param = new HashMap<String, Object>();
        // circleId carries the group id taken from the Intent. The user id, Android release string
        // and network type are sent alongside the brief.
        param.put("circleId", groupId);
        param.put("brief", brief);
        param.put("userId", getLoginedUser().getUserId());
        param.put("osVersion", Build.VERSION.RELEASE);
        param.put("netType", NetWorkUtils.getNetType(this));

        Params bodyParams = new Params(param);
        baseHttpTask.execute(params, p, bodyParams);

    }

}
