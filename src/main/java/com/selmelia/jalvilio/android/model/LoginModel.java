/*
 * Logs a user in against the configured server and turns the JSON reply into either a list of
 * selectable accounts or one fully populated logged-in user. For a single account, the user is
 * written to preferences, to static state on the activity base classes and to the class table. The
 * same ticket is then used to start three background requests: push-channel binding, the school
 * notice permission and the remark list. login() waits for the POST reply before parsing it, and
 * reports every outcome through a Results object, optionally with an alert posted through the
 * handler. The static cpLogin only fetches a username and password from a given URL and touches no
 * instance state.
 */
package com.selmelia.jalvilio.android.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.meizu.cloud.pushsdk.PushManager;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.PushModuleEnum;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.getuipush.GetuiPushUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {

    /**
     * Log tag used by the error logging in login() and cpLogin().
     */
    private static final String TAG = LoginModel.class.getName();
    private final Context context;
    private final WebsiteConfig websiteConfig;
    private final LoginUser loginUser;
    /**
     * When true, each failure branch of login() also posts an alert dialog through the handler;
     * when false, only the returned Results carries the failure.
     */
    private final boolean needAlert;
    /**
     * Decides which credential fields login() sends; see the branch on loginMode there.
     */
    private boolean manualLogin;
    private final Handler handler;

    /**
     * Nothing is checked here, but login() dereferences loginUser and websiteConfig directly, so
     * both must be set before it is called.
     */
    public LoginModel(final Context context, final WebsiteConfig websiteConfig, final LoginUser loginUser,
                      final boolean needAlert, boolean manualLogin, final Handler handler) {
        this.context = context;
        this.websiteConfig = websiteConfig;
        this.loginUser = loginUser;
        this.needAlert = needAlert;
        this.manualLogin = manualLogin;
        this.handler = handler;
    }

    public WebsiteConfig getWebsiteConfig() {
        return websiteConfig;
    }

    /**
     * Builds one of two password encodings. With isAuth true it is the MD5 of username, password
     * and a fixed suffix joined together. With isAuth false it is the password encrypted by
     * SecurityUtils with a fixed key; if that throws, the trace is printed and "" is returned, so
     * the request still goes out with an empty enpwd.
     */
    private String getEtohAuth(boolean isAuth) {
        String password = "";
        if (isAuth) {
            password = SecurityUtils.encodeByMD5(new StringBuffer().append(loginUser.getUsername())
                    .append(loginUser.getPassword()).append("HHOO").toString());
        } else {
            try {
                password = SecurityUtils.encrypt(loginUser.getPassword(), "abcd1234ABCD1234");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return password;
    }

    /**
     * 登录
     *
     * @return
     */
    public Results login() {
        // When the area package config enables this check, the username must match isCmccPhone.
        // Otherwise a toast is shown, whatever needAlert says, and a failure is returned before
        // any network work.
        if(AreaPackageConfig.isCmcc() && !isCmccPhone(loginUser.getUsername())){
            String errorMsg = "只能用移动手机号登录";
            ToastUtils.displayTextShort(context, errorMsg);
            return new Results(false,errorMsg,null);
        }
        String netType = NetWorkUtils.getNetType(context);

        String url = websiteConfig.getEtohUrl() + "/user/login.htm";

        Results results = null;
        Map<String, String> keyValues = new HashMap<String, String>();
        int loginMode = loginUser.getLoginMode();
        keyValues.put("userName", loginUser.getUsername());
        // An automatic login always sends both password encodings, whatever loginMode is. A manual
        // login sends them only for loginMode 0 and sends only the verification code for any other
        // mode. loginType carries the mode in every case.
        if (manualLogin) {
            if (loginMode == 0) {
                keyValues.put("auth", getEtohAuth(true));
                keyValues.put("enpwd", getEtohAuth(false));
            } else {
                keyValues.put("verifyCode", loginUser.getAuthCode());
            }
        } else {
            keyValues.put("auth", getEtohAuth(true));
            keyValues.put("enpwd", getEtohAuth(false));
        }
        keyValues.put("loginType", String.valueOf(loginMode));
        keyValues.put("osVersion", Build.VERSION.RELEASE);
        keyValues.put("netType", netType);

        String loginResultJson = null;
        try {
            // A thrown request is logged and saved to the error log; loginResultJson then stays
            // null, and the connection-failure branch at the bottom handles it.
            loginResultJson = HttpUtils.requestURLPost(url, keyValues, "");
        } catch (Exception e) {
            FileUtils.saveErrorLog("LOGIN", e, context);
            LogUtils.error(TAG, "登录失败", e);
        }
        // 处理服务器返回来的信息
        if (!Validators.isEmpty(loginResultJson)) {
            JSONObject json;
            try {
                json = new JSONObject(loginResultJson);
                // success is compared as the string "1". A missing key makes getString throw
                // JSONException, which lands in the catch below and is treated as a malformed
                // reply.
                if ("1".equals(json.getString("success"))) {
                    // More than one account behind these credentials: the accounts are returned
                    // for the caller to choose from, and nothing is stored or published in this
                    // branch.
                    if (JsonUtils.getInt(json, "userNum") > 1) {// 多个人登录
                        /** 创建给用户多选的人员集合 */
                        List<SelectUserDto> selectUserDtoList = new ArrayList<SelectUserDto>();

                        // A reply without moreUserList still counts as success, with an empty
                        // list.
                        JSONArray ja = JsonUtils.getJSONArray(json, "moreUserList");
                        if (ja != null) {
                            for (int i = 0; i < ja.length(); i++) {
                                /** 创建对象 */
                                SelectUserDto selectUserDto = new SelectUserDto();
                                // 循环把每个对象提取出来
                                json = (JSONObject) ja.get(i);

                                // json now points at the current array element, so every field
                                // read in this loop comes from that account, not from the outer
                                // reply.
                                selectUserDto.setSequence(JsonUtils.getInt(json, "sequence"));
                                String password = JsonUtils.getString(json, "password");
                                String newpwd = "";
                                try {
                                    // A password that fails to decrypt becomes "", and the account
                                    // is still listed.
                                    newpwd = SecurityUtils.decrypt(password, "abcd1234ABCD1234");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                selectUserDto.setPassword(newpwd);
                                selectUserDto.setPasswordSet(JsonUtils.getInt(json, "passwordSet"));
                                selectUserDto.setUserType(UserType.valueOf(JsonUtils.getInt(json, "ownerType")));
                                selectUserDto.setRealName(JsonUtils.getString(json, "realName"));
                                selectUserDto.setUserId(JsonUtils.getString(json, "userId"));
                                selectUserDto.setIconUrl(JsonUtils.getString(json, "avatarUrl"));
                                int isSync = JsonUtils.getInt(json, "isSync");
                                selectUserDto.setIsSync(isSync);

                                /** 把对象设置到集合中 */
                                selectUserDtoList.add(selectUserDto);
                            }
                        }

                        results = new Results(true, null, selectUserDtoList);
                    } else {
                        String userId = JsonUtils.getString(json, "userId");
                        String username = JsonUtils.getString(json, "userName");

                        boolean signInToday = JsonUtils.getBoolean(json, "signInToday");

                        // ownerType is read as a string and parsed to an int, which
                        // UserType.valueOf maps further down.
                        int ownerType = Integer.valueOf(JsonUtils.getString(json, "ownerType"));
                        String ticket = JsonUtils.getString(json, "ticket");
                        String phone = JsonUtils.getString(json, "phone");
                        String szxyUserName = JsonUtils.getString(json, "szxyUsername");
                        String oaApiDomain = JsonUtils.getString(json, "oaApiDomain");
                        String syncUserId = JsonUtils.getString(json, "syncUserId");
                        PreferenceModel preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
                        // The id of the last logged-in user is saved before the user object is
                        // built.
                        preferenceModel.saveSystemProperties("jalvilio.last.login.user.id", userId,
                                Types.STRING);
                        if (signInToday) {
                            // The sign-in key is per user, for example userId "42" gives key
                            // "last_sign_date42", with today's date from
                            // DateUtils.date2StringByDay as its value.
                            String lastSignDate = "last_sign_date" + userId;
                            String currentDate = DateUtils.date2StringByDay(new Date());
                            preferenceModel.saveSystemProperties(lastSignDate, currentDate, Types.STRING);
                        }
                        LoginedUser loginedUser = new LoginedUser();
                        loginedUser.setUsername(username);
                        String password = JsonUtils.getString(json, "password");
                        String newpwd = "";
                        try {
                            newpwd = SecurityUtils.decrypt(password, "abcd1234ABCD1234");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This decrypted password ("" if decryption failed) is also the object
                        // login() returns in its Results.
                        loginedUser.setPassword(newpwd);
                        loginedUser.setPasswordSet(JsonUtils.getInt(json, "passwordSet"));
                        loginedUser.setTicket(ticket);
                        loginedUser.setUserId(userId);
                        loginedUser.setPhone(phone);
                        loginedUser.setSzxyUserName(szxyUserName);
                        loginedUser.setHeadIcon(JsonUtils.getString(json, "userIcon"));
                        loginedUser.setLevel(JsonUtils.getInt(json, "level"));
                        loginedUser.setNickName(JsonUtils.getString(json, "nickName"));
                        loginedUser.setSexName(JsonUtils.getString(json, "sexName"));
                        loginedUser.setUserType(UserType.valueOf(ownerType));
                        loginedUser.setWebsiteConfig(websiteConfig);
                        loginedUser.setSequence(JsonUtils.getString(json, "sequence"));
                        loginedUser.setSchoolId(JsonUtils.getString(json, "schoolId"));
                        loginedUser.setSchoolName(JsonUtils.getString(json, "schoolName"));
                        loginedUser.setCoverImageUrl(JsonUtils.getString(json, "coverPicPath"));
                        loginedUser.setDataOption(JsonUtils.getInt(json, "dataOption"));
                        loginedUser.setScoreRankEnable(JsonUtils.getInt(json, "scoreRankEnable"));// 班级排名和校内排名

                        loginedUser.setUnitType(JsonUtils.getInt(json, "unitType"));
                        loginedUser.setUnderOption(JsonUtils.getInt(json, "underOption"));
                        loginedUser.setLogoPath(JsonUtils.getString(json, "logoPath"));
                        loginedUser.setOpenAttendance(JsonUtils.getInt(json, "openAttendance"));// 是否开启考勤
                        loginedUser.setSmsEnable(JsonUtils.getInt(json, "smsEnable"));
                        // setType is reset to 0 on every single-account login.
                        loginedUser.setSetType(0);
                        loginedUser.setShortName(JsonUtils.getString(json, "shortName"));
                        loginedUser.setJxhdEnable(JsonUtils.getBoolean(json, "jxhdEnable", true));
                        LogUtils.info("info.out","家校业务是否开启："+loginedUser.isJxhdEnable());

                        // When groupInfos is absent, the class list on the user stays unset and
                        // the class table is not touched. When present, the parsed classes are
                        // written to the table keyed by userId.
                        if (json.has("groupInfos")) {
                            ArrayList<Clazz> classlist = getClazzListForJson(json.getJSONArray("groupInfos"), userId);
                            loginedUser.setClassList(classlist);
                            DBManager.getClazzDaoAdapter().addOrModifyClazz(userId,
                                    classlist.toArray(new Clazz[classlist.size()]));
                        }
                        // Each department entry copies its schoolName into the element's viewName.
                        if (json.has("deptList")) {
                            JSONArray deptlistJson = json.getJSONArray("deptList");
                            ArrayList<SchoolContactElement> deptList = new ArrayList<SchoolContactElement>();
                            for (int i = 0; i < deptlistJson.length(); i++) {
                                JSONObject deptJson = deptlistJson.getJSONObject(i);
                                SchoolContactElement contactElement = new SchoolContactElement();
                                contactElement.setDeptId(JsonUtils.getString(deptJson, "deptId"));
                                contactElement.setSchoolId(JsonUtils.getString(deptJson, "schoolId"));
                                contactElement.setViewName(JsonUtils.getString(deptJson, "schoolName"));
                                deptList.add(contactElement);
                            }
                            loginedUser.setSchoolContactList(deptList);
                        }
                        // Each child entry becomes a Student holding only name, id and card
                        // number.
                        if (json.has("chilList")) {
                            JSONArray chilListJson = json.getJSONArray("chilList");
                            ArrayList<Student> chilList = new ArrayList<Student>();
                            for (int i = 0; i < chilListJson.length(); i++) {
                                JSONObject chilJson = chilListJson.getJSONObject(i);
                                Student c = new Student();
                                c.setName(JsonUtils.getString(chilJson, "realName"));
                                c.setId(JsonUtils.getString(chilJson, "userId"));
                                c.setCardNumber(JsonUtils.getString(chilJson, "cardNumber"));
                                chilList.add(c);
                            }
                            loginedUser.setChildList(chilList);
                        }

                        loginedUser.setMapType(JsonUtils.getInt(json, "mapType"));

                        loginedUser.setLogin(true);
                        loginedUser.setOaApiDomain(oaApiDomain);
                        // An empty syncUserId is stored as "".
                        syncUserId = Validators.isEmpty(syncUserId) ? "" : syncUserId;
                        loginedUser.setSyncUserId(syncUserId);
                        // Only a teacher with both syncUserId and oaApiDomain non-empty gets the
                        // blue skin. A parent with both set, or a teacher missing either one, gets
                        // the default skin.
                        if (loginedUser.getUserType() == UserType.TEACHER && !Validators.isEmpty(loginedUser.getSyncUserId())
                                && !Validators.isEmpty(loginedUser.getOaApiDomain())) {
                            loginedUser.setSkinType(LoginedUser.SKIN_BLUE);
                        } else {
                            loginedUser.setSkinType(LoginedUser.SKIN_DEFAULT);
                        }
                        // 最后登录的用户的相关信息需要保存
                        ApplicationConfigHelper.setLastLoginUserInfo(loginedUser);
                        // Publishes the user to the static state of both activity base classes;
                        // updateNoticeDB runs after BaseActivity already holds the new user.
                        BaseActivity.setLoginedUser(loginedUser);
                        BaseActivity.updateNoticeDB();
                        BaseFragmentActivity.setLoginedUser(loginedUser);
                        // Push binding starts before the result is built, and its outcome does not
                        // change the returned Results.
                        initWithApiKey(loginedUser);

                        // The Results object carries the password, not the user; callers reach the
                        // user through the static setters above.
                        results = new Results(true, null, loginedUser.getPassword());

                        // Both requests below run through BaseHttpTask and report only to their
                        // own callbacks, so login() returns without their outcome.
                        requestSchoolNoticeAuth(loginedUser);

                        // 获取所有备注名
                        requestAllRemark(loginedUser);
                    }
                } else {
                    // Keeps only the text after the first colon. For example "E01:bad password"
                    // gives "bad password"; with no colon, indexOf is -1 and substring(0) keeps
                    // the whole message.
                    String errorMsg = json.getString("message");
                    errorMsg = errorMsg.substring(errorMsg.indexOf(":") + 1, errorMsg.length());
                    if (needAlert)
                        AlertDialogUtils.displayAlert2Handler(context, "登录失败", errorMsg, "确定", handler);
                    results = new Results(false, errorMsg, null);
                }
            } catch (JSONException e) {
                LogUtils.error("error.out", e);
                FileUtils.saveErrorLog("LOGIN", e, context);
                if (needAlert)
                    AlertDialogUtils.displayAlert2Handler(context, "登录失败", "登录失败，服务器返回信息错误", "确定", handler);
                // A malformed reply yields an empty-string message and leaves the failure flag
                // unset.
                results = new Results(false, "", null);
            }
        } else {
            if (needAlert)
                AlertDialogUtils.displayAlert2Handler(context, "登录失败", "连接登录服务器失败", "确定", handler);
            results = new Results(false, null, null);
            // The failure flag is set only here, which lets callers tell an unreachable server
            // apart from a rejected login, where it stays unset.
            results.setFailure(true);
        }

        return results;
    }

    /**
     * 请求校内公告权限
     *
     * @param loginedUser
     */
    private void requestSchoolNoticeAuth(final LoginedUser loginedUser) {

        // The store is scoped to this user's id and is captured by both callbacks below.
        final NoticeDB noticeDB = new NoticeDB(context, loginedUser.getUserId());

        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The object is the String returned by the data callback below. An empty value
                // removes the cached permission, so no earlier value survives.
                String authJson = (String) results.getObject();

                if (Validators.isEmpty(authJson)) {
                    noticeDB.removeKey("school.notice.auth");
                } else {
                    noticeDB.setStringValue("school.notice.auth", authJson);
                }
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // A failed request also clears the cached permission, leaving the user with none
                // until the next successful request.
                noticeDB.removeKey("school.notice.auth");
            }

        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(com.alibaba.fastjson.JSONObject jsonObject)
                    throws com.alibaba.fastjson.JSONException {

                return JsonEntityUtils.getSchoolNoticeAuth(jsonObject);
            }
        });

        // BaseHttpTask receives three Params in a fixed order: ticket, URL, then form map.
        // requestAllRemark and initWithApiKey use the same order.
        Params params1 = new Params(loginedUser.getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/schoolNotice/schoolNoticeAuth.htm";
        Params params2 = new Params(url);
        Map<String, String> params = new HashMap<>();
        params.put("userId", loginedUser.getUserId());
        params.put("schoolId", loginedUser.getSchoolId());
        Params params3 = new Params(params);
        baseHttpTask.execute(params1, params2, params3);
    }

    /**
     * 请求所有备注名
     *
     * @param loginedUser
     */
    private void requestAllRemark(final LoginedUser loginedUser) {
        final NoticeDB noticeDB = new NoticeDB(context, loginedUser.getUserId());

        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The list built by getRemarkList is stored in one batch under this user's id.
                List nameRemarks = (List) results.getObject();

                DBManager.getNameRemarkDao().batchAddRemarkList(loginedUser.getUserId(), nameRemarks);
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            // Failure is ignored, so stored remarks and the stored modify time stay as they were.
            @Override
            public void failCallback(Results results) {
            }

        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(com.alibaba.fastjson.JSONObject jsonObject)
                    throws com.alibaba.fastjson.JSONException {
                // getRemarkList receives the same store whose remark_modify_time is sent with this
                // request.
                return JsonEntityUtils.getRemarkList(jsonObject, noticeDB);
            }
        });

        Params params1 = new Params(loginedUser.getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/remark/remarkList.json";
        Params params2 = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", loginedUser.getUserId());
        // The request is incremental: the stored modify time is sent as a decimal string, for
        // example 123456 becomes "123456".
        long lastModifyTime = noticeDB.getLongValue("remark_modify_time");
        String latestUpdateTime = Long.valueOf(lastModifyTime).toString();
        params.put("latestModifyTime", latestUpdateTime);
        Params params3 = new Params(params);
        baseHttpTask.execute(params1, params2, params3);
    }

    /**
     * Passes 5000 for both timeout arguments. The username comes from the reply's sequence field
     * and the password is used as received, with no decryption, unlike login(). Outcomes: success
     * with a LoginUser; rejection with a message built from code; a JSONException with message
     * "failure"; or an empty reply or thrown request with a null message.
     */
    public static Results cpLogin(String url, Map<String, String> keyValues) {
        String jsonStr = null;
        try {
            jsonStr = HttpUtils.requestURLPost(url, keyValues, "", 5000, 5000);
        } catch (Exception e) {
            LogUtils.error(TAG, "登录失败", e);
        }
        if (!Validators.isEmpty(jsonStr)) {
            JSONObject json;
            try {
                json = new JSONObject(jsonStr);
                if ("1".equals(json.getString("success"))) {
                    LoginUser loginedUser = new LoginUser();
                    loginedUser.setUsername(JsonUtils.getString(json, "sequence"));
                    loginedUser.setPassword(JsonUtils.getString(json, "password"));
                    return new Results(true, null, loginedUser);
                } else {
                    // The server's code field is appended to the message, for example code "7"
                    // ends the text with "errorCode：7".
                    String errorMsg = "获取账户信息失败，errorCode：" + JsonUtils.getString(json, "code");
                    return new Results(false, errorMsg, null);
                }
            } catch (JSONException e) {
                return new Results(false, "failure", null);
            }
        } else {
            return new Results(false, null, null);
        }
    }

    /**
     * Returns an empty list, never null, for a null or empty array, so the caller can always
     * convert the result with toArray. Every class is stamped with the given userId.
     */
    private ArrayList<Clazz> getClazzListForJson(JSONArray groupJson, String userId) throws JSONException {
        ArrayList<Clazz> clazzList = new ArrayList<Clazz>();

        if (groupJson == null || groupJson.length() == 0) {
            return clazzList;
        }

        for (int i = 0; i < groupJson.length(); i++) {
            Clazz clazz = new Clazz();
            JSONObject group = groupJson.getJSONObject(i);
            clazz.setUserId(userId);
            clazz.setId(JsonUtils.getString(group, "id"));
            clazz.setClazzIconUrl(JsonUtils.getString(group, "logoPath"));
            clazz.setName(JsonUtils.getString(group, "name"));
            clazz.setSchoolName(JsonUtils.getString(group, "schoolName"));
            clazz.setSchoolId(JsonUtils.getString(group, "schoolId"));

            // 如果当前班级存在学科则拼接学科名称
            if (group.has("subjectCodes")) {
                // Unknown subject codes are skipped and known names are joined with commas. For
                // example codes [A, X, B] with X unknown give "NameA,NameB"; all unknown give "".
                // A class without subjectCodes keeps its subject name unset.
                JSONArray subjectCodes = group.getJSONArray("subjectCodes");
                StringBuilder subNames = new StringBuilder();
                for (int j = 0; j < subjectCodes.length(); j++) {
                    SubjectEnum subjectEnum = SubjectEnum.get(subjectCodes.getString(j));
                    if (subjectEnum != null) {
                        subNames.append(subjectEnum.getNameValue()).append(",");
                    }
                }
                // The trailing comma is removed only when at least one name was appended.
                if (subNames.length() > 0) {
                    subNames.deleteCharAt(subNames.length() - 1);
                }
                clazz.setSubjectName(subNames.toString());
            }

            clazzList.add(clazz);
        }

        return clazzList;
    }


    /**
     * Registers this device's push id for the user on the server. The push type from GetuiPushUtil
     * selects the SDK: xiaomi and meizu send their own registration id and set an alias; huawei,
     * oppo and vivo, when supported, return without sending any request; every other case uses the
     * igexin client id. deviceType is always "1".
     */
    private void initWithApiKey(LoginedUser loginedUser) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        Params params1 = new Params(loginedUser.getTicket());

        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/push/bind.htm";
        Params params2 = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceType", "1");
        params.put("userId", loginedUser.getUserId());
        params.put("pversion", AreaPackageConfig.getAppGetuiPversion());
        String pushServiceType = GetuiPushUtil.getCurPushType(context);
        // puserId and channelId both get the same MiPush registration id, and the MiPush alias is
        // the userId.
        if("xiaomi".equals(pushServiceType) && GetuiPushUtil.isSupportXiaomi()) {
            params.put("puserId", MiPushClient.getRegId(context));
            params.put("channelId", MiPushClient.getRegId(context));
            params.put("pushType", String.valueOf(PushModuleEnum.XIAOMI.getValue()));
            MiPushClient.setAlias(context.getApplicationContext(), loginedUser.getUserId(), null);
        }else if("huawei".equals(pushServiceType) && GetuiPushUtil.isSupportHuawei()){
            // No bind request is sent for this push type.
            return;
        }else if("meizu".equals(pushServiceType) && GetuiPushUtil.isSupportMeizu()) {
            params.put("puserId", PushManager.getPushId(context));
            params.put("channelId", PushManager.getPushId(context));
            params.put("pushType", String.valueOf(PushModuleEnum.MEIZU.getValue()));
            // The Meizu app id and key come from string resources, and the alias set here is the
            // user's sequence, not the userId.
            String appId = context.getResources().getString(R.string.meiZuAppId);
            String appKey = context.getResources().getString(R.string.meiZuAppKey);
            PushManager.subScribeAlias(context, appId, appKey, PushManager.getPushId(context),loginedUser.getSequence());
        }else if("oppo".equals(pushServiceType) && GetuiPushUtil.isSupportOppo(context)) {
            return;
        }else if("vivo".equals(pushServiceType) && GetuiPushUtil.isSupportVivo(context)) {
            return;
        }else{
            // This branch also covers a vendor type whose isSupport check is false; for example
            // "xiaomi" on an unsupported device binds through igexin with the userId as alias.
            params.put("puserId", com.igexin.sdk.PushManager.getInstance().getClientid(context));
            params.put("channelId", com.igexin.sdk.PushManager.getInstance().getClientid(context));
            params.put("pushType", String.valueOf(PushModuleEnum.GETUI.getValue()));
            com.igexin.sdk.PushManager.getInstance().bindAlias(context, loginedUser.getUserId());
        }
        Params params3 = new Params(params);
        baseHttpTask.execute(params1, params2, params3);
    }

    /**
     * 验证移动手机号
     *
     * @param mobile
     * @return
     */
    private boolean isCmccPhone(String mobile) {
        // matches() requires the whole string to match: either "1", one of the listed two-digit
        // groups and 8 more digits, or "0001" and 8 digits. For example "13800000000" matches
        // through 3[4-9], while "13000000000" fails because "30" is not listed. The pattern is
        // compiled again on every call.
        String regex = "(1(3[4-9]|47|5[012789]|7[089]|8[23478]|98)\\d{8})|(0001\\d{8})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }
}
