/*
 * Keeps a process-wide cache of each user's state and per-platform network state, and fetches it
 * from the server when it is missing or stale. getUserStates decides for each id whether a cached
 * value from the last minute can be used, sends the rest to requestUserState, and merges the
 * server reply with the cached entries before calling back. requestUserState sends the request on
 * an IO thread and delivers results on the main thread. dealUserStateAndNetState parses the reply
 * and is the only code here that writes both static maps.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.common.ApiService;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.retrofit.BaseObserver;
import com.selmelia.jyt.tool.utils.retrofit.HttpExceptionHandle;
import com.selmelia.jyt.tool.utils.retrofit.JsonResponse;
import com.selmelia.jyt.tool.utils.retrofit.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class StateHelper {
    private static final String TAG = StateHelper.class.getSimpleName();

    //当前会话的用户的状态
    public static Map<String, StateBean> stateMap = new HashMap<>();
    //最后请求用户状态的更新时间
    public static Map<String, Long> lastStateTimeMap = new HashMap<>();


    /**
     * 获取本地存储的用户状态数据（包括每个用户在线状态、每个用户在线的端）
     */
    public static Map<String, StateBean> getLocalUserStates(List<String> userIds) {
        // The field is public and non-final, so it may be null here; only stateMap gets this
        // guard, not lastStateTimeMap.
        if (stateMap == null) {
            stateMap = new HashMap<>();
        }

        // A null or empty list yields null rather than an empty map; the callers below either
        // replace that null with an empty map or treat it as having no local data.
        if (Validators.isEmpty(userIds)) {
            return null;
        }

        // The result holds only ids that are non-blank and have a non-null cached entry, so it may
        // be empty; e.g. ids [a, b] with only a cached give {a=...}.
        Map<String, StateBean> newStateMaps = new HashMap<>();
        for (String userId : userIds) {
            if (Validators.isEmpty(userId)) {
                continue;
            }

            if (!stateMap.containsKey(userId)) {
                continue;
            }

            StateBean stateBean = stateMap.get(userId);
            if (stateBean == null) {
                continue;
            }

            newStateMaps.put(userId, stateBean);
        }

        LogUtils.debug(TAG, "本地的状态数据：" + JSON.toJSONString(newStateMaps));
        return newStateMaps;
    }

    /**
     * @param userId              当前用户id
     * @param userIds             要请求的用户ids
     * @param isForceRequest      是否强制请求状态
     */
    public static void getUserStates(Context context, boolean openAPI, String userId, List<String> userIds, boolean isForceRequest, final CommonCallback commonCallback) {
        // A forced request skips the freshness check and any merging: the caller's callback gets
        // the server result as is, which may carry a null map if the reply had no users.
        if (isForceRequest) {
            //强制请求状态接口
            LogUtils.debug(TAG, "需要强制请求状态接口");
            requestUserState(context, openAPI, userId, userIds, commonCallback);
            return;
        }

        List<String> requestUserIds = new ArrayList<>();
        if (!Validators.isEmpty(userIds)) {
            for (String uid : userIds) {
                if (Validators.isEmpty(uid)) {
                    continue;
                }

                Long lastTime = lastStateTimeMap.get(uid);
                if (lastTime == null) {
                    LogUtils.debug(TAG, "用户" + uid + "上一次的请求状态时间戳为空，所以需要请求状态");
                    requestUserIds.add(uid);
                    continue;
                }

                long lastStateTime = lastTime.longValue();
                LogUtils.debug(TAG, "用户" + uid + "上一次的请求状态时间戳：" + lastStateTime);
                Date lastStateDate = new Date(lastStateTime);
                // An id is stale when its last fetch plus one minute is before now: fetched at
                // time T, a call at T+59 s uses the cache and a call at T+61 s refetches. Ids that
                // were requested but absent from a reply never get a timestamp, so they are
                // requested on every call.
                if (DateUtils.addMinute(lastStateDate, 1).before(new Date())) {
                    requestUserIds.add(uid);
                }
            }
        }

        // Everything is fresh, so the answer comes synchronously from the cache, with a null
        // result replaced by an empty map so the callback always receives a map.
        if (Validators.isEmpty(requestUserIds)) {
            LogUtils.debug(TAG, "需要请求的用户ids为空，直接取本地数据返回");
            Map<String, StateBean> lastStatusMap = getLocalUserStates(userIds);
            if (lastStatusMap == null) {
                lastStatusMap = new HashMap<>();
            }
            if (commonCallback != null) {
                commonCallback.onSuccess(new Results(true, "", lastStatusMap));
            }
            return;
        }

        // requestUserIds is non-empty here, so userIds is non-null. removeAll drops every
        // occurrence of a requested id, so localMap and the server reply cover disjoint ids.
        List<String> haveUserIds = new ArrayList<>(userIds);
        haveUserIds.removeAll(requestUserIds);
        final Map<String, StateBean> localMap = getLocalUserStates(haveUserIds);

        requestUserState(context, openAPI, userId, requestUserIds, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                if (commonCallback == null) {
                    return;
                }

                // localMap is null only when every id needed requesting and the remaining list was
                // empty, and then the failure is passed on. Otherwise a failed request still
                // reports success with just the cached part, even when that part is an empty map.
                if (localMap != null) {
                    LogUtils.debug(TAG, "接口请求数据失败，但是本地数据不为空");
                    commonCallback.onSuccess(new Results(true, "接口请求数据失败，但是本地数据不为空", localMap));
                } else {
                    commonCallback.onFailed(result);
                }
            }

            @Override
            public void onSuccess(Results result) {
                if (commonCallback == null) {
                    return;
                }

                // The server map is null when the reply held no users; it is replaced by an empty
                // map before the cached entries for the fresh ids are added.
                Map<String, StateBean> lastStatusMap = (Map<String, StateBean>) result.getObject();
                if (lastStatusMap == null) {
                    lastStatusMap = new HashMap<>();
                }

                if (localMap != null && !localMap.isEmpty()) {
                    lastStatusMap.putAll(localMap);
                }

                result.setObject(lastStatusMap);
                commonCallback.onSuccess(result);
            }
        });
    }

    /**
     * @param userId              当前用户id
     * @param userIds             要请求的用户ids
     */
    public static void requestUserState(Context context, boolean openAPI, String userId, List<String> userIds, final CommonCallback commonCallback) {
        // These two exits return without calling the callback at all, so a caller waiting on it
        // gets no answer when the context is null or the Activity is finishing.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // A blank current id falls back to JytUserHelper.curJytId before it is rejected.
        if (Validators.isEmpty(userId)) {
            userId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "当前用户教育通id为空");
            if (commonCallback != null) {
                commonCallback.onFailed(new Results(false, "当前用户教育通id为空"));
            }
            return;
        }
        if (Validators.isEmpty(userIds)) {
            LogUtils.debug(TAG, "要请求的用户ids为空");
            if (commonCallback != null) {
                commonCallback.onFailed(new Results(false, "要请求的用户ids为空"));
            }
            return;
        }


        ApiService apiService = null;
        try {
            // Any exception from building the service is caught and printed, then reported below
            // as a failure with an empty message.
            apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apiService == null) {
            if (commonCallback != null) {
                commonCallback.onFailed(new Results(false, ""));
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Wrapping the ids in a HashSet removes duplicates before they are sent.
        params.put("userIds", new HashSet<>(userIds));
        // The network call runs on the IO scheduler and every callback below runs on the main
        // thread, which is therefore where dealUserStateAndNetState updates the static maps.
        apiService.getUserState(RetrofitManager.assembleParams(2, true, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse) {
                        JSONObject data = jsonResponse.getData();
                        if (data == null) {
                            //获取状态失败
                            LogUtils.error(TAG, "用户状态和网络状态获取失败");
                            if (commonCallback != null) {
                                commonCallback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }

                        //获取状态成功
                        LogUtils.debug(TAG, "用户状态和网络状态获取成功");
                        // This may be null when the reply has no userList entries; it is still
                        // passed on as a successful result.
                        Map<String, StateBean> lastStatusMap = dealUserStateAndNetState(data);

                        if (commonCallback != null) {
                            commonCallback.onSuccess(new Results(true, "", lastStatusMap));
                        }
                    }

                    @Override
                    public void onFailed(JsonResponse jsonResponse) {
                        LogUtils.error(TAG, "用户状态和网络状态获取失败：" + jsonResponse.getMessage());
                        if (commonCallback != null) {
                            commonCallback.onFailed(new Results(false, jsonResponse.getMessage()));
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        LogUtils.error(TAG, e.message);
                        if (commonCallback != null) {
                            commonCallback.onFailed(new Results(false, e.message));
                        }
                    }
                });
    }

    /**
     * Turns each userList entry into a StateBean and, as a side effect, stores it in stateMap and
     * stamps lastStateTimeMap with the current time, which getUserStates later reads to judge
     * freshness. Entries that are null or have a blank userId are skipped.
     */
    private static Map<String, StateBean> dealUserStateAndNetState(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        JSONArray userList = data.getJSONArray("userList");
        if (Validators.isEmpty(userList)) {
            return null;
        }

        Map<String, StateBean> lastStatusMap = new HashMap<>();
        for (int i = 0; i < userList.size(); i++) {
            JSONObject object = userList.getJSONObject(i);
            if (object == null) {
                continue;
            }
            String userId = JsonEntityUtils.getNotNullString(object, "userId");
            if (Validators.isEmpty(userId)) {
                continue;
            }
            // getIntValue yields 0 when the key is missing, so a user without userState is stored
            // with state 0.
            int userState = object.getIntValue("userState");
            JSONArray netStateArray = object.getJSONArray("netState");
            Map<Integer, Integer> netStateMaps = new HashMap<>();
            if (!Validators.isEmpty(netStateArray)) {
                for (int j = 0; j < netStateArray.size(); j++) {
                    JSONObject netStateObj = netStateArray.getJSONObject(j);
                    if (netStateObj == null) {
                        continue;
                    }
                    int platform = netStateObj.getIntValue("platform");
                    int state = netStateObj.getIntValue("state");
                    // The map is keyed by platform, so a repeated platform keeps the last state
                    // seen; e.g. [{platform:1,state:0},{platform:1,state:1}] stores 1→1.
                    netStateMaps.put(platform, state);
                }
            }
            StateBean stateBean = new StateBean(userState, netStateMaps);
            // The cached bean and the returned bean are the same object.
            stateMap.put(userId, stateBean);
            lastStateTimeMap.put(userId, System.currentTimeMillis());
            lastStatusMap.put(userId, stateBean);
        }
        return lastStatusMap;
    }

}
