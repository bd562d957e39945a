/*
 * Fetches the UpYun storage settings from the user's school site and keeps them locally. A
 * BaseHttpTask posts the request, its data callback parses the JSON reply with JsonEntityUtils,
 * and its success callback stores the API secret, file domain and mode in a NoticeDB named
 * "upYun". The success callback also sets AppConstants.FILE_DOMAIN. Success and failure are
 * recorded in the upYunSuccess flag and reported through the optional CommonCallback.
 */
package com.selmelia.jalvilio.android.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UpYunOption;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 云平台管理Helper
 */
public class YunCloudHelper {

    /**
     * A null context, a finishing activity or a null user returns silently without calling the
     * callback.
     */
    public static void getUpYunConfig(final Context context, final LoginedUser user, boolean showWaiting, final CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (user == null) {
            return;
        }

        // One store named "upYun" rather than one per user, so the last fetch's values apply to
        // whichever user is logged in.
        final NoticeDB noticeDB = new NoticeDB(context, "upYun");

        BaseHttpTask ht = new BaseHttpTask(context, showWaiting);
        ht.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                UpYunOption upYunOption = (UpYunOption) results.getObject();
                // A reply that parses to no option counts as failure: the flag is set false and
                // onFailed is called, even though the request itself succeeded.
                if (upYunOption == null) {
                    noticeDB.setBooleanValue("upYunSuccess", false);
                    if (callback != null) {
                        callback.onFailed(results);
                    }
                } else {
                    noticeDB.setBooleanValue("upYunSuccess", true);

                    // When Validators.isEmpty reports the secret empty, the fixed placeholder
                    // string is stored instead.
                    if (Validators.isEmpty(upYunOption.getApiSecret())) {
                        noticeDB.setStringValue("apiSecret", "YOUR_UPYUN_API_SECRET");
                    } else {
                        noticeDB.setStringValue("apiSecret", upYunOption.getApiSecret());
                    }

                    // 文件的链接前缀
                    AppConstants.FILE_DOMAIN = upYunOption.getFileDomain();
                    // The domain is set on the static field for the running process and also
                    // saved, so it can be read back from the store.
                    noticeDB.setStringValue("domain", upYunOption.getFileDomain());

                    noticeDB.setIntegerValue("yunMode", upYunOption.getYunMode());

                    if (callback != null) {
                        callback.onSuccess(results);
                    }
                }
            }
        });
        ht.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // Cleared on failure too, so upYunSuccess always reflects the latest attempt that
                // reached a callback.
                noticeDB.setBooleanValue("upYunSuccess", false);
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        ht.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jo) throws JSONException {
                return JsonEntityUtils.getUpYunConfig(jo);
            }
        });

        Params p1 = new Params(user.getTicket());
        String url = user.getWebsiteConfig().getEtohUrl() + "/getUpYunInfo.htm";
        Params p2 = new Params(url);

        Map<String, Object> data = new HashMap<String, Object>();

        // The body carries only this text; the ticket and URL travel as the first two Params.
        data.put("text", AreaPackageConfig.getUpdateString());

        Params p3 = new Params(data);
        ht.execute(p1, p2, p3);
    }
}
