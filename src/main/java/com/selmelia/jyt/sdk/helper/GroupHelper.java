/*
 * Wraps the group chat server calls of the messaging SDK as static methods that report back
 * through a CommonCallback. Local caches decide whether a call goes to the network at all:
 * in-memory CacheUtils lists, SharedPreferences timestamps and DBManager tables. Requests go
 * either through a BaseHttpTask, given success, failure and data-parsing callbacks before execute,
 * or through a Retrofit ApiService whose results arrive on the Android main thread. Compound reads
 * chain steps: the full member fetch loads group info, then the member list, then user profiles.
 * Other members clear those caches, tear down local data for a dissolved group, open pages or pass
 * actions to a host app callback.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupMemberActivity;
import com.selmelia.jyt.sdk.common.ApiService;
import com.selmelia.jyt.sdk.common.PreferenceConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAdmin;
import com.selmelia.jyt.sdk.entity.GroupAuthority;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.GroupParam;
import com.selmelia.jyt.sdk.entity.Member;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.entity.SearchGroupDto;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.CacheUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ThreadPoolUtils;
import com.selmelia.jyt.tool.utils.retrofit.BaseObserver;
import com.selmelia.jyt.tool.utils.retrofit.HttpExceptionHandle;
import com.selmelia.jyt.tool.utils.retrofit.JsonResponse;
import com.selmelia.jyt.tool.utils.retrofit.RetrofitManager;
import com.selmelia.jyt.tool.view.CommonOneBtnDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state: every member is static, and the state shared between calls lives in
 * CacheUtils, SharedPreferences and the DBManager tables.
 */
public class GroupHelper {

	/**
	 * Log tag used by every LogUtils call in this class.
	 */
	private static final String TAG = "GroupHelper";

