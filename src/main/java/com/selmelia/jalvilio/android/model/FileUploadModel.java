/*
 * Uploads local images, a sound clip and a video one after another, either to the app's web server
 * or to a cloud store, chosen by the integer yunMode kept in the "upYun" NoticeDB.
 * uploadPicAndSounds checks preconditions, builds a save key for each file and the form fields for
 * the caller. startUpload then chains the uploads: each success starts the next file through
 * uploadFiles, uploadFile and dealWithUpload, which dispatches on yunMode to upload2Wp,
 * CloudUploadTask or QiniuManager. The caller gets onSuccess with the form-field map after the
 * last file, or onFailed when a file fails, after which later files are not started.
 */
package com.selmelia.jalvilio.android.model;

import android.app.Activity;
import android.content.Context;

import com.selmelia.andframe.bigapple.http.client.RequestCallBack;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.asynctask.CloudUploadTask;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.FileUpload;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.qiniu.QiniuManager;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class FileUploadModel {

    private static final String TAG = "FileUploadModel";

    /**
     * 获取上传前校验结果
     * @param contextWeakReference
     * @param loginedUser
     * @return
     */
    private static Results checkValidate(WeakReference<Context> contextWeakReference, LoginedUser loginedUser){

        // Starts as a failure and becomes success only after every check passes, in this order:
        // weak reference, live context, network, logged-in user, stored upYunSuccess flag. Only
        // the network and config checks set a message, so a collected context or a null user gives
        // a failure with no text.
        Results results = new Results();
        results.setSuccess(false);

        if(contextWeakReference == null){
            return results;
        }

        Context context = contextWeakReference.get();
        if(context == null){
            return results;
        }

        if (!ContextUtils.hasNetwork(context)) {
            results.setMessage("请先连接Wifi或蜂窝网络");
            return results;
        }

        if (loginedUser == null) {
            return results;
        }

        // The outcome of the cloud-storage configuration request is read back from the "upYun"
        // store; it is not fetched here.
        NoticeDB noticeDB = new NoticeDB(context, "upYun");
        if (!noticeDB.getBooleanValue("upYunSuccess")) {
            LogUtils.debug(TAG, "云存储配置信息接口失败");
            results.setMessage("上传失败");
            return results;
        }

        results.setSuccess(true);

        return results;
    }

    /**
     * 带图和声音上传
     *
     * @param contextWeakReference
     * @param loginedUser
     * @param savePath
     * @param pics
     * @param sound
     * @param video
     * @param callback
     */
    public static void uploadPicAndSounds(WeakReference<Context> contextWeakReference, LoginedUser loginedUser, String savePath, String pics, String sound, String video, final CommonCallback callback){

        // Validation runs again for every single file inside uploadFile, so losing the network
        // mid-chain fails at the next file.
        Results results = checkValidate(contextWeakReference, loginedUser);
        if(!results.isSuccess()){
            if(callback != null){
                callback.onFailed(results);
            }
            return;
        }

        LogUtils.debug(TAG, "云存储配置接口成功");

        Context context = contextWeakReference.get();

        NoticeDB noticeDB = new NoticeDB(context, "upYun");
        // tag is true for any non-zero yunMode. Cloud modes store files under keys chosen here, so
        // the form fields can be filled before uploading. Mode 0 lets the web server name the
        // files, and those names are only known from its replies.
        int cloudType = noticeDB.getIntegerValue("yunMode");
        boolean tag = cloudType != 0;
        boolean hasPic = false;
        boolean hasSounds = false;
        boolean hasVideo = false;
        if (!Validators.isEmpty(pics)) {
            hasPic = true;
        }
        if (!Validators.isEmpty(sound)) {
            hasSounds = true;
        }
        if (!Validators.isEmpty(video)) {
            hasVideo = true;
        }

        if (!hasPic && !hasSounds && !hasVideo) {
            if(callback != null){
                callback.onFailed(new Results(false, "本地文件不存在"));
            }
            return;
        }

        if (Validators.isEmpty(savePath)) {
            savePath = "/upload/class/";
        }

        String[] picArrs = null;
        if (hasPic) {
            // pics is a comma-separated list of local image paths. Each image is uploaded twice:
            // as its large "l" variant from ImageUtils and as the given file.
            picArrs = StringUtils.split(pics, ",");
        }

        Map<String, String> formParams = new HashMap<String, String>();
        Map<String, FileUpload> files = new HashMap<String, FileUpload>();
        List<String> saveKeyList = new ArrayList<String>();
        List<FileUpload> fileUploadList = new ArrayList<FileUpload>();
        List<String> imgPaths = new ArrayList<String>();
        if (!Validators.isEmpty(picArrs)) {
            // 只有一张图片时保存为中图，否则保存为小图
            boolean isSpecialImgSize = false;
            if (picArrs.length == 1) {
                isSpecialImgSize = true;
            }

            for (String pic : picArrs) {
                String lPath = ImageUtils.getImageWithType(pic, "l");
                // With a callback present, a missing large variant or original ends the whole call
                // with onFailed before anything is uploaded.
                if (!FileUtils.exist(lPath) && callback != null) {
                    callback.onFailed(new Results(false, "图片不存在"));
                    return;
                }

                if (!FileUtils.exist(pic) && callback != null) {
                    callback.onFailed(new Results(false, "图片不存在"));
                    return;
                }

                String uuid = UUIDUtils.createId();
                String lSaveKey = savePath + DateUtils.getIndexName() + uuid + "/l.jpg";
                saveKeyList.add(lSaveKey);
                // Type 1 marks an image, 2 a sound and 3 a video; startUpload and uploadFiles
                // branch on these codes.
                FileUpload lUpload = new FileUpload(lPath, 1);
                files.put(lSaveKey, lUpload);
                fileUploadList.add(lUpload);

                String mSaveKey = savePath + DateUtils.getIndexName() + uuid + "/"
                        + (isSpecialImgSize ? "m." : "s.") + "jpg";
                saveKeyList.add(mSaveKey);
                FileUpload mUpload = new FileUpload(pic, 1);
                files.put(mSaveKey, mUpload);
                fileUploadList.add(mUpload);

                // In cloud mode only the medium or small key is reported in pics; the large copy
                // is stored but not listed.
                if (tag) {
                    imgPaths.add(mSaveKey);
                }
            }

            if (!Validators.isEmpty(imgPaths) && tag) {
                formParams.put("pics", StringUtils.join(imgPaths, ","));
            }
        }

        if (hasSounds) {
            String sounds = sound;
            if (!FileUtils.exist(sounds) && callback != null) {
                callback.onFailed(new Results(false, "音频不存在"));
                return;
            }
            String uuid = UUIDUtils.createId();
            // Sound and video are stored flat under the prefix as <index><uuid>.amr and .mp4, with
            // no folder of their own.
            String saveKey = savePath + DateUtils.getIndexName() + uuid + ".amr";
            saveKeyList.add(saveKey);
            FileUpload upload = new FileUpload(sounds, 2);
            files.put(saveKey, upload);
            fileUploadList.add(upload);
            if (tag) {
                formParams.put("sound", saveKey);
            }
        }

        if (hasVideo) {
            String videos = video;
            if (!FileUtils.exist(videos) && callback != null) {
                callback.onFailed(new Results(false, "视频不存在"));
                return;
            }
            String uuid = UUIDUtils.createId();
            String saveKey = savePath + DateUtils.getIndexName() + uuid + ".mp4";
            saveKeyList.add(saveKey);
            FileUpload upload = new FileUpload(videos, 3);
            files.put(saveKey, upload);
            fileUploadList.add(upload);
            if (tag) {
                formParams.put("video", saveKey);
            }
        }

        // saveKeyList and fileUploadList hold the files in the same order: each image's l then m/s
        // copy, then the sound, then the video. The chain in startUpload depends on that order.
        startUpload(contextWeakReference, loginedUser, tag, formParams, imgPaths, saveKeyList, fileUploadList, files, callback);
    }

    /**
     * 开始上传
     *
     * @param contextWeakReference
     * @param loginedUser
     * @param tag
     * @param formParams
     * @param imgPaths
     * @param saveKeyList
     * @param fileUploadList2
     * @param files
     * @param callback
     */
    private static void startUpload(final WeakReference<Context> contextWeakReference, final LoginedUser loginedUser, final boolean tag, final Map<String, String> formParams,
                                    final List<String> imgPaths, final List<String> saveKeyList, final List<FileUpload> fileUploadList2, final Map<String, FileUpload> files,
                                    final CommonCallback callback){

        // This copy shrinks as files finish, while fileUploadList2 keeps the original order, so
        // count[0] indexes the file that has just finished.
        final List<FileUpload> fileUploadList = new ArrayList<FileUpload>(fileUploadList2);
        // A one-element array lets the anonymous callback update the counter from inside its
        // method.
        final int[] count = {0};
        final CommonCallback newCallback = new CommonCallback() {

            @Override
            public void onSuccess(Results res) {
                // In server mode the object is the message text of the server's JSON reply, used
                // as the stored name. In cloud modes it is whatever CloudUploadTask or
                // QiniuManager returned.
                final String saveKey = (String)res.getObject();
                LogUtils.debug(TAG, "文件上传成功：" + saveKey);
                if (!tag) {
                    // Server mode puts both copies of an image into imgPaths. For one image plus a
                    // sound: after the l file imgPaths holds its name, after the m file both
                    // names, after the sound formParams gets "sound" and the copy is empty, so
                    // pics becomes the two names joined by a comma.
                    final FileUpload upload = fileUploadList2.get(count[0]);
                    int type = upload.getType();
                    if (type == 1) {
                        imgPaths.add(saveKey);
                    } else if (type == 2) {
                        formParams.put("sound", saveKey);
                    }else if (type == 3) {
                        formParams.put("video", saveKey);
                    }
                    count[0] = count[0] + 1;
                    fileUploadList.remove(upload);
                    if (fileUploadList.size() == 0) {
                        if (!Validators.isEmpty(imgPaths)) {
                            formParams.put("pics", StringUtils.join(imgPaths, ","));
                        }

                        if(callback != null){
                            Results results = new Results(true, "", formParams);
                            callback.onSuccess(results);
                        }

                    } else {
                        FileUpload upload2 = fileUploadList.get(0);
                        // Passing this reuses the same callback, so the next success re-enters
                        // this method and uploads never overlap. The empty key does not matter,
                        // because mode 0 sends files without a key.
                        uploadFiles(contextWeakReference, loginedUser, upload2, "", this);
                    }
                } else {
                    // Cloud mode removes the finished key by value, so the list only shrinks when
                    // the returned object equals a listed key. The next upload is the new head of
                    // the list, with its file looked up in files.
                    saveKeyList.remove(saveKey);
                    if (saveKeyList.size() == 0) {
                        if(callback != null){
                            Results results = new Results(true, "", formParams);
                            callback.onSuccess(results);
                        }

                    } else {
                        String nextSaveKey = saveKeyList.get(0);
                        FileUpload upload2 = files.get(nextSaveKey);
                        uploadFiles(contextWeakReference, loginedUser, upload2, nextSaveKey, this);
                    }
                }
            }

            @Override
            public void onFailed(Results res) {
                // Any failure ends the chain: files already uploaded stay where they are, and the
                // rest are never started.
                if(callback != null){
                    callback.onFailed(res);
                }

            }
        };

        String saveKey1 = "";
        FileUpload upload3;
        if (tag) {
            saveKey1 = saveKeyList.get(0);
            upload3 = files.get(saveKey1);
        } else {
            upload3 = fileUploadList2.get(0);
        }
        uploadFiles(contextWeakReference, loginedUser, upload3, saveKey1, newCallback);
    }

    /**
     * 上传本地文件
     * @param contextWeakReference
     * @param loginedUser
     * @param upload
     * @param saveKey
     * @param callback
     */
    private static void uploadFiles(WeakReference<Context> contextWeakReference, LoginedUser loginedUser, FileUpload upload, String saveKey, CommonCallback callback){

        String filePath = upload.getPath();

        Map<String, String> formParams = null;
        // Images go to uploadImage.htm and every other type, video included, goes to
        // uploadSound.htm, with the user's ticket appended as a query parameter. The URL is only
        // used in mode 0.
        String etohUrl = loginedUser.getWebsiteConfig().getEtohUrl();
        String uploadUrl;
        if (upload.getType() == 1) {
            uploadUrl = etohUrl + "/uploadImage.htm";
        } else {
            uploadUrl = etohUrl + "/uploadSound.htm";
        }

        uploadUrl += "?ticket=" + loginedUser.getTicket();

        uploadFile(contextWeakReference, loginedUser, filePath, saveKey, formParams, uploadUrl, callback);
    }

    /**
     * 单个文件上传方法
     * @param contextWeakReference
     * @param loginedUser
     * @param localPath
     * @param saveKey
     * @param formParams
     * @param url
     * @param callback
     */
    public static void uploadFile(WeakReference<Context> contextWeakReference, LoginedUser loginedUser, String localPath, String saveKey, Map<String, String> formParams, String url, CommonCallback callback){

        // Public entry for a single file. It repeats the checks of uploadPicAndSounds, so it can
        // also be called on its own.
        Results results = checkValidate(contextWeakReference, loginedUser);
        if(!results.isSuccess()){
            if(callback != null){
                callback.onFailed(results);
            }
            return;
        }

        LogUtils.debug(TAG, "云存储配置接口成功");

        if(Validators.isEmpty(localPath)){
            if(callback != null){
                callback.onFailed(new Results(false, "本地文件不存在"));
            }
            return;
        }

        Context context = contextWeakReference.get();
        NoticeDB noticeDB = new NoticeDB(context, "upYun");

        // A caller that names no server url (it relies on a cloud mode) uploads an image as uploadFiles does.
        if (Validators.isEmpty(url)) {
            url = loginedUser.getWebsiteConfig().getEtohUrl() + "/uploadImage.htm?ticket=" + loginedUser.getTicket();
        }
        dealWithUpload(context, loginedUser, noticeDB, localPath, saveKey, formParams, url, callback);
    }

    /**
     * 处理上传
     *
     * @param context     显示界面的上下文环境
     * @param loginedUser 用户信息
     * @param noticeDB    sqlite封装
     * @param path        上传的文件本地地址
     * @param saveKey
     * @param formParams
     * @param url
     * @param callback
     */
    private static void dealWithUpload(final Context context, final LoginedUser loginedUser, final NoticeDB noticeDB, final String path, final String saveKey, final Map<String, String> formParams, String url, final CommonCallback callback) {

        // Mode 0 posts the file to url and does not use saveKey. Modes 1 and 2 store it under
        // saveKey and do not use url or formParams.
        final int cloudType = noticeDB.getIntegerValue("yunMode");
        LogUtils.debug(TAG, "存储类型：" + cloudType);
        switch (cloudType) {

            case 0: // 0：无
                upload2Wp(path, formParams, url, callback);
                break;

            case 1: // 1：又拍云
                upload2UpyAsync(context, path, saveKey, callback);
                break;

            case 2: // 2：七牛
                QiniuManager.instance().uploadAsyncFile(loginedUser, path, saveKey, false, new QiniuManager.QiniuCallBack() {
                    @Override
                    public void complete(Results res) {

                        if(callback == null){
                            return;
                        }

                        if(res != null && res.isSuccess()){
                            // Success is rebuilt with an empty message but keeps the returned
                            // object, which startUpload treats as the stored key. A null result
                            // becomes a generic failure.
                            Results results = new Results(true, "", res.getObject());
                            callback.onSuccess(results);
                        } else {
                            Results results = new Results(false, res == null ? "上传失败" : res.getMessage());
                            callback.onFailed(results);
                        }

                    }
                });
                break;

            default:
                // Unknown modes fail at once with a message asking the user to install the latest
                // version.
                if(callback != null){
                    callback.onFailed(new Results(false, "当前版本过低，请升级最新版本。"));
                }
                break;
        }
    }

    /**
     * 异步方式上传到又拍云
     *
     * @param context
     * @param path
     * @param saveKey
     * @param callback
     */
    private static void upload2UpyAsync(Context context, String path, String saveKey, final CommonCallback callback) {

        // If the context is gone or its activity is finishing, the method returns without calling
        // either callback, so a waiting startUpload chain simply stops.
        if(context == null){
            return;
        }

        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(activity.isFinishing()){
                return;
            }
        }

        // CloudUploadTask gets the save key when it is built and the local path through Params.
        // Its success and failure results are passed to the callback unchanged.
        final CloudUploadTask task = new CloudUploadTask(context, saveKey);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results res) {
                if(callback != null){
                    callback.onSuccess(res);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results res) {
                if(callback != null){
                    callback.onFailed(res);
                }
            }
        });

        Params params = new Params(path);
        task.execute(params);
    }

    /**
     * 上传到服务器
     *
     * @param localPath
     * @param formParams
     * @param url
     * @param callback
     */
    private static void upload2Wp(String localPath, final Map<String, String> formParams, String url, final CommonCallback callback) {

        // One Results object serves every outcome: it starts as a generic failure and is switched
        // to success only when the server reply says so.
        final Results results = new Results(false, "上传失败");

        try {
            File file = new File(localPath);
            // With a callback present, a missing local file fails with its own message before any
            // request is sent.
            if (file == null || !file.exists()) {
                if(callback != null){
                    results.setMessage("本地文件不存在");
                    callback.onFailed(results);
                    return;
                }
            }
            HttpUtils.uploadFile(url, formParams, file, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String content) {

                        if(callback == null){
                            return;
                        }

                        boolean isOk = false;
                        String msg = "";
                        try {
                            JSONObject json = new JSONObject(content);
                            // The reply must be JSON whose success field is the string "1". Its
                            // message field becomes the result object, which is the stored name
                            // startUpload records. A parse error leaves isOk false, so the call
                            // fails with the generic message.
                            isOk = "1".equals(json.getString("success")) ?
                                    true : false;
                            msg = JsonUtils.getString(json,"message");
                        } catch (Exception e) {
                            LogUtils.error("error.out", e);
                        }

                        if (isOk) {
                            results.setSuccess(true);
                            results.setObject(msg);
                            results.setMessage("");

                            callback.onSuccess(results);
                        } else {
                            callback.onFailed(results);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String msg) {
                        // HTTP failures report only the generic message; the status code and error
                        // text are not passed on.
                        if(callback != null){
                            callback.onFailed(results);
                        }
                    }
                });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are logged and also end in onFailed.
            e.printStackTrace();
            LogUtils.error("error.out", e.getMessage(), e);

            if(callback != null){
                callback.onFailed(results);
            }
        }
    }

}
