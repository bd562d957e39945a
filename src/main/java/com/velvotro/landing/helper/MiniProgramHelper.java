/*
 * Keeps one process-wide cache of mini-program data (ticket, expiry, file prefix and program list)
 * that is filled from server responses and then read by the lookup and launch methods. getAppList
 * fetches the list and its data callback replaces sMiniEntity; checkTicket reuses the cached
 * ticket until it expires and otherwise fetches a new one into the same entity. The lookup methods
 * must run after the list has been loaded, since they only search what is cached. goLeave looks up
 * a program by code and either opens it in WXPageActivity through goMini or falls back to an H5
 * leave-list page. When canMultiTask is true, goMini also uses taskMap to bring an existing
 * document task to the front, or to finish older tasks for the same entry.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.weex.WXPageActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.MiniEntity;
import com.velvotro.landing.entity.MiniProgram;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.UserType;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.HttpUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiniProgramHelper {
	private static final String TAG = MiniProgramHelper.class.getSimpleName();

	/**
	 * Shared cache: getMiniAppList replaces it wholesale and getLdTicket(JSONObject) updates it in
	 * place. It starts as an empty entity, so checkTicket can read it before any list has been
	 * fetched.
	 */
	public static MiniEntity sMiniEntity = new MiniEntity();

	/**
	 * Keys come from getTag(entry, classId), for example "Foo_12". goMini reads this map to find a
	 * live task, and getFinishTasks removes entries from it.
	 */
	public static Map<String, AppTask> taskMap = new HashMap<>();
	/**
	 * While false, goMini starts the page in the caller's task and skips all task bookkeeping.
	 */
	public static boolean canMultiTask = false;

	/**
	 * 按编码查找小程序，hasMiniProgram为true表示当前有该小程序，false表示没有该小程序
	 * @param code 小程序编码
	 */
	public static Map<String, Object> hasMiniApp(String code) {
		// Returns null rather than a map when the code is empty or nothing is cached; goLeave
		// treats null as "not found".
		if (Validators.isEmpty(code) || sMiniEntity == null) {
			return null;
		}

		List<MiniProgram> programList = sMiniEntity.getProgramList();

		if (Validators.isEmpty(programList)) {
			return null;
		}

		Map<String, Object> result = new HashMap<>();
		boolean hasProgram = false;
		MiniProgram weexProgram = null;

		// The first program whose code matches wins, and null entries are skipped. With no match
		// the map holds false and null.
		for (MiniProgram program : programList) {
			if (program == null) {
				continue;
			}

			if (code.equals(program.getCode())) {
				hasProgram = true;
				weexProgram = program;
				break;
			}
		}

		result.put("hasMiniProgram", hasProgram);
		result.put("weexProgram", weexProgram);

		return result;
	}

	/**
	 * 判断本地是否有这款小程序
	 */
	public static Map<String, Object> hasMiniApp(long id) {
		// Unlike the code overload, this never returns null: each early exit yields a map with
		// hasMiniProgram false and weexProgram null.
		Map<String, Object> result = new HashMap<>();
		boolean hasProgram = false;
		MiniProgram weexProgram = null;

		// Id 0 means "no program". getMiniAppList also stores 0 when an app lacks "id", because
		// fastjson's getLongValue returns 0 for missing keys.
		if (id == 0) {
			LogUtils.debug(TAG, "小程序id为0");
			result.put("hasMiniProgram", hasProgram);
			result.put("weexProgram", null);
			return result;
		}

		if (sMiniEntity == null) {
			LogUtils.debug(TAG, "小程序数据为空");
			result.put("hasMiniProgram", hasProgram);
			result.put("weexProgram", null);
			return result;
		}

		List<MiniProgram> programList = sMiniEntity.getProgramList();

		if (Validators.isEmpty(programList)) {
			LogUtils.debug(TAG, "本地没有小程序数据");
			result.put("hasMiniProgram", hasProgram);
			result.put("weexProgram", null);
			return result;
		}

		for (MiniProgram program : programList) {
			if (program == null) {
				continue;
			}

			if (id == program.getId()) {
				hasProgram = true;
				weexProgram = program;
				break;
			}
		}

		result.put("hasMiniProgram", hasProgram);
		result.put("weexProgram", weexProgram);

		return result;
	}

	/**
	 * 获取小程序列表数据
	 */
	public static void getAppList(final Context context, LoginedUser user, boolean isPost, final CommonCallback callback) {
		if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

		if (user == null) {
            return;
		}

		// The data callback parses the response into sMiniEntity as a side effect. Success and
		// failure are forwarded to callback only when it is non-null.
		BaseHttpTask task = new BaseHttpTask(context, isPost);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {
				if (callback != null) {
					callback.onSuccess(results);
				}
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			@Override
			public void failCallback(Results results) {
				if (callback != null) {
					callback.onFailed(results);
				}
			}
		});

		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return getMiniAppList(jsonObject);
			}
		});

		// The URL is the user's mp base URL plus the list path, sent with empty request params.
		StringBuilder sbr = new StringBuilder();
        sbr.append(user.getWebsiteConfig().getMpUrl());
        sbr.append("/mini/applist.htm");

        task.execute(new Params(sbr.toString()), new Params());
	}

	/**
	 * 获取小程序凭据数据
	 */
	private static void getLdTicket(final Context context, LoginedUser user, boolean isPost, final CommonCallback callback) {
		if (context == null) {
			return;
		}

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;
			}
		}

		if (user == null) {
			return;
		}

		BaseHttpTask task = new BaseHttpTask(context, isPost);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {
				if (callback != null) {
					callback.onSuccess(results);
				}
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			@Override
			public void failCallback(Results results) {
				if (callback != null) {
					callback.onFailed(results);
				}
			}
		});

		// Parses only the ticket and expiry into the existing sMiniEntity, so the cached program
		// list is kept.
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return getLdTicket(jsonObject);
			}
		});

		StringBuilder sbr = new StringBuilder();
		sbr.append(user.getWebsiteConfig().getMpUrl());
		sbr.append("/api/getLdTicket.htm");

		task.execute(new Params(sbr.toString()), new Params());
	}

	/**
	 * 检测小程序票据
	 */
	public static void checkTicket(final Context context, LoginedUser user, boolean isPost, final CommonCallback callback) {
		if (context == null) {
			return;
		}

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;
			}
		}

		String ticket = sMiniEntity.getTicket();
		long expireTime = sMiniEntity.getExpireTime();
		long currentTime = System.currentTimeMillis();

		LogUtils.debug(TAG, "当前时间戳：" + currentTime + "，票据过期时间戳：" + expireTime);

		boolean needReGetTicket = false;

		// The ticket is reused only while it is non-empty and its expiry lies strictly in the
		// future. For example, expireTime 1000 with currentTime 1000 forces a refetch.
		if (Validators.isEmpty(ticket) || expireTime <= currentTime) {
			needReGetTicket = true;
		}

		LogUtils.debug(TAG, "是否需要重新获取票据:" + needReGetTicket);

		// When the cached ticket is valid, onSuccess(null) is called at once without a network
		// request.
		if (!needReGetTicket) {
			if (callback != null) {
				callback.onSuccess(null);
			}

			return;
		}

		// The user is checked only after the cache check, so a valid cached ticket still succeeds
		// when user is null.
		if (user == null) {
			if (callback != null) {
				callback.onFailed(null);
			}
			return;
		}

		getLdTicket(context, user, isPost, callback);
	}

	/**
	 * For example, getTag("Foo", 12) returns "Foo_12"; goMini uses this as the taskMap key.
	 */
	public static String getTag(String className, long id) {
		return className + "_" + id;
	}

	public static void goLeave(Context context, LoginedUser user, long cId, int pType, String code) {
		if (context == null) {
			return;
		}

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;
			}
		}

		// If the launch below throws, the exception is only printed and goH5Weex stays false, so
		// no H5 page opens either.
		Map<String, Object> params = hasMiniApp(code);
		boolean hasMiniProgram = false;

		// params is null when code is empty or no list is cached; hasMiniProgram then stays false
		// and the H5 path is taken.
		if (params != null && !params.isEmpty()) {
			hasMiniProgram = (Boolean) params.get("hasMiniProgram");
		}

		boolean goH5Weex = false;

		// H5 is used in three cases: no match, a null matched program, or a program with an empty
		// entry.
		if (hasMiniProgram) {
			MiniProgram weexProgram = (MiniProgram) params.get("weexProgram");

			if (weexProgram == null) {
				LogUtils.debug(TAG, "小程序对象为空，将使用h5启动");
				goH5Weex = true;
			} else {
				if (Validators.isEmpty(weexProgram.getEntry())) {
					LogUtils.debug(TAG, "小程序地址为空，将使用h5启动");
					goH5Weex = true;
				} else {
					LogUtils.debug(TAG, "将使用小程序启动");

					try {
						goMini((Activity) context, weexProgram, cId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
            LogUtils.debug(TAG, "没有对应的小程序，将使用小程序启动");
			goH5Weex = true;
        }

		if (goH5Weex) {
			goLeaveH5(context, user, cId, pType);
		}
	}

	/**
	 * h5地址跳转
	 */
	public static void goLeaveH5(Context context, LoginedUser user, long cId, int pType) {
		// There is no null check here, so user and its website config must be non-null.
		StringBuilder sbr = new StringBuilder();
		sbr.append(user.getWebsiteConfig().getWeixinUrl());
		sbr.append("/school/leave/leaveList.htm");

		Map<String, Object> urlParams = new HashMap<>();
		// auditState is 1 when pType equals UserType.PARENT's value, and 0 for any other type.
		urlParams.put("auditState", pType == UserType.PARENT.getValue() ? 1 : 0);
		urlParams.put("cId", cId);
		urlParams.put("pType", pType);
		CommonWebViewActivity.showWebViewPageByUrl(context, HttpUtils.getLdH5ParamsUrl(sbr.toString(), urlParams));
	}

	/**
	 * 小程序跳转
	 */
	public static void goMini(Activity activity, MiniProgram weexProgram, long classId) {
		if (activity == null) {
			return;
		}

		if (activity.isFinishing()) {
            return;
        }

		Intent intent = new Intent(activity, WXPageActivity.class);
		intent.putExtra("weexProgram", weexProgram);
		intent.putExtra("class_id",classId);

		// Single-task mode simply starts the activity and applies the slide-in transition.
		if (!canMultiTask) {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
			return;
		}

		String className = weexProgram.getEntry();
		String tag = getTag(className, classId);
		// True only when taskMap holds this tag and the stored task's persistentId is among the
		// app's current tasks.
		boolean hasCreate = hasCreateTask(activity, tag);

		if (hasCreate) {
			AppTask appTask = taskMap.get(tag);
			appTask.moveToFront();
		} else {
			// Every stored task whose key contains the entry string is finished and removed from
			// taskMap. Because this is a substring match, entry "Foo" matches "Foo_12", "Foo_34"
			// and also "BarFoo_1".
			List<AppTask> finishTasks = getFinishTasks(className, taskMap);
			finishTasks(finishTasks);

			// Together these flags make each launch open in a new task instead of reusing an
			// existing one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			activity.startActivity(intent);
		}

		activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
	}

	private static boolean hasCreateTask(Activity context, String tag) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> appTaskList = mActivityManager.getAppTasks();

		// Every condition must hold before the stored task is compared; otherwise the method falls
		// through to false.
		if (!Validators.isEmpty(appTaskList) && taskMap != null && !taskMap.isEmpty() && taskMap.get(tag) != null) {
            AppTask appTask = taskMap.get(tag);
            RecentTaskInfo taskInfo = null;

            // If getTaskInfo throws for the stored task, taskInfo stays null and the method
            // returns false.
            try {
                taskInfo = appTask.getTaskInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (taskInfo != null) {
				for (AppTask task : appTaskList) {
					if (task == null) {
						continue;
					}

                    // Tasks are matched by persistentId rather than by object identity.
                    if (taskInfo.persistentId == task.getTaskInfo().persistentId) {
						return true;
                    }
                }
            }
        }

		return false;
	}

	/**
	 * This mutates the map it is given: iterator.remove on the key set removes that entry from the
	 * map itself.
	 */
	private static List<AppTask> getFinishTasks(String className, Map<String, AppTask> taskMap) {
		if (taskMap == null || taskMap.isEmpty() || Validators.isEmpty(className)) {
			return null;
		}

		Set<String> keySet = taskMap.keySet();
		List<AppTask> list = new ArrayList<>();
		Iterator<String> iterator = keySet.iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (Validators.isEmpty(key)) {
				continue;
			}

			if (key.contains(className)) {
				AppTask appTask = taskMap.get(key);
				list.add(appTask);
				iterator.remove();
			}
		}

		return list;
	}

	/**
	 * Each finish is wrapped on its own, so one failing task does not stop the rest from being
	 * removed.
	 */
	private static void finishTasks(List<AppTask> finishTasks) {
		if (Validators.isEmpty(finishTasks)) {
			return;
		}

		for (AppTask task : finishTasks) {
			if (task == null) {
				continue;
			}

			try {
				task.finishAndRemoveTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The cache is replaced with a fresh entity before parsing starts, so fields from any previous
	 * list are dropped.
	 */
	private static MiniEntity getMiniAppList(JSONObject result) throws JSONException {
		sMiniEntity = new MiniEntity();

		long expireTime = result.getLongValue("expireTime");
		// A missing expireTime (0) becomes "now". checkTicket then sees expireTime <= currentTime
		// and fetches a new ticket on its next call.
		if (expireTime == 0) {
			expireTime = System.currentTimeMillis();
		}
		sMiniEntity.setExpireTime(expireTime);

		String filePrefix = JsonEntityUtils.getNotNullString(result, "filePrefix");
		sMiniEntity.setFilePrefix(filePrefix);

		String ticket = JsonEntityUtils.getNotNullString(result, "ticket");
		sMiniEntity.setTicket(ticket);

		JSONArray jsonArray = result.getJSONArray("apps");

		// When "apps" is empty, the method returns before setProgramList is called.
		if (Validators.isEmpty(jsonArray)) {
			return sMiniEntity;
		}

		List<MiniProgram> programList = new ArrayList<>();

		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			if (jsonObject == null) {
				continue;
			}

			MiniProgram program = new MiniProgram();

			String code = JsonEntityUtils.getNotNullString(jsonObject, "code");
			program.setCode(code);

			String entry = JsonEntityUtils.getNotNullString(jsonObject, "entry");
			program.setEntry(entry);

			long id = jsonObject.getLongValue("id");
			program.setId(id);

			String intro = JsonEntityUtils.getNotNullString(jsonObject, "intro");
			program.setIntro(intro);

			String name = JsonEntityUtils.getNotNullString(jsonObject, "name");
			program.setName(name);

			String logo = JsonEntityUtils.getNotNullString(jsonObject, "logo");
			// With a non-empty prefix the logo path is prepended, for example "p/" + "a.png" gives
			// "p/a.png".
			if (!Validators.isEmpty(sMiniEntity.getFilePrefix())) {
				logo = sMiniEntity.getFilePrefix() + logo;
			}
			program.setLogo(logo);

			String origin = JsonEntityUtils.getNotNullString(jsonObject, "origin");
			program.setOrigin(origin);

			// The version comes from key "v" and is 0 when that key is missing.
			int version = jsonObject.getIntValue("v");
			program.setVersion(version);

			programList.add(program);
		}

		sMiniEntity.setProgramList(programList);

		return sMiniEntity;
	}

	private static MiniEntity getLdTicket(JSONObject result) throws JSONException {
		String ticket = JsonEntityUtils.getNotNullString(result, "ticket");
		sMiniEntity.setTicket(ticket);

		// Unlike getMiniAppList, a missing expiry stays 0 here. Since 0 <= now, the next
		// checkTicket call fetches again.
		long expireTime = result.getLongValue("expireTime");
		sMiniEntity.setExpireTime(expireTime);

		return sMiniEntity;
	}
}
