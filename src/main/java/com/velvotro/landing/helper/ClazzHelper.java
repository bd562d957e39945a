/*
 * Runs two address-book requests through BaseHttpTask against the open API URL in the logged-in
 * user's website config. getClazzUsers fetches the members of a set of class ids and stores them
 * through ClazzMemberDao. It records the sync time in NoticeDB under a per-user key, or resets
 * that time to 0 on failure. getUserClazzes looks up the classes of one user and passes the parsed
 * result to the caller's callback. Each method builds a task, registers its data, success and
 * failure callbacks, and only then calls execute with the URL and a parameter map.
 */
package com.velvotro.landing.helper;

import android.content.Context;

import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.ClazzMemberDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.ClazzUnit;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClazzHelper {

    private static final String TAG = "ClazzHelper";

    public static ClazzUnit clazzUnit;

    /**
     * 获取所有班级成员
     *
     * @param context
     * @param noticeDB
     * @param loginedUser
     * @param clazzIds
     */
    public static void getClazzUsers(Context context, final NoticeDB noticeDB, final LoginedUser loginedUser, final Set<String> clazzIds) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false, 2);

        baseHttpTask.setAsyncTaskSuccessCallback(results -> {
            // The key is "addressbook.clazz.time" plus the user id, so each account keeps its own
            // last-sync time. The failure callback writes to the same key.
            noticeDB.setLongValue("addressbook.clazz.time" + loginedUser.getJytUserId(), System.currentTimeMillis());
            ClazzMemberDao clazzMemberDao = DBManager.getClazzMemberDao();
            // The object here is the value returned by the data callback below. The casts expect a
            // map holding "unitId", "clazzIds" and "members".
            Map<String, Object> map = (Map<String, Object>) results.getObject();
            List<String> clazzIdList = (List<String>) map.get("clazzIds");
            clazzMemberDao.addBatch((String) map.get("unitId"), clazzIdList, (List) map.get("members"));
        });

        baseHttpTask.setAsyncTaskFailCallback(results -> {
            // Writing 0 clears this user's last-sync time after a failed request.
            noticeDB.setLongValue("addressbook.clazz.time" + loginedUser.getJytUserId(), 0L);
            LogUtils.debug(TAG, "获取班级成员失败：" + results.getMessage());
        });

        // Turns the response JSON into the map that the success callback unpacks.
        baseHttpTask.setAsyncTaskDataCallback(object -> JsonEntityUtils.getClazzMembers(object));

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() + "/addressbook/getClassByClassIds.htm";
        Params params = new Params(url);
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("userId", loginedUser.getJytUserId());
        // All requested class ids go in one request as a set.
        parameterMap.put("classIds", clazzIds);
        baseHttpTask.execute(params, new Params(parameterMap));
    }

    /**
     * 获取用户班级
     *
     * @param context
     * @param userId
     * @param loginedUser
     * @param callback
     */
    public static void getUserClazzes(Context context, final String userId, final LoginedUser loginedUser, final CommonCallback callback) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false, 2);

        baseHttpTask.setAsyncTaskSuccessCallback(results -> {
            // The callback is optional; with null, a successful result is simply dropped.
            if (callback != null) {
                callback.onSuccess(results);
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(results -> {
            if (callback != null) {
                callback.onFailed(results);
            }
            // Logging runs whether or not a callback was given.
            LogUtils.debug(TAG, "获取班级失败：" + results.getMessage());
        });

        // userId is passed along with the JSON, so the parsing is tied to the user that was asked
        // about.
        baseHttpTask.setAsyncTaskDataCallback(object -> JsonEntityUtils.getMainClazz(object, userId));

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() + "/externalUser/getUserClass.htm";
        Params params = new Params(url);
        Map<String, Object> parameterMap = new HashMap<>();
        // "userId" carries the logged-in user, while the user being looked up goes in "userIds".
        parameterMap.put("userId", loginedUser.getJytUserId());
        // The endpoint takes a set of user ids, so the single userId is wrapped in a one-element
        // set.
        Set<String> userIds = new HashSet<>();
        userIds.add(userId);
        parameterMap.put("userIds", userIds);
        baseHttpTask.execute(params, new Params(parameterMap));
    }

}
