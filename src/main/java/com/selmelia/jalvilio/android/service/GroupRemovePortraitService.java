/*
 * Rebuilds a group's combined avatar after members are removed, using the same per-intent fetch
 * and isEnd-triggered tiling as the member-avatar service. Each intent fetches one member avatar
 * into the head-image directory under the MD5 of its URL. The isEnd intent tiles the cached URL
 * list into a 200 by 200 image stored as a temporary file. Without needUpload that file is copied
 * into the group image directory. With needUpload it is uploaded to remote storage, the returned
 * path goes to the server's modify-icon endpoint, and only then is the file promoted and a success
 * broadcast sent. A failed upload or server call sends a failure broadcast instead.
 */
package com.selmelia.jalvilio.android.service;

import android.app.IntentService;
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
import com.selmelia.jalvilio.android.entity.EtohUser;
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
 * 删除群成员群头像更新服务
 */
public class GroupRemovePortraitService extends IntentService {

    private static final String TAG = GroupRemovePortraitService.class.getSimpleName();

    // 存放头像地址
    private String userHeadDir;
    private String groupId;
    private String url;
    private boolean isEnd;
    /**
     * Read afresh from each non-null intent with a default of false; combinePortrait uses it to
     * choose between the local copy and the upload path.
     */
    private boolean needUpload = false;
    private EtohUser etohUser;
    private String toId;
    private LoginedUser loginedUser;

    public GroupRemovePortraitService() {
        super("GroupRemovePortraitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.debug(TAG, "GroupRemovePortraitService start");
        if (intent != null) {
            url = intent.getStringExtra("url");
            isEnd = intent.getBooleanExtra("isEnd", false);
            groupId = intent.getStringExtra("groupId");
            /**
             * needUpload默认值是false, 为true时上传到又拍云（调用后台修改群图标接口）
             */
            needUpload = intent.getBooleanExtra("needUpload", false);
            if (needUpload) {
                // loginedUser is read only when needUpload is set; otherwise it keeps whatever an
                // earlier intent left. The upload callback checks it for null before the server
                // call.
                loginedUser = (LoginedUser) intent.getSerializableExtra("loginedUser");
            }
            // etohUser and toId play no part in building the image; they are only passed through
            // to the success broadcast.
            etohUser = (EtohUser) intent.getSerializableExtra("etohUser");
            toId = intent.getStringExtra("toId");
        }
        userHeadDir = FileUtils.getHeadImageDir(GroupRemovePortraitService.this);
        if (Validators.isEmpty(url)) {// 没有头像，为默认头像
            if (isEnd) {
                combinePortrait();
            }
        } else { // 下载头像
            File f = new File(userHeadDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            String str = userHeadDir + SecurityUtils.encodeByMD5(url);
            FileUtils.loadVoiceUrl(url, str);
            if (isEnd) {
                combinePortrait();
            }
        }
    }

    /**
     * 合成新群头像
     * 
     */
    private void combinePortrait() {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        ArrayList<String> urls = (ArrayList<String>) CacheUtils.getObjectFromCache("portrait" + groupId);
        if (urls == null) {
            return;
        }
        LogUtils.debug(TAG, "GroupRemovePortraitService---总地址长度：" + urls.size());

        // Clearing right after reading means a repeated isEnd intent for the same group finds
        // nothing and returns.
        CacheUtils.clearObjectMemoryCache("portrait" + groupId);
        // Example: for urls [null, "a"] with a's file on disk, the tiles are the default avatar
        // followed by a's image. A missing file also gives the default, and a file that fails to
        // decode is skipped.
        List<Bitmap> second_bitmaps = new ArrayList<>();
        // 没有地址或本地没有头像文件时使用默认头像
        for (String url : urls) {
            if (url == null) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default);
                if (bmp != null) {
                    second_bitmaps.add(bmp);
                }
            } else {
                String fileName = userHeadDir + SecurityUtils.encodeByMD5(url);
                File urlFile = new File(fileName);
                if (urlFile.exists()) {
                    Bitmap bmp = BitmapUtils.getLoacalBitmap(fileName);
                    if (bmp != null)
                        second_bitmaps.add(bmp);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default);
                    if (bmp != null) {
                        second_bitmaps.add(bmp);
                    }
                }
            }
        }
        if (!Validators.isEmpty(second_bitmaps)) {
            String groupTempImgDir = FileUtils.getGroupTempImageDir(this);
            Bitmap newbitmap = PuzzleBitmaps.createBitmap(200, 200, second_bitmaps);
            if (newbitmap != null) {
                File f = new File(groupTempImgDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                String newFileName = groupTempImgDir + groupId;
                if (BitmapUtils.saveBitmap2Local(newbitmap, newFileName)) {
                    LogUtils.debug(TAG, "群头像生成成功!groupId--" + groupId);
                    if (needUpload) {
                        // The remote file name is built for each upload from
                        // DateUtils.getIndexName, a newly created id and ".png", placed under the
                        // group avatar folder.
                        String name = DateUtils.getIndexName() + UUIDUtils.createId() + ".png";
                        String yunUrl = "/upload/group/avatar/" + name;
                        LogUtils.debug(TAG, "又拍云地址:" + yunUrl);
                        // On this path the temporary file is neither copied nor deleted here;
                        // modifyIcon's success callback does both, so the file must still exist
                        // when the server accepts the icon. On any failure it stays in the temp
                        // directory.
                        upyUpload(newFileName, yunUrl);
                    } else {
                        // Without upload the copy result is ignored, no broadcast is sent, and the
                        // temporary file is removed afterwards.
                        FileUtils.copyFile(newFileName, FileUtils.getGroupImageDir(GroupRemovePortraitService.this) + groupId);

                        File tempFile = new File(newFileName);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                } else {
                    LogUtils.debug(TAG, "群头像保存到本地失败");
                }
            }
        } else {
            LogUtils.debug(TAG, "群头像生成失败");
        }
    }

    // 上传群头像到又拍云
    private void upyUpload(final String newFileName, final String yunUrl) {
        LogUtils.debug(TAG, "群头像上传又拍云");
        // Fields are copied into finals because the callbacks run later, by which time
        // onHandleIntent may have overwritten the fields with a following intent's values. The
        // captured copies keep this group's data.
        final String gid = groupId;
        final LoginedUser user = loginedUser;
        final EtohUser eUser = etohUser;
        final String to = toId;
        CommonCallback callback = new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "群头像又拍云上传成功");
                String url = (String) results.getObject();
                // An empty returned path or a missing logged-in user ends the flow with a failure
                // broadcast. This check also keeps user non-null for the user.getTicket call in
                // modifyIcon.
                if (Validators.isEmpty(url) || user == null) {
                    sendGroupIconBroadCast(false, null);
                    return;
                }
                // The upload returns a path; prefixing FILE_DOMAIN gives the full icon URL that is
                // sent to the server and later broadcast.
                url = AppConstants.FILE_DOMAIN + url;
                modifyIcon(url, gid, user, eUser, to);// 调用后台服务 修改群图标
            }

