/*
 * Sends a one-off HTTP request that sets isAdd to 1 for the logged-in user in a group, using
 * BaseHttpTask against the user's configured server.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;

import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;

import java.util.HashMap;
import java.util.Map;

public class CommonHttp {
    public static void groupAddToTel(final Context context, final LoginedUser loginedUser, String groupId) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        Params webSiteParam = new Params(loginedUser.getTicket());
        String urlStr = loginedUser.getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";// 后台服务器访问地址
        Params urlParams = new Params(urlStr);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", loginedUser.getUserId());
        paramsMap.put("groupId", groupId);
        paramsMap.put("isAdd", "1");
        Params params = new Params(paramsMap);
        // The task receives the ticket, the URL and the form map in that order. This method starts
        // it and does not wait for the response.
        baseHttpTask.execute(webSiteParam, urlParams, params);
    }
}
