/*
 * Fetches the channel list for a user from the open API, parses it through JsonEntityUtils against
 * the version stored in NoticeDB, and then optionally refreshes the second tag list before
 * reporting. getChannelList resolves the user id and reads the stored version, then builds
 * ApiService. It runs the request on an IO thread and delivers the result on the main thread. A
 * missing context, a finishing Activity or an empty user id return early without calling the
 * callback. A missing service, a null channel array, a failed response or a network error report
 * onFailed.
 */
package com.selmelia.jyt.sdk.asynctask;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.common.ApiService;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SecondTagHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.retrofit.BaseObserver;
import com.selmelia.jyt.tool.utils.retrofit.ChannelResponse;
import com.selmelia.jyt.tool.utils.retrofit.HttpExceptionHandle;
import com.selmelia.jyt.tool.utils.retrofit.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ChannelListTask {

	private static final String TAG = ChannelListTask.class.getSimpleName();

	/**
	 * Convenience overload that always refreshes the second tag list after the channels.
	 */
	public static void getChannelList(Context context, boolean isShowDialog, final String jytId, CommonCallback callback) {
		getChannelList(context, isShowDialog, jytId, true, callback);
	}

	public static void getChannelList(final Context context, boolean isShowDialog, String jytId, boolean forceRequestSecondTagList, final CommonCallback callBack) {
		if (context == null) {
			return;
		}

		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		// An empty jytId falls back to the current logged-in id. If that is also empty, the method
		// logs and returns without calling the callback.
		final String finalJytId = Validators.isEmpty(jytId) ? JytUserHelper.curJytId : jytId;

		if (Validators.isEmpty(finalJytId)) {
			LogUtils.debug(TAG, "当前登录用户id为空");
			return;
		}

		final NoticeDB noticeDB = new NoticeDB(context, finalJytId);
		// The stored version is read before the request and passed, together with the response's
		// version, to JsonEntityUtils.
		long version = noticeDB.getLongValue("channel.list.version");
		ApiService service = null;
		try {
			// An exception while building the service is printed and treated like a null service,
			// which reports onFailed with an empty message.
			service = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (service == null) {
			if (callBack != null) {
				callBack.onFailed(new Results(false, ""));
			}
			return;
		}

		Map<String, Object> params = new HashMap<>();
		params.put("mapType", JytEnvConfigs.getInstance().getMapType());
		// The request carries the configured map type and a fixed ownerType of 0, wrapped by
		// RetrofitManager.assembleParams.
		params.put("ownerType", 0);
		// Runs the network call on the IO scheduler and the observer on the Android main thread,
		// so the callbacks run on the UI thread.
		service.getChannelList(RetrofitManager.assembleParams(2, true, params))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<ChannelResponse>() {
					@Override
					public void onSuccess(ChannelResponse response) {
						JSONArray dataArray = response.getChannelList();
						// A response without a channel array counts as a failure with the message
						// "data为空".
						if (dataArray == null) {
							LogUtils.error(TAG, "频道列表获取失败");
							if (callBack != null) {
								callBack.onFailed(new Results(false, "data为空"));
							}
							return;
						}
						long newVersion = response.getVersion();
						LogUtils.debug(TAG, "频道列表获取成功");
						Object result = JsonEntityUtils.getChannelList(dataArray, finalJytId, noticeDB, version, newVersion);
						// When forced, the parsed result is not handed to the caller. The caller
						// receives whatever Results the second tag request reports, forwarded
						// unchanged. Otherwise the JsonEntityUtils result is wrapped in a success
						// Results.
						if (forceRequestSecondTagList) {
							SecondTagHelper.getSecondTagList(context, isShowDialog, finalJytId, false, new CommonCallback() {
								@Override
								public void onFailed(Results results) {
									if (callBack != null) {
										callBack.onFailed(results);
									}
								}

								@Override
								public void onSuccess(Results results) {
									if (callBack != null) {
										callBack.onSuccess(results);
									}
								}
							});

						} else {
							if (callBack != null) {
								callBack.onSuccess(new Results(true, "", result));
							}

						}
					}

					@Override
					public void onFailed(ChannelResponse response) {
						// A server-side failure passes the response message both to the log and to
						// the callback.
						LogUtils.error(TAG, "频道列表获取失败：" + response.getMessage());
						if (callBack != null) {
							callBack.onFailed(new Results(false, response.getMessage()));
						}
					}

					@Override
					public void onError(HttpExceptionHandle.ResponeException e) {
						// A transport or HTTP error forwards the handled exception's message as
						// the failure text.
						LogUtils.error(TAG, e.message);
						if (callBack != null) {
							callBack.onFailed(new Results(false, e.message));
						}
					}
				});
	}

}
