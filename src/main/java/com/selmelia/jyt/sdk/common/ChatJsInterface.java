/*
 * JavaScript bridge that lets a page in the WebView open a single or group chat. Each exposed
 * method logs its arguments and the calling thread, rejects an empty id, and parses mapType only
 * to require a value above zero. It then hands off to ChatHelper with the current user id read
 * from JytUserHelper.curJytId. Android runs @JavascriptInterface methods on a WebView background
 * thread rather than the UI thread.
 */
package com.selmelia.jyt.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.common.JsInterface;
import com.selmelia.jyt.tool.utils.LogUtils;

public class ChatJsInterface extends JsInterface
{
    
    private static final String TAG = "ChatJsInterface";
    
    /**
     * The context handed to ChatHelper for the jump; it is also passed to the superclass.
     */
    private Context context;
    
    public ChatJsInterface(Activity activity, Context context)
    {
        super(activity, context);
        this.context = context;
    }
    
    @JavascriptInterface
    public void singleChat(String appUserId, String userName, String userAvatar, String mapType)
    {
        LogUtils.debug(TAG, "singleChat：appUserId："+appUserId+"，userName："+userName+"，userAvatar："+userAvatar+"，mapType："+mapType);
        LogUtils.info(TAG, "当前线程id："+ Thread.currentThread().getId() +"，当前线程名："+ Thread.currentThread().getName());
        if (Validators.isEmpty(appUserId))
        {
            LogUtils.debug(TAG, "跳转单聊失败，原因：appUserId为空");
            return;
        }
        // A null or non-numeric mapType makes parseInt throw. The exception is printed, the value
        // stays 0, and the check below rejects the call.
        int mapTypeInt = 0;
        try {
            mapTypeInt = Integer.parseInt(mapType);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(mapTypeInt <= 0){
            LogUtils.debug(TAG, "跳转单聊失败，原因：mapType必须大于0");
            return;
        }
        String jytUserId = JytUserHelper.curJytId;
        // The original mapType string is forwarded, not the parsed int.
        ChatHelper.jumpSingleChatByAppUserId(context, jytUserId, appUserId, userName, userAvatar, mapType, null);
    }
    
    @JavascriptInterface
    public void groupChat(String groupType, String appGroupId, String groupName, String groupAvatar, String mapType)
    {
        LogUtils.debug(TAG, "groupChat：apGroupType："+groupType+"，apGroupId："+appGroupId+"，groupName："+groupName+"，groupAvatar："+groupAvatar+"，mapType："+mapType);
        LogUtils.info(TAG, "当前线程id："+ Thread.currentThread().getId() +"，当前线程名："+ Thread.currentThread().getName());
        if (Validators.isEmpty(appGroupId))
        {
            LogUtils.debug(TAG, "跳转群聊失败，原因：apGroupId为空");
            return;
        }
        int mapTypeInt = 0;
        try {
            mapTypeInt = Integer.parseInt(mapType);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(mapTypeInt <= 0){
            LogUtils.debug(TAG, "跳转群聊失败，原因：mapType必须大于0");
            return;
        }
        String jytUserId = JytUserHelper.curJytId;
        // Unlike mapType, a groupType that fails to parse is not rejected. The call continues with
        // 0 as the group type.
        int apGroupTypeInt = 0;
        try {
            apGroupTypeInt = Integer.parseInt(groupType);
        }catch (Exception e){
            e.printStackTrace();
        }
        ChatHelper.jumpGroupChatByAppGroupId(context, jytUserId, apGroupTypeInt, appGroupId, groupName, groupAvatar, mapType, null);
    }
}