	/** 创建群聊 */
	public static void createGroup(final Context context, boolean isNewThread, GroupParam param, final CommonCallback callback) {
		// A null context, or an Activity that is finishing, ends the call silently without any
		// callback, so a caller waiting on the callback never hears back; the same guard opens
		// most request methods below.
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (param == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "参数错误"));
			}
			return;
		}
		// Only the operator id is required; every other GroupParam field, including the member
		// list, is put into the request as given, even when null.
		if (Validators.isEmpty(param.getUserId())) {
			if (callback != null) {
				callback.onFailed(new Results(false, "操作者教育通id为空"));
			}
			return;
		}

		// All three callbacks are set before execute is called. The data callback parses the
		// response JSON, and success or failure is forwarded unchanged to the caller's
		// CommonCallback when one was given.
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				// The created group's id and icon are copied into a plain String map, so callers
				// read them by the keys groupId and icon from the result object.
				String groupId = JsonEntityUtils.getNotNullString(jsonObject, "groupId");
				String icon = JsonEntityUtils.getNotNullString(jsonObject, "icon");
				Map<String, String> map = new HashMap<String, String>();
				map.put("groupId", groupId);
				map.put("icon", icon);
				return map;
			}
		});
		// Each endpoint is the configured open API base plus a fixed path; the first Params
		// carries the address and the second carries the request fields.
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/addJytGroup.htm";
		Params params = new Params(url);
		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("icon", param.getIcon());
		param2.put("creatorId", param.getCreatorId());
		param2.put("brief", param.getBrief());
		param2.put("name", param.getName());
		param2.put("apGroupType", param.getApGroupType());
		param2.put("apGroupId", param.getApGroupId());
		param2.put("mapType", param.getMapType());
		param2.put("creatorAppUserId", param.getCreatorAppUserId());
		param2.put("userId", param.getUserId());
		param2.put("userName", param.getUserName());
		param2.put("members", param.getMembers());
		baseHttpTask.execute(params, new Params(param2));
	}

	/** 添加群聊成员 */
	public static void addGroupMembers(final Context context, boolean isNewThread, GroupParam param, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Unlike createGroup, nothing is checked beyond a null param, so an empty groupId or an
		// empty member list is still sent to the server.
		if (param == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "参数错误"));
			}
			return;
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				return jsonObject;
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/addGroupMember.htm";
		Params params = new Params(url);
		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("groupId", param.getGroupId());
		param2.put("ignoreSelf", param.getIgnoreSelf());
		// userId is added only when non-empty, so the server gets no userId key at all rather than
		// an empty value; groupId, ignoreSelf, userName and members are always included.
		if (!Validators.isEmpty(param.getUserId())) {
			param2.put("userId", param.getUserId());
		}
		param2.put("userName", param.getUserName());
		param2.put("members", param.getMembers());
        baseHttpTask.execute(params, new Params(param2));
	}

    /** 获取我的群聊列表 */
    public static void getMyGroupList(Context context, boolean iDialog, String userId, int num, int pageIndex, boolean isClearData, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前用户教育通id为空"));
            }
            return;
        }

        // A failure to build the Retrofit service is printed and then reported as onFailed with an
        // empty message instead of letting the exception escape.
        ApiService apiService = null;
        try {
            apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apiService == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, ""));
            }
            return;
        }
        // num is the page size and pageIndex the page number; recursionGetMyGroupList starts at
        // page 1 and counts up.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("num", num);
        param.put("pageIndex", pageIndex);

        // The request runs on the IO scheduler and observeOn moves the BaseObserver callbacks to
        // the main thread, so on this path the CommonCallback fires on the UI thread.
        apiService.getFullGroupInfoList(RetrofitManager.assembleParams(2, true, param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONObject data = response.getData();
                        // A success response that carries no data object is reported as a failure,
                        // and inside the paging walk that failure ends the walk.
                        if (data == null) {
                            LogUtils.error(TAG, "第" + pageIndex + "页群组获取失败");
                            if (callback != null) {
                                callback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }
                        LogUtils.debug(TAG, "第" + pageIndex + "页群组获取成功");
                        // The parsed page becomes the Results object; recursionGetMyGroupList
                        // reads it back by casting it to List<MyGroupInfo>.
                        List<MyGroupInfo> groupList = JsonEntityUtils.getMyGroupList(userId, data);
                        if (callback != null) {
                            callback.onSuccess(new Results(true, "", groupList));
                        }
                    }

                    @Override
                    public void onFailed(JsonResponse response) {
                        LogUtils.error(TAG, "第" + pageIndex + "页群组获取失败：" + response.getMessage());
                        if (callback != null) {
                            callback.onFailed(new Results(false, response.getMessage()));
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

    /** 获取我的群聊列表（全部） */
    public static void getFullMyGroupList(final Context context, final String userId, boolean isNewThread, final CommonCallback callback) {
        // Unlike most methods here, each early exit reports onFailed, so a caller of the full
        // refresh is told why nothing happened.
        if (context == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "context上下文为空"));
            }
            return;
        }
        if (context instanceof Activity
                && ((Activity) context).isFinishing()) {
            if (callback != null) {
                callback.onFailed(new Results(false, "页面正在关闭"));
            }
            return;
        }
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "用户id为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "用户id为空"));
            }
            return;
        }
        // The time of the last completed full refresh is stored per user under myGroupList_ plus
        // the user id; the default 0 means never refreshed.
        long lastUpdateTime = PreferenceModel.instance(context).getLong("myGroupList_" + userId, 0L);
        // A refresh is needed only when the last refresh plus 60 minutes is already in the past.
        // Example: a refresh at 10:00 gives 11:00, so a call at 10:45 skips the network and a call
        // at 11:01 refreshes. With the default 0 the threshold lies far in the past, so the first
        // call requests.
        boolean needRequest = DateUtils.addMinute(new Date(lastUpdateTime), 60).before(new Date());
        LogUtils.debug(TAG, "是否需要请求我的群组列表数据：" + needRequest);
        // A skip still reports success but carries no list, so callers read the groups from the
        // local database rather than from the callback.
        if (!needRequest) {
            if (callback != null) {
                callback.onSuccess(new Results(true, ""));
            }
            return;
        }

        // Shared accumulator: every page appended by recursionGetMyGroupList lands in this list,
        // and this list is what gets written to the database.
        final List<MyGroupInfo> groupInfoList = new ArrayList<MyGroupInfo>();

        // Page size is 200, starting at page 1; the walk stops on the first short page, as
        // described at recursionGetMyGroupList.
        recursionGetMyGroupList(context, userId, 200, 1, groupInfoList, isNewThread, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // The timestamp is written only after every page has arrived, so an interrupted
                // walk keeps the old time and the next call tries again.
                PreferenceModel.instance(context).putLong(
                        "myGroupList_" + userId, System.currentTimeMillis());
                // the walk has put every page into groupInfoList (results' object is that list)
                // 处理群组本地数据
                dealMyGroupListDatabase(userId, groupInfoList);
                if (callback != null) {
                    callback.onSuccess(new Results(true, ""));
                }
            }

            @Override
            public void onFailed(Results results) {
                // 处理群组本地数据
                dealMyGroupListDatabase(userId, groupInfoList);
                if (callback != null) {
                    callback.onSuccess(new Results(true, ""));
                }
            }
        });
    }

    /**
     * Hands the whole accumulated list to the MyGroupInfo DAO for this user; an empty user id
     * skips storage entirely.
     */
    private static void dealMyGroupListDatabase(String userId, List<MyGroupInfo> groupInfoList) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        DBManager.getMyGroupInfoDao().addGroupList(userId, groupInfoList);
    }

    /**
     * Fetches one page and, from inside its callback, the next, so pages are requested strictly
     * one after another. A page of exactly num items asks for page pageIndex + 1, and fewer ends
     * the walk. Example with num 200: pages of 200, 200 and 37 make three requests and collect 437
     * groups, while 200, 200 and then 0 make a third request that adds nothing. Success and
     * failure both swap the final Results object for the accumulated list.
     */
    private static void recursionGetMyGroupList(final Context context, final String userId, final int num, final int pageIndex, final List<MyGroupInfo> groupInfoList, boolean isNewThread, final CommonCallback callback) {
        getMyGroupList(context, false, userId, num, pageIndex, isNewThread, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // Unchecked cast of the list that getMyGroupList put into Results; a null list
                // counts as a short page and stops the walk.
                List<MyGroupInfo> groupList = (List<MyGroupInfo>) results.getObject();
                if (!Validators.isEmpty(groupList)) {
                    groupInfoList.addAll(groupList);
                }

                if (groupList != null && groupList.size() >= num) {
                    recursionGetMyGroupList(context, userId, num, pageIndex + 1, groupInfoList, isNewThread, callback);
                } else {
                    if (callback != null) {
                        // The last page's Results is reused with its object replaced by the full
                        // list, so the message of that last response is kept.
                        results.setObject(groupInfoList);
                        callback.onSuccess(results);
                    }
                }
            }

            @Override
            public void onFailed(Results results) {
                if (callback != null) {
                    results.setObject(groupInfoList);
                    callback.onFailed(results);
                }
            }
        });
    }

    /**
	 * 获取群教育通资料（优先取本地，取不到时请求接口）
	 *
	 * @param context
	 * @param isNewThread
	 * @param userId
	 * @param groupId
	 * @param callback    operationObj返回GroupInfo对象
	 */
	public static void getGroupInfoByCache(final Context context, boolean isNewThread, String userId, final String groupId,
			final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// An empty userId falls back to the logged-in id held in JytUserHelper.curJytId; when both
		// are empty the call fails at once.
		final String curJytId = Validators.isEmpty(userId) ? JytUserHelper.curJytId : userId;
		if (Validators.isEmpty(curJytId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "当前用户教育通id为空"));
			}
			return;
		}

        // A group counts as cached when its id is in this user's in-memory groupInfo list; the row
        // is then read from the GroupInfo table instead of the network.
        boolean hasRequestGroupInfo = hasRequestGroupInfo(curJytId, groupId);
        if (hasRequestGroupInfo) {
			if (callback != null) {
                GroupInfo groupInfo = DBManager.getGroupInfoDao().getGroupInfo(curJytId, groupId);
                callback.onSuccess(new Results(true, "", groupInfo));
            }
		} else {
			// On a miss the network fetch is made with isPutCache set to true.
			getGroupInfo(context, isNewThread, curJytId, groupId, true, callback);
		}
	}

	/**
	 * 获取群教育通资料
	 *
	 * @param context
	 * @param isNewThread
	 * @param userId
	 * @param groupId
	 * @param isPutCache
	 * @param callback    operationObj返回GroupInfo对象
	 */
	public static void getGroupInfo(final Context context, boolean isNewThread, final String userId, final String groupId, final boolean isPutCache,
			final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final String curJytId = Validators.isEmpty(userId) ? JytUserHelper.curJytId : userId;
		if (Validators.isEmpty(curJytId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "当前用户教育通id为空"));
			}
			return;
		}
		ApiService apiService = null;
        try {
			apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apiService == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, ""));
            }
            return;
        }
        Map<String, Object> param = new HashMap<String, Object>();
        // The resolved id is sent, not the raw argument, so the request and the parsing below
        // refer to the same user.
        param.put("userId", curJytId);
        param.put("groupId", groupId);

        apiService.getGroupInfo(RetrofitManager.assembleParams(2, true, param)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONObject data = response.getData();
                        if (data == null) {
                            LogUtils.error(TAG, "群资料获取失败");
                            if (callback != null) {
                                callback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }
                        LogUtils.debug(TAG, "群资料获取成功");
                        // The parser receives both ids along with the data, so the resulting
                        // GroupInfo is tied to this user and this group.
                        GroupInfo groupInfo = JsonEntityUtils.getGroupInfo(curJytId, groupId, data);
                        if (callback != null) {
                            callback.onSuccess(new Results(true, "", groupInfo));
                        }
                    }

                    @Override
                    public void onFailed(JsonResponse response) {
                        LogUtils.error(TAG, "群资料获取失败：" + response.getMessage());
                        if (callback != null) {
                            callback.onFailed(new Results(false, response.getMessage()));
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

	/**
	 * 获取完整的群成员(先获取群成员列表，然后获取成员信息，最后更新成员信息)
	 *
	 * @param context
	 * @param needDialog
	 * @param groupId
	 * @param userId
	 * @param isNewThread
	 * @param callback    operationObj返回map数据：【groupMemberList：群成员集合，memberIds：群成员id集合】
	 */
	public static void getFullGroupMembers(final Context context, boolean needDialog, final String groupId, String userId, boolean isNewThread, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "groupId为空"));
			}
			return;
		}
		// An empty resolved id is not rejected here; on a member cache miss, getGroupInfoByCache
		// applies the same fallback and fails if the id is still empty.
		final String curJytId = Validators.isEmpty(userId) ? JytUserHelper.curJytId : userId;
		
		// Cache hit: members come from the database sorted by pinyin and time, and the id set is
		// rebuilt from them while skipping null rows, so the map has the same two keys as the
		// network path.
		boolean hasRequestMember = hasRequestMember(curJytId, groupId);
		if (hasRequestMember) {
			if (callback != null) {
				List<GroupMember> groupMemberList = DBManager.getGroupMemberDao().getGroupMembersOrderByPinyinAndTime(groupId);
				Set<String> memberIds = new HashSet<String>();
				if (!Validators.isEmpty(groupMemberList)) {
					for (GroupMember groupMember : groupMemberList) {
						if (groupMember == null) {
							continue;
						}
						memberIds.add(groupMember.getUserId());
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("groupMemberList", groupMemberList);
				map.put("memberIds", memberIds);
				callback.onSuccess(new Results(true, "", map));
			}
		} else {
			// Cache miss: group info is loaded first, from cache or network, and only its success
			// starts the member request, so a failed group info fetch fails the whole call.
			getGroupInfoByCache(context, false, curJytId, groupId, new CommonCallback() {
				@Override
				public void onSuccess(Results results) {
					GroupInfo groupInfo = (GroupInfo) results.getObject();
					getGroupMembers(context, needDialog, groupId, curJytId, isNewThread, new CommonCallback() {
						@Override
						public void onSuccess(Results results) {
							//群教育通接口返回的成员列表
							@SuppressWarnings("unchecked")
							Map<String, Object> objectMap = (Map<String, Object>) results.getObject();
							// A null map gives an empty list and an empty set; the casts assume
							// the member parser stored a List under groupMemberList and a Set
							// under memberIds.
							List<GroupMember> groupMemberList = objectMap == null ? new ArrayList<GroupMember>() : (List<GroupMember>) objectMap.get("groupMemberList");
							Set<String> memberIds = objectMap == null ? new HashSet<String>() : (Set<String>) objectMap.get("memberIds");
							LogUtils.debug(TAG, "群成员接口返回的成员列表：" + JSON.toJSONString(groupMemberList));
							LogUtils.debug(TAG, "群成员接口返回的成员ids：" + JSON.toJSONString(memberIds));

							// With nothing to enrich the member results are returned unchanged,
							// skipping the profile step.
							if (objectMap == null || Validators.isEmpty(groupMemberList) || Validators.isEmpty(memberIds)) {
								if (callback != null) {
									callback.onSuccess(results);
								}
							} else {
								// With isNewThread the profile step is scheduled on the thread
								// pool, so getUsersByIds and its database reads start off the main
								// thread; otherwise they run on the current thread.
								if (isNewThread) {
									ThreadPoolUtils.schedule(new Runnable() {
										@Override
										public void run() {
											getUsersByIds(context, groupId, curJytId,
													groupMemberList, memberIds, isNewThread, callback);
										}
									});
								} else {
									getUsersByIds(context, groupId, curJytId,
											groupMemberList, memberIds, isNewThread, callback);
								}
							}
						}

						@Override
						public void onFailed(Results results) {
							if (callback != null) {
								callback.onFailed(results);
							}
						}
					});
				}

				@Override
				public void onFailed(Results results) {
					if (callback != null) {
						callback.onFailed(results);
					}
				}
			});
		}
	}

	/**
	 * Refreshes the members' profiles through UserHelper.checkUsers, then copies name, pinyin and
	 * head icon from the local EtohUser table onto each GroupMember and writes them back to the
	 * member table. Every path ends in onSuccess with the map, including a null or finishing
	 * context and a failed profile check; the list is enriched only when the check succeeded.
	 */
	private static void getUsersByIds(final Context context, final String groupId, final String curJytId,
									  final List<GroupMember> groupMemberList, final Set<String> memberIds, boolean isNewThread, final CommonCallback callback) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupMemberList", groupMemberList);
		map.put("memberIds", memberIds);
		if (context == null) {
			if (callback != null) {
				callback.onSuccess(new Results(true, "", map));
			}
			return;
		}
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			if (callback != null) {
				callback.onSuccess(new Results(true, "", map));
			}
			return;
		}
		UserHelper.checkUsers(context, curJytId, memberIds, false, isNewThread, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				LogUtils.debug(TAG, "用户资料更新成功");
				GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
				EtohUserDao etohUserDao = DBManager.getEtohUserDao();
				// One batch query covers all member ids; a member whose id has no user row keeps
				// its current name, pinyin and icon.
				Map<String, EtohUser> etohUserMap = etohUserDao.getEtohUsers(memberIds.toArray(new String[0]));
				LogUtils.debug(TAG, "本地用户表查询出的用户数据：" + JSON.toJSONString(etohUserMap));
				for (int i = 0; i < groupMemberList.size(); i++) {
					GroupMember groupMember = groupMemberList.get(i);
					if (groupMember != null) {
						EtohUser etohUser = etohUserMap.get(groupMember.getUserId());
						if (etohUser != null) {
							groupMember.setName(etohUser.getName());
							groupMember.setPinYin(etohUser.getPinyin());
							groupMember.setUserIcon(etohUser.getHeadIcon());
							// set writes back the same mutated object, so the list the caller
							// passed in is changed in place.
							groupMemberList.set(i, groupMember);
						}
					}
				}
				LogUtils.debug(TAG, "最终需要更新的成员列表数据：" + JSON.toJSONString(groupMemberList));
				// The enriched list is saved before the callback, so the member table already
				// holds the new names when the caller reads it.
				groupMemberDao.updateMemberIconAndPinyinAndStates(groupId, groupMemberList);
				if (callback != null) {
					map.put("groupMemberList", groupMemberList);
					callback.onSuccess(new Results(true, "", map));
				}
			}

			@Override
			public void onFailed(Results results) {
				if (callback != null) {
					callback.onSuccess(new Results(true, "", map));
				}
			}
		});
	}

	/**
	 * 获取群成员信息
	 *
	 * @param context
	 * @param needDialog
	 * @param groupId
	 * @param userId
	 * @param isNewThread
	 * @param callback    operationObj返回map数据：【groupMemberList：群成员集合，memberIds：群成员id集合】
	 */
	private static void getGroupMembers(final Context context, boolean needDialog, final String groupId, String userId, boolean isNewThread,
			final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "groupId为空"));
			}
			return;
		}
		final String curJytId = Validators.isEmpty(userId) ? JytUserHelper.curJytId : userId;
		
		// Repeats the member cache check, so this method also works when called alone; when
		// reached from getFullGroupMembers it normally takes the network branch.
		boolean hasRequestMember = hasRequestMember(curJytId, groupId);
		if (hasRequestMember) {
			if (callback != null) {
				List<GroupMember> groupMemberList = DBManager.getGroupMemberDao().getGroupMembersOrderByPinyinAndTime(groupId);
				Set<String> memberIds = new HashSet<String>();
				if (!Validators.isEmpty(groupMemberList)) {
					for (GroupMember groupMember : groupMemberList) {
						if (groupMember == null) {
							continue;
						}
						memberIds.add(groupMember.getUserId());
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("groupMemberList", groupMemberList);
				map.put("memberIds", memberIds);
				callback.onSuccess(new Results(true, "", map));
			}
		} else {
			ApiService apiService = null;
			try {
				apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (apiService == null) {
				if (callback != null) {
					callback.onFailed(new Results(false, ""));
				}
				return;
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userId", curJytId);
			param.put("groupId", groupId);

			apiService.getGroupMemberInfo(RetrofitManager.assembleParams(2, true, param)).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<JsonResponse>() {
						@Override
						public void onSuccess(JsonResponse response) {
							JSONObject data = response.getData();
							if (data == null) {
								LogUtils.error(TAG, "群成员获取失败");
								if (callback != null) {
									callback.onFailed(new Results(false, "data为空"));
								}
								return;
							}
							LogUtils.debug(TAG, "群成员获取成功");
							// The parser builds the map under the groupMemberList and memberIds
							// keys that getFullGroupMembers reads back.
							Map<String, Object> result = JsonEntityUtils.getGroupMember(curJytId, groupId, data);
							if (callback != null) {
								callback.onSuccess(new Results(true, "", result));
							}
						}

						@Override
						public void onFailed(JsonResponse response) {
                    		LogUtils.error(TAG, "群成员获取失败：" + response.getMessage());
							if (callback != null) {
								callback.onFailed(new Results(false, response.getMessage()));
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

	/**
	 * 获取群聊权限（先排除本地已缓存权限的群，再请求其余群的权限）
	 *
	 * @param context
	 * @param groupIds
	 * @param userId
	 * @param callback
	 */
	public static void getGroupAuthority(final Context context, final Set<String> groupIds, String userId,
			final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final String curJytId = Validators.isEmpty(userId) ? JytUserHelper.curJytId : userId;
		if (Validators.isEmpty(curJytId)) {
			if (callback != null) {
				LogUtils.debug(TAG, "用户id为空");
				callback.onFailed(new Results(false, "用户id为空"));
			}
			return;
		}
		if (Validators.isEmpty(groupIds)) {
			if (callback != null) {
				LogUtils.debug(TAG, "群id为空");
				callback.onFailed(new Results(false, "群id为空"));
			}
			return;
		}
		
		// Groups that already appear as keys in the cached authority map are removed from a
		// working copy. Example: groupIds {a, b, c} with a cached leaves [b, c] and a request is
		// made; with all three cached the list is empty and the call succeeds at once with a null
		// object.
		List<String> requestGroupIds = new ArrayList<String>(groupIds);
		Map<String, List<GroupAuthority>> groupAuthorityMap = getGroupAuthorityCache(curJytId);
		if (groupAuthorityMap != null && !groupAuthorityMap.isEmpty()) {
			requestGroupIds.removeAll(groupAuthorityMap.keySet());
		}
		
		LogUtils.debug(TAG, "需要请求群权限的群id：" + JSON.toJSONString(requestGroupIds));
		if (Validators.isEmpty(requestGroupIds)) {
			if (callback != null) {
				callback.onSuccess(new Results(true, "", null));
			}
			return;
		}

		// The request body and the parser both receive the full groupIds set; requestGroupIds only
		// decides whether a request is made at all.
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, false, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				LogUtils.debug(TAG, "群聊权限获取成功");
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, "群聊权限获取失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getGroupAuthority(curJytId, jsonObject, groupIds);
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getGroupAuthority.htm";
		Params params = new Params(url);
		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("groupIds", new ArrayList<String>(groupIds));
		param2.put("userId", curJytId);
		baseHttpTask.execute(params, new Params(param2));
	}
	
	/**
	 * Builds an authCode to granted map for one group from the in-memory cache only, with no
	 * network call. isAuthorized 1 maps to true and any other value to false, and a later entry
	 * with the same code overwrites an earlier one. Empty ids return null; a group with nothing
	 * cached returns an empty map.
	 */
	public static Map<String, Boolean> getGroupAuthority(String userId, String groupId) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
			return null;
		}
		Map<String, List<GroupAuthority>> groupAuthorityMap = getGroupAuthorityCache(userId);
		if (groupAuthorityMap == null || groupAuthorityMap.isEmpty()) {
			groupAuthorityMap = new HashMap<String, List<GroupAuthority>>();
		}
		List<GroupAuthority> groupAuthorityList = groupAuthorityMap.get(groupId);
		LogUtils.debug(TAG, "权限：" + JSON.toJSONString(groupAuthorityList));
		if (groupAuthorityList == null) {
			groupAuthorityList = new ArrayList<GroupAuthority>();
		}
		Map<String, Boolean> menuMap = new HashMap<String, Boolean>();
		for (GroupAuthority groupAuthority : groupAuthorityList) {
			if (groupAuthority == null) {
				continue;
			}
			String authCode = groupAuthority.getAuthCode();
			boolean authStatus = (groupAuthority.getIsAuthorized() == 1) ? true : false;
			menuMap.put(authCode, authStatus);
		}
		return menuMap;
	}
	
	public static Map<String, List<GroupAuthority>> getGroupAuthorityCache(String userId) {
		if (Validators.isEmpty(userId)) {
			return null;
		}
		
		// The whole per-user map lives in CacheUtils under groupChatAuthorMap plus the user id;
		// the unchecked cast assumes only this map type is stored under that key.
		return (Map<String, List<GroupAuthority>>) CacheUtils.getObjectFromCache("groupChatAuthorMap" + userId);
	}
	
	public static void setGroupAuthorityCache(String userId, Map<String, List<GroupAuthority>> groupAuthorityMap) {
        // Replaces the user's stored map as a whole; clearGroupAuthorityCache writes back through
        // this after removing one group.
        CacheUtils.setObjectToCache("groupChatAuthorMap" + userId, groupAuthorityMap);
	}

	/**
	 * 获取角色信息（有缓存直接返回，没有则请求）
	 *
	 * @param context
	 * @param callback
	 */
	public static void getRoleInfoList(final Context context, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Any non-null cached roleInfoList, even an empty one, counts as loaded and is returned
		// without a request.
		boolean hasRequestRoleInfo = hasRequestRoleInfo();
		if (hasRequestRoleInfo) {
			if (callback != null) {
				List groupRoleList = (List) CacheUtils.getObjectFromCache("roleInfoList");
				callback.onSuccess(new Results(true, "", groupRoleList));
			}
		} else {
		    requestGroupRoleList(context, callback);
		}
	}
	
	public static void requestGroupRoleList(Context context, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false, 2);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(final Results result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(final Results result) {
                if (callback != null) {
                    callback.onFailed(result);
                }
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(final JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getRoleInfoList(jsonObject);
            }
        });
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/group/roleInfoList.htm";
        Params params = new Params(url);
        // This endpoint takes no fields, so an empty map is sent as the body.
        Map<String, Object> param2 = new HashMap<String, Object>();
        baseHttpTask.execute(params, new Params(param2));
    }

	/** 群主或者管理员删除群成员 */
	public static void deleteMember(final Context context, boolean isNewThread, String userId, String groupId, List<String> userIds, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (Validators.isEmpty(userIds)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "成员id为空"));
			}
			return;
		}
		// Empty ids are skipped while the Member objects are built; if every id is empty the
		// request still goes out with an empty members list.
		List<Member> members = new ArrayList<Member>();
		for (String userId2 : userIds) {
			if (Validators.isEmpty(userId2)) {
				continue;
			}
			Member member = new Member(userId2);
			members.add(member);
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				LogUtils.debug(TAG, "删除成员成功");
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, "删除成员失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				return jsonObject;
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/removeGroupMember.htm";
		Params params = new Params(url);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupId", groupId);
		param.put("members", members);
		param.put("userId", userId);
		// The operator name comes from JytUserHelper.curJytName rather than from a parameter, and
		// ignoreSelf is fixed at 1 for every removal.
		param.put("userName", JytUserHelper.curJytName);
		param.put("ignoreSelf", 1);
		baseHttpTask.execute(params, new Params(param));
	}

	/** 群主或者管理员转让群主 */
	public static void transferMaster(final Context context, boolean isNewThread, final String groupId, final String userId, final String userName, final String newUserId, 
			final String newUserName, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// The group, current user and new owner ids are all required; the two names are sent even
		// when empty.
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "群id为空"));
			}
			return;
		}
		if (Validators.isEmpty(userId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "当前教育通id为空"));
			}
			return;
		}
		if (Validators.isEmpty(newUserId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "新群主教育通id为空"));
			}
			return;
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				LogUtils.debug(TAG, "群主转让成功");
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, "群主转让失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				// The parser receives the group, old owner and new owner ids alongside the
				// response JSON.
				return JsonEntityUtils.transferMaster(jsonObject, groupId, userId, newUserId);
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/transferGroupOwner.htm";
		Params params = new Params(url);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupId", groupId);
		param.put("userId", userId);
		param.put("userName", userName);
		param.put("newOwnerId", newUserId);
		param.put("newOwnerName", newUserName);
		baseHttpTask.execute(params, new Params(param));
	}

	/** 成员退出群聊 */
	public static void quitGroup(final Context context, boolean isNewThread, String userId, String userName, String groupId, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Only the group and user ids are checked; userName is sent as given.
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "群id为空"));
			}
			return;
		}
		if (Validators.isEmpty(userId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "当前教育通id为空"));
			}
			return;
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				LogUtils.debug(TAG, "退出成功");
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, "退出失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				return jsonObject;
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/quitJytGroup.htm";
		Params params = new Params(url);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupId", groupId);
		param.put("userId", userId);
		param.put("userName", userName);
		baseHttpTask.execute(params, new Params(param));
	}

	/** 群主解散群聊 */
	public static void dismissGroup(final Context context, boolean isNewThread, String userId, String userName, String groupId, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Uses the same checks and flow as quitGroup; only the endpoint and the log text differ.
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "群id为空"));
			}
			return;
		}
		if (Validators.isEmpty(userId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "当前教育通id为空"));
			}
			return;
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				LogUtils.debug(TAG, "解散成功");
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, "解散失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				return jsonObject;
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/dismissJytGroup.htm";
		Params params = new Params(url);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupId", groupId);
		param.put("userId", userId);
		param.put("userName", userName);
		baseHttpTask.execute(params, new Params(param));
	}
	
	/**
     * 清除所有群成员查询缓存
     *
     * @param userId
     */
    public static void clearAllGroupMemberCache(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        // Writing an empty list instead of removing the key makes hasRequestMember false for every
        // group of this user, so the next member read goes to the server.
        CacheUtils.setObjectToCache("groupMemberList" + userId,
                new ArrayList<String>());
        LogUtils.debug(TAG, "所有群成员缓存清除成功");
    }

	/**
	 * 清除群成员查询缓存
	 * 
	 * @param userId
	 * @param groupId
	 */
	public static void clearGroupMemberCache(String userId, String groupId) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
			return;
		}
		// Removes one group id from the user's list and stores the list again; when the id is
		// absent nothing is written.
		List<String> groupIdList = (List<String>) CacheUtils.getObjectFromCache("groupMemberList" + userId);
		if (!Validators.isEmpty(groupIdList) && groupIdList.contains(groupId)) {
			groupIdList.remove(groupId);
			CacheUtils.setObjectToCache("groupMemberList" + userId, groupIdList);
			LogUtils.debug(TAG, "群成员缓存清除成功");
		}
	}

	/**
	 * 检查是否有请求什么群的成员
	 * 
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public static boolean hasRequestMember(String userId, String groupId) {
		if (Validators.isEmpty(groupId)) {
			return false;
		}
		// A missing list is treated as empty. The user id is not checked; it is only appended to
		// the key.
		List<String> groupIdList = (List<String>) CacheUtils.getObjectFromCache("groupMemberList" + userId);
		if (groupIdList == null) {
			groupIdList = new ArrayList<String>();
		}
		LogUtils.debug(TAG, "本地已请求过群成员的群id：" + JSON.toJSONString(groupIdList));
		if (groupIdList.contains(groupId)) {
			LogUtils.debug(TAG, "该群已请求过群成员");
			return true;
		} else {
			LogUtils.debug(TAG, "该群还未请求过群成员");
			return false;
		}
	}
	
	/**
	 * 清除群信息查询缓存
	 * 
	 * @param userId
	 * @param groupId
	 */
	public static void clearGroupInfoCache(String userId, String groupId) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
			return;
		}
		List<String> groupIdList = (List<String>) CacheUtils.getObjectFromCache("groupInfo" + userId);
		if (!Validators.isEmpty(groupIdList) && groupIdList.contains(groupId)) {
			groupIdList.remove(groupId);
			CacheUtils.setObjectToCache("groupInfo" + userId, groupIdList);
			LogUtils.debug(TAG, "群资料缓存清除成功");
		}
	}

	/**
	 * 检查是否有请求什么群的群信息
	 * 
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public static boolean hasRequestGroupInfo(String userId, String groupId) {
		if (Validators.isEmpty(groupId)) {
			return false;
		}
		// Same membership test as hasRequestMember, over the groupInfo list that
		// clearGroupInfoCache edits.
		List<String> groupIdList = (List<String>) CacheUtils.getObjectFromCache("groupInfo" + userId);
		if (groupIdList == null) {
			groupIdList = new ArrayList<String>();
		}
		LogUtils.debug(TAG, "本地已请求过群信息的群id：" + JSON.toJSONString(groupIdList));
		if (groupIdList.contains(groupId)) {
			LogUtils.debug(TAG, "该群已请求过群信息");
			return true;
		} else {
			LogUtils.debug(TAG, "该群还未请求过群信息");
			return false;
		}
	}

	/**
	 * 检查是否请求过角色群关联信息
	 * 
	 * @return
	 */
	public static boolean hasRequestRoleInfo() {
        List groupRoleList = (List) CacheUtils.getObjectFromCache("roleInfoList");
        boolean hasRequestRoleInfo = false;
        // Only the presence of the cached object matters; an empty list still counts as requested.
        if (groupRoleList != null) {
            hasRequestRoleInfo = true;
        }
		LogUtils.debug(TAG, "本地已请求过群角色关联信息：" + hasRequestRoleInfo);
		return hasRequestRoleInfo;
	}

	/**
	 * 清除群聊权限缓存
	 * 
	 * @param userId
	 * @param groupId
	 */
	public static void clearGroupAuthorityCache(String userId, String groupId) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
			return;
		}
		Map<String, List<GroupAuthority>> groupAuthorityMap = getGroupAuthorityCache(userId);
		// The group's entry is removed and the map written back only when that key exists, so
		// clearing an uncached group changes nothing.
		if (groupAuthorityMap != null && !groupAuthorityMap.isEmpty() && groupAuthorityMap.containsKey(groupId)) {
			groupAuthorityMap.remove(groupId);
			setGroupAuthorityCache(userId, groupAuthorityMap);
			LogUtils.debug(TAG, "群聊权限缓存清除成功");
		}
	}

	/**
	 * 检查是否请求过某群的权限
	 *
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public static boolean hasRequestGroupAuthority(String userId, String groupId) {
        if (Validators.isEmpty(groupId)) {
            return false;
        }
        Map<String, List<GroupAuthority>> groupAuthorityMap = getGroupAuthorityCache(userId);
        boolean hasRequestGroupAuthority = false;
        // Needs a non-empty authority list for the group; a group cached with an empty list counts
        // as not requested here, although the Context version of getGroupAuthority skips any group
        // present as a key.
        if (groupAuthorityMap != null && !groupAuthorityMap.isEmpty() && !Validators.isEmpty(groupAuthorityMap.get(groupId))) {
            hasRequestGroupAuthority = true;
        }
		LogUtils.debug(TAG, "本地已请求过该群权限：" + hasRequestGroupAuthority);
		return hasRequestGroupAuthority;
	}
	
	/** 创建解散群提示框 */
	public static void createDismissDialog(Context context, DialogInterface.OnClickListener okListener) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		
		// okListener is handed to the dialog unchanged; the guard above keeps the dialog from
		// being shown over a closing Activity.
		CommonOneBtnDialog commonOneBtnDialog = new CommonOneBtnDialog(context,
				R.style.jyt_dialog, "该群已解散", "知道了", okListener);
		commonOneBtnDialog.show();
	}
	
	/**
	 * 处理群解散或者退出（移除群聊和群其他信息，移除群分类，并把没读数减去，再移除消息，同时发送通知等）
	 * 
	 * 
	 * @param curJytId
	 * @param chatId
	 * @param chatType
	 * @param chatName
	 * @param disbandTime 
	 * @param isSilent   群解散是否静默
	 */
	public static void dealDismissGroup(final Context context, String curJytId, String chatId, final int chatType,
			final String chatName, long disbandTime, boolean isSilent) {
		// Only group chats lose their MyGroupInfo row and authority cache; other chat types go
		// straight to the shared cleanup below.
		if (ChatTypeEnum.GROUP.getValue() == chatType) {
			DBManager.getMyGroupInfoDao().deleteGroupInfo(curJytId, chatId);
			GroupHelper.clearGroupAuthorityCache(curJytId, chatId);
		}
		//取分类类型
		CategoryTypeEnum categoryTypeEnum = ChatTypeEnum.GROUP.getValue() == chatType ? CategoryTypeEnum.GROUP
				: CategoryTypeEnum.SINGLE;
		// Group chats map to category GROUP and every other chat type to SINGLE; the same category
		// keys the unread count, top message, forbidden and category rows below.
		int category = categoryTypeEnum.getValue();
		//获取要减去的未读数
		int num = DBManager.getChatCategoryDao().getUnreadNum(curJytId, chatId, category);
		//移除该群聊天记录和消息状态
		DBManager.getMsgDao().clearChat(curJytId, chatId, chatType);
		//移除置顶消息
		DBManager.getTopMsgDao().deleteTopMsg(curJytId, chatId, category);
		//删除屏蔽消息或者拒收消息
		DBManager.getChatForbiddenDao().deleteSingleData(curJytId, chatId, category);
		//移除群聊分类数据
		DBManager.getChatCategoryDao().deleteCategory(curJytId, chatId, category);
		//移除消息查询缓存详情类
		DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(curJytId, chatType, chatId, 0L);
		//更新教育通未读数和提示语，并发通知
		if (CallbackHelper.sChannelCountCallback != null && num > 0 && !isSilent) {
			// The unread count was read before the category row was deleted, and the notifier gets
			// it negated: 5 unread gives -5, so the total drops by what this chat held. Silent
			// dismissals, a count of zero or no registered channel callback skip the notice.
			CallbackHelper.notifyLatestContent(true, disbandTime, -num, 0L,
					"", true);
		}
		if (context != null) {
			// Sends a category notice through MsgClient with empty ids for this category; it needs
			// a context and is skipped without one.
			MsgClient.noticeChatCategory(context, "", "", category, false);
		}
		// Channel show type 2 closes all chat pages through ChatHelper; any other value opens the
		// chat list page instead.
		if (2 == JytEnvConfigs.getInstance().getChannelShowType()) {
			// 关闭群聊页面
			ChatHelper.finishAllActivity();
		}else {
			// 返回群列表
			if (context != null) {
				Intent intent = new Intent(context, JytChatListActivity.class);
				// NEW_TASK is needed because the context may be an Application or Service, which
				// cannot start an Activity without that flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
	
	/** 跳转用户资料页 */
	public static void goUserDetailPage(String appUserId, String toAppUserId, long userRoleId, long toUserRoleId, String toUserJytId) {
		JSONObject params = new JSONObject();
		params.put("appUserId", appUserId);
		params.put("toAppUserId", toAppUserId);
		params.put("toJytUserId", toUserJytId);
		// -1 marks an absent role id; such ids are left out of the JSON rather than sent as -1.
		if (userRoleId != -1L) {
			params.put("userRoleId", userRoleId);
		}
		if (toUserRoleId != -1L) {
			params.put("toUserRoleId", toUserRoleId);
		}
		
		// Action type 3 is handed to the host app for the user detail page; create group uses 1
		// and add member uses 2.
		outerCallback(3, params);
		LogUtils.debug(TAG, "跳转用户资料页");
	}
	
	/** 跳转至创建群页面 */
	public static void goCreateGroup(String appUserId, String jytId, String toAppUserId, String toJytId) {
		JSONObject params = new JSONObject();
		params.put("appUserId", appUserId);
		params.put("jytUserId", jytId);
		params.put("toAppUserId", toAppUserId);
		params.put("toJytUserId", toJytId);
		
		outerCallback(1, params);
		LogUtils.debug(TAG, "创建群聊");
	}
	
	/** 跳转至添加成员页面 */
	public static void goAddMember(String appUserId, String jytId, String apGroupId, int apGroupType, String groupId, List<GroupMember> groupMembers) {
		JSONObject params = new JSONObject();
		params.put("appUserId", appUserId);
		params.put("jytUserId", jytId);
		params.put("apGroupId", apGroupId);
		params.put("apGroupType", apGroupType);
		params.put("groupId", groupId);
		// Members go to the host as a JSON array of appUserId and jytUserId pairs; null members
		// are skipped, and an empty list leaves out the members key entirely.
		if (!Validators.isEmpty(groupMembers)) {
			JSONArray members = new JSONArray();
			for (GroupMember groupMember : groupMembers) {
				if (groupMember == null) {
					continue;
				}
				JSONObject member = new JSONObject();
				member.put("appUserId", groupMember.getAppUserId());
				member.put("jytUserId", groupMember.getUserId());
				members.add(member);
			}
			params.put("members", members);
		}
		
		outerCallback(2, params);
		LogUtils.debug(TAG, "添加成员");
	}
	
	//外部回调
	public static void outerCallback(int actionType, JSONObject extras) {
		int groupActionType = JytEnvConfigs.getInstance().getGroupActionType();
		LogUtils.debug(TAG, "groupActionType：" + groupActionType);
		// Only groupActionType 1 passes actions to the host app; any other value, or no registered
		// sOuterCallback, drops the action after logging.
		if (1 != groupActionType) {
			LogUtils.debug(TAG, "不是外部app处理，目前不支持");
			return;
		}
		if (CallbackHelper.sOuterCallback == null) {
			LogUtils.debug(TAG, "app没有设置回调函数");
			return;
		}
		CallbackHelper.sOuterCallback.outerAction(actionType, extras);
	}

	/** 跳转至群成员页面(普通模式) */
	public static void goGroupMemberPageNormalMode(Context context, String groupId, String groupName, int chatType, int maxCount, List<String> selectedMemberIds, 
			int requestCode, boolean filterSelectedMembers) {
		// filterSelectedMembers decides the role of the ids: true sends them as members to
		// exclude, false as preselected members; special mode is always off here.
		if (filterSelectedMembers) {
			goGroupMemberPage(context, groupId, groupName, chatType, maxCount, null, selectedMemberIds, requestCode, false);
		} else {
			goGroupMemberPage(context, groupId, groupName, chatType, maxCount, selectedMemberIds, null, requestCode, false);
		}
	}
	
	/** 跳转至群成员页面 */
	public static void goGroupMemberPage(Context context, String groupId, String groupName, int chatType, int maxCount, List<String> selectedMemberIds, 
			List<String> removedMemberIds, int requestCode, boolean isSpecialMode) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		Intent intent = new Intent(context, JytGroupMemberActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("title", groupName);
		intent.putExtra("businessType", chatType);
		intent.putExtra("maxCount", maxCount);
		//已选项
		if (!Validators.isEmpty(selectedMemberIds)) {
			// The list is cast to ArrayList, so callers must pass an ArrayList or a
			// ClassCastException is thrown; empty lists are not put into the Intent at all.
			intent.putStringArrayListExtra("selectedMemberIds", (ArrayList<String>) selectedMemberIds);
		}
		//排除项
		if (!Validators.isEmpty(removedMemberIds)) {
			intent.putStringArrayListExtra("filtrationMemberIds", (ArrayList<String>) removedMemberIds);
		}
		
		if (context instanceof Activity) {
			// With an Activity and a requestCode other than -1 the page is started for a result;
			// -1 or a non-Activity context starts it plainly, so no result comes back.
			if (requestCode != -1) {
				((Activity)context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} else {
			context.startActivity(intent);
		}
		
		LogUtils.debug(TAG, "跳转群成员页面");
	}

	public static void requestGroupForbidList(final Context context, final String groupId, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			return;
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, false, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(results -> {
            if (callback != null) {
                callback.onSuccess(results);
            }
        });
		baseHttpTask.setAsyncTaskFailCallback(results -> {
            if (callback != null) {
                callback.onFailed(results);
            }
        });
		// Parsing gets the group id with the response; the group id itself is not checked, so an
		// empty one is still sent.
		baseHttpTask.setAsyncTaskDataCallback(jsonObject -> JsonEntityUtils.getGroupForbidList(groupId, jsonObject));
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getGroupForbiddenState.htm";
        Params params = new Params(url);
		Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("groupId", groupId);
        baseHttpTask.execute(params, new Params(paramMap));
	}

	public static GroupForbidden getLocalGroupForbid(String groupId) {
        if (Validators.isEmpty(groupId)) {
            return null;
        }
        // Reads the forbid state JSON saved in preferences under group.forbid plus the group id
        // and parses it into GroupForbidden, using the application context rather than one from
        // the caller.
        return JSON.parseObject(PreferenceModel.instance(JytApplication.getContext()).getString("group.forbid" + groupId, ""), GroupForbidden.class);
    }

    public static void setMemberForbidden(final Context context, final String userId, final String groupId, final List<String> userIds, final int forbiddenState,
                                          final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			return;
		}
		if (Validators.isEmpty(userId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "教育通id为空"));
			}
			return;
		}
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "群id为空"));
			}
			return;
		}
		if (Validators.isEmpty(userIds)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "memberIds为空"));
			}
			return;
		}

		// Passes true where other methods pass their isNewThread argument, so the caller cannot
		// choose the threading for this request.
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, true, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				// forbiddenState 1 is logged as muting and any other value as lifting the mute;
				// the value itself is sent to the server unchanged.
				LogUtils.debug(TAG, forbiddenState == 1 ? "群成员禁言成功" : "群成员解禁成功");
				if (callback != null) {
					Map<String, Object> map = (Map<String, Object>) result.getObject();
					result.setObject(map);
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, forbiddenState == 1 ? "群成员禁言失败" : "群成员解禁失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				// The parser gets the group, the new state and the affected ids along with the
				// response.
				return JsonEntityUtils.setMemberForbidden(jsonObject, groupId, forbiddenState, userIds);
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupMemberForbiddenState.htm";
		Params params = new Params(url);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupId", groupId);
		param.put("userId", userId);
		param.put("forbiddenState", forbiddenState);
		param.put("userIds", userIds);
		baseHttpTask.execute(params, new Params(param));
    }

	public static void handleGroupAdmin(final Context context, final String userId, final String userName, final String groupId, final int type,
			final List<GroupAdmin> adminList, final CommonCallback callback) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			return;
		}
		if (Validators.isEmpty(userId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "教育通id为空"));
			}
			return;
		}
		if (Validators.isEmpty(groupId)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "群id为空"));
			}
			return;
		}
		if (Validators.isEmpty(adminList)) {
			if (callback != null) {
				callback.onFailed(new Results(false, "adminList为空"));
			}
			return;
		}

		BaseHttpTask baseHttpTask = new BaseHttpTask(context, true, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(final Results result) {
				// type 0 is logged as adding admins and any other value as removing them; type is
				// sent to the server unchanged.
				LogUtils.debug(TAG, type == 0 ? "添加管理员成功" : "移除管理员成功");
				// The parsed object is cast to JSONObject, so the admin parser must return one or
				// the success path throws ClassCastException.
				JSONObject admins = (JSONObject) result.getObject();
				if (callback != null) {
					result.setObject(admins);
					callback.onSuccess(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results result) {
				LogUtils.debug(TAG, type == 0 ? "添加管理员失败" : "移除管理员失败");
				if (callback != null) {
					callback.onFailed(result);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(final JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.handleGroupAdmin(jsonObject, groupId, type);
			}
		});
		String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/handleGroupAdmin.htm";
		Params params = new Params(url);
		Map<String, Object> param = new HashMap<String, Object>();
		// The whole GroupAdmin objects are sent under adminIds, not bare ids.
		param.put("adminIds", adminList);
		param.put("groupId", groupId);
		param.put("userId", userId);
		param.put("type", type);
		param.put("userName", userName);
		baseHttpTask.execute(params, new Params(param));
	}

	public static List<SearchGroupDto> searchGroupAndMember(String userId, String keyword) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(keyword)) {
			return null;
		}
		List<SearchGroupDto> allResult = new ArrayList<>();

		List<String> groupIds = new ArrayList<>();
		// The user's group list, read from the local database, both limits the member search to
		// those groups and fixes the order of the results.
		List<MyGroupInfo> groupInfoList = DBManager.getMyGroupInfoDao().getGroupListByOwnerId(userId, -1);
		if (!Validators.isEmpty(groupInfoList)) {
			for (MyGroupInfo myGroupInfo : groupInfoList) {
				if (myGroupInfo == null) {
					continue;
				}
				groupIds.add(myGroupInfo.getGroupId());
			}
		}
		//模糊查询群成员
		List<SearchGroupDto> searchGroupList = DBManager.getGroupMemberDao().searchGroupMemberByKeyWord(keyword, groupIds);
		// Member matches are grouped by group id, keeping the DAO's order inside each group.
		Map<String, List<SearchGroupDto>> searchGroupMap = new HashMap<>();
		if (!Validators.isEmpty(searchGroupList)) {
			for (SearchGroupDto searchGroupDto : searchGroupList) {
				if (searchGroupDto == null) {
					continue;
				}
				String groupId = searchGroupDto.getGroupId();
				List<SearchGroupDto> groupList = searchGroupMap.get(groupId);
				if (groupList == null) {
					groupList = new ArrayList<>();
				}
				groupList.add(searchGroupDto);
				searchGroupMap.put(groupId, groupList);
			}
		}

		//根据我的群列表顺序，合并
		List<SearchGroupDto> memberResult = new ArrayList<>();
		if (!Validators.isEmpty(groupInfoList)) {
			for (MyGroupInfo myGroupInfo : groupInfoList) {
				if (myGroupInfo == null) {
					continue;
				}
				String groupId = myGroupInfo.getGroupId();
				String groupName = myGroupInfo.getGroupName();
				List<SearchGroupDto> groupList = searchGroupMap.get(groupId);

				//先找群名相匹配的
				if (groupName != null && groupName.contains(keyword)) {
					SearchGroupDto searchGroupDto = new SearchGroupDto();
					searchGroupDto.setGroupId(groupId);
					searchGroupDto.setGroupName(groupName);
					searchGroupDto.setIcon(myGroupInfo.getIconUrl());
					searchGroupDto.setHighLightWord(keyword);
					searchGroupDto.setMemberNum(myGroupInfo.getMemberNum());
					searchGroupDto.setGroupType(myGroupInfo.getGroupType());

					if (Validators.isEmpty(groupList) || !groupList.contains(searchGroupDto)) {
						allResult.add(searchGroupDto);
					}

				}

				//再取每个群中匹配到的第一个成员
				if (!Validators.isEmpty(groupList)) {
					// Only the first member match per group is kept, and all member hits follow
					// all name hits. Example: a keyword in group A's name, in two members of A and
					// in one of B gives [A name, first A member, B member].
					memberResult.add(groupList.get(0));
				}
			}
		}

		if (!Validators.isEmpty(memberResult)) {
			allResult.addAll(memberResult);
		}
		return allResult;
	}

	/**
	 * 是否显示群标签
	 *
	 * @param context
	 * @param textView
	 * @param groupType
	 * @param chatType
	 */
	public static void showGroupTag(Context context, TextView textView, int groupType, int chatType) {
		if (context == null) {
			return;
		}

		if (textView == null) {
			return;
		}

		// Non-group chats never show a tag.
		if (ChatTypeEnum.GROUP.getValue() != chatType) {
			textView.setVisibility(View.GONE);
			return;
		}

		int jytColorHead = context.getResources().getColor(R.color.jyt_color_head);
		int jytColorGreen = context.getResources().getColor(R.color.jyt_color_3BC726);
		DisplayUtils.getPxByDp(context, 2f);

		// DEPT groups get the 部门 label in the head color and CLAZZ groups the 班级 label in green,
		// each with its own background; any other group type hides the view.
		if (groupType == GroupTypeEnums.DEPT.getValue()) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("部门");
			textView.setTextColor(jytColorHead);
			textView.setBackgroundResource(R.drawable.jyt_bg_dept_group_tag);
		} else if (groupType == GroupTypeEnums.CLAZZ.getValue()) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("班级");
			textView.setTextColor(jytColorGreen);
			textView.setBackgroundResource(R.drawable.jyt_bg_clazz_group_tag);
		} else {
			textView.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取群扩展应用（带24小时缓存）
	 *
	 * @param context
	 * @param isNewThread
	 * @param groupId
	 * @param groupType
	 * @param callback
	 */
	public static void getGroupAppList(final Context context, boolean isNewThread, String groupId, int groupType, final CommonCallback callback) {
		if (context == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "context上下文对象为空"));
			}

			LogUtils.error(TAG, "context上下文对象为空");
			return;
		}
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			if (callback != null) {
				callback.onFailed(new Results(false, "页面正在关闭"));
			}

			LogUtils.error(TAG, "页面正在关闭");
			return;
		}

		final PreferenceModel preferenceModel = PreferenceModel.instance(context);
		// The cache is keyed by the logged-in id from JytUserHelper, not by a parameter, plus the
		// group id.
		final String curJytId = JytUserHelper.curJytId;
		long time = preferenceModel.getLong(PreferenceConstants.groupAppListTime(curJytId, groupId), 0L);
		// A refresh is needed once 86400000 ms, 24 hours, have passed since the stored time.
		// Example: stored at 09:00 yesterday and checked at 08:00 today gives 23 hours, so the
		// cached text is returned; at 09:00 the gap equals the limit and a request is made. A
		// missing time reads as 0 and always requests.
		boolean needRequest = System.currentTimeMillis() - time >= 86400000L;

		if (needRequest) {
			BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
			baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
				@Override
				public void successCallback(final Results result) {
					LogUtils.debug(TAG, "群扩展应用获取成功");
					// The parsed object is cast to String; the time and JSON text are saved before
					// the callback, so a second call within the day reads them back.
					String appJsonStr = (String) result.getObject();

					//缓存处理
					preferenceModel.putLong(PreferenceConstants.groupAppListTime(curJytId, groupId), System.currentTimeMillis());
					preferenceModel.putString(PreferenceConstants.getGroupAppList(curJytId, groupId), appJsonStr);

					if (callback != null) {
						callback.onSuccess(result);
					}
				}
			});
			baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
				@Override
				public void failCallback(final Results result) {
					LogUtils.debug(TAG, "群扩展应用获取失败");
					if (callback != null) {
						callback.onFailed(result);
					}
				}
			});
			baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
				@Override
				public Object dataCallback(final JSONObject jsonObject) throws JSONException {
					return JsonEntityUtils.getGroupAppList(jsonObject);
				}
			});
			String url = JytEnvConfigs.getInstance().getOpenApi() + "/app/getAppListByGroup.htm";
			Params params = new Params(url);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("groupId", groupId);
			param.put("groupType", groupType);
			baseHttpTask.execute(params, new Params(param));

		} else {
			if (callback != null) {
				// The cached branch returns the saved JSON string as the object, the same type the
				// network branch stores.
				String groupAppListJson = preferenceModel.getString(PreferenceConstants.getGroupAppList(curJytId, groupId), "");
				callback.onSuccess(new Results(true, "", groupAppListJson));
			}
		}

	}

	/**
	 * 获取应用详情信息（带24小时缓存）
	 *
	 * @param context
	 * @param isNewThread
	 * @param appCode
	 * @param callback
	 */
	public static void getAppInfoByCode(final Context context, boolean isNewThread, String appCode, final CommonCallback callback) {
		if (context == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "context上下文对象为空"));
			}

			LogUtils.error(TAG, "context上下文对象为空");
			return;
		}
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			if (callback != null) {
				callback.onFailed(new Results(false, "页面正在关闭"));
			}

			LogUtils.error(TAG, "页面正在关闭");
			return;
		}
		if (Validators.isEmpty(appCode)) {
			LogUtils.error(TAG, "appCode为空");
			if (callback != null) {
				callback.onFailed(new Results(false, "appCode为空"));
			}
			return;
		}

		final PreferenceModel preferenceModel = PreferenceModel.instance(context);
		// The cache keys depend only on appCode, so one entry is shared by every user on the
		// device and expires after the same 24 hours.
		long time = preferenceModel.getLong(PreferenceConstants.getAppInfoByCodeLastTime(appCode), 0L);
		boolean needRequest = System.currentTimeMillis() - time >= 86400000L;

		if (needRequest) {
			BaseHttpTask baseHttpTask = new BaseHttpTask(context, isNewThread, 2);
			baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
				@Override
				public void successCallback(final Results result) {
					LogUtils.debug(TAG, "扩展应用获取成功");
					String appJsonStr = (String) result.getObject();
					//缓存处理
					preferenceModel.putLong(PreferenceConstants.getAppInfoByCodeLastTime(appCode), System.currentTimeMillis());
					// The time and JSON text are stored before the callback so a repeat call
					// within the day is served from preferences.
					preferenceModel.putString(PreferenceConstants.getAppInfoByCode(appCode), appJsonStr);
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
			});
			baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
				@Override
				public void failCallback(final Results result) {
					LogUtils.debug(TAG, "扩展应用获取失败");
					if (callback != null) {
						callback.onFailed(result);
					}
				}
			});
			baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
				@Override
				public Object dataCallback(final JSONObject jsonObject) throws JSONException {
					return JsonEntityUtils.getAppInfoByCode(jsonObject);
				}
			});
			String url = JytEnvConfigs.getInstance().getOpenApi() + "/app/getAppByCode.htm";
			Params params = new Params(url);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("code", appCode);
			baseHttpTask.execute(params, new Params(param));
		} else {
			if (callback != null) {
				// Returns the stored JSON string as the result object, matching the type the
				// network branch caches.
				String groupAppJson = preferenceModel.getString(PreferenceConstants.getAppInfoByCode(appCode), "");
				callback.onSuccess(new Results(true, "", groupAppJson));
			}
		}
	}
}