            @Override
            public void onFailed(Results results) {
                // On failure the server's message is shown as a short toast only when it is
                // non-empty.
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort2Ui(GroupRemovePortraitService.this, results.getMessage());
                }
                sendGroupIconBroadCast(false, null);
            }
        };
        // The service is handed to the upload inside a WeakReference, together with the temporary
        // file path, the remote path and the callback.
        FileUploadModel.uploadFile(new WeakReference<>(this), loginedUser, newFileName, yunUrl, null, null, callback);
    }

    // 修改后台群图标
    private void modifyIcon(final String url) {
        modifyIcon(url, groupId, loginedUser, etohUser, toId);
    }

    private void modifyIcon(final String url, final String gid, final LoginedUser user, final EtohUser eUser, final String to) {
        BaseHttpTask asyncTask = new BaseHttpTask(this, false);

        AsyncTaskSuccessCallback asyncTaskSuccessCallback = new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "群头像上传服务器成功");
                // 上传到后台后, 将临时地址的图片复制到正式地址
                String temFileName = FileUtils.getGroupTempImageDir(GroupRemovePortraitService.this) + gid;
                // The temporary path is rebuilt from gid; it matches the file combinePortrait
                // wrote, since both are the temp directory plus the group id. The copy result is
                // ignored, and the temporary file is deleted regardless.
                FileUtils.copyFile(temFileName, FileUtils.getGroupImageDir(GroupRemovePortraitService.this) + gid);

                File tempFile = new File(temFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                sendGroupIconBroadCast(true, url, eUser, to);
            }
        };
        AsyncTaskFailCallback asyncTaskFailCallback = new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                sendGroupIconBroadCast(false, null);
            }
        };
        asyncTask.setAsyncTaskSuccessCallback(asyncTaskSuccessCallback);
        asyncTask.setAsyncTaskFailCallback(asyncTaskFailCallback);

        // The task receives three Params in order: the user's ticket, the modify-icon endpoint
        // built from the user's website config, and the form fields groupId and iconUrl.
        Params ticketParams = new Params(user.getTicket());
        String xytUrl = user.getWebsiteConfig().getEtohUrl() + "/chat/group/modift_icon.json";
        Params webUrlParams = new Params(xytUrl);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("groupId", gid);
        paramsMap.put("iconUrl", url);
        Params httpParams = new Params(paramsMap);
        asyncTask.execute(ticketParams, webUrlParams, httpParams);
    }

    // 发送群头像更改或更改失败广播
    private void sendGroupIconBroadCast(boolean isSuccess, String url) {
        // This overload fills in the user and target id from the fields as they stand at call
        // time, while the success path passes the captured copies.
        sendGroupIconBroadCast(isSuccess, url, etohUser, toId);
    }

    private void sendGroupIconBroadCast(boolean isSuccess, String url, EtohUser eUser, String to) {
        LogUtils.debug(TAG, "GroupRemovePortraitService发送群头像广播；success：" + isSuccess + ", url:" + url);
        if (isSuccess) {
            // Success goes out on the message-client broadcast with broadcast.type 6, the user,
            // the target id and the icon URL. Failure uses the group portrait delete-upload action
            // with isSuccess and isTimeOut both false.
            Intent broadcast = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
            broadcast.putExtra("etohUser", eUser);
            broadcast.putExtra("toId", to);
            broadcast.putExtra("icon", url);
            broadcast.putExtra("broadcast.type", 6);
            sendBroadcast(broadcast);
        } else {
            // 群头像更换失败，发广播更新界面
            Intent broadcast = new Intent(Constants.ACTION_GROUP_PORTRAIT_DELETE_UPLOAD);
            broadcast.putExtra("isSuccess", false);
            broadcast.putExtra("isTimeOut", false);
            sendBroadcast(broadcast);
        }
    }
}
