/*
 * Runs one intent at a time on a worker thread to fetch member avatars for a group and, on the
 * intent flagged as the last, build the group picture from them. Each intent with a url downloads
 * that file into the head image directory under the MD5 of the url; the final intent reads the
 * group's member list from the cache, decodes the matching files or a default avatar, tiles them
 * into a 200 by 200 bitmap and saves it in a temp directory. If upload is requested, the picture
 * goes to cloud storage, its address is sent to the server, the file is moved to the group image
 * directory and a broadcast reports the outcome; otherwise the file is moved at once and no
 * broadcast is sent. Intent extras are copied into fields that each new intent overwrites.
 */
package com.selmelia.jalvilio.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.CombineBitmap.PuzzleBitmaps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载成员头像并拼接成群头像，按需上传后发送广播
 * 
 */
public class GroupAddPortraitService extends IntentService {

    private static final String TAG = GroupAddPortraitService.class.getSimpleName();

    private String userHeadDir;

    private String url;

    /**
     * Marks the intent after which the group picture is built.
     */
    private boolean isEnd;

    private String groupId;

    private String groupName;

    private LoginedUser loginedUser;

    /** 随广播原样传回的类型 */
    private int type = -1;

    /** 是否需要上传 */
    private boolean needUpload = false;

    /** 随广播原样传回的成员id */
    private ArrayList<String> memberUserIds = new ArrayList<String>();

