/*
 * WebView screen that installs ChatJsInterface, so its pages can open chats. A static launcher
 * passes the URL and the right-button and navigation visibility flags as intent extras.
 */
package com.selmelia.jyt.sdk.common;

import android.content.Context;
import android.content.Intent;

import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.common.JsInterface;

public class ChatWebViewActivity extends CommonWebViewActivity
{
    
    @Override
    protected JsInterface initJsInterface()
    {
        // The activity serves as both the Activity and the Context arguments.
        JsInterface jsInterface = new ChatJsInterface(this, this);
        return jsInterface;
    }
    
    public static void showWebViewPageByUrl(Context context, String url, boolean isHideRightBtn, boolean isHideNavigation)
    {
        Intent intent = new Intent();
        intent.setClass(context, ChatWebViewActivity.class);
        intent.putExtra("param.url", url);
        intent.putExtra("param.hide.right.btn", isHideRightBtn);
        intent.putExtra("param.hide.navigation", isHideNavigation);
        // FLAG_ACTIVITY_NO_USER_ACTION suppresses onUserLeaveHint for the activity being paused.
        // setFlags replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
    
}
