/*
 * Plays one video full-screen and offers a long-press menu to save or collect it. onCreate reads
 * the video and thumbnail paths, an optional collect item, an optional class-circle share and the
 * origin type from the launching Intent. It then sizes the player to a 4:3 box and wires a tap on
 * the root to stop playback and close. The long-press dialog's options depend on those extras.
 * Collecting posts the item to the server and, on success, stores it in the local database with
 * the returned id and time; saving checks storage permission first and may continue in
 * onRequestPermissionsResult.
 */
package com.selmelia.jalvilio.android.activity.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频全屏播放界面
 * 
 */
public class FullScreenActivity extends BaseActivity {

    /**
     * Root view of the layout; it receives both the tap that closes the screen and the long press
     * that opens the option dialog.
     */
    @InjectView(R.id.root)
    private RelativeLayout rootLayout;

    @InjectView(R.id.videoPlayerView)
    private VideoPlayerView videoPlayerView;

    /**
     * Both paths stay null unless the Intent supplies them, and they are handed to the player
     * again each time the window regains focus.
     */
    private String videoThumbnailPath = null;
    private String videoPath = null;
    //是班级圈还是学习圈
    private int from = FullScreenActivity.TYPE_LEARNING;

    /**
     * Only TYPE_CLASS adds the save option; any other value, including the default TYPE_LEARNING,
     * leaves it out.
     */
    public static final int TYPE_CLASS = 0;//班级圈：保存
    public static final int TYPE_LEARNING = 1;// 学习圈

    /**
     * Read once when the instance is constructed, before onCreate runs; the collect request takes
     * its ticket and base URL from it.
     */
    private LoginedUser loginedUser = getLoginedUser();
    /**
     * A non-null value enables the collect option; after a successful collect it receives the
     * server id and creation time before being saved locally.
     */
    private CollectShare collectShare = null;//收藏用
    private CollectShareDao collectShareDao = DBManager.getCollectShareDao();