    public GroupAddPortraitService() {
        super("GroupAddPortraitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.debug(TAG, "GroupAddPortraitService" + " start");
        // With a null intent the fields keep whatever the previous intent set.
        if (intent != null) {
            url = intent.getStringExtra("url");
            isEnd = intent.getBooleanExtra("isEnd", false);
            groupId = intent.getStringExtra("groupId");
            groupName = intent.getStringExtra("groupName");
            type = intent.getIntExtra("type", -1);
            needUpload = intent.getBooleanExtra("needUpload", false);
            if (needUpload) {
                loginedUser = (LoginedUser) intent.getSerializableExtra("loginedUser");
            }
            // Becomes null when the intent has no memberUserIds extra, and is then passed on as
            // null in any broadcast.
            memberUserIds = intent.getStringArrayListExtra("memberUserIds");
        }

        userHeadDir = FileUtils.getHeadImageDir(this);

        if (Validators.isEmpty(url)) { //没有头像地址时，只在最后一次时拼接
            if (isEnd) {
                combinePortrait(); //拼接头像
            }
        } else {
            File fileDir = new File(userHeadDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The file name is the MD5 of the url, which is how combinePortrait later finds it.
            String headPath = userHeadDir + SecurityUtils.encodeByMD5(url);
            //下载单个头像到本地
            FileUtils.loadVoiceUrl(url, headPath);
            if (isEnd) {
                combinePortrait(); //拼接头像
            }
        }
    }

    private void combinePortrait() {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        // Each cached entry is hashed the same way as a downloaded url, so only entries equal to a
        // downloaded url find their file; a missing list ends the work silently.
        ArrayList<String> userIds = (ArrayList<String>) CacheUtils.getObjectFromCache("portrait" + groupId);
        if (userIds == null) {
            return;
        }
        LogUtils.debug(TAG, "GroupAddPortraitService" + "---" + "总地址长度：" + userIds.size());
        // Clearing the entry means a second final intent for the same group finds no list and
        // stops.
        CacheUtils.clearObjectMemoryCache("portrait" + groupId);
        //生产图片
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (String userId : userIds) {
            Bitmap bitmap;
            // 当用户，头像地址为空时，转载默认头像
            if (userId == null) {
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.avatar_default);
                if (bitmap != null) {
                    bitmapList.add(bitmap);
                }
            } else {
                String imgPath = userHeadDir + SecurityUtils.encodeByMD5(userId);
                // 判断图片是否已下载
                if ((new File(imgPath)).exists()) {
                    bitmap = BitmapUtils.getLoacalBitmap(imgPath);
                    if (bitmap != null) {
                        bitmapList.add(bitmap);
                    }
                } else {
                    //设置应该是默认图片, 不应该使用网络图片
                    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.avatar_default);
                    if (bitmap != null) {
                        bitmapList.add(bitmap);
                    }
                }
            }
        }

        if (Validators.isEmpty(bitmapList)) {
            LogUtils.debug(TAG, "群头像生成失败");
            return;
        }

        Bitmap returnedBitmap;
        String tempDir = FileUtils.getGroupTempImageDir(this);
        // A null result from PuzzleBitmaps skips saving, upload and broadcast.
        if ((returnedBitmap = PuzzleBitmaps.createBitmap(200, 200, bitmapList)) != null) {
            File dir = new File(tempDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = tempDir + groupId;
            if (BitmapUtils.saveBitmap2Local(returnedBitmap, path)) {
                LogUtils.debug(TAG, "群头像生成成功!groupId--" + groupId);
                if (needUpload) {
                    //上传又拍云
                    String fileName = "/upload/group/avatar/" + DateUtils.getIndexName() + UUIDUtils.createId() + ".png";
                    LogUtils.debug(TAG, "又拍云地址:" + fileName);
                    upyUpload(path, fileName);
                } else {
                    // Without upload the picture moves straight to the group image directory,
                    // named by group id, and no broadcast is sent.
                    FileUtils.copyFile(path, FileUtils.getGroupImageDir(this) + groupId); //移动群头像文件
                    File tempFile = new File(path);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            } else {
                LogUtils.debug(TAG, "群头像保存到本地失败");
            }
        }
    }

    private void upyUpload(String imgPath, String fileName) {
        LogUtils.debug(TAG, "群头像上传又拍云");
        // Copies the fields into finals so the callbacks report the values of this intent even if
        // a later intent overwrites the fields first.
        final LoginedUser loginedUser = this.loginedUser;
        final String groupId = this.groupId;
        final String groupName = this.groupName;
        final int type = this.type;
        final ArrayList<String> memberUserIds = this.memberUserIds;
        FileUploadModel.uploadFile(new WeakReference<Context>(this), 
                loginedUser, imgPath, fileName, null, null, new CommonCallback() {

                    @Override
                    public void onFailed(Results results) {
                        if (!Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort2Ui(GroupAddPortraitService.this, results.getMessage());
                        }
                        // An upload failure shows the returned message, if any, before the failure
                        // broadcast.
                        sendGroupIconBroadCast(false, null, groupId, groupName, type, memberUserIds);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        LogUtils.debug(TAG, "群头像又拍云上传成功");
                        String url = (String) results.getObject();
                        // A missing address or user turns an upload success into a failure
                        // broadcast, since the server call needs the user's ticket and site
                        // address.
                        if (!Validators.isEmpty(url) && loginedUser != null) {
                            url = AppConstants.FILE_DOMAIN + url; //拼装成完整的又拍云地址！
                            //请求服务器设置群图像地址
                            modifyIcon(url, loginedUser, groupId, groupName, type, memberUserIds);
                        } else {
                            sendGroupIconBroadCast(false, null, groupId, groupName, type, memberUserIds);
                        }
                    }

                });
    }

    /**
     * Reads the fields at call time instead of captured values.
     */
    private void modifyIcon(final String iconUrl) {
        modifyIcon(iconUrl, loginedUser, groupId, groupName, type, memberUserIds);
    }

    private void modifyIcon(final String iconUrl, final LoginedUser loginedUser, final String groupId,
            final String groupName, final int type, final ArrayList<String> memberUserIds) {
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "群头像上传服务器成功");
                // The temp file is moved only after the server accepts the new address, so on
                // failure it stays in the temp directory.
                String imgPath = FileUtils.getGroupTempImageDir(GroupAddPortraitService.this) + groupId;
                FileUtils.copyFile(imgPath, FileUtils.getGroupImageDir(GroupAddPortraitService.this) + groupId); //移动群头像文件
                File tempFile = new File(imgPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                sendGroupIconBroadCast(true, iconUrl, groupId, groupName, type, memberUserIds);
            }

        });

        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                sendGroupIconBroadCast(false, null, groupId, groupName, type, memberUserIds);
            }

        });

        // execute receives the ticket, the request url and the post body in that order.
        Params params = new Params(loginedUser.getTicket());

        String queryUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/chat/group/modift_icon.json";
        Params urlParams = new Params(queryUrl);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("iconUrl", iconUrl); //又拍云完整地址
        Params postParams = new Params(paramsMap);
        httpTask.execute(params, urlParams, postParams);
    }

    /**
     * Same as the longer form, but takes the group data from the current fields.
     */
    private void sendGroupIconBroadCast(boolean isSucess,String url) {
        sendGroupIconBroadCast(isSucess, url, groupId, groupName, type, memberUserIds);
    }

    private void sendGroupIconBroadCast(boolean isSucess, String url, String groupId, String groupName,
            int type, ArrayList<String> memberUserIds) {
        LogUtils.debug(TAG, "GroupAddPortraitService" + "发送群头像广播；" + "success：" + isSucess +", url:" + url);
        // Receivers of this action get the success flag, the new icon url or null, and the values
        // passed with the original intent.
        Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_ADD_UPLOAD);
        intent.putExtra("isSuccess", isSucess);
        intent.putExtra("memberUserIds", memberUserIds);
        intent.putExtra("type", type);
        intent.putExtra("groupName", groupName);
        intent.putExtra("icon", url);
        // The group id goes out under both keys, tempGroupId and groupId.
        intent.putExtra("tempGroupId", groupId);
        intent.putExtra("groupId", groupId);
        sendBroadcast(intent);
    }
}
