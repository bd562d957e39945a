/*
 * Sends user text to a filtering endpoint and anonymous reports to a report endpoint, both under
 * the logged-in user's website base URL. The ticket goes as a form parameter and also to
 * HttpUtils.requestURLPost. A JSON reply whose "success" is "1" or "true" becomes a successful
 * Results, and other replies, empty responses, parse errors and exceptions become failed Results
 * with a message. It can also open the report-reason screen.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selmelia.jalvilio.android.activity.learning.ReportReasonActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ReportReasonEnum;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForbiddenWordsHttpUtils {

    /**
     * Private constructor; only static methods are used.
     */
    private ForbiddenWordsHttpUtils() {

    }

    /**
     * 检测是否包含敏感字
     *
     * @param loginedUser
     * @param content
     */
    public static Results queryForbiddenWords(Context context, LoginedUser loginedUser, String content) {
        // Empty or null content is treated as passing, and no request is made.
        if (TextUtils.isEmpty(content)) {
            return new Results(true, "");
        }
        try {
            String ticket = loginedUser.getTicket();

            String api = loginedUser.getWebsiteConfig().getEtohUrl()
                    + "/forbiddenWords/filtering.htm";
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            params.put("ticket", ticket);

            String result = HttpUtils.requestURLPost(api, params, ticket);
            // An empty or null reply is reported as a connection failure.
            if (StringUtils.isEmpty(result)) {
                return new Results(false, "连接服务器失败");
            }

            LogUtils.debug("debug.out", result);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);

                // getString throws JSONException when "success" is missing, and that is reported
                // as a data error below.
                String success = jsonObject.getString("success");
                if ("1".equals(success) || "true".equals(success)) {
                    return new Results(true, JsonUtils.getString(jsonObject, "message"), null);
                } else {
                    // On failure the message is read with getString, so a missing "message" also
                    // turns into the data-error result; this branch passes a trailing true that
                    // sendAnonymousReport does not pass.
                    return new Results(false, jsonObject.getString("message"), null, true);
                }
            } catch (JSONException e) {
                LogUtils.error("error.out", e);
                return new Results(false, "服务器返回数据错误");
            }
        } catch (Exception e) {
            // Any other exception, for example from a null user or website config, gives the
            // generic request-error result.
            return new Results(false, "请求异常");
        }
    }

    /**
     * 跳转到快速举报页面
     *
     * @param context
     */
    public static void showAnonymousReport(Context context, ReportSourceEnum reportSourceEnum,
                                           String reportId) {
        Intent intent = new Intent();
        intent.setClass(context, ReportReasonActivity.class);
        // These extra keys carry the report source and the id to ReportReasonActivity.
        intent.putExtra("report_source_type", reportSourceEnum);
        intent.putExtra("report_share_id", reportId);
        context.startActivity(intent);
    }

    /**
     * 快速举报
     *
     * @param loginedUser
     */
    public static Results sendAnonymousReport(Context context, LoginedUser loginedUser,
                                              ReportSourceEnum reportSourceEnum, String reportId, ReportReasonEnum reportReasonType) {
        // Network availability is checked before anything else, unlike in queryForbiddenWords.
        if (!ContextUtils.hasNetwork(context)) {
            return new Results(false, "网络不可用，请检查网络设置");
        }

        try {
            String ticket = loginedUser.getTicket();

            String api = loginedUser.getWebsiteConfig().getEtohUrl() + "/forbiddenWords/report.htm";
            Map<String, String> params = new HashMap<String, String>();
            // Enum values are sent as decimal strings built by concatenation.
            params.put("source", reportSourceEnum.getValue() + "");
            params.put("id", reportId);
            params.put("type", reportReasonType.getValue() + "");
            params.put("userId", loginedUser.getUserId());
            params.put("ticket", ticket);

            String result = HttpUtils.requestURLPost(api, params, ticket);
            if (StringUtils.isEmpty(result)) {
                return new Results(false, "连接服务器失败");
            }

            LogUtils.debug("debug.out", result);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);

                String success = jsonObject.getString("success");
                if ("1".equals(success) || "true".equals(success)) {
                    return new Results(true, JsonUtils.getString(jsonObject, "message"), null);
                } else {
                    // The failure result uses the two-argument constructor, unlike the filtering
                    // call.
                    return new Results(false, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                LogUtils.error("error.out", e);
                return new Results(false, "服务器返回数据错误");
            }
        } catch (Exception e) {
            return new Results(false, "请求异常");
        }
    }
}