    /**
     * Passed as-is to the video download, and stays null when no groupShare extra is given.
     */
    private GroupShare share = null;
    /**
     * Set by the first save tap, so only that tap asks for permission; later taps without
     * permission show a toast instead.
     */
    private boolean saveClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗口模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        // Comes after requestWindowFeature, which Android requires to be called before the content
        // view is set.
        setContentView(R.layout.full_video_play);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("videoPath")) {
                videoPath = intent.getStringExtra("videoPath");
            }
            if (intent.hasExtra("videoThumbnailPath")) {
                videoThumbnailPath = intent.getStringExtra("videoThumbnailPath");
            }
            if (intent.hasExtra("collectShare")) {
                collectShare = (CollectShare) intent.getSerializableExtra("collectShare");
            }
            if (intent.hasExtra("groupShare")) {
                share = (GroupShare) intent.getSerializableExtra("groupShare");
            }
            // Without a "from" extra the origin counts as TYPE_LEARNING, so only an explicit 0
            // enables saving.
            from = intent.getIntExtra("from", FullScreenActivity.TYPE_LEARNING);
        }

        videoPlayerView.setPlayBtnVisible(View.GONE);
        // The height is set to three quarters of the screen width, e.g. 1080 px wide gives 1080 *
        // 3 / 4 = 810 px; integer division drops any fraction.
        final int width = DisplayUtils.getDisplayMetrics().widthPixels;
        ((RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams()).height = width * 3 / 4;

        rootLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                videoPlayerView.getVideoView().setVisibility(View.GONE);
                videoPlayerView.stopVideo();
                videoPlayerView.setBackgroundVisible(View.VISIBLE);
                finish();
            }
        });

        // Options depend on origin and collect item; if neither applies the list is empty and no
        // long-press listener is attached.
        List<String> optionList = new ArrayList<>();
        if (from == TYPE_CLASS) {
            optionList.add("保存视频");
        }
        if (collectShare != null) {
            optionList.add("收藏");
        }
        if (!Validators.isEmpty(optionList)) {
            showDialogForLongPressed(rootLayout,
                    optionList.toArray(new String[optionList.size()]));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Returning on an empty array means grantResults[0] is read only when at least one
        // permission was reported.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // 存储权限的请求码
        if (requestCode == 3) {
            // Only the first result is checked, matching the single storage permission asked for
            // from the save option.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveVideo();
            } else {
                ToastUtils.displayTextShort(this, "没有文件读写权限，无法保存视频");
            }
        }
    }

    /**
     * Runs the same teardown as a tap on the root: hide the video view, stop it, show the
     * background, then finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        videoPlayerView.getVideoView().setVisibility(View.GONE);
        videoPlayerView.stopVideo();
        videoPlayerView.setBackgroundVisible(View.VISIBLE);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here is only temporary, because regaining focus reloads and restarts the video.
        videoPlayerView.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayerView.stopVideo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Every time focus returns, the player is reset, given the paths again, switched to
        // full-screen mode and started, so playback begins anew rather than resuming.
        if (hasFocus) {
            videoPlayerView.setBackgroundVisible(View.VISIBLE);
            videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);
            videoPlayerView.stopVideo();

            videoPlayerView.setVideoPath(videoThumbnailPath, videoPath);
            videoPlayerView.setIsFullScreen(true);
            
            videoPlayerView.playVideo();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 长按显示，底部弹窗
     * @param view
     * @param messages
     */
    private void showDialogForLongPressed(View view, final String[] messages) {
        // Returning true from onLongClick consumes the long press, so the root's tap listener does
        // not also run and close the screen.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Only TextView callers are tagged; the RelativeLayout passed from onCreate skips
                // this step.
                if (view instanceof TextView) {
                    view.setTag(false);
                }
                MultiSelDialog dialog = new MultiSelDialog(FullScreenActivity.this);
                dialog.setItems(messages, new MultiSelDialog.OnClickListener() {

                    @Override
                    public void onClick(MultiSelDialog dialog, int which, String item) {
                        // Items are matched by label text, so these strings must equal the ones
                        // added to the option list in onCreate.
                        if ("收藏".equals(item)) {
                            BaseHttpTask baseHttpTask = new BaseHttpTask(FullScreenActivity.this,
                                    true);
                            baseHttpTask
                                    .setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                                        @Override
                                        public void successCallback(Results results) {
                                            ToastUtils.displayImageToastShort(
                                                    FullScreenActivity.this,
                                                    R.drawable.collect_success);
                                            // Runs after the success toast, so that toast shows
                                            // even when the reply lacks the id or time needed for
                                            // the local copy.
                                            collectDoSuccess(results, collectShare);
                                        }
                                    });
                            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                                @Override
                                public void failCallback(Results results) {
                                    ToastUtils.displayImageToastShort(FullScreenActivity.this,
                                            R.drawable.collect_fail);
                                }
                            });
                            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                                @Override
                                public Object dataCallback(JSONObject jsonStr) throws JSONException {
                                    // collectDoSuccess casts results.getObject() to a map, so
                                    // whatever this parser returns must be usable that way.
                                    return JsonEntityUtils.getCollectShareAdd(jsonStr);
                                }
                            });
                            // The task receives ticket, request URL and form map as three Params,
                            // in that order.
                            Params param1 = new Params(loginedUser.getTicket());
                            Params param2 = new Params(loginedUser.getWebsiteConfig().getEtohUrl()
                                    + "/collect/add.json");
                            Map<String, String> params = getCollectParamsMap(collectShare);
                            Params param3 = new Params(params);

                            baseHttpTask.execute(param1, param2, param3);
                        } else if ("保存视频".equals(item)) {
                            boolean readPermission = PermissionManager.checkPermission(
                                    FullScreenActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            // First tap without permission: ask for it and stop; if granted,
                            // onRequestPermissionsResult calls saveVideo. A second tap still
                            // without permission reaches the toast below. With permission, any tap
                            // saves directly.
                            if (!saveClick && !readPermission) {
                                PermissionManager.readExternalPermission(FullScreenActivity.this);
                                saveClick = true;
                                return;
                            }
                            if (!saveClick) {
                                saveClick = true;
                            }
                            if (!readPermission) {
                                ToastUtils.displayTextShort(FullScreenActivity.this,
                                        "没有文件读写权限，无法保存视频");
                                return;
                            }

                            saveVideo();
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    /**
     * 保存视频到手机
     */
    private void saveVideo() {
        // The download is driven by the class-circle share rather than videoPath, so it gets null
        // when no groupShare extra was given.
        ClassCircleHelper.downloadVideo(this, share);
    }

    /**
     * 根据　收藏内容　CollectShare 对象，取出对应的值
     * @param collectShare
     * @return
     */
    private Map<String, String> getCollectParamsMap(CollectShare collectShare) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", collectShare.getUserId());
        params.put("avatarUrl", collectShare.getAvatarUrl());
        // Numeric fields are turned into strings by concatenation, e.g. a fromType of 2 is sent as
        // "2".
        params.put("fromType", "" + collectShare.getFromType());
        params.put("sourceId", collectShare.getSourceId());
        params.put("sourceName", collectShare.getSourceName());
        params.put("resType", "" + collectShare.getResType());
        params.put("content", collectShare.getContent());
        // The ext field carries a JSON string rather than separate form fields.
        params.put("ext", getExtParam(collectShare));
        return params;
    }

    /**
     * 收藏的扩展参数，转成 JSON 字符串
     * @param collectShare
     * @return
     */
    private String getExtParam(CollectShare collectShare) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("picUrls", collectShare.getPicUrls());
        // Only picUrls goes into the extension, so the result is a one-key JSON object such as
        // {"picUrls":"..."}.
        String extParams = JSON.toJSONString(params);
        LogUtils.info("collect add json", extParams);
        return extParams;
    }

    /**
     * 收藏成功返回的数据
     * @param results
     * @param collectShare
     */
    private void collectDoSuccess(Results results, CollectShare collectShare) {
        // The map is whatever the data callback produced from the server reply.
        Map<String, Object> resultMap = (Map<String, Object>) results.getObject();

        // 更新本地数据库
        if (!resultMap.containsKey("id") || !resultMap.containsKey("createTime")
                || resultMap.get("id") == null || resultMap.get("createTime") == null) {
            // A reply missing either key, or holding null for one, leaves the local database
            // unchanged.
            return;
        }

        String id = (String) resultMap.get("id");
        // createTime must arrive as a Long for this cast and unboxing to succeed.
        long createTime = (Long) resultMap.get("createTime");

        collectShare.setId(id);
        collectShare.setCreationTime(createTime);

        // The stored record carries the server-assigned id and creation time set just above.
        collectShareDao.addOneCollectShare(collectShare);
    }
}
