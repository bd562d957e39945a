/*
 * Sends a login request for one account and, when the reply leaves no choice among users, stores
 * the chosen user as the logged-in session. requestLogin builds the request body from loginType
 * and runs it through BaseHttpTask. The task's data callback hands the JSON to dealLogin, and the
 * success callback unwraps the Results that dealLogin returned and routes it to onSuccess or
 * onFailed. dealLogin saves the multi-user token and user list through UserHelper and may call the
 * static modifyLoginedUserInfo, which spreads the user to app config, both base activity classes,
 * notifications and JytEnvConfigs. Every field is final, so each call to requestLogin sends the
 * same values.
 */
package com.velvotro.landing.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.common.PreferenceConstants;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.LoginUser;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.SelectUserDto;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.helper.UserHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginModel {
    private static final String TAG = LoginModel.class.getName();
    /***
     * 密码登录
     */
    public final static int PWD_LOGIN = 0;
    /***
     * 在线登录
     */
    public final static int TOKEN_LOGIN = 1;
    /***
     * 免密登录
     */
    public final static int MSG_CODE_LOGIN = 2;

    /**
     * Checked before any request is sent, then passed to the task and to the failure alert.
     */
    private final Context context;
    /***
     * 登录方式 {@link #PWD_LOGIN};{@link #TOKEN_LOGIN};{@link #MSG_CODE_LOGIN}
     */
    private final int loginType;
    /**
     * Supplies the region id for the last-user lookup and the base URL for the request, and is
     * saved with the logged-in user.
     */
    private final WebsiteConfig websiteConfig;
    /**
     * Supplies the phone, which serves as both the request account and the stored account, and the
     * stored login mode.
     */
    private final LoginUser loginUser;
    /**
     * Sent only for PWD_LOGIN and persisted only for that type.
     */
    private final String password;
    /**
     * Sent only when loginType is MSG_CODE_LOGIN.
     */
    private final String smsCode;
    /***
     * 移动端在线mobileString
     */
    private final String token;
    private final boolean isAuto;
    /**
     * Only the failure path reads this; a toast appears only when the failure message is
     * non-empty.
     */
    private final boolean needToast;
    /**
     * When true, a failed request also shows an alert dialog through handler.
     */
    private final boolean needAlert;
    private final Handler handler;

    /**
     * The last three arguments are needAlert, isAuto and needToast in that order, which differs
     * from the field order; swapping two booleans still compiles.
     */
    public LoginModel(Context context, int loginType, WebsiteConfig websiteConfig, LoginUser loginUser, String password, String smsCode, String token, Handler handler, boolean needAlert, boolean isAuto, boolean needToast) {
        this.context = context;
        this.loginType = loginType;
        this.websiteConfig = websiteConfig;
        this.loginUser = loginUser;
        this.password = password;
        this.token = token;
        this.handler = handler;
        this.needAlert = needAlert;
        this.smsCode = smsCode;
        this.isAuto = isAuto;
        this.needToast = needToast;
    }

    /**
     * 登录请求
     */
    public void requestLogin(final CommonCallback callback) {
        // Both guards report through onFailed, with callback allowed to be null, and return before
        // any network work starts.
        if (this.context == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "上下文为空"));
            }
            return;
        }
        if ((this.context instanceof Activity && ((Activity) this.context).isFinishing())) {
            if (callback != null) {
                callback.onFailed(new Results(false, "页面正在关闭"));
            }
            return;
        }

        LogUtils.debug(TAG, websiteConfig.toString());
        // Looked up per region and phone before the request. The value is sent to the server when
        // non-empty and captured by the data callback, so dealLogin can prefer the same user
        // again.
        final String lastUserId = UserHelper.getLastLoginUserId(websiteConfig.getRegionId(), loginUser.getPhone());
        LogUtils.debug(TAG, "最后一次登录的用户id：" + lastUserId);
        BaseHttpTask task = new BaseHttpTask(context, false, 0);
        task.setRequestType(1);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The task carries what dataCallback returned, which is the Results built by
                // dealLogin. A null value is reported as a failure with an empty message.
                Results rst = (Results) results.getObject();
                if (rst == null) {
                    if (callback != null) {
                        callback.onFailed(new Results(false, ""));
                    }
                    return;
                }
                // With no callback the outcome is dropped, but any session that dealLogin stored
                // stays in place.
                if (callback == null) {
                    return;
                }
                if (rst.isSuccess()) {
                    callback.onSuccess(rst);
                } else {
                    callback.onFailed(rst);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // The alert and the toast are independent of each other, and the callback is
                // notified after both.
                String msg = results.getMessage();
                if (needAlert) {
                    AlertDialogUtils.displayAlert2Handler(context, "登录失败", msg, "确定", handler);
                }
                if (needToast && !Validators.isEmpty(msg)) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, msg);
                }
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                return dealLogin(jsonObj, lastUserId);
            }
        });

        String url = websiteConfig.getMpUrl() + "/login/loginV2.htm";
        Params params = new Params(url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginType", loginType);// 登录方式
        map.put("phone", loginUser.getPhone());// 账号
        // Exactly one credential key is added per known type; any other loginType sends only
        // loginType and phone.
        if (loginType == TOKEN_LOGIN) {
            map.put("token", this.token);// 移动端在线mobileString
        } else if (loginType == PWD_LOGIN) {
            map.put("password", password);
        } else if (loginType == MSG_CODE_LOGIN) {
            map.put("smsCode", smsCode);
        }

        if (!Validators.isEmpty(lastUserId)) {
            map.put("lastUserId", lastUserId);
        }
        // The first Params carries the URL and the second carries the body map.
        task.execute(params, new Params(map));
    }

    /**
     * Returns a failure for a null reply or an empty user list, otherwise success with mulUsers
     * set when the caller still has to choose a user.
     */
    private Results dealLogin(JSONObject json, String lastLoginUserId) throws JSONException {
        if (json == null) {
            return new Results(false, "数据异常");
        }

        // A missing or empty list fails before mulToken is read, so the stored token is left
        // unchanged in that case.
        JSONArray userlist = json.getJSONArray("userList");// 用户列表
        if (Validators.isEmpty(userlist)) {
            LogUtils.error(TAG, "用户列表为空");
            return new Results(false, "");
        }
        String mulToken = JsonEntityUtils.getNotNullString(json, "mulToken");
        UserHelper.modifyLoginMulToken(mulToken);

        List<SelectUserDto> userList = new ArrayList<SelectUserDto>();
        SelectUserDto selectUserDto = null;
        // A reply counts as a single user when it has fewer than two entries or no mulToken. For
        // example, three users with token "abc" give false, so nothing is stored and mulUsers is
        // true; three users with an empty token give true, so one user is stored.
        boolean isUniqueUser = userlist.size() < 2 || Validators.isEmpty(mulToken);
        JSONObject userObj;
        // Null entries and entries that getUser rejects are skipped. A user whose jytUserId equals
        // the last login id is preferred, and if several match, the later one wins.
        for (int i = 0; i < userlist.size(); i++) {
            userObj = userlist.getJSONObject(i);
            if (userObj == null) {
                continue;
            }
            SelectUserDto user = JsonEntityUtils.getUser(userObj);
            if (user != null) {
                userList.add(user);
                if (!Validators.isEmpty(lastLoginUserId) && lastLoginUserId.equals(user.getJytUserId())) {
                    selectUserDto = user;
                }
            }
        }

        UserHelper.modifyLoginUserList(userList);
        // With no match, the first parsed user is chosen.
        if (selectUserDto == null) {
            selectUserDto = userList.get(0);
        }

        // Only the single-user case stores a session here; with several users only the list and
        // token are saved.
        if (isUniqueUser && selectUserDto != null) {
            modifyLoginedUserInfo(context, selectUserDto, websiteConfig, loginType, password, loginUser.getPhone(), loginUser.getLoginMode());
        }
        Results rst = new Results(true, "");
        rst.setMulUsers(!isUniqueUser);
        return rst;
    }

    /**
     * Static and reads no instance state: every value comes in as a parameter, so it can fill the
     * session for any SelectUserDto.
     */
    public static void modifyLoginedUserInfo(Context context, SelectUserDto selectUserDto, WebsiteConfig websiteConfig, int loginType, String password, String account, int loginMode) {
        LogUtils.debug(TAG, "当前登录用户的身份：" + JSON.toJSONString(selectUserDto.getOwnerTypes()));
        LoginedUser lastLoginedUser = new LoginedUser();
        String jytUserId = selectUserDto.getJytUserId();
        // 登录用户ID
        lastLoginedUser.setJytUserId(jytUserId);
        // 用户信息ID（判断登录用户是哪一个学校的用户）
        lastLoginedUser.setAppUserId(selectUserDto.getAppUserId());
        // 登录用户头像
        lastLoginedUser.setHeadIcon(selectUserDto.getHeadIcon());
        // 用户昵称
        lastLoginedUser.setNickName(selectUserDto.getNickName());
        // 用户手机号
        lastLoginedUser.setPhone(selectUserDto.getPhone());

        if (loginType == PWD_LOGIN) {
            // 仅密码登录时保存密码
            lastLoginedUser.setPassword(password);
        }
        // 登录账号
        lastLoginedUser.setAccount(account);
        lastLoginedUser.setOwnerTypeList(selectUserDto.getOwnerTypes());
        // 登录标识
        lastLoginedUser.setLogin(true);
        // 登录模式
        lastLoginedUser.setLoginMode(loginMode);
        // 记住教育局的域名
        lastLoginedUser.setWebsiteConfig(websiteConfig);

        // The same user token is also handed to JytEnvConfigs further down.
        lastLoginedUser.setToken(selectUserDto.getToken());
        lastLoginedUser.setEmail(selectUserDto.getEmail());

        // If no preference model is available, manageDept keeps its default and the debug-log flag
        // is left untouched.
        PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        if (preferenceModel != null) {
            // Read per user id, defaulting to 0.
            lastLoginedUser.setManageDept(preferenceModel.getInt(PreferenceConstants.getManageDept(jytUserId), 0));
        }
        // 单位ID
        String unitId = selectUserDto.getUnitId();
        lastLoginedUser.setCompanyId(unitId);

        lastLoginedUser.setUnitName(selectUserDto.getUnitName());

        // Order of propagation: saved config first, then both activity base classes get the user
        // and refresh their notice DB, then notifications, env token and the unit's auth configs.
        ApplicationConfigHelper.setLastLoginUserInfo(lastLoginedUser);
        BaseActivity.setLoginedUser(lastLoginedUser);
        BaseActivity.updateNoticeDB();
        BaseFragmentActivity.setLoginedUser(lastLoginedUser);
        BaseFragmentActivity.updateNoticeDB();

        AppApplication.setNotificationConfig(context, lastLoginedUser);
        JytEnvConfigs.getInstance().setLoginToken(selectUserDto.getToken());
        // Loads the auth configs stored for this user's unit id into NetWorkDiskHelper.
        NetWorkDiskHelper.addConfigs(DBManager.getAuthConfigDao().getAuthConfigList(unitId, true));

        if (preferenceModel != null) {
            JytEnvConfigs.getInstance().setShowLog(preferenceModel.getBoolean("isDebugOpen", false));
        }

    }

}
