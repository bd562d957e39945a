/*
 * Opens the chat screen in history mode: both onCreate and onNewIntent set isHistory to true
 * before handing over to the inherited JytChatActivity code, so the flag already holds while that
 * code runs.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;

import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 聊天室 - 加载历史消息
 */
public class JytChatHistoryActivity extends JytChatActivity {

    private static final String TAG = JytChatHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate()");

        isHistory = true;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent()");

        isHistory = true;

        super.onNewIntent(intent);
    }
}
