/*
 * Edits the user's nickname within one group, prefilled with the current remark name or, when
 * there is none, the account nickname. On done, trimmed text that passes the length check and
 * differs from the current name is sent to the server as a GroupUserNameModify request over the
 * socket. A successful reply updates the local member record, clears the group's cached remark,
 * and returns the nickname to show with RESULT_OK. A failure reply or a timeout only shows a toast
 * and leaves the screen open.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.NewTypeSocketUtil;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.GroupUserNameModify;
import net.quatenex.weixinserver.message.httptype.resp.GroupUserNameModifyResp;

public class GroupUserNameModifyActivity extends SocketServiceActivity {

    @InjectView(R.id.rightBtn2)
    private Button rightBtn;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;// 返回按钮

    @InjectView(R.id.title)
    private TextView title;// 标题

    @InjectView(R.id.contentEditText)
    private DelEditText editText;// 内容

    @InjectView(R.id.group_hint)
    private TextView groupHint;// 提示

    /**
     * Current remark name from the "remark.name" extra; empty or missing means none is set.
     */
    private String name;

    private String groupId;// 群id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_remark_name);
        name = getIntent().getStringExtra("remark.name");
        groupId = getIntent().getStringExtra("groupId");
        init();
    }

    private void init() {
        title.setText("我在本群的昵称");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newName = editText.getEditableText().toString().trim();
                // Measured with StringUtil.getRealLength, not String.length, against a limit of
                // 20.
                if (StringUtil.getRealLength(newName) > 20) {
                    ToastUtils.displayTextShort(GroupUserNameModifyActivity.this, "群昵称不能超过20个字符");
                    return;
                }
                // Unchanged text closes with no request and no result. If no remark was set, name
                // is empty while the field shows the account nickname, so pressing done unchanged
                // still sends a request.
                if (newName.equals(name)) {
                    finish();
                    return;
                }
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("userId", getLoginedUser().getUserId());
                param.put("groupId", groupId);
                param.put("remarkName", newName);

                String jsonString = NewTypeSocketUtil.getJsonStringParams(param);
                final GroupUserNameModify groupUserNameModify = new GroupUserNameModify(jsonString);
                // The reply is waited for on a worker thread, so the screen stays responsive; what
                // it changes on screen is posted back through handler.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits up to 15000 ms for the reply under a fresh message id; a reply
                            // of any other type is ignored and the screen stays open.
                            AbstractMessage abstractMessage = sendForResp(getLoginedUser().getUserId(), UUIDUtils.createId(), groupUserNameModify, 15000L);
                            if (abstractMessage instanceof GroupUserNameModifyResp) {
                                GroupUserNameModifyResp groupUserNameModifyResp = (GroupUserNameModifyResp) abstractMessage;
                                JSONObject jsonObject = JSON.parseObject(groupUserNameModifyResp.getReturnJson());
                                // A success value of 0 means the server rejected the change; its
                                // message is shown.
                                if (jsonObject.getIntValue("success") == 0) {
                                    ToastUtils.displayTextShort2Handler(GroupUserNameModifyActivity.this, jsonObject.getString("message"), handler);
                                } else {
                                    DBManager.getMsgGroupMemberDaoAdapter().updateGroupUserName(newName, groupId, getLoginedUser().getUserId());
                                    // Clearing the cached remark makes later reads fall back to
                                    // the updated database value.
                                    CacheUtils.clearObjectMemoryCache("group_user_remark" +groupId);
                                    final Intent data = new Intent();
                                    // An empty new name returns the account nickname, the same
                                    // text the field shows when no remark is set.
                                    data.putExtra("nickname", Validators.isEmpty(newName) ? getLoginedUser().getNickName() : newName);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(RESULT_OK, data);
                                            finish();
                                        }
                                    });
                                }
                            }

                        } catch (TimeoutException ex) {
                            ex.printStackTrace();
                            ToastUtils.displayTextShort2Handler(GroupUserNameModifyActivity.this, "连接服务器超时", handler);
                        }
                    }
                });
            }
        });
        rightBtn.setText("完成");
        rightBtn.setVisibility(View.VISIBLE);

        int length;
        if (!Validators.isEmpty(name)) {
            editText.setText(name);
            length = name.length();
        } else {
            editText.setText(getLoginedUser().getNickName()); // 默认显示用户昵称
            length = getLoginedUser().getNickName().length();
        }
        // Puts the caret after the prefilled text.
        editText.setSelection(length);
        groupHint.setVisibility(View.VISIBLE);
    }
}
