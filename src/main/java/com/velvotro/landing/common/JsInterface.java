/*
 * Bridges a WebView page to native screens: page JavaScript calls the @JavascriptInterface
 * methods, which check and parse their string arguments and then start activities, send
 * broadcasts, hand work to a JSCallBack set by the host screen, or answer the page through doJs.
 * The host must call setWebView, setLoginedUser and setJsCallBack before the page uses methods
 * that read those fields. onReceiveValue is a batch entry point that takes a JSON array of action
 * objects and dispatches each one by its actionType. Bridge methods run on a WebView background
 * thread, so UI work is posted to the main looper or to the WebView before it runs.
 */
package com.velvotro.landing.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.activity.ActivityHelper;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.AddMeetMemberActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.activity.jyt.SelectTransportActivity;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.model.ActivityManager;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ProgressBarDialogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zbar.lib.CaptureActivity;

/**
 * Keeps the Activity and the Context apart: the Activity is finished or used to start the
 * user-detail page, and the Context starts most intents and sends every broadcast.
 */
public class JsInterface {
    private static final String TAG = "JsInterface";


    /**
     * Extra keys for the broadcasts sent below; receivers must read the values under these exact
     * names.
     */
    public static final String PARAM_UNIQUE_ID = "param.unique.id";
    public static final String PARAM_PHOTO_NUM = "param.photo.num";
    public static final String PARAM_AUDIO_FORMAT = "param.audio.format";
    public static final String PARAM_COMMENT_TYPE = "param.comment.type";

    /**
     * Bound to the main looper, so runnables posted from bridge threads run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private JSCallBack jsCallBack;
    /**
     * Starts as true and is passed to every page that navigateTo opens.
     */
    private boolean hideRightBtn = true;

    private Activity activity;
    private Context context;
    private LoginedUser loginedUser;

