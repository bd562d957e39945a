/*
 * Keeps a local cache of user profiles fresh and answers lookups from it. checkUser and checkUsers
 * read cached EtohUser rows through DBManager. They treat a row as stale when its update time is
 * null or more than 60 minutes old, and pass only missing or stale ids to getUsers. getUsers posts
 * those ids with the caller's jytUserId (falling back to JytUserHelper.curJytId), and dealUsers
 * turns the reply into EtohUser rows. It saves them and blanks the stored departments of requested
 * ids the server left out. Network results reach CommonCallback on the main thread;
 * clearUserCacheTime and clearAllUserCacheTime reset the stored timestamps.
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
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.EtohUser;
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
import java.util.Set;

public class UserHelper {

    private static final String TAG = UserHelper.class.getSimpleName();

    /**
     * Writes an empty update time for one cached user; an empty id is ignored. The freshness
     * checks below refetch a user whose update time is null or older than 60 minutes.
     */
    public static void clearUserCacheTime(String userId){
        if(Validators.isEmpty(userId)){
            return;
        }
        DBManager.getEtohUserDao().updateTime(userId, "");
        LogUtils.debug(TAG, "清除：" + userId + "用户的修改时间戳");

    }

    /**
     * Resets the timestamp of each cached user that has one, skipping null rows and rows whose
     * update time is already null, with one DAO update per user.
     */
    public static void clearAllUserCacheTime(){

        List<EtohUser> etohUsers = DBManager.getEtohUserDao().getAllEtohUsers();
        if(Validators.isEmpty(etohUsers)){
            LogUtils.debug(TAG, "本地有时间戳的用户集合为空，不需要清除时间戳");
            return;
        }

        for(EtohUser etohUser : etohUsers){
            if(etohUser == null || etohUser.getUpdateTime() == null){
                continue;
            }
            clearUserCacheTime(etohUser.getJytUserId());
        }
    }

	/**
	 * Returns one user, from cache when fresh or from the server otherwise. An absent context or a
	 * finishing Activity returns without calling the callback at all. A missing account id fails
	 * with a message, and a missing userId fails with a null Results.
	 */
	public static void checkUser(Context context, String jytUserId, final String userId, final CommonCallback callback){

        if(context == null){
            return;
        }

        if(context instanceof Activity && ((Activity) context).isFinishing()){
            return;
        }

        if(Validators.isEmpty(jytUserId)){
            jytUserId = JytUserHelper.curJytId;
        }

        if(Validators.isEmpty(jytUserId)){
            if(callback != null){
                callback.onFailed(new Results(false, "当前教育通用户id为空"));
            }
            return;
        }

        if(Validators.isEmpty(userId)){
            if(callback != null){
                callback.onFailed(null);
            }
            return;
        }

        EtohUser etohUser = DBManager.getEtohUserDao().getEtohUser(userId);
        // Stale test: the row is refetched when adding 60 minutes to its update time still lands
        // before now. Example: a row updated 70 minutes ago gives a deadline 10 minutes in the
        // past, so getUsers runs; a row updated 30 minutes ago is returned from cache.
        if(etohUser == null || etohUser.getUpdateTime() == null || DateUtils.addMinute(etohUser.getUpdateTime(), 60).before(new Date())){
            Set<String> userIds = new HashSet<String>();
            userIds.add(userId);
            // The fetch replies straight to the caller's callback, so on success the caller
            // receives only the freshly fetched list.
            getUsers(context, false, jytUserId, userIds, false, callback);
        }else{
            // Cache hit: the single row is wrapped in a one-element list so callers read the same
            // shape as a getUsers result.
            if(callback != null){
                List<EtohUser> etohUsers =  new ArrayList<EtohUser>();
                etohUsers.add(etohUser);
                callback.onSuccess(new Results(true, "", etohUsers));
            }
        }
    }

    /**
     * @param context
     * @param jytUserId
     * @param userIds
	 * @param needAll   是否需要本地存在的用户集合
     * @param callback
     */
    public static void checkUsers(Context context, String jytUserId, Set<String> userIds, final boolean needAll, final boolean showLoading, final CommonCallback callback){
		if(context == null){
            return;
        }

        if(context instanceof Activity && ((Activity) context).isFinishing()){
            return;
        }
		
		if(Validators.isEmpty(jytUserId)){
            jytUserId = JytUserHelper.curJytId;
        }

        if(Validators.isEmpty(jytUserId)){
            if(callback != null){
                callback.onFailed(new Results(false, "当前教育通用户id为空"));
            }
            return;
        }

        if(Validators.isEmpty(userIds)){
            if(callback != null){
                callback.onFailed(new Results(false, ""));
            }
            return;
        }
		
		// needGetUserIds starts as a copy of every requested id and is narrowed to the ids with no
		// fresh cached row; finalExistUsers collects the fresh cached rows to merge in later.
		Set<String> needGetUserIds = new HashSet<String>(userIds);
        Set<String> existUserIds;
		final List<EtohUser> finalExistUsers = new ArrayList<EtohUser>();
		
        Map<String, EtohUser> userMap =  DBManager.getEtohUserDao().getEtohUsers(userIds.toArray(new String[0]));
		List<EtohUser> existUsers = null;
        if(userMap != null && !userMap.isEmpty()){

            // existUserIds is the key-set view of userMap, so removing a stale id here also drops
            // that entry from userMap.
            existUserIds = userMap.keySet();
			
			//计算已存在，但失效的用户，合并到需要请求用户接口的ids，允许覆盖本地数据
			finalExistUsers.addAll(userMap.values());
			// existUsers snapshots every cached row, stale ones included, so the loop can remove
			// from finalExistUsers while iterating this copy. Example, with rows keyed by their
			// jytUserId: requesting {a, b, c} with a cached and fresh and b cached but stale
			// leaves finalExistUsers [a] and, after the removeAll below, needGetUserIds {b, c}.
			existUsers = new ArrayList<EtohUser>(finalExistUsers);
			if(!Validators.isEmpty(existUsers)){
				for(EtohUser etohUser : existUsers){
					if(etohUser == null || etohUser.getUpdateTime() == null || DateUtils.addMinute(etohUser.getUpdateTime(), 60).before(new Date())){
						finalExistUsers.remove(etohUser);
						existUserIds.remove(etohUser == null ? null : etohUser.getJytUserId());
					}
				}
			}
			
			//计算本地已存在的用户ids
			if(!Validators.isEmpty(existUserIds)){
				needGetUserIds.removeAll(existUserIds);
			}

            
        }
		
		LogUtils.debug(TAG, "本地用户表存在的用户：" + JSON.toJSONString(finalExistUsers));
		
		// Nothing left to fetch: the callback gets existUsers, the full cached list, whatever
		// needAll says, because needAll only affects the network path below.
		if(Validators.isEmpty(needGetUserIds)){
            if(callback != null){
				Results result = new Results(true, "");
				result.setObject(existUsers);
                callback.onSuccess(result);
            }
            return;
        }

        LogUtils.debug(TAG, "需要请求用户接口的ids：" + needGetUserIds);
        getUsers(context, false, jytUserId, needGetUserIds, showLoading, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                if(callback != null){
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSuccess(Results result) {
                // getUsers may hand back a null list, since dealUsers returns null when the server
                // list is empty, so it is replaced with an empty one before merging.
                List<EtohUser> users = (List<EtohUser>) result.getObject();
                if(users == null){
                    users = new ArrayList<EtohUser>();
                }
                
				//视业务需求，是否需要含上数据库已存在的数据
				if(needAll && !Validators.isEmpty(finalExistUsers)){
                    users.addAll(finalExistUsers);
                }
				result.setObject(users);
				
				if(callback != null){
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Fetches profiles for the given ids from the open API and saves them locally. The guards run
     * in the same order as checkUser: a missing context or a finishing Activity returns silently,
     * then the account id falls back to JytUserHelper.curJytId.
     */
    public static void getUsers(Context context, final boolean isSync, String jytUserId, final Set<String> userIds, final boolean showLoading, final CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (Validators.isEmpty(jytUserId)) {
            jytUserId = JytUserHelper.curJytId;
        }

        if (Validators.isEmpty(jytUserId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通用户id为空"));
            }
            return;
        }

        if (Validators.isEmpty(userIds)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        ApiService apiService = null;
        try {
            // A failure while building the service is swallowed here and reported through the null
            // check below as a failure with an empty message.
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

        Map<String, Object> bundle = new HashMap<String, Object>();
        bundle.put("userId", jytUserId);
        bundle.put("userIds", userIds);
        // The request runs on the IO scheduler, and each callback below is delivered on the
        // Android main thread, so callers may touch views.
        apiService.getUsers(RetrofitManager.assembleParams(2, true, bundle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {
                    @Override
                    public void onSuccess(JsonResponse o) {
                        // A reply without a data object counts as failure. Otherwise dealUsers
                        // both persists the users and yields the list, which is null when the
                        // server returned none.
                        JSONObject responseJson = o.getData();
                        if (responseJson == null) {
                            LogUtils.error(TAG, "用户信息list获取失败");
                            if (callback != null) {
                                callback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }

                        LogUtils.debug(TAG, "用户信息list获取成功");
                        List<EtohUser> etohUsers = dealUsers(responseJson, userIds);
                        if (callback != null) {
                            Results result = new Results(true, "", etohUsers);

                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(JsonResponse o) {
                        LogUtils.error(TAG, "用户信息list获取失败：" + o.getMessage());
                        if (callback != null) {
                            callback.onFailed(new Results(false, o.getMessage()));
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
	 * Turns the userList array into EtohUser rows, saves them in one batch and returns them. An
	 * empty or missing array clears the departments of every requested id and returns null.
	 */
	private static List<EtohUser> dealUsers(JSONObject userObject, Set<String> userIds) throws JSONException{

		JSONArray userList = userObject.getJSONArray("userList");
		
		if(Validators.isEmpty(userList)){
			clearDepts(userIds);
			return null;
		}
		
		List<EtohUser> etohUsers = new ArrayList<EtohUser>();
		Set<String> existIds = new HashSet<String>();
		JSONObject userJson = null;
		EtohUser etohUser = null;
		
		for(int i = 0; i < userList.size(); i++){
			userJson = userList.getJSONObject(i);
			if(userJson == null){
				continue;
			}
		
			etohUser = new EtohUser();
			etohUser.setJytUserId(JsonEntityUtils.getNotNullString(userJson, "userId"));
			etohUser.setName(JsonEntityUtils.getNotNullString(userJson, "name"));
			etohUser.setPinyin(JsonEntityUtils.getNotNullString(userJson, "fullPinyinName"));
			etohUser.setHeadIcon(JsonEntityUtils.getNotNullString(userJson, "headIcon"));
			etohUser.setAppUserId(JsonEntityUtils.getNotNullString(userJson, "appUserId"));
			etohUser.setPhone(JsonEntityUtils.getNotNullString(userJson, "phone"));
			etohUser.setEmail(JsonEntityUtils.getNotNullString(userJson, "email"));
			etohUser.setDuty(JsonEntityUtils.getNotNullString(userJson, "duty"));
			
			// Departments are stored as the raw JSON text of deptList, or as an empty string when
			// the field is absent.
			JSONArray deptList = userJson.getJSONArray("deptList");
			etohUser.setDept(deptList == null ? "" : deptList.toJSONString());
			
			etohUsers.add(etohUser);
			existIds.add(etohUser.getJytUserId());
		}

		// Requested ids the reply left out get their stored department cleared. Example:
		// requesting {a, b, c} and receiving a and c calls clearDepts({b}).
		Set<String> notExistIds = new HashSet<String>(userIds);
		notExistIds.removeAll(existIds);
		clearDepts(notExistIds);
		
		if(!Validators.isEmpty(etohUsers)){
			DBManager.getEtohUserDao().addOrModifyEtohUsers(etohUsers);
		}
		
		return etohUsers;
	}

	/**
	 * 接口未返回的用户，清除本地用户表中的部门数据
	 *
	 * @param userIds
	 */
	private static void clearDepts(Set<String> userIds){
		if(Validators.isEmpty(userIds)){
			return;
		}

		// Each id maps to an empty department string, and all of them are written in one batch DAO
		// call.
		Map<String, String> addOrModifyMap = new HashMap<String, String>();

		for(String idString : userIds){
			addOrModifyMap.put(idString, "");
		}
		DBManager.getEtohUserDao().updateDeptListBatch(addOrModifyMap);
	}

}
