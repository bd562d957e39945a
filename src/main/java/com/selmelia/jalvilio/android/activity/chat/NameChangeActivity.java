/*
 * Lets the user rename a group chat over the app's socket connection. The group id and current
 * name arrive as intent extras, and the name prefills the edit field. The right button checks the
 * input and sends a GroupNameModifyMessage through sendForResp, which is inherited from
 * SocketServiceActivity. On a successful reply, MsgGroupDaoAdapter updates the local group row, a
 * Constants.CHAT_GROUP_NAME_UPDATE broadcast carries the new name under "name_update", and the
 * screen closes.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.message.GroupNameModifyMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.GroupNameModifyRespMessage;

public class NameChangeActivity extends SocketServiceActivity {

    /**
     * Extra keys read in onCreate: PARAM_TOID holds the group id sent in the request, and
     * PARAM_TONAME holds the name shown for editing.
     */
    public static final String PARAM_TOID = "param_toid";
    public static final String PARAM_TONAME = "param_toname";

    @InjectView(R.id.returnBtn2)
    private Button returnBtn1;// 默认返回按钮
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;// 编辑信息请求
    private String toId;
    private int toType;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.contentEditText)
    private DelEditText editText;

    /**
     * The name as it was when the screen opened; submitting identical text closes the screen
     * without sending a request.
     */
    private String name;

    private MsgGroupDaoAdapter groupDaoAdapter;

    public NameChangeActivity() {
        // Looked up once when the activity object is constructed, before onCreate. It is later
        // used from the worker thread after a successful reply.
        groupDaoAdapter = DBManager.getMsgGroupDaoAdapter();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_remark_name);
        // Both extras must be read before init(), because init() copies name into the field and
        // builds the handler that sends toId.
        toId = getIntent().getStringExtra(PARAM_TOID);
        name = getIntent().getStringExtra(PARAM_TONAME);
        editText.setHint("请输入群聊名称");

        init();
    }

    private void init() {

        returnBtn1.setText("取消");
        returnBtn1.setVisibility(View.VISIBLE);
        returnBtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("群聊名称");
        rightBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in this order. Empty text shows a toast and keeps the screen open.
                // Text equal to the original name just closes the screen. Only a changed name
                // reaches the length check and the request, so opening with "A" and tapping done
                // unchanged sends nothing.
                String content = editText.getText().toString();
                if (Validators.isEmpty(content)) {
                    ToastUtils.displayTextLong(NameChangeActivity.this,
                            "请输入群名称");
                    return;
                }
                if (content.equals(name)) {
                    finish();
                    return;
                } else {

                    // Length is measured with StringUtil.getRealLength, not String.length, so the
                    // 20 limit follows that helper's counting.
                    if (StringUtil.getRealLength(content) > 20) {
                        ToastUtils.displayTextShort(NameChangeActivity.this,
                                "群名称不能超过20个字符");
                        return;
                    }
                    // These are final copies so the Runnables can capture them; the trimmed text
                    // is what gets sent, stored and broadcast.
                    final String trimContent = content.trim();
                    final GroupNameModifyMessage reqBody = new GroupNameModifyMessage(toId,
                            trimContent, getLoginedUser().getUserId());
                    // The reply is waited for on a worker thread, so the screen stays responsive;
                    // what it changes on screen is posted back through handler.
                    ThreadUtils.schedule(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Blocks this worker until a reply arrives or the 6000 wait limit
                                // passes; a timeout throws TimeoutException, which is handled
                                // below.
                                AbstractMessage mess = sendForResp(null, null, reqBody,
                                        (long) 6000);
                                // A reply of any other type falls through: no toast is shown and
                                // the screen stays open.
                                if (mess instanceof GroupNameModifyRespMessage) {
                                    GroupNameModifyRespMessage resp = (GroupNameModifyRespMessage) mess;
                                    if (resp.isSuccess()) {
                                        // Uses the group id carried in the reply, and writes to
                                        // the database on the worker thread before any UI work is
                                        // posted.
                                        groupDaoAdapter.updateGroupName(trimContent, resp.getGroupId());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(Constants.CHAT_GROUP_NAME_UPDATE);
                                                intent.putExtra("name_update", trimContent);
                                                sendBroadcast(intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // The toast goes through handler because this code still
                                        // runs on the worker thread.
                                        ToastUtils.displayTextShort2Handler(NameChangeActivity.this, "修改失败！", handler);
                                    }
                                }
                            } catch (TimeoutException e) {
                                ToastUtils.displayTextShort2Handler(NameChangeActivity.this, "链接超时，修改失败！", handler);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        rightBtn.setText("完成");
        rightBtn.setVisibility(View.VISIBLE);
        editText.setText(name);
    }

}
