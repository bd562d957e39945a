/*
 * Plays one video full screen after making sure a local copy exists. A non-http path is played as
 * is; an http path is looked up in the video directory under an MD5-based name, and downloaded by
 * a DownLoadDocTask with percentage progress when missing. Every route ends in
 * completeDownloadVideo, which points the player at the local file, shows the play buttons and
 * sets hasDownloadVideo. The intent extras decide autoplay and which long-press options (forward,
 * save, locate) the popup offers, and the popup only opens once hasDownloadVideo is true.
 * Forwarding posts a TransferVideoMsg on EventBus, and locating returns the message id to the
 * caller.
 */
package com.selmelia.jyt.tool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.DownLoadDocTask;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.entity.TransferVideoMsg;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.CustomVideoManager;
import com.selmelia.jyt.tool.utils.BitmapUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileSize;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageCuttingUtils;
import com.selmelia.jyt.tool.utils.ImageUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.utils.StatusBarUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.VideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.selnotec.imaging.core.util.PopupWindowUtils;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayActivity extends BaseActivity {

    private static final String TAG = "VideoPlayActivity";
    //播放地址
    private String videoPath;

    //视频封面地址
    private String videoThumbnail;

    //保存本地的视频地址
    private String saveVideoPath;

    //保存本地的视频封面地址
    private String saveThumbnailPath;

    //true:自动播放，false不自动播放
    private boolean autoPlay = false;

    //业务类型
    private int businessType = 0;

    /**
     * Chat name copied into the TransferVideoMsg built by sendVideoMsg when the video is
     * forwarded.
     */
    private String chatName;

    /**
     * Message id from the intent, handed back to the caller by locationVideoMsg.
     */
    private String msgId;

    //是否可以转发
    private boolean canTransfer = false;

    //是否可以保存
    private boolean canSave = false;

    /**
     * False from the start of downloadVideo until completeDownloadVideo runs; while false the
     * option popup does not open and onPause/onResume leave the player alone.
     */
    private boolean hasDownloadVideo;

    //sd卡图片目录
    private String sdCardImageDir;

    //视频所在目录
    private String videoDir;

    //下载文件的临时目录
    private String imageTempDir;

    /**
     * Target directory passed to ImageCuttingUtils when the cover is compressed for forwarding.
     */
    private String chatImageDir;

    /**
     * Popup labels and their handlers kept index-aligned: entry i of itemNameList is served by
     * entry i of itemClickList, so both must be added to together.
     */
    private List<String> itemNameList = new ArrayList<String>();

    private List<PopupWindowUtils.OnPopupItemClick> itemClickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();

    /**
     * Result code set by locationVideoMsg, so the starting activity can tell a locate request from
     * a plain RESULT_OK close.
     */
    public static final int RESULT_LOCATION_MSG = 11111;

    /**
     * True only for businessType 1 or 2 (see getIntentData).
     */
    private boolean canLocate;

    @BindView(R2.id.rootLayout)
    RelativeLayout rootLayout;

    @BindView(R2.id.gsyVideoPlayer)
    VideoPlayer gsyVideoPlayer;

    /**
     * Covers the player while the video is not yet local; its click listener does nothing, so it
     * swallows taps meant for the player underneath.
     */
    @BindView(R2.id.backgroundView)
    View backgroundView;

    @BindView(R2.id.returnBtnRl)
    RelativeLayout returnBtnRl;

    /**
     * Shows download progress as text such as "42%"; hidden again on success, failure or cancel.
     */
    @BindView(R2.id.videoPercentTv)
    TextView videoPercentTv;

    /**
     * The current download, if any; a new download cancels the old one first, and onDestroy
     * cancels it too.
     */
    private DownLoadDocTask videoDownloadTask;

    /**
     * 启动视频播放
     * @param activity
     * @param chatName
     * @param msgId
     * @param videoPath
     * @param videoThumbnail 视频封面地址
     * @param autoPlay       true:自动播放，false不自动播放
     * @param businessType   业务类型
     * @param requestCode
     */
    public static void startPlayVideoForResult(Activity activity, String chatName, String msgId, String videoPath,
                                               String videoThumbnail, boolean autoPlay, int businessType, int requestCode) {

        // Launching silently does nothing when the caller is null, finishing, destroyed, or a
        // BaseActivity that is not active, so no exception or toast reaches the caller.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices skip
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (activity instanceof BaseActivity) {
            if (!((BaseActivity) activity).isOnActive) {
                return;
            }
        }

        // These extra keys must match the ones read in getIntentData; canSave, canTransfer and
        // canLocate are not passed but derived there from businessType.
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("chatName", chatName);
        intent.putExtra("msgId", msgId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoThumbnail", videoThumbnail);
        intent.putExtra("autoPlay", autoPlay);
        intent.putExtra("businessType", businessType);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything in the base class's onCreate that reads it
        // already sees false.
        hasStatusBar = false;

        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarDarkTheme(this, false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From Android P the window may also lay out into the display cutout on the short edges,
        // so the full-screen video is not letterboxed beside a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.jyt_ac_video_play);

        // Order matters: the directories must exist before setVideoThumbnail and downloadVideo
        // build paths from videoDir, and videoPath must be read before initGysPlayer calls setUp.
        // If getIntentData calls finish(), onCreate still runs the later steps; downloadVideo then
        // returns early on the empty path.
        initResource();

        getIntentData();

        initGysPlayer();

        initEvent();

        setVideoThumbnail();

        //下载视频
        downloadVideo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied every time the window regains focus, so the status and navigation bars are
        // hidden again after anything that brought them back.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //沉浸式全屏，隐藏状态栏和导航栏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            } else {
                // Before Lollipop only the status bar is hidden.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * These directory strings are later joined directly with file names, for example videoDir +
     * md5 + ".jpg".
     */
    private void initResource() {
        sdCardImageDir = FileUtils.getPublicDcimDir(this);
        videoDir = FileUtils.getVideoDir(this);
        imageTempDir = FileUtils.getTempImageDir(this);
        chatImageDir = FileUtils.getChatImageDir(this);
    }

    /**
     * businessType picks the options: 1 or 2 allows forward, save and locate; 3 allows forward and
     * save; any other value, including the default 0, allows save only.
     */
    private void getIntentData() {
        videoPath = getIntent().getStringExtra("videoPath");
        if (Validators.isEmpty(videoPath)) {
            LogUtils.error(TAG, "视频地址为空");
            ToastUtils.displayTextLong(ToastUtils.WARNING, "视频地址为空");
            finish();
            return;
        }
        LogUtils.debug(TAG, "视频地址：" + videoPath);

        videoThumbnail = getIntent().getStringExtra("videoThumbnail");
        LogUtils.debug(TAG, "视频封面videoThumbnail：" + videoThumbnail);

        autoPlay = getIntent().getBooleanExtra("autoPlay", false);

        chatName = getIntent().getStringExtra("chatName");
        msgId = getIntent().getStringExtra("msgId");
        businessType = getIntent().getIntExtra("businessType", 0);
        canSave = true;

        if (businessType == 1 || businessType == 2 || businessType == 3) {
            canTransfer = true;
            if (businessType == 1 || businessType == 2) {
                canLocate = true;
            }
        }

    }

    /**
     * On notched screens the return button is pushed down by the status bar height so it stays
     * clear of the cutout.
     */
    private void initGysPlayer() {
        if (DisplayUtils.hasNotch(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) returnBtnRl.getLayoutParams();
            params.topMargin = AppConstants.statusBarHeight;
            returnBtnRl.setLayoutParams(params);
        }
        // This first setUp uses the path from the intent; completeDownloadVideo calls setUp again
        // with the local file once it is available.
        gsyVideoPlayer.setUp(videoPath, true, "");

        //不支持播放界面触屏监听
        gsyVideoPlayer.setIsTouchWiget(false);

        gsyVideoPlayer.setThumbPlay(true);
        // Every callback below only writes a log line; none of them changes state or UI.
        gsyVideoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                LogUtils.info(TAG, "onStartPrepared");
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                LogUtils.info(TAG, "onPrepared");
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                LogUtils.info(TAG, "onClickStartIcon");
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                LogUtils.info(TAG, "onClickStartError");
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                LogUtils.info(TAG, "onClickStop");

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                LogUtils.info(TAG, "onClickStopFullscreen");

            }

            @Override
            public void onClickResume(String url, Object... objects) {
                LogUtils.info(TAG, "onClickResume");

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                LogUtils.info(TAG, "onClickResumeFullscreen");

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                LogUtils.info(TAG, "onClickSeekbar");

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                LogUtils.info(TAG, "onClickSeekbarFullscreen");

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                LogUtils.info(TAG, "onAutoComplete");

            }

            @Override
            public void onComplete(String url, Object... objects) {
                LogUtils.info(TAG, "onComplete");

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                LogUtils.info(TAG, "onEnterFullscreen");

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                LogUtils.info(TAG, "onQuitFullscreen");

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                LogUtils.info(TAG, "onQuitSmallWidget");

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
                LogUtils.info(TAG, "onEnterSmallWidget");
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                LogUtils.info(TAG, "onTouchScreenSeekVolume");

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
                LogUtils.info(TAG, "onTouchScreenSeekPosition");

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
                LogUtils.info(TAG, "onTouchScreenSeekLight");

            }

            @Override
            public void onPlayError(String url, Object... objects) {
                LogUtils.info(TAG, "onPlayError");

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                LogUtils.info(TAG, "onClickStartThumb");

            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                LogUtils.info(TAG, "onClickBlank");

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                LogUtils.info(TAG, "onClickBlankFullscreen");

            }

        });
    }

    /**
     * Builds the cover ImageView three ways. An http cover is fetched by Glide into its cache, and
     * saveThumbnailPath becomes that cached file, set asynchronously. A local cover path is kept
     * as is and still loaded through Glide for display. With no cover, a frame at time 0 is taken
     * from the video and cached as videoDir + MD5(encoded video path) + ".jpg", reusing that file
     * when it already exists.
     */
    private void setVideoThumbnail() {
        final ImageView imageView = new ImageView(this);
        boolean finalIsLocal = false;
        if (!Validators.isEmpty(videoThumbnail)) {
            // startsWith("http") also matches "https", so any web URL counts as remote.
            if (!videoThumbnail.startsWith("http")) {
                //本地封面
                saveThumbnailPath = videoThumbnail;
                finalIsLocal = true;
            }
            // The anonymous Glide target can only capture an effectively final variable, hence
            // this copy.
            final boolean finalIsLocal2 = finalIsLocal;
            Glide.with(this).load(videoThumbnail).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    if (!finalIsLocal2) {
                        saveThumbnailPath = resource.getAbsolutePath();
                    }

                    Bitmap bitmap = BitmapUtils.getBitmapFromFile(resource.getAbsolutePath());
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            String videoPathMd5 = SecurityUtils.encodeByMD5(FileUtils.encodeDocumentUrl(videoPath));
            saveThumbnailPath = videoDir + videoPathMd5 + ".jpg";

            Bitmap bitmap = null;
            if (new File(saveThumbnailPath).exists()) {
                //封面已存在
                bitmap = BitmapUtils.getBitmapFromFile(saveThumbnailPath);
            } else {
                bitmap = FileUtils.getVideoThumbnail(videoPath, 0L);
                if (bitmap != null) {
                    if (!FileUtils.saveVideoThumbnail(saveThumbnailPath, bitmap)) {
                        // An empty saveThumbnailPath tells transferVideoMsg to try generating the
                        // cover again.
                        saveThumbnailPath = "";
                    }
                }
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        }

        // The view is attached at once; in the Glide case its bitmap arrives later through
        // onResourceReady.
        gsyVideoPlayer.setThumbImageView(imageView);

    }

    //下载视频，如果本地存在视频不需要下载
    private void downloadVideo() {
        // Reset before any return below, so the popup and pause/resume stay disabled until
        // completeDownloadVideo succeeds.
        hasDownloadVideo = false;
        backgroundView.setVisibility(View.VISIBLE);

        if (Validators.isEmpty(videoPath)) {
            LogUtils.error(TAG, "视频地址为空");
            return;
        }

        // Local files are played in place; nothing is copied into the video directory.
        if (!videoPath.startsWith("http")) {
            LogUtils.debug(TAG, "不是网络视频，不需要下载");
            completeDownloadVideo(videoPath);
            return;
        }

        String videoType = FileUtils.getExtension(videoPath);
        LogUtils.debug(TAG, "要打开的视频类型：" + videoType);

        final String url = FileUtils.encodeDocumentUrl(videoPath);
        LogUtils.debug(TAG, "视频地址：" + url);

        // The cache file name is the MD5 of the encoded URL plus the URL's extension: a URL ending
        // in "clip.mp4" maps to "<md5>.mp4", and one without an extension maps to the bare MD5.
        String encodedVideoPath =
                SecurityUtils.encodeByMD5(url) + (Validators.isEmpty(videoType) ? "" : "." + videoType);
        final String savePath = videoDir + encodedVideoPath;
        LogUtils.debug(TAG, "本地视频地址：" + savePath);

        //本地已存在
        if (new File(savePath).exists()) {
            LogUtils.info(TAG, "本地视频存在");
            completeDownloadVideo(savePath);
            return;
        }

        // The play buttons stay hidden while the percentage is shown, so playback cannot start
        // from the remote URL during the download.
        videoPercentTv.setVisibility(View.VISIBLE);
        gsyVideoPlayer.getBigPlayBtn().setVisibility(View.GONE);
        gsyVideoPlayer.getSmallPlayBtn().setVisibility(View.GONE);
        //开始下载视频
        downloadingVideo(url, savePath);
    }

    //下载视频
    private void downloadingVideo(final String url, final String savePath) {

        // Only one download runs at a time; a replaced task is cancelled with interruption
        // allowed.
        if (videoDownloadTask != null) {
            //停止下载已有的任务
            videoDownloadTask.cancel(true);
        }

        videoDownloadTask = new DownLoadDocTask(new WeakReference(this), false, null);
        // On failure the partial file is removed and the progress text hidden, but the play
        // buttons and backgroundView stay as they were, so the video cannot be started; only
        // leaving the screen remains.
        videoDownloadTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "视频下载失败");
                ToastUtils.displayTextLong(ToastUtils.WARNING, "视频下载失败");
                FileUtils.deleteFile(savePath);
                videoPercentTv.setVisibility(View.GONE);
                gsyVideoPlayer.getBigPlayBtn().setVisibility(View.GONE);
                gsyVideoPlayer.getSmallPlayBtn().setVisibility(View.GONE);
            }
        });
        // Success goes through the same completeDownloadVideo as a cache hit, with the path chosen
        // in downloadVideo.
        videoDownloadTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "视频下载成功");
                completeDownloadVideo(savePath);
            }
        });
        videoDownloadTask.setCallback(new DownLoadDocTask.Callback() {
            @Override
            public void onProgress(int progress) {
                LogUtils.debug(TAG, "视频下载进度：" + progress);
                videoPercentTv.setText(progress + "%");
            }

            @Override
            public void onCanceled(String savePath) {
                LogUtils.debug(TAG, "视频下载取消");
                FileUtils.deleteFile(savePath);
                videoPercentTv.setVisibility(View.GONE);
                gsyVideoPlayer.getBigPlayBtn().setVisibility(View.GONE);
                gsyVideoPlayer.getSmallPlayBtn().setVisibility(View.GONE);
            }

        });

        // The task receives the URL first and the destination path second, in that order.
        Params params1 = new Params(url);
        Params params2 = new Params(savePath);

        videoDownloadTask.execute(params1, params2);

    }

    //完成下载
    private void completeDownloadVideo(String saveVideoPath) {
        // Reached from three places: a local path, a cached download, and a finished download; all
        // of them end with the player set to a local file.
        hasDownloadVideo = true;

        //不为空，代表下载了视频或找到本地视频
        this.saveVideoPath = saveVideoPath;

        //更新视频播放地址
        gsyVideoPlayer.setUp(saveVideoPath, true, "");

        backgroundView.setVisibility(View.GONE);
        videoPercentTv.setVisibility(View.GONE);
        gsyVideoPlayer.getBigPlayBtn().setVisibility(View.VISIBLE);
        gsyVideoPlayer.getSmallPlayBtn().setVisibility(View.VISIBLE);

        //判断是否需要自动播放
        if (autoPlay) {
            LogUtils.debug(TAG, "需要自动播放");
            // Autoplay is started here, not in onCreate, so playback only ever starts from the
            // local copy.
            gsyVideoPlayer.clickStartButton();
        } else {
            LogUtils.debug(TAG, "不需要自动播放");
        }

    }

    //创建保存视频的路径
    private String createSaveVideoPath(Context context) {
        // A null context yields an empty path rather than an exception.
        if (context == null) {
            return "";
        }

        //默认保存到应用程序的视频目录
        String path = videoDir;

        //检查是否有权限读写外存
        if (PermissionManager.checkReadExternalPermission(context)) {
            // With read permission the copy goes to the public DCIM directory; otherwise it stays
            // in the app's video directory. The file name is the current time in milliseconds plus
            // ".mp4".
            path = sdCardImageDir;
        }
        //保存视频
        String saveImagePath = path + System.currentTimeMillis() + ".mp4";

        return saveImagePath;
    }

    private void createOptionDialog() {
        // Long presses before the video is local are ignored.
        if (!hasDownloadVideo) {
            return;
        }

        // Cleared on every call, so repeated long presses do not pile up duplicate entries.
        itemClickList.clear();
        itemNameList.clear();

        // Entries are added in the order forward, save, locate; for businessType 3 the popup shows
        // forward then save.
        if (canTransfer) {
            itemNameList.add("转发");
            itemClickList.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    transferVideoMsg();
                }
            });
        }

        if (canSave) {
            itemNameList.add("保存视频");
            itemClickList.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {

                    // A new timestamped target is made on every save, so saving twice yields two
                    // separate files.
                    String saveImagePath = createSaveVideoPath(VideoPlayActivity.this);

                    // saveVideoPath is set by completeDownloadVideo; empty here means no local
                    // copy was recorded.
                    if (Validators.isEmpty(saveVideoPath)) {
                        ToastUtils.displayTextLong(ToastUtils.ERROR, "保存视频失败");
                        return;
                    }

                    boolean savePic = BitmapUtils.savePicCache2FileName(saveVideoPath, saveImagePath);
                    if (savePic) {
                        // The media scan notice lets gallery apps list the new file.
                        FileUtils.notifyRefreshAlbum(VideoPlayActivity.this, saveImagePath);
                        ToastUtils.displayTextLong(ToastUtils.SUCCESS, "保存视频成功");
                    } else {
                        ToastUtils.displayTextLong(ToastUtils.ERROR, "保存视频失败");
                    }
                }
            });
        }

        if (canLocate) {
            itemNameList.add("定位到聊天位置");
            itemClickList.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    locationVideoMsg();
                }
            });
        }

        // The labels are passed as an array and the handlers as the list; the popup matches them
        // by position.
        PopupWindowUtils.show(this, itemNameList.toArray(new String[0]), itemClickList, true, null, true).show();
    }

    private void locationVideoMsg() {
        // The activity closes with the msgId so the caller can scroll the chat to that message.
        Intent intent = new Intent();
        intent.putExtra("msgId", msgId);
        setResult(RESULT_LOCATION_MSG, intent);

        finish();
    }

    //转发
    private void transferVideoMsg() {

        // If no cover path is known, it is derived and generated the same way as in
        // setVideoThumbnail before forwarding.
        String imgTips = "";

        if (Validators.isEmpty(saveThumbnailPath)) {
            String videoPathMd5 = SecurityUtils.encodeByMD5(FileUtils.encodeDocumentUrl(videoPath));
            saveThumbnailPath = videoDir + videoPathMd5 + ".jpg";
            Bitmap bitmap = FileUtils.getVideoThumbnail(videoPath, 0L);
            if (bitmap != null) {
                if (!FileUtils.saveVideoThumbnail(saveThumbnailPath, bitmap)) {
                    saveThumbnailPath = "";
                }
            }
        }

        // Size and later duration are read from the local copy, so this relies on
        // completeDownloadVideo having run, which the popup's hasDownloadVideo check ensures.
        long fileSize = FileUtils.getFileSize(new File(saveVideoPath));
        String showFileSize = FileSize.format(fileSize);

        // One id serves as both the forwarded message id and the name for the compressed cover
        // image.
        String time = UUIDUtils.createId();

        String targetVideoPath = saveVideoPath;
        String targetCoverPath = saveThumbnailPath;

        //判断是不是网络视频
        if (!Validators.isEmpty(videoPath) && videoPath.startsWith("http") && !Validators.isEmpty(videoThumbnail)
                && videoThumbnail.startsWith("http")) {
            LogUtils.info(TAG, "网络视频，无需重新上传");
            targetVideoPath = videoPath;
            targetCoverPath = videoThumbnail;
            // The tips still come from the local cover file, whichever paths are forwarded.
            imgTips = ImageUtils.getImageTips(saveThumbnailPath);
        } else {
            //非网络视频，重新上传
            LogUtils.info(TAG, "非网络视频，需重新上传");
            imgTips = compressVideoThumbnail(time, saveThumbnailPath);
        }

        long duration = FileUtils.getVideoDuration(saveVideoPath);
        sendVideoMsg(time, targetVideoPath, targetCoverPath, imgTips, fileSize, showFileSize, duration);

    }

    /**
     * The local msgId shadows the field; it falls back to a fresh UUID when time is empty, and the
     * same value is given twice to the TransferVideoMsg constructor.
     */
    private void sendVideoMsg(String time, String targetVideoPath, String targetCoverPath, String imgTips,
                              long fileSize, String showFileSize, long duration) {
        String msgId = Validators.isEmpty(time) ? UUIDUtils.createId() : time;
        TransferVideoMsg transferVideoMsg = new TransferVideoMsg(msgId, chatName, msgId, targetVideoPath,
                targetCoverPath);
        transferVideoMsg.setPicTips(imgTips);
        transferVideoMsg.setRealFileSize(fileSize);
        transferVideoMsg.setShowFileSize(showFileSize);
        transferVideoMsg.setDuration(duration);
        // Posted on the default EventBus; this activity stays open after forwarding.
        EventBus.getDefault().post(transferVideoMsg);
    }

    //压缩视频封面
    private String compressVideoThumbnail(String time, String saveThumbnailPath) {
        // An empty cover path yields empty tips without calling the compressor.
        String imgTips = "";
        //不为空
        if (!Validators.isEmpty(saveThumbnailPath)) {
            File file = new File(saveThumbnailPath);
            // Converting to a file Uri and back gives the path string that compressAndCutImage
            // receives.
            Uri uri = Uri.fromFile(file);
            imgTips = ImageCuttingUtils.compressAndCutImage(this, imageTempDir, chatImageDir, time, uri.getPath(),
                    false);
        }
        return imgTips;
    }

    private void initEvent() {

        returnBtnRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The player callback is detached before finishing, so no further events are
                // logged for a closing screen.
                gsyVideoPlayer.setVideoAllCallBack(null);
                setResult(RESULT_OK);
                finish();
            }
        });

        backgroundView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //下载视频过程中，不触发任何事件
            }
        });

        // The player body and its thumbnail layout both open the same popup on long press.
        gsyVideoPlayer.setLongClickCallback(new VideoPlayer.LongClickCallback() {
            @Override
            public void onLongClick() {
                createOptionDialog();
            }
        });

        if (gsyVideoPlayer.getThumbImageViewLayout() != null) {
            gsyVideoPlayer.getThumbImageViewLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createOptionDialog();
                    return true;
                }
            });

            gsyVideoPlayer.getThumbImageViewLayout().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Tapping the cover starts playback; before the download finishes the cover
                    // sits under backgroundView, which takes the tap.
                    gsyVideoPlayer.clickStartButton();
                }
            });
        }

    }

    /**
     * Back goes through the return button, so it also detaches the callback and returns RESULT_OK.
     */
    @Override
    protected void onBackPress() {
        returnBtnRl.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Before the video is local the player holds only the remote setup, so pause and resume
        // are skipped.
        if (hasDownloadVideo) {
            gsyVideoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (hasDownloadVideo) {
            gsyVideoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops a running download from calling back into a destroyed activity's
        // views.
        if (videoDownloadTask != null) {
            //停止下载已有的任务
            videoDownloadTask.cancel(true);
        }

        // Releases the player instances registered under this player's key.
        CustomVideoManager.releaseAllVideos(gsyVideoPlayer.getKey());

    }

}
