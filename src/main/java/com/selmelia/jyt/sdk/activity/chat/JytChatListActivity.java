/*
 * Hosts the chat message list of the current user inside a ChatListLayout and keeps it updated.
 * onCreate reads back-navigation options from the intent and sets up the title and return button.
 * It then starts the layout's loading through runThreadOrRefresh and registers the layout's
 * receiver with this activity as its refresh listener. Each onReceive call passes the new
 * message's source type, id and forwarding flag on to the layout. The return button, which the
 * back key also triggers, either just finishes or first starts a caller-chosen activity with a
 * caller-chosen bundle.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 客户聊天消息列表页面
 */
public class JytChatListActivity extends BaseActivity implements ChatListLayout.CategoryRefreshListener {
    private static final String TAG = JytChatListActivity.class.getSimpleName();
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.chatListLayout)
    ChatListLayout chatListLayout;
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    private long channelId;
    private boolean customBack = false;
    private Class<?> backActivity;
    private Bundle backBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_list);
        getIntentData();
        initTitle();
        initView();
        initReceiver();
    }

    @Override
    protected void onBackPress() {
        // Routes the back key through the return button so both follow the same custom-back logic.
        returnBtn.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy call on to the layout once the base class has run its own onDestroy.
        if (chatListLayout != null) {
            chatListLayout.onDestroy();
        }
    }

    /**
     * 获取从intent中获取参数数据
     */
    private void getIntentData() {
        channelId = getIntent().getLongExtra("channelId", 0);
        customBack = getIntent().getBooleanExtra("customBack", false);
        // Read as a Serializable extra, so callers pass the target Class object itself; it is only
        // used when customBack is true.
        backActivity = (Class<?>) getIntent().getSerializableExtra("backActivity");
        backBundle = getIntent().getBundleExtra("backBundle");
    }

    /**
     * 标题初始化-返回按钮、标题
     */
    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!customBack) {
                    finish();
                    return;
                }

                // Any failure while starting the back activity is only printed; the finally block
                // closes this screen in every case.
                try {
                    Intent intent = new Intent(JytChatListActivity.this, backActivity);
                    if (null != backBundle)
                        intent.putExtras(backBundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        title.setText("聊天消息");
    }

    /**
     * 界面初始化
     */
    private void initView() {
        chatListLayout.runThreadOrRefresh();
    }

    private void initData() {
        chatListLayout.getLocalData();
    }

    /**
     * 注册接收器，收到通知时更新聊天列表
     */
    private void initReceiver() {
        // Registers the layout's receiver and makes this activity the listener whose onReceive
        // handles its callbacks.
        if (chatListLayout != null) {
            chatListLayout.registerReceiver();
            chatListLayout.setRefreshListener(this);
        }
    }

    private void initListView() {
        chatListLayout.refreshListView();
    }

    @Override
    public void onReceive(int sourceType, String json, String msgId, boolean needForward) {
        LogUtils.debug(TAG, "JytChatListActivity-onReceive--");
        if (chatListLayout == null) {
            return;
        }

        // The current user id is set again on every callback before the update, so the layout
        // works with whichever user is current at that moment.
        chatListLayout.setCurJytId(JytUserHelper.curJytId);
        //更新客户聊天消息
        chatListLayout.notifyDataSetChanged(sourceType, msgId, needForward);
    }
}