    /**
     * tryOpenFile casts context to Activity, so when openFile is used the context passed here must
     * be an Activity.
     */
    public JsInterface(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setLoginedUser(LoginedUser loginedUser) {
        this.loginedUser = loginedUser;
    }

    public void setJsCallBack(JSCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
    }

    public void setHideRightBtn(boolean hideRightBtn) {
        this.hideRightBtn = hideRightBtn;
    }

    @JavascriptInterface
    public void navigateTo(final String url, String hideNavigationBar) {
        LogUtils.debug(TAG, "navigateTo--url：" + url + "，hideNavigationBar：" + hideNavigationBar);
        if (Validators.isEmpty(url)) {
            LogUtils.debug(TAG, "跳转地址为空");
            return;
        }
        // Stays 0 when parsing fails, so null, "" or "true" all leave the navigation bar shown.
        int h = 0;
        try {
            h = Integer.parseInt(hideNavigationBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonWebViewActivity.showWebViewPageByUrl(context, url, hideRightBtn, h == 1);
    }

    @JavascriptInterface
    public void gotoScanBarCodeActivity() {
        LogUtils.debug(TAG, "gotoScanBarCodeActivity");
        if (jsCallBack != null) {
            jsCallBack.scanQr();
        }
    }

    @JavascriptInterface
    public void windowClose() {
        LogUtils.debug(TAG, "windowClose");
        if (activity != null) {
            if (isMainActivity(activity)) {
                ((MainActivity) activity).onBackPress();
            } else {
                activity.finish();
            }
        }
    }

    @JavascriptInterface
    public void viewImages(String json) {
        LogUtils.debug(TAG, "viewImages：" + json);
        if (Validators.isEmpty(json)) {
            LogUtils.debug(TAG, "json串为空");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "json转换出错");
            return;
        }
        if (jsonObject == null) {
            LogUtils.debug(TAG, "json对象为空");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("urls");
        if (Validators.isEmpty(jsonArray)) {
            LogUtils.debug(TAG, "图片urls为空");
            return;
        }
        // Parses the array again to get a plain list of String elements.
        List<String> imgUrls = JSONArray.parseArray(jsonArray.toJSONString(), String.class);
        if (Validators.isEmpty(imgUrls)) {
            LogUtils.debug(TAG, "图片urls为空");
            return;
        }
        // getIntValue gives 0 when index is missing; the value is then clamped, so with three
        // urls, 7 becomes 2 and -1 becomes 0.
        int index = jsonObject.getIntValue("index");
        if (index < 0) {
            index = 0;
        } else if (index > imgUrls.size() - 1) {
            index = imgUrls.size() - 1;
        }
        ActivityHelper.gotoViewImageActivity(context, 3, index, imgUrls.toArray(new String[0]));
    }

    @JavascriptInterface
    public void outerShare(String title, String content, String icon, String targetUrl) {
        LogUtils.debug(TAG, "outerShare：title:" + title + ",content:" + content + ",icon:" + icon + ",targetUrl:" + targetUrl);
        if (jsCallBack != null) {
            jsCallBack.outerShare(title, content, icon, targetUrl);
        }
    }

    @JavascriptInterface
    public void addQuickButton(final String quickName, String iconUrl, final String callBack) {
        LogUtils.debug(TAG, "addQuickButton：quickName：" + quickName + "，iconUrl：" + iconUrl + "，callBack：" + callBack);
        if (jsCallBack != null) {
            jsCallBack.addQuickButton(iconUrl, quickName, callBack);
        }
    }

    @JavascriptInterface
    public void hideRightButton(int isHide) {
        LogUtils.debug(TAG, "hideRightButton：isHide：" + isHide);
        if (jsCallBack != null) {
            jsCallBack.hideRightButton(isHide);
        }
    }

    @JavascriptInterface
    public void singleChat(String appUserId, String userName, String userAvatar, String mapType) {
        LogUtils.debug(TAG, "singleChat：appUserId：" + appUserId + "，userName：" + userName
                + "，userAvatar：" + userAvatar + "，mapType：" + mapType);
        LogUtils.info(TAG, "当前线程id：" + Thread.currentThread().getId()
                + "，当前线程名：" + Thread.currentThread().getName());
        if (Validators.isEmpty(appUserId)) {
            LogUtils.debug(TAG, "跳转单聊失败，原因：appUserId为空");
            return;
        }
        // Unparsable mapType stays 0 and is rejected below; the original string, not mType, is
        // what ChatHelper receives.
        int mType = 0;
        try {
            mType = Integer.parseInt(mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mType <= 0) {
            LogUtils.debug(TAG, "跳转单聊失败，原因：mapType必须大于0");
            return;
        }

        // Reads loginedUser, so setLoginedUser must have been called before the page starts a
        // chat.
        ChatHelper.jumpSingleChatByAppUserId(context, loginedUser.getJytUserId(), appUserId,
                userName, userAvatar, mapType, null);
    }

    @JavascriptInterface
    public void groupChat(String apGroupType, String apGroupId, String groupType, String groupName, String groupAvatar, String mapType) {
        LogUtils.debug(TAG, "groupChat：apGroupType：" + apGroupType + "，apGroupId：" + apGroupId
                + "，groupType：" + groupType + "，groupName：" + groupName
                + "，groupAvatar：" + groupAvatar + "，mapType：" + mapType);
        LogUtils.info(TAG, "当前线程id：" + Thread.currentThread().getId()
                + "，当前线程名：" + Thread.currentThread().getName());
        if (Validators.isEmpty(apGroupId)) {
            LogUtils.debug(TAG, "跳转群聊失败，原因：apGroupId为空");
            return;
        }
        int mType = 0;
        try {
            mType = Integer.parseInt(mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mType <= 0) {
            LogUtils.debug(TAG, "跳转群聊失败，原因：mapType必须大于0");
            return;
        }

        // Unlike mapType, a group type that fails to parse is not rejected and goes on as 0.
        int apType = 0;
        int gType = 0;
        try {
            apType = Integer.parseInt(apGroupType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gType = Integer.parseInt(groupType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // gType comes before apType in this call, the reverse of the order in the JavaScript
        // signature.
        ChatHelper.jumpGroupChatByAppGroupId(context, loginedUser.getJytUserId(),
                gType, apType, apGroupId, groupName, groupAvatar, mapType, null);
    }

    @JavascriptInterface
    public void openFile(String fileName, String fileUrl) {
        LogUtils.debug(TAG, "openFile--fileName：" + fileName + "，fileUrl：" + fileUrl);
        tryOpenFile(fileName, fileUrl, true);
    }

    /**
     * Downloads fileUrl into the app file directory and opens it. If the download fails on the
     * first attempt it retries once with the url run through encodeDocumentUrl; the first flag
     * limits the retries to that one, and a second failure shows a toast.
     */
    private void tryOpenFile(final String fileName, final String fileUrl, final boolean first) {
        LogUtils.debug(TAG, "第" + (first ? "一" : "二") + "次尝试预览--fileName：" + fileName + "，fileUrl：" + fileUrl);
        if (Validators.isEmpty(fileUrl)) {
            ToastUtils.displayTextShort(ToastUtils.WARNING, "文件地址为空");
            return;
        }
        if (!PermissionManager.checkReadExternalPermission(context)) {
            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法打开文件");
            return;
        }
        final String fileDir = FileUtils.getFileDir(context);
        // fileName comes from the page and is joined directly to the directory, so the containment
        // check below must run before any delete or write.
        final String savePath = fileDir + fileName;
        File f = new File(savePath);
        if (!isInsideDir(fileDir, f)) {
            LogUtils.debug(TAG, "文件名不合法：" + fileName);
            ToastUtils.displayTextShort(ToastUtils.WARNING, "文件名不合法");
            return;
        }
        // Any older copy is deleted so that the download writes a fresh file at savePath.
        if (f.exists()) {
            com.selmelia.jyt.tool.utils.FileUtils.deleteFile(savePath);
        }
        ProgressBarDialogUtils.show((Activity) context, fileUrl, savePath, new ProgressBarDialogUtils.DownloadCallback() {
            @Override
            public void onFailed() {
                if (first) {
                    tryOpenFile(fileName, com.selmelia.jyt.tool.utils.FileUtils.encodeDocumentUrl(fileUrl), false);
                } else {
                    ToastUtils.displayTextLong(ToastUtils.WARNING, "文件下载失败");
                }
            }

            @Override
            public void onComplete() {
                // Runs only after the download has finished, so the file at savePath is complete
                // when it is opened.
                com.selmelia.jyt.tool.utils.FileUtils.openLocalFile(context, savePath);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a name such as "../x" resolves outside
     * the base and fails the check. Adding the separator stops "/files2/x" from matching base
     * "/files". An empty name resolves to the base itself, which lacks the trailing separator, so
     * it also returns false, as does any IOException.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void meetingAddMember(String groupId, String roomName, String conferencingId, String roomNo, String hostId, String hostName, String meetGroupId) {
        Map<String, String> meet = new HashMap<>();
        meet.put("roomName", roomName);
        meet.put("conferencingId", conferencingId);
        meet.put("roomNo", roomNo);
        meet.put("hostId", hostId);
        meet.put("hostName", hostName);
        meet.put("meetGroupId", meetGroupId);

        if (!Validators.isEmpty(groupId)) {
            Intent intent = new Intent(context, AddMeetMemberActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("meeting", (Serializable) meet);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LaunchGroupChatActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("title", "邀请参会人");
            intent.putExtra("meeting", (Serializable) meet);
            // Built as an ArrayList, so the cast for putStringArrayListExtra holds.
            List<String> initUserIds = new ArrayList<>();
            initUserIds.add(loginedUser.getJytUserId());
            intent.putStringArrayListExtra("initMemberIdList", (ArrayList<String>) initUserIds);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void meetingForward(String roomName, String conferencingId, String roomNo, String hostId, String hostName, String meetGroupId) {
        LogUtils.debug(TAG, "meetingForward--roomName：" + roomName + "，conferencingId：" + conferencingId
                + "，roomNo：" + roomNo + "，hostId：" + "，hostName：" + "，meetGroupId：" + meetGroupId);
        List<MsgDetail> detailList = new ArrayList<>();
        // One new id fills both of the first two MsgDetail arguments, and the timestamp is the
        // current time.
        String id = UUIDUtils.createId();
        MsgDetail detail = new MsgDetail(id, id,
                MsgType.MEET.getValue(),
                roomName, System.currentTimeMillis(), 1, conferencingId, hostId, hostName, meetGroupId, roomNo);
        detailList.add(detail);
        LogUtils.debug(TAG, "跳转视频会议转发");
        Intent intent = new Intent(context, SelectTransportActivity.class);
        intent.putExtra(SelectTransportActivity.MSG_DETAIL_LIST, (Serializable) detailList);
        intent.putExtra(SelectTransportActivity.TRANS_MEET, true);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void requestMobileLocation() {
        LogUtils.debug(TAG, "定位桥接调用");
        jsCallBack.requestLocalInfo();
    }

    @JavascriptInterface
    public void closeQrCodeScan() {
        LogUtils.debug(TAG, "关闭扫一扫页面");
        ActivityManager.closeOneTopActivity(CaptureActivity.class.getSimpleName());
    }

    @JavascriptInterface
    public void getKeyboardHeight() {
        LogUtils.debug(TAG, "webview获取软键盘高度");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because it reads the host activity's state.
                if (activity != null && activity instanceof BaseActivity) {
                    int height = ((BaseActivity) activity).getKeyboardHeight();
                    LogUtils.debug(TAG, "软键盘高度：" + height);
                    doJs(webView, "returnKeyboardHeight(" + height + ")");
                }
            }
        });
    }

    /**
     * Finds the jyt user id by one of two lookups. With no mapType key the lookup uses appUserId
     * alone. With the key, mapType must parse to 0 or more, and an unparsable value stays -1 and
     * stops here. Both lookups lead to goToUserInfo, and a failure shows its message only when
     * that message is non-empty.
     */
    private void showUserInfo(JSONObject jb) {
        final String appUserId = JsonEntityUtils.getNotNullString(jb, "appUserId");
        // Checks whether the key exists at all, not just its value, to choose between the two
        // lookups.
        boolean containsKey = jb.containsKey("mapType");
        String mapType = JsonEntityUtils.getNotNullString(jb, "mapType");
        if (Validators.isEmpty(appUserId)) {
            ToastUtils.displayTextLong(ToastUtils.ERROR, "用户id为空");
            return;
        }
        if (!containsKey) {
            JytUserHelper.getJytUserId(activity, false, appUserId, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    goToUserInfo((String) results.getObject());
                }

                @Override
                public void onFailed(Results rs) {
                    if (!Validators.isEmpty(rs.getMessage())) {
                        ToastUtils.displayTextLong(ToastUtils.ERROR, rs.getMessage());
                    }
                }
            });
            return;
        }
        int type = -1;
        try {
            type = Integer.parseInt(mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type < 0) {
            LogUtils.error(TAG, "查看个人资料失败，原因：mapType必须大于0");
            return;
        }
        //根据type查询jyt用户id
        JytUserHelper.getJytUserId(activity, false, mapType, appUserId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                goToUserInfo((String) results.getObject());
            }

            @Override
            public void onFailed(Results rs) {
                if (!Validators.isEmpty(rs.getMessage())) {
                    ToastUtils.displayTextLong(ToastUtils.ERROR, rs.getMessage());
                }
            }
        });
    }

    private void goToUserInfo(final String jytUserId) {
        // An empty id from the lookup means no such user, so a warning toast is shown and nothing
        // opens.
        if (Validators.isEmpty(jytUserId)) {
            LogUtils.error(TAG, "跳转用户资料页失败，用户id为空");
            ToastUtils.displayTextLong(ToastUtils.WARNING, "用户不存在");
            return;
        }
        // The detail page is started from the main thread by posting to handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AddressUserDetailActivity.class);
                intent.putExtra("toUserId", jytUserId);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void onReceiveValue(String data) {
        LogUtils.debug(TAG, "onReceiveValue--：" + data);
        try {
            JSONArray dataJson = JSON.parseArray(data);
            for (int i = 0; i < dataJson.size(); i++) {
                JSONObject jb = dataJson.getJSONObject(i);
                LogUtils.info(TAG,"webView页面请求数据===="+jb.toJSONString());
                String actionType = jb.getString("actionType");
                String name = jb.getString("name");
                jb.getString("src");
                // urls stays null when the array is missing or empty; urls and index are read for
                // every element, whatever its actionType.
                JSONArray arr = jb.getJSONArray("urls");
                String[] urls = null;
                if (arr != null && arr.size() > 0) {
                    urls = new String[arr.size()];
                    arr.toArray(urls);
                }
                int index = jb.getIntValue("index");

                if ("viewImage".equals(actionType)) {
                    // index goes on as given, without the clamping that viewImages applies.
                    ActivityHelper.gotoViewImageActivity(context, 2, index, urls);
                } else if ("windowClose".equals(actionType)) {
                    // Finishes the activity even when it is MainActivity, unlike windowClose(),
                    // which sends MainActivity through its back handling.
                    if (activity != null) {
                        activity.finish();
                    }
                } else if ("quickBtn".equals(actionType)) {
                    String iconUrl = jb.getString("iconUrl");
                    String quickName = jb.getString("quickName");
                    String fn = jb.getString("fn");
                    if (jsCallBack != null) {
                        jsCallBack.setQuickBtn(iconUrl, quickName, fn);
                    }
                } else if ("showVoiceBox".equals(actionType)) { //录音
                    showVoiceBox(JsonEntityUtils.getNotNullString(jb, "uniqueId"), JsonEntityUtils.getNotNullString(jb, "format"));
                } else if ("startVideoRecord".equals(actionType)) { //拍视频
                    startVideoRecord(JsonEntityUtils.getNotNullString(jb, "uniqueId"));
                } else if ("showPhotoBox".equals(actionType)) { //拍照
                    showPhotoBox(JsonEntityUtils.getNotNullString(jb, "uniqueId"), jb.getIntValue("maxSize"));
                } else if ("showCommentBox".equals(actionType)) { //评论
                    showHideCommentBox(JsonEntityUtils.getNotNullString(jb, "uniqueId"), 1);
                } else if ("hideCommentBox".equals(actionType)) { //隐藏评论
                    showHideCommentBox("", 0);
                } else if ("isSoftInstalled".equals(actionType)) { //是否安装app
                    // name is taken as a package name; when the package isn't found the reply is
                    // the empty object "{}".
                    PackageInfo pinfo = ContextUtils.getPackageInfo(context, name);
                    final JSONObject json = new JSONObject();
                    if (pinfo != null) {
                        json.put("vCode", pinfo.versionCode);
                        json.put("vName", pinfo.versionName);
                    }
                    // Goes through the main handler because loadUrl must be called on the UI
                    // thread; the JSON is sent inside single quotes as a string.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //javascript:doAfterCheckInstalled('返回数据json字符串')
                            webView.loadUrl("javascript:doAfterCheckInstalled('" + json.toString() + "');");
                        }
                    });
                } else if ("startOuterApp".equals(actionType)) { //打开第三方App
                    // Builds an implicit intent from action, an optional category and string
                    // extras. Only pairs with both key and value non-empty become extras, so
                    // [{"key":"a","value":"1"},{"key":"b","value":""}] adds only a=1. Its own
                    // catch means a failed launch shows a toast and the batch goes on.
                    try {
                        String action = jb.getString("action");
                        // Without an action there is nothing to resolve, so only this element is
                        // skipped.
                        if (Validators.isEmpty(action)) {
                            continue;
                        }
                        String category = jb.getString("category");//category
                        Intent intent = new Intent();
                        intent.setAction(action);
                        if (!Validators.isEmpty(category)) {
                            intent.addCategory(category);
                        }
                        JSONArray urlParams = jb.getJSONArray("urlParams");//参数列表
                        if (!Validators.isEmpty(urlParams)) {
                            for (int j = 0; j < urlParams.size(); j++) {
                                JSONObject paramJson = urlParams.getJSONObject(j);
                                if (paramJson != null) {
                                    String key = paramJson.getString("key");
                                    String text = paramJson.getString("value");
                                    if (!Validators.isEmpty(key) && !Validators.isEmpty(text)) {
                                        intent.putExtra(key, text);
                                    }
                                }
                            }
                        }

                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.error("error---JsInterface---", e.getMessage());
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "启动失败");
                    }
                } else if ("showUserInfo".equals(actionType)) {
                    //展示用户信息
                    showUserInfo(jb);
                }else if ("startQrcodeScan".equals(actionType)){
                    if (jsCallBack != null) {
                        jsCallBack.scanQr();
                    }
                }else if ("getUserInfo".equals(actionType)){

                    // With no logged-in user this element gets no reply.
                    if(loginedUser==null){
                        continue;
                    }
                    // szxyUserId is sent as "" when the app user id is empty, so the key is always
                    // in the reply.
                    String userId="";
                    if(!Validators.isEmpty(loginedUser.getAppUserId())){
                        userId = loginedUser.getAppUserId();
                    }
                    final JSONObject json = new JSONObject();
                    json.put("token", loginedUser.getToken());
                    json.put("szxyUserId", userId);

                    // Unlike doAfterCheckInstalled, the JSON goes in as an object literal, not as
                    // a quoted string.
                    final String js ="doAfterGetInfo(" + json.toJSONString() + ");";
                    doJs(webView, js);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("error---JsInterface---", e.getMessage());
        }
    }

    /**
     * type 1 shows the comment box and needs a uniqueId; type 0 hides it and is sent with an empty
     * id.
     */
    private void showHideCommentBox(String uniqueId, int type) {
        if (type == 1 && Validators.isEmpty(uniqueId)) {
            return;
        }
        // Delivered as a broadcast, so it reaches whichever receiver is registered for this
        // action.
        Intent intent = new Intent(Constants.ACTION_TEAM_COMMENT_BOX);
        intent.putExtra(JsInterface.PARAM_UNIQUE_ID, uniqueId);
        intent.putExtra(JsInterface.PARAM_COMMENT_TYPE, type); //0:隐藏  1: 显示
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void showPhotoBox(String uniqueId, int maxSize) {
        if (Validators.isEmpty(uniqueId)) {
            return;
        }
        Intent intent = new Intent(Constants.ACTION_TEAM_PHOTO_BOX);
        intent.putExtra(JsInterface.PARAM_UNIQUE_ID, uniqueId);
        intent.putExtra(JsInterface.PARAM_PHOTO_NUM, maxSize);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void showPhotoSelector(String uniqueId, int maxSize) {
        if (Validators.isEmpty(uniqueId)) {
            return;
        }
        Intent intent = new Intent(Constants.ACTION_CHOSE_PHOTO_BOX);
        intent.putExtra(JsInterface.PARAM_UNIQUE_ID, uniqueId);
        intent.putExtra(JsInterface.PARAM_PHOTO_NUM, maxSize);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void showSnapshot(String uniqueId) {
        if (Validators.isEmpty(uniqueId)) {
            return;
        }
        Intent intent = new Intent(Constants.ACTION_TAKE_PHOTO);
        intent.putExtra(JsInterface.PARAM_UNIQUE_ID, uniqueId);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void showVoiceBox(String uniqueId, String format) {
        if (Validators.isEmpty(uniqueId)) {
            return;
        }
        Intent intent = new Intent(Constants.ACTION_RECORD_VOICE);
        intent.putExtra(JsInterface.PARAM_UNIQUE_ID, uniqueId);
        intent.putExtra(JsInterface.PARAM_AUDIO_FORMAT, format);
        context.sendBroadcast(intent);
    }

    private void startVideoRecord(String uniqueId) {

    }

    /**
     * Returns false for null, so callers don't need their own null check.
     */
    public static boolean isMainActivity(Activity act) {
        if (act == null) {
            return false;
        }
        return act instanceof MainActivity;
    }

    /**
     * Adds the "javascript:" prefix and posts to the WebView's thread. From KITKAT on the script
     * runs through evaluateJavascript and its result is ignored; older versions use loadUrl. An
     * empty script or a null WebView does nothing.
     */
    public static void doJs(final WebView webView, String js) {
        if (Validators.isEmpty(js)) {
            return;
        }
        if (webView == null) {
            return;
        }
        final String newJs = "javascript:" + js;
        LogUtils.debug(TAG, "调用js：" + newJs);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(newJs, null);
                } else {
                    webView.loadUrl(newJs);
                }
            }
        });

    }

    /**
     * 自定义返回，回退到上一页面
     */
    public static void customBack(WebView webView) {
        // Both page functions are sent as separate scripts, so a page that defines only one of
        // them still gets its call.
        if (webView == null) {
            return;
        }
        //调用上一页的方法
        JsInterface.doJs(webView, "LDGoBack();");
        JsInterface.doJs(webView, "wkGoBack();");
    }

    /**
     * Implemented by the host screen. Every method is called from a bridge method, so any
     * implementation that touches views must move that work to the UI thread.
     */
    public interface JSCallBack {
        void outerShare(String title, String content, String iconUrl, String clickUrl);

        void hideRightButton(int isHide);

        void addQuickButton(String iconUrl, String quickName, String callBack);

        void setQuickBtn(String iconUrl, String quickName, String fn);

        void scanQr();

        void requestLocalInfo();
    }
}
