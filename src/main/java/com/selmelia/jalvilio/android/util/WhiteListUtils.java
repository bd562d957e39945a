/*
 * Keeps an in-memory set of allowed hosts, filled from a server config value and used for URL
 * checks. downloadListData fetches the white_list config, and its data callback splits the value
 * and stores the set in CacheUtils under cache.white.list. Its success callback calls reloadList,
 * which copies that cached set into the static list. checkInList matches a URL's host against
 * whatever set was last loaded, and that set is empty until a reload finds cached data.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class WhiteListUtils {
    /**
     * Shared by all callers, and replaced as a whole by reloadList rather than modified in place.
     */
    private static Set<String> list = new HashSet<String>();
    
    /**
     * 从网上下载网址白名单数据
     * @param context
     * @param currentUser
     */
    public static void downloadListData(final Context context,final LoginedUser currentUser) {
        if (currentUser == null) {
            return;
        }
        
        BaseHttpTask httpTask = new BaseHttpTask(context, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            
            @Override
            public void successCallback(Results rs) {
                reloadList();
            }
        });
        
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                String listStr = jsonObject.getString("configValue");
                // The value is pipe-separated: "a.com|b.com|a.com" becomes the set {a.com, b.com},
                // with duplicates collapsing.
                String[] iphsStr = listStr.split("\\|");
                HashSet<String> objectList = new HashSet<String>(Arrays.asList(iphsStr));
                
                CacheUtils.setObjectToCache("cache.white.list", objectList);
                
                return null;
            }
        });
        
        // The task receives three Params: the user's ticket, the config endpoint under the user's
        // etoh URL, and the request map with code white_list.
        Params tokenParams = new Params(currentUser.getTicket());
        String etohUrl = currentUser.getWebsiteConfig().getEtohUrl() + "/config/getConfigValue.json";
        Params params = new Params(etohUrl);
        HashMap<String, Object> parasMap = new HashMap<String, Object>();
        parasMap.put("code", "white_list");
        Params paras = new Params(parasMap);
        
        httpTask.execute(tokenParams, params, paras);
    }
    
    public static void reloadList() {
        Object objectFromCache = CacheUtils.getObjectFromCache("cache.white.list");

        // Swaps in the cached set only when it exists and differs from the current one. A missing
        // cache entry leaves the current list in place.
        if (objectFromCache != null && !objectFromCache.equals(list)) {  
            list = (Set<String>) objectFromCache;
        }
    }
    
    /**
     * Matching is exact on host. A URL whose host is a.example.com matches only an entry
     * a.example.com, not example.com. A null URL or one with no host yields false.
     */
    public static boolean checkInList(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            
            return list.contains(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
}
