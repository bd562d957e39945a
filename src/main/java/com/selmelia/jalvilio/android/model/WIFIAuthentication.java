/*
 * Logs the device into a Wi-Fi captive portal in three steps. First it probes a public site over
 * HTTP and parses a redirect link from the returned HTML. Next it fetches that link to get XML
 * naming the login URL. Last it posts the user's credentials there, with the user IP and AC IP
 * taken from the redirect link's query. checkArea decides whether to run this, using per-area SSID
 * lists cached in preferences. When the cache timestamp is stale it refreshes the lists through
 * getWebSSIDs, whose success callback re-enters checkArea when needGoOn is true. Failures are
 * reported with long toasts.
 */
package com.selmelia.jalvilio.android.model;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.ArrayUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsoupUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * WIFI认证
 */
public class WIFIAuthentication {
    private static final String TAG = "WIFIAuthentication";

    /**
     * The probe reply is expected to come from the access controller rather than the real site. If
     * no href can be parsed from it, the raw reply is saved for inspection and authentication
     * stops.
     */
    public static void start(Context context, LoginedUser loginedUser) {
        String logcat_dir = FileUtils.getLogDir(context);
        String api = "http://www.baidu.com";
        String html = HttpUtils.HttpGet(api, null);
        String href = JsoupUtils.getHrefFromHtmlForWIFI(html);
        if (Validators.isEmpty(href)) {
            ToastUtils.displayTextLong(context, "连接百度返回地址解析失败");
            StringBuilder sb = new StringBuilder();
            sb.append("AC返回报文:").append("\n").append(html);
            // The log directory is created first so writeLogcat has somewhere to put AC.log.
            File fileDir = new File(logcat_dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The file name is appended with no separator, so getLogDir's result must end with one
            // for AC.log to land inside the directory.
            FileUtils.writeLogcat(sb.toString(), logcat_dir + "AC.log", context);
            return;
        }

        authStepTwo(context, href, loginedUser);
    }

    public static void authStepTwo(Context context, String href, LoginedUser loginedUser) {
        // This is public and may be called directly, so the empty-link guard is repeated here.
        if (Validators.isEmpty(href)) {
            return;
        }
        Uri uri = Uri.parse(href);
        // Both addresses are read from the redirect link's query before it is fetched. A missing
        // parameter yields null, which is still put into the POST map below.
        String userip = uri.getQueryParameter("wlanuserip");
        String acip = uri.getQueryParameter("wlanacip");
        String xml = HttpUtils.HttpGet(href, "jalvilio_client");
        if (Validators.isEmpty(xml)) {
            ToastUtils.displayTextLong(context, "Portal返回xml为空，请求地址：" + href);
            return;
        }

        String requestUrl = JsoupUtils.getHrefFromXMLForWIFI(xml);

        if (Validators.isEmpty(requestUrl)) {
            ToastUtils.displayTextLong(context, "Portal返回xml解析失败，请求地址:" + href + "\nxml：" + xml);
            return;
        }
        // The keys UserName, Password, UserIP and ACIP are the form fields sent to the portal URL
        // found in the XML.
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserName", loginedUser.getUsername());
        params.put("Password", loginedUser.getPassword());
        params.put("UserIP", userip);
        params.put("ACIP", acip);
        // The post's result is not examined, so nothing here reports success or failure of the
        // login itself.
        HttpUtils.HttpPost(context, requestUrl, HttpUtils.getParams(params));

    }

    /**
     * Runs asynchronously through BaseHttpTask. dataCallback turns the JSON reply into an
     * area-to-SSID map via getConfigSSIDs, and successCallback receives that map as
     * results.getObject(). needGoOn controls whether the check continues after the cache is
     * refreshed.
     */
    public static void getWebSSIDs(final Context context, final LoginedUser loginedUser, final boolean needGoOn) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                Map<Integer, String> ssids = (Map<Integer, String>) results.getObject();
                PreferenceModel pm = PreferenceModel.instance(AppApplication.getApplication());
                // Each area is stored under its own key, e.g. area 3 with "A,B" becomes
                // "ssid.area:3" = "A,B".
                for (int area : ssids.keySet()) {
                    String ssid_area = ssids.get(area);
                    pm.putString("ssid.area:" + area, ssid_area);
                }
                // The timestamp is written after all areas, and checkArea reads it to decide
                // whether the cache is fresh.
                pm.putLong("ssid_timestamp", System.currentTimeMillis());
                if (needGoOn) {
                    // 检查WIFI名称是否在地域标识名单中
                    ThreadUtils.schedule(new Runnable() {

                        @Override
                        public void run() {
                            checkArea(context, loginedUser);
                        }
                    });
                }
            }

        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                return JsonEntityUtils.getConfigSSIDs(jsonObj);
            }
        });

        // The ticket goes in the first Params and the full ssidConfig.json URL, built from the
        // website config's Etoh URL, in the second.
        Params params = new Params(loginedUser.getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/wifi/ssidConfig.json";
        baseHttpTask.execute(params, new Params(url));
    }

    public static void checkArea(Context context, LoginedUser loginedUser) {
        PreferenceModel pm = PreferenceModel.instance(AppApplication.getApplication());
        // Defaults to 0 when the SSID lists have never been fetched.
        long ssid_time = pm.getLong("ssid_timestamp", 0);
        // 是否在一天内
        long now = System.currentTimeMillis();
        if (DateUtils.isInOneDay(ssid_time, now)) {
            // Keys are looked up by the user's map type, so areas from the server must use the
            // same values.
            String ssid = pm.getString("ssid.area:" + loginedUser.getMapType(), "");
            if (Validators.isEmpty(ssid)) {
                return;
            }
            // Splitting does no trimming, so "A, B" stores " B" and would not match an SSID of
            // "B". Example: "A,B" with current SSID "B" proceeds to start; with "C" it returns
            // silently.
            String[] ssids = ssid.split(",");
            Set<String> ssidSet = new HashSet<String>(ArrayUtils.toListT(ssids));
            if (!ssidSet.contains(NetWorkUtils.getSSID(context))) {
                return;
            }
            start(context, loginedUser);
        } else {
            // Stale cache: refetch, and the success callback schedules checkArea again with the
            // new timestamp.
            getWebSSIDs(context, loginedUser, true);
        }
    }
}
