/*
 * Hooks through which the host app receives actions from this code. They cover a generic typed
 * action with JSON params, and call and dialog starts that need a Context. They also cover meeting
 * creation and joining by token, message forwarding with a position and token, the send result,
 * and showing or hiding strong-remind messages. The rest are UI hooks for search and tags.
 */
package com.selmelia.jyt.sdk.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;

import java.util.List;

/**
 * 外部交互回调
 */
public interface OuterCallback {

    // 外部交互
    void outerAction(int type, JSONObject params);

    void showChooseVoipDialog(Context context, JSONObject params);

    void startVoiceCall(Context context, JSONObject params);

    void startVideoCall(Context context, JSONObject params);

    void createMeet(String token);

    void joinMeet(String token, String meetPwd);

    void transportMsg(int type, List<MsgDetail> msgDetails, int position, String token);

    void sendmsgCallback(boolean result);

    void showStrongRemindMsg(String tableName, JSONObject jsonObject, long sendUserId);

    void hideStrongRemindMsg(String msgId);

    void loadMeetWebPage(String url);

    void searchViewVisible(boolean visible);

    void homeSearchViewClick();

    void modifySecondTag(String tableName, ContentMsg contentMsg);

}
