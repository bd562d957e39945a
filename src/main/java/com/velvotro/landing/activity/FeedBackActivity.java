/*
 * Collects a feedback message, a category and up to three pictures, then posts them as JSON to the
 * logged-in user's open API. Pictures come from the camera or the gallery and are compressed into
 * selectedImageUrlList. On submit, dealImage2Qiniu resizes each picture into two files and starts
 * one upload per file. The feedback request goes out only after every upload has reported success,
 * or at once when there are no pictures to upload. uploadUrlList, localPathList and imageUrlList
 * are rebuilt on every submit and must stay index-aligned, while upKeyList and isPicSuccess track
 * the upload callbacks.
 */
package com.velvotro.landing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.album.TempAlbumResource;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.adapter.ClazzAlbumAdapter;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.NetTypeEnums;
import com.velvotro.landing.helper.ImageItem;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.FileUploadManager;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.ImageContextUtils;
import com.velvotro.landing.utils.ImageCuttingUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ThreadUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.jyt.tool.view.EmotionEditText;
import com.selmelia.jyt.tool.view.MyGridView;
import com.velvotro.landing.view.NewProgressDialog;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The screen keeps the feedback type code, the user's chosen picture files, and the per-submit
 * upload state that dealImage2Qiniu resets.
 */
public class FeedBackActivity extends BaseActivity {
    private static final String TAG = "FeedBackActivity";
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.content)
    private EmotionEditText content;
    @InjectView(R.id.btnSubmit)
    private Button btnSubmit;
    @InjectView(R.id.feedbackTypeGroup)
    private RadioGroup feedbackGroup;
    @InjectView(R.id.function_btn)
    private RadioButton functionBtn;
    @InjectView(R.id.bug_btn)
    private RadioButton bugBtn;
    @InjectView(R.id.advice_btn)
    private RadioButton adviceBtn;
    @InjectView(R.id.other_btn)
    private RadioButton otherBtn;
    //--------相册选择---------
    @InjectView(R.id.albumDisplayView)
    private MyGridView albumDisplayView;
    private ClazzAlbumAdapter albumAdapter;
    /**
     * Compressed local file names of the chosen pictures; the album adapter is built over this
     * same list, and the picker limits it to 3.
     */
    private ArrayList<String> selectedImageUrlList = new ArrayList<String>();
    /**
     * Remote keys, aligned by index with localPathList: for each picture, first its small or
     * middle key, then its large key.
     */
    private List<String> uploadUrlList = new ArrayList<>();
    /**
     * Only the large key of each picture, one entry per picture; this is what the request sends as
     * "pictures".
     */
    private List<String> imageUrlList = new ArrayList<>();
    private String imageDir;
    private Dialog dialog;
    private List<String> imageUrls;
    /**
     * Entry i is uploaded under uploadUrlList entry i, and the size of this list is the number of
     * successful uploads needed before the request is sent.
     */
    private List<String> localPathList = new ArrayList<>();    //图片在本地的路径
    /**
     * Keys returned by successful uploads; the request fires when its size equals localPathList's
     * size.
     */
    private volatile List<String> upKeyList = new ArrayList<>();
    /**
     * Cleared by the first failed upload; it stops the remaining uploads in the submit loop and
     * makes later failures log only.
     */
    private volatile boolean isPicSuccess = true;
    /**
     * Category code sent to the server: 1 function, 2 bug, 3 advice, 99 other; it stays 1 until
     * another radio button is checked.
     */
    private int type = 1;
    /**
     * Whether the camera option has been pressed before: the first press without camera permission
     * requests it, and later presses only warn.
     */
    private boolean cameraClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Storage permission is requested on open, and both picker buttons check it again before
        // use.
        PermissionManager.readExternalPermission(this);
        // Prefix for the resized files, which are written to imageDir + uuid + "/m", "/s" or "/l".
        imageDir = FileUtils.getImageFeedBackDir(this);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array returns here, before grantResults[0] is read.
        if(permissions==null || permissions.length==0){
            return;
        }

        LogUtils.debug(TAG, "onRequestPermissionsResult--requestCode :"+requestCode);
        // Only code 4 acts: a grant opens the camera straight away so the user need not press the
        // camera option again, and a denial shows a warning.
        switch (requestCode){
            case 3:
                break;
            case 4:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                }else {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
                }
                break;
        }
    }

    private void initView(){
        initTitle();
        //输入内容监听
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled whenever any text exists; the 10 to 100 length rule is
                // enforced on click instead.
                if(content.getText().length() == 0){
                    btnSubmit.setEnabled(false);
                }else {
                    btnSubmit.setEnabled(true);
                }
            }
        });

        initAlbumAdapter();

        btnSubmit.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The bounds are inclusive: 9 characters shows the warning toast, 10 or
                        // 100 proceed, and 101 warns again. The keyboard is hidden before
                        // processing.
                        if(content.getText().length() >= 10 && content.getText().length() <= 100){
                            setSoftInputStatus(content, false);
                            // The picture keys are built into imageUrlList before feedBackRequest
                            // runs, so the request carries the large-image keys; with pictures it
                            // runs once every upload has succeeded, without them at once.
                            dealImage2Qiniu();
                            // localPathList is empty when no pictures were chosen or the first
                            // picture failed to resize; the request is then sent immediately with
                            // an empty pictures list.
                            if(localPathList.isEmpty()){
                                feedBackRequest();
                            }
                        }else {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "请您在规定文字数内填写。");
                        }
                    }
                }
        );

        feedbackGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to its server code; an unlisted id leaves type unchanged.
                switch (checkedId){
                    case R.id.function_btn://1
                        type = 1;
                        break;
                    case R.id.bug_btn://2
                        type = 2;
                        break;
                    case R.id.advice_btn://3
                        type = 3;
                        break;
                    case R.id.other_btn://99
                        type = 99;
                        break;
                }
            }
        });
    }

    /**
     * 反馈接口
     */
    private void feedBackRequest() {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true, 2);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // On success the screen closes, then the success toast is shown.
                FeedBackActivity.this.finish();
                ToastUtils.displayTextShort(ToastUtils.SUCCESS, "反馈成功");
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                showToastShort(result.getMessage());
                // Clearing the keys is harmless because the next submit rebuilds every list and
                // uploads the pictures again under new uuids.
                imageUrlList.clear();
            }
        });
        // The endpoint is built from the base URL in the logged-in user's website configuration.
        String requestUrl = getLoginedUser().getWebsiteConfig().getOpenApiUrl()+"/report/feedback.htm";
        Params params = new Params(requestUrl);

        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("content", content.getText().toString());
        JSONObject phoneInfoObj = new JSONObject();
        phoneInfoObj.put("deviceModel", AppConstants.deviceModel);
        phoneInfoObj.put("osVersion", AppConstants.osVersion);
        // netType is stored as a string, so it is parsed to an int before the enum lookup; a
        // non-numeric value throws NumberFormatException here.
        phoneInfoObj.put("networkType", NetTypeEnums.valueOf(Integer.parseInt(AppConstants.netType)).getNetName());
        postData.put("phoneInfo", phoneInfoObj);
        // The list itself is placed in the map, holding keys such as "/upload/feedback/" + index
        // name + uuid + "/l.jpg".
        postData.put("pictures", imageUrlList);
        postData.put("type", type);
        baseHttpTask.execute(params, new Params(postData));
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
        title.setText("意见反馈");
    }

    /**
     * 处理图片
     */
    private void dealImage2Qiniu(){
        // All per-submit state is reset so a repeated submit never mixes in keys, paths or results
        // from an earlier attempt.
        uploadUrlList.clear();
        imageUrlList.clear();
        localPathList.clear();
        upKeyList.clear();
        isPicSuccess = true;
        // imageUrls refers to selectedImageUrlList itself, and the subList below is a view of it,
        // not a copy.
        imageUrls = selectedImageUrlList;
        if(Validators.isEmpty(imageUrls)){
            LogUtils.debug(TAG, "没有图片");
            return;
        }
        // Only the first three chosen pictures are processed.
        if(imageUrls.size() > 3){
            imageUrls = imageUrls.subList(0, 3);
        }

        // A single picture gets a middle ("m") file plus a large one, while several pictures each
        // get a small ("s") file plus a large one. Each picture therefore adds two entries to
        // uploadUrlList and localPathList and one to imageUrlList; for example, 2 pictures give 4
        // uploads and 2 keys.
        boolean isOnlyOne = imageUrls.size() == 1;
        for(int i = 0; i < imageUrls.size(); i++){
            String uuid = UUIDUtils.createId();
            if(isOnlyOne){
                uploadUrlList.add(getUploadUrl(uuid, "m"));  //上传云端的路径
            }else {
                uploadUrlList.add(getUploadUrl(uuid, "s"));  //上传云端的路径
            }
            uploadUrlList.add(getUploadUrl(uuid, "l"));  //上传云端的路径
            imageUrlList.add(getUploadUrl(uuid, "l"));  //上传服务器的路径
            String imageUri = imageUrls.get(i);
            Map<String, String> imageSizeMap = new HashMap<String, String>();
            //计算本地文件保存路径
            if(isOnlyOne){
                imageSizeMap.put("m", imageDir + uuid + "/m");
                localPathList.add(imageDir + uuid + "/m");
            }else {
                imageSizeMap.put("s", imageDir + uuid + "/s");
                localPathList.add(imageDir + uuid + "/s");
            }
            imageSizeMap.put("l", imageDir + uuid + "/l");
            localPathList.add(imageDir + uuid + "/l");
            try {
                if(isOnlyOne){
                    // The stored path is turned into a file Uri, and the cutting helper writes the
                    // sized images to the paths in imageSizeMap.
                    ImageCuttingUtils.cutingMiddleImage(this, Uri.parse("file://" + imageUri), imageSizeMap);
                }else {
                    ImageCuttingUtils.cutSmallImage(this, Uri.parse("file://" + imageUri), imageSizeMap);
                }
            } catch (Throwable tr) {
                LogUtils.error("error.out", tr.getMessage(), tr);
                ToastUtils.displayTextShort(ToastUtils.ERROR, "图片处理出错，请重试");
                uploadUrlList.subList(uploadUrlList.size() - 2, uploadUrlList.size()).clear();
                localPathList.subList(localPathList.size() - 2, localPathList.size()).clear();
                imageUrlList.remove(imageUrlList.size() - 1);
                break;
            }
        }

        // Uploads start in list order, one per local path; a failure reported before the loop
        // reaches the next entry stops the rest.
        for(int i = 0; i < localPathList.size(); i++){
            if(!isPicSuccess){  //只要有一个图片上传失败了，之后的就都不管，不在上传了
                LogUtils.debug(TAG, "之前的图片上传失败了，不再继续上传后续图片");
                break;
            }
            uploadImageOrVoice2Qiniu(localPathList.get(i), uploadUrlList.get(i));
        }
    }

    /**
     * 上传七牛
     */
    private void uploadImageOrVoice2Qiniu(String saveFilePath, final String uploadKey){
        LogUtils.debug(TAG, "七牛上传图片saveFilePath："+uploadKey);
        FileUploadManager.uploadFile(this, true, saveFilePath, uploadKey, 1, getLoginedUser().getJytUserId(), "", "", new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                // Only the first failure shows a toast. After any failure upKeyList can no longer
                // reach localPathList's size, so this submit never sends the request.
                if(isPicSuccess) {
                    LogUtils.debug(TAG, "七牛上传图片失败");
                    isPicSuccess = false;
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "云上传失败");
                }else {
                    LogUtils.debug(TAG, "七牛上传图片失败，isPicSuccess："+isPicSuccess+"，不需要处理");
                }
            }
            @Override
            public void onSuccess(Results results) {
                String key = (String) results.getObject();
                upKeyList.add(key);
                // For example, 2 pictures give 4 local paths, so the request is posted through
                // handler after the fourth success.
                if(upKeyList.size() == localPathList.size()){
                    LogUtils.debug(TAG, "所有图片都已上传成功");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            feedBackRequest();
                        }
                    });
                }else{
                    LogUtils.debug(TAG, "七牛上传图片成功，但后面还有图片要上传");
                }
            }
        }, null, null);
    }

    /**
     * An empty name yields an empty key. No separator is added between the index name and the file
     * name, so uuid "abc" with suffix "l" gives "/upload/feedback/" + index name + "abc/l.jpg".
     */
    private String getUploadUrl(String fileName, String suffix){
        if(Validators.isEmpty(fileName)){
            return "";
        }
        return "/upload/feedback/" + DateUtils.getIndexName() + fileName + "/" + suffix + ".jpg";
    }

    /**
     * 初始化相册适配器
     */
    private void initAlbumAdapter(){
        // The first call builds the adapter over the shared list with a limit of 3; later calls
        // only refresh it.
        if (null == albumAdapter) {
            albumAdapter = new ClazzAlbumAdapter(this, albumDisplayView, selectedImageUrlList, 3, new ClazzAlbumAdapter.AlbumCallBack() {
                @Override
                public void delete(int index) {
                    // Deletion removes by position from the shared list that submit reads, then
                    // redraws the grid.
                    selectedImageUrlList.remove(index);
                    albumAdapter.notifyDataSetChanged(selectedImageUrlList);
                }

                @Override
                public void add(View view) {
                    setSoftInputStatus(content, false);
                    showAlbumPopWindow();
                }
            });
            albumDisplayView.setAdapter(albumAdapter);
        } else {
            albumAdapter.notifyDataSetChanged(selectedImageUrlList);
        }
    }

    /**
     * 选择图片弹出框
     *
     */
    private void showAlbumPopWindow() {
        // The picker dialog is built once and reused on later presses.
        if(dialog == null){
            dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The camera option checks storage permission first.
                    if(!PermissionManager.checkReadExternalPermission(FeedBackActivity.this)){
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用拍照");
                        return;
                    }

                    boolean isGranted = PermissionManager.checkPermission(FeedBackActivity.this, Manifest.permission.CAMERA);
                    // On the first press without camera permission, the permission is requested
                    // and the press ends; a grant then reaches onRequestPermissionsResult, which
                    // opens the camera.
                    if(!cameraClick && !isGranted){
                        PermissionManager.cameraPermission(FeedBackActivity.this);
                        cameraClick = true;
                        return;
                    }

                    if(!cameraClick) cameraClick = true;

                    if(!isGranted){
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
                        return;
                    }
                    takePhoto();
                }
            }, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(!PermissionManager.checkReadExternalPermission(FeedBackActivity.this)){
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
                        return;
                    }

                    // The gallery may return only the remaining slots; for example, with 1 picture
                    // chosen, 2 more are allowed. Code 1 routes the result to the gallery branch
                    // of onActivityResult.
                    int leftCount = 3 - selectedImageUrlList.size();
                    ImageContextUtils.getMediaStoreImageForMulti(FeedBackActivity.this, 1, leftCount);
                }
            });
        }
        dialog.show();
    }

    /**
     * 打开照相机
     */
    private void takePhoto() {
        // Code 2 routes the photo to the camera branch of onActivityResult; the picker dialog
        // closes after the launch.
        ImageContextUtils.getImageFromCamera(FeedBackActivity.this, 2);
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2) {
            // The photo path is read from the stored preference rather than from the returned
            // Intent.
            String picPath = getPreferenceModel().getString("take.pic.temp.url", null);
            if (Validators.isEmpty(picPath)) {
                LogUtils.error("error.out", "拍照返回的结果result是null");
                return;
            }

            // The new photo is scanned so the media store lists it.
            MediaScannerConnection.scanFile(this, new String[] { picPath }, null, null);
            try {
                String newFileName = FileUtils.getImageFileName(UUIDUtils.createId());
                // A compressed copy is saved under a fresh uuid name and added only when
                // compression returns a path; the grid refreshes either way.
                if (ImageUtils.compressImage(this, picPath, newFileName) != null) {
                    selectedImageUrlList.add(newFileName);
                }
                albumAdapter.notifyDataSetChanged();
            } catch (Throwable e) {
                LogUtils.error("error.out", e.getMessage(), e);
            }
        } else if (requestCode == 1) {

            // Gallery picks are compressed on a background thread while a progress dialog is
            // shown.
            final NewProgressDialog newProgressDialog = new NewProgressDialog(this);
            newProgressDialog.show();

            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The album picks are taken, sorted and cleared in one call, so each
                        // result is consumed once.
                        Iterator<ImageItem> itemItr = TempAlbumResource.getAllImageItemAndSortAndClear().iterator();
                        while (itemItr.hasNext()) {
                            ImageItem item = itemItr.next();
                            final String newFileName = FileUtils.getImageFileName(UUIDUtils.createId());
                            String compressPath = ImageUtils.compressImage(FeedBackActivity.this, item.imagePath, newFileName);
                            if (compressPath != null) {
                                // List additions are posted through handler, so the shared list
                                // changes in the same posted order as the grid refresh queued
                                // after them.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedImageUrlList.add(newFileName);
                                    }
                                });
                            } else {
                                // A file that fails to compress is dropped from the iteration and
                                // reported by path.
                                itemItr.remove();
                                ToastUtils.displayTextShort(ToastUtils.ERROR, "图片地址[" + item.imagePath + "]选择失败");
                            }
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                albumAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Throwable e) {
                        LogUtils.error("error.out", e.getMessage(), e);
                        ToastUtils.displayTextShort(ToastUtils.ERROR, "图片处理失败，请重新尝试");
                    } finally {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newProgressDialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * These lifecycle overrides only call the superclass, so no state is saved or released here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
