/*
 * Looks up the service's own user and group ids from the host app's ids over HTTP, and keeps the
 * current user's id, avatar and name in static fields. Each full request method returns silently
 * on a null context or a finishing activity. It reports an empty key through callback.onFailed and
 * replaces an empty mapType with "1". It then builds a BaseHttpTask whose data callback pulls one
 * string from the response JSON and whose success and failure callbacks pass the Results to the
 * caller. The short overloads take mapType from JytEnvConfigs and, for groups, use groupType 0.
 * getJytGroup sends curJytId as userId, so that field should be set before groups are looked up.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.HashMap;
import java.util.Map;

public class JytUserHelper {

    /**
     * These fields are static and shared across the process; curJytId is also the fallback user id
     * for push binding and unbinding.
     */
    public static String      curJytId;                       // 当前教育通id
    public static String      curJytAvatar;                   // 当前教育通用户的头像
    public static String      curJytName;                     // 当前教育通用户的姓名

    /**
     * 清除当前用户的数据
     */
    public static void clearCurUserData() {
        // Sets empty strings rather than null, so a later getJytGroup sends an empty userId until
        // curJytId is set again.
        curJytId = "";
        curJytAvatar = "";
        curJytName = "";
    }

    /**
     * <pre>
     * 根据appUserId获取教育通ID，http请求
     * 注意：使用此接口，则只能使用{@link #getJytGroup(Context, int, String, CommonCallback)}方法，之后所有的参数值都为自己的值
     * </pre>
     *
     * @param context
     * @param isShowDialog 是否显示dialog
     * @param appUserId    业务系统中的用户ID
     * @param callback     请求接口函数回调
     */
    public static void getJytUserId(final Context context, final boolean isShowDialog, final String appUserId,
                                    final CommonCallback callback) {
        // mapType comes from the global environment config; an empty value there is still replaced
        // by "1" in the full overload.
        getJytUserId(context, isShowDialog, JytEnvConfigs.getInstance().getMapType(), appUserId, callback);
    }

    /**
     * <pre>
     * 根据appUserId获取教育通ID，http请求
     * 注意：使用此接口，则只能使用{@link #getJytGroup(Context, int, String, CommonCallback)}方法，之后所有的参数值都为自己的值
     * </pre>
     *
     * @param context
     * @param isShowDialog 是否显示dialog
     * @param mapType      appUserId的类型，为空时取"1"
     * @param appUserId    业务系统中的用户ID
     * @param callback     请求接口函数回调
     */
    public static void getJytUserId(final Context context, final boolean isShowDialog, final String mapType,
                                    final String appUserId, final CommonCallback callback) {
        // A null context or a finishing activity returns without calling the callback, so the
        // caller hears nothing. Only an empty appUserId is reported as a failure.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(appUserId)) {
            if (callback != null) {
                // The failure Results carries false and a message, and no request is sent.
                callback.onFailed(new Results(false, "appUserId为空"));
            }

            return;
        }

        // For example, a null or "" mapType becomes "1", while "2" is sent unchanged.
        final String finalMapType = Validators.isEmpty(mapType) ? "1" : mapType;

        // isShowDialog is handed to the task; the group lookup below always passes false instead.
        BaseHttpTask task = new BaseHttpTask(context, isShowDialog, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results r) {// 数据请求成功后，页面操作及处理

                if (callback != null) {
                    callback.onSuccess(r);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results r) {// 数据请求失败后，页面操作及处理

                if (callback != null) {
                    callback.onFailed(r);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultObj) throws JSONException {// 解析网络数据json

                // Only the jytUserId field is taken from the response JSON; other fields are
                // ignored here.
                return JsonEntityUtils.getNotNullString(resultObj, "jytUserId");// 返回的教育通id
            }
        });

        // Built on the open-API base URL from JytEnvConfigs; the group lookup uses the same base,
        // while push binding uses getOpen.
        String httpHost = JytEnvConfigs.getInstance().getOpenApi() + "/externalUser/getJytUserIdByUserId.htm";// 请求的url
        Params para = new Params(httpHost);
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userId", appUserId);// 请求接口的参数
        params.put("mapType", finalMapType);

        // The first Params carries the URL and the second carries the request fields; results
        // reach the caller only through the callbacks set above.
        task.execute(para, new Params(params));
    }

    /**
     * <pre>
     * 获取分组群的教育通群id，使用appUserId时调用{@link #getJytUserId(Context, boolean, String, CommonCallback)}方法
     * </pre>
     *
     * @param context
     * @param apGroupType ：分组群类型
     * @param apGroupId   ：某一类群中的分组；
     * @param callback    ：请求接口函数回调
     */
    public static void getJytGroup(final Context context, int apGroupType, String apGroupId, CommonCallback callback) {
        // Uses the config's mapType; the next overload then adds groupType 0.
        getJytGroup(context, JytEnvConfigs.getInstance().getMapType(), apGroupType, apGroupId, callback);
    }

    /**
     * <pre>
     * 获取分组群的教育通群id，使用appUserId时调用{@link #getJytUserId(Context, boolean, String, CommonCallback)}方法
     * </pre>
     *
     * @param context
     * @param mapType     apGroupId的类型，为空时取"1"
     * @param apGroupType ：分组群类型
     * @param apGroupId   ：某一类群中的分组；
     * @param callback    ：请求接口函数回调
     */
    public static void getJytGroup(final Context context, final String mapType, int apGroupType, String apGroupId,
                                   CommonCallback callback) {
        // groupType 0 is sent as-is in the request fields.
        getJytGroup(context, mapType, 0, apGroupType, apGroupId, callback);
    }

    /**
     * <pre>
     * 获取分组群的教育通群id，使用appUserId时调用{@link #getJytUserId(Context, boolean, String, CommonCallback)}方法
     * </pre>
     *
     * @param context
     * @param mapType     apGroupId的类型，为空时取"1"
     * @param groupType   群组类型
     * @param apGroupType ：分组群类型
     * @param apGroupId   ：某一类群中的分组；
     * @param callback    ：请求接口函数回调
     */
    public static void getJytGroup(final Context context, final String mapType, int groupType, int apGroupType,
                                   String apGroupId, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(apGroupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "apGroupId为空"));
            }

            return;
        }
        // Same defaulting as in getJytUserId: an empty mapType becomes "1".
        final String finalMapType = Validators.isEmpty(mapType) ? "1" : mapType;

        // Unlike getJytUserId, this lookup never shows a progress dialog.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results r) {// 数据请求成功后，页面操作及处理

                if (callback != null) {
                    callback.onSuccess(r);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results r) {// 数据请求失败后，页面操作及处理

                if (callback != null) {
                    callback.onFailed(r);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultObj) throws JSONException {// 解析网络数据json

                // Only the jytGroupId field is taken from the response JSON.
                return JsonEntityUtils.getNotNullString(resultObj, "jytGroupId");
            }
        });

        String httpHost = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getJytGroupId.htm";// 请求的url
        Params para = new Params(httpHost);
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("groupType", groupType);
        params.put("apGroupType", apGroupType);// 请求接口的参数
        params.put("apGroupId", apGroupId);
        params.put("mapType", finalMapType);
        // curJytId is read at call time; if it was cleared, an empty userId is sent without any
        // check.
        params.put("userId", curJytId);

        task.execute(para, new Params(params));
    }

}
