/*
 * Fetches the channel list for a logged-in user using a BaseHttpTask in JYT_OPEN mode and forwards
 * the outcome to a CommonCallback. The stored list version is read from the user's NoticeDB before
 * the request. The data callback passes the response, that version and the reload flag to
 * JsonEntityUtils.getChannelList, and its return value becomes the object of the success Results.
 */
package com.velvotro.landing.asynctask;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.JsonEntityUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelListTask {

    /**
     * 获取通道list
     */
    public static void getChannelList(final Context context, boolean isShowDialog, final boolean isReloadData, final LoginedUser loginedUser, final CommonCallback callBack) {
        // A missing context or user returns immediately, and callBack is never invoked, so the
        // caller receives neither success nor failure.
        if (context == null || loginedUser == null) {
            return;
        }

        final NoticeDB noticeDB = new NoticeDB(context, loginedUser.getJytUserId());
        // Read before the request is sent. The data callback captures this value instead of
        // reading it again when the response arrives.
        final long version = noticeDB.getLongValue("channel.list.version");


        BaseHttpTask httpTask = new BaseHttpTask(context, isShowDialog, BaseHttpTask.JYT_OPEN);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if (callBack != null) {
                    callBack.onSuccess(results);
                }
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (callBack != null) {
                    callBack.onFailed(results);
                }
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                // Runs inside BaseHttpTask.onResp on the response path, before the main-thread
                // dispatch. If it throws, the success still arrives, but with a null object.
                return JsonEntityUtils.getChannelList(resultJson, loginedUser.getJytUserId(), noticeDB, version, isReloadData);
            }
        });

        // getWebsiteConfig() must return a non-null config here. Its open API base URL is joined
        // with the fixed channel-list path.
        String reqRrl = loginedUser.getWebsiteConfig().getOpenApiUrl() + "/channel/getChannelList.htm";
        Params reqParams = new Params(reqRrl);
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("mapCode", AreaPackageConfig.getMapCode());
        reqParamMap.put("ownerType", 0);
        httpTask.execute(reqParams, new Params(reqParamMap));
    }
}
