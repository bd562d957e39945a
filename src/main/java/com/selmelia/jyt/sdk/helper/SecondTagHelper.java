/*
 * Returns the second-tag list for one chat owner, either from the local database or from the
 * remote API, using a per-owner timestamp in preferences as a six-hour cache. A forced refresh, a
 * missing timestamp or one at least six hours old triggers the network call; otherwise stored tags
 * are read through the DAO. The remote request runs on an IO thread and its results are delivered
 * on the Android main thread. Every outcome reaches the caller through CommonCallback, with
 * onFailed carrying a Results whose message may be empty.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.common.ApiService;
import com.selmelia.jyt.sdk.common.PreferenceConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.retrofit.BaseObserver;
import com.selmelia.jyt.tool.utils.retrofit.HttpExceptionHandle;
import com.selmelia.jyt.tool.utils.retrofit.JsonResponse;
import com.selmelia.jyt.tool.utils.retrofit.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级标签帮助类
 * 
 */
public class SecondTagHelper {

	private final static String TAG = SecondTagHelper.class.getSimpleName();

	/**
	 * 获取二级标签
	 * 
	 * @param context
	 * @param jytChatId
	 * @param isForceRefresh 是否是强制刷新
	 * @param callback
	 */
	public static void getSecondTagList(final Context context, boolean needCheckDbEmpty, final String jytChatId, boolean isForceRefresh, final CommonCallback callback) {
		// Both guards run before any preference, database or network access, so a null context or
		// a closing page ends the call with only a failure callback.
		if (context == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "context上下文对象为空"));
			}
			LogUtils.error(TAG, "context上下文对象为空");
			return;
		}

		// A non-Activity context such as an Application skips this check entirely.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			if (callback != null) {
				callback.onFailed(new Results(false, "页面正在关闭"));
			}
			LogUtils.error(TAG, "页面正在关闭");
			return;
		}

		// 是否需要发起网络请求
		boolean needRemote = false;
		if (isForceRefresh) {
			needRemote = true;
		} else {
			PreferenceModel preferenceModel = PreferenceModel.instance(context);
			// The timestamp key is derived from jytChatId, so each owner has its own cache age;
			// the default 0 means a first call always counts as stale.
			long lastReqTime = preferenceModel.getLong(PreferenceConstants.secondTagListTime(jytChatId), 0);
			// 如果距离上次请求时间超过6小时，则发起网络请求
			if (System.currentTimeMillis() - lastReqTime >= 21600000L) {
				// 21600000 ms is 6 × 60 × 60 × 1000; with lastReqTime 0 the difference is the
				// whole current epoch time, far above it, so the request goes remote.
				needRemote = true;
			}
		}

		if (!needRemote) {
			if (callback != null) {
				// The cached path reads the database only when someone will receive the result,
				// and it does not touch the stored timestamp.
				List<SecondTag> tagList = DBManager.getSecondTagDao().getSecondTagListByOwnerId(jytChatId);
				callback.onSuccess(new Results(true, "", tagList));
			}
			return;
		}

		ApiService apiService = null;
		try {
			// Any exception from building the service is swallowed here and surfaces only as the
			// null check below.
			apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (apiService == null) {
			if (callback != null) {
				// This failure carries an empty message, unlike the other failure paths.
				callback.onFailed(new Results(false, ""));
			}
			return;
		}

		Map<String, Object> bodyMap = new HashMap<>();
		// The body map is empty, so the request carries only what assembleParams adds;
		// observeOn(mainThread) makes all three BaseObserver callbacks run on the main thread.
		apiService.getSecondTags(RetrofitManager.assembleParams(2, true, bodyMap)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonResponse>() {
			@Override
			public void onSuccess(JsonResponse jsonResponse) {
				JSONObject dataJson = jsonResponse.getData();
				// No timestamp is written on this path, so the next non-forced call retries the
				// network.
				if (dataJson == null) {
					LogUtils.error(TAG, "二级标签获取失败");
					if (callback != null) {
						callback.onFailed(new Results(false, "data为空"));
					}
					return;
				}
				LogUtils.debug(TAG, "二级标签获取成功");
				// Tags are parsed and stored with jytChatId as owner, stamped for the six-hour cache
				// and handed to the callback.
				List<SecondTag> secondTagList = JsonEntityUtils.getSecondTagList(jytChatId, dataJson);
				// The timestamp is written only after data arrives; onFailed and onError leave it
				// unchanged, so a failed refresh does not delay the next retry by six hours.
				PreferenceModel.instance(context).putLong(PreferenceConstants.secondTagListTime(jytChatId), System.currentTimeMillis());
				if (callback != null) {
					callback.onSuccess(new Results(true, "", secondTagList));
				}
			}

			@Override
			public void onFailed(JsonResponse jsonResponse) {
				LogUtils.error(TAG, "二级标签获取失败：" + jsonResponse.getMessage());
				if (callback != null) {
					callback.onFailed(new Results(false, jsonResponse.getMessage()));
				}
			}

			@Override
			public void onError(HttpExceptionHandle.ResponeException e) {
				LogUtils.error(TAG, e.message);
				if (callback != null) {
					callback.onFailed(new Results(false, e.message));
				}
			}
		});
	}
}
