/*
 * Shows one image or one video page inside a larger viewer. onCreate reads a serialized PhotoImg
 * and flags from the arguments, works out the image URL (type 0) or the video and thumbnail URLs
 * (type 1), and decides which popup actions are offered. onCreateView binds the views and prepares
 * the player, and onViewCreated starts loading the image through Glide into a file that showPic
 * displays. Video downloads live in ViewImageActivity.videoDownloadTaskMap, keyed by message id,
 * so a recreated page can reattach progress and completion callbacks to a running task. Long
 * presses fill two parallel lists, labels and actions, that a popup shows; transfer and locate go
 * to the host activity's Callback, the video callback, or EventBus.
 */
package com.selmelia.jyt.tool.activity.viewimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.viewimage.ViewImageActivity;
import com.selmelia.jyt.sdk.entity.VideoPercentMessage;
import com.selmelia.jyt.tool.activity.album.PreviewImageFragment;
import com.selmelia.jyt.tool.asynctask.DownLoadDocTask;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.PhotoImg;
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
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.glide.GlideApp;
import com.selmelia.jyt.tool.utils.glide.IImageLoader;
import com.selmelia.jyt.tool.utils.glide.ImageLoader;
import com.selmelia.jyt.tool.utils.glide.ProgressInterceptor;
import com.selmelia.jyt.tool.utils.glide.ProgressListener;
import com.selmelia.jyt.tool.view.VideoPlayer;
import com.selmelia.jyt.tool.view.photoview.OnViewTapListener;
import com.selmelia.jyt.tool.view.photoview.PhotoView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.selnotec.imaging.IMGEditActivity;
import me.selnotec.imaging.core.util.PopupWindowUtils;
import me.selnotec.imaging.core.util.PopupWindowUtils.OnPopupItemClick;

import org.greenrobot.eventbus.EventBus;

public class ViewImageFragment extends Fragment {
    /**
     * The business mode decides which popup actions exist: onCreate grants transfer to modes 1, 2
     * and 3, and chat location only to modes 1 and 2, while COMMON (0) gets neither.
     */
    public final static int COMMON = 0;
    public final static int CHAT_WATCH = 1;  //聊天界面查看图片   可以转发图片   定位到聊天界面
    public final static int CHAT_HISTORY_WATCH = 2;  //聊天记录界面查看图片   可以转发图片  定位到聊天界面
    public final static int CHAT_MERGE_WATCH = 3;   //混合聊天界面查看图片   可以转发图片  不能定位到聊天界面
    /**
     * IS_ORI and BUSINESS_TYPE are public argument keys; the private keys below are only written
     * by newInstance and read back in onCreate.
     */
    public final static String IS_ORI = "isOri";
    public final static String BUSINESS_TYPE = "businessType";
    /**
     * TAG is the log tag for every message here and, joined with msgId, also becomes the video
     * player's play tag.
     */
    public final static String TAG = "ViewImageFragment";

    private static final String PHOTO_IMG = "photoImg";
    private final static String POSITION = "position";
    private final static String IS_AUTO_PLAY = "isAutoPlay";

    /**
     * These views are filled by ButterKnife.bind in onCreateView, so they are null before then;
     * every method that touches them must run after view creation.
     */
    @BindView(R.id.image)
    PhotoView imageView;
    @BindView(R.id.btn_ori_image)
    LinearLayout btnOriImage;
    @BindView(R.id.ori_text)
    TextView oriText;
    @BindView(R.id.video_rl)
    RelativeLayout videoRl;
    @BindView(R.id.video_percent_tv)
    TextView videoPercentTv;
    @BindView(R.id.video_player)
    VideoPlayer videoPlayer;
    @BindView(R.id.video_background_view)
    View videoBackgroundView;  //利用这个背景，点击后下载播放视频，然后消失
    @BindView(R.id.video_return_btn)
    RelativeLayout videoReturnBtn;

    /**
     * The item this page shows, read from the arguments; when it is null onCreate returns early
     * and every field below keeps its default value.
     */
    private PhotoImg photoImg;
    /**
     * Local file of the loaded image, set when the Glide file download finishes or when an
     * outgoing image already has a saved copy; when non-null, showPic loads from disk and saving
     * copies this file instead of re-encoding a bitmap.
     */
    private File filePic;
    /**
     * 展示的模式
     */
    private boolean isOri;
    /**
     * Copied from photoImg; for these items the original-image button stays hidden and
     * onViewCreated first looks for copies under chatImageDir by local id.
     */
    private boolean isOut;
    /**
     * For images, the URL currently requested, switched between its "l" and "o" forms; for videos,
     * the thumbnail path or URL.
     */
    private String imageUrl;

    /**
     * 0 shows the image view, 1 shows the video area, and any other value leaves both hidden, as
     * initView does.
     */
    private int type;
    private String msgId;
    private String videoDir;   //视频的本地url地址
    private String imageDownloadDir;  //图片下载目录
    private String sdCardImageDir;
    /**
     * Bitmap taken from the image view's current drawable, used for saving only when filePic is
     * null.
     */
    private Bitmap bitmapForSave;
    private String result;
    private Activity context;
    private String chatImageDir;
    private String chatName;
    private String imageTempDir;

    /**
     * itemNameList and itemClickList are parallel: the popup shows label i and runs action i, so
     * every add to one must be matched by an add to the other in the same order.
     */
    private List<String> itemNameList = new ArrayList<>();
    private List<OnPopupItemClick> itemClickList = new ArrayList<>();
    private String videoUrl;      //网络地址
    private String saveVideoPath;  //本地保存的视频地址
    private boolean isAutoPlay;  //是否自动下载并播放
    private boolean hasDownloadVideo;  //是否已经下载完视频
    private int position;  //是在第几个位置
    /**
     * Built from Object.toString, which includes the identity hash, so log lines from different
     * page instances can be told apart.
     */
    private final String tagName = toString() + "--";
    private String saveThumbnailPath;  //本地保存的视频封面地址
    /**
     * 60dp converted to pixels; it is the side of the centered square on videoBackgroundView that
     * counts as a tap on the play button.
     */
    private int dp60;  //播放按钮的大小

    /**
     * Packs all inputs into the arguments bundle so the framework can recreate the fragment with
     * the same state; onCreate reads them back under the same keys.
     */
    public static ViewImageFragment newInstance(final PhotoImg photoImg, final int businessType, final boolean isAutoPlay, final int position, final boolean isOri) {
        final ViewImageFragment viewImageFragment = new ViewImageFragment();

        final Bundle bundle = new Bundle();
        bundle.putSerializable(PHOTO_IMG, photoImg);
        bundle.putInt(BUSINESS_TYPE, businessType);
        bundle.putBoolean(IS_AUTO_PLAY, isAutoPlay);
        bundle.putInt(POSITION, position);
        bundle.putBoolean(IS_ORI, isOri);

        viewImageFragment.setArguments(bundle);

        return viewImageFragment;
    }

    /**
     * Stays COMMON when the argument is missing, which grants neither transfer nor location.
     */
    private int businessType = COMMON;

    /**
     * All four flags start false and are set only in onCreate.
     */
    private boolean canLocate;   //能否定位到聊天界面
    private boolean canEditImg;   //能否编辑  聊天界面可以编辑
    private boolean canTransfer;   //能否转发   目前聊天界面，聊天历史记录界面 都可以转发
    private boolean canSave;    //能否保存 ,目前都可以保存

    /**
     * Set by the host; used to close the page on taps and to locate a video message, and skipped
     * whenever it is null.
     */
    private PreviewImageFragment.VideoCallback videoCallback;

    public void setVideoCallback(PreviewImageFragment.VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info("onCreate");

        // context must be set here before getPxByDp below and before any view or download code
        // uses it.
        context = getActivity();

        imageDownloadDir = FileUtils.getDownloadImageDir(getContext());
        sdCardImageDir = FileUtils.getPublicDcimDir(getContext());
        videoDir = FileUtils.getVideoDir(getContext());
        imageTempDir = FileUtils.getTempImageDir(getContext());
        chatImageDir = FileUtils.getChatImageDir(getContext());
        photoImg = (PhotoImg) getArguments().getSerializable(PHOTO_IMG);
        dp60 = (int) DisplayUtils.getPxByDp(context, 60f);

        // Returning here leaves type at 0 and imageUrl, msgId and the permission flags unset.
        if (photoImg == null) {
            error("photoImg对象为空");
            return;
        }

        isOut = photoImg.isOut();
        type = photoImg.getType();
        // For images the URL is first normalized to the "l" form, then switched to the "o" form
        // only if JytEnvConfigs already maps that "o" URL to a local path; showPic records such a
        // mapping, so an original opened once before is shown directly on later visits.
        if (type == 0) {
            this.imageUrl = ImageUtils.getImageForType(photoImg.getImageUrl(), "l");
            final String oImage = ImageUtils.getImageForType(this.imageUrl, "o");
            if (!Validators.isEmpty(JytEnvConfigs.getInstance().getOImage2LocalUrl(oImage))) {
                imageUrl = oImage;
            } else {
                this.imageUrl = ImageUtils.getImageForType(this.imageUrl, "l");
            }
        } else if (type == 1) {
            this.imageUrl = photoImg.getThumbnailPath();
            videoUrl = photoImg.getImageUrl();
        } else {
            this.videoUrl = "";
            this.imageUrl = "";
        }


        msgId = photoImg.getMsgId();
        chatName = photoImg.getChatName();
        businessType = getArguments().getInt(BUSINESS_TYPE, COMMON);
        isOri = getArguments().getBoolean(IS_ORI);
        isAutoPlay = getArguments().getBoolean(IS_AUTO_PLAY);
        position = getArguments().getInt(POSITION);

        // Editing and saving are set for every mode; transfer and location depend on the business
        // mode checks below.
        canEditImg = true;
        canSave = true;
        if (businessType == CHAT_WATCH || businessType == CHAT_HISTORY_WATCH || businessType == CHAT_MERGE_WATCH) {
            canTransfer = true;

            if (businessType == CHAT_WATCH || businessType == CHAT_HISTORY_WATCH) {
                canLocate = true;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        info("onCreateView");

        // The order of calls matters: the thumbnail and video paths must be resolved before
        // initVideoPlayer and setVideoThumbnail use them, and refreshVideoPath sets
        // hasDownloadVideo, which downloadVideo and refreshPercent read.
        View view = inflater.inflate(R.layout.jyt_viewimage_fragment, container, false);
        ButterKnife.bind(this, view);

        initView();
        resetVideoView();
        refreshThumbnailPath();
        refreshVideoPath();
        initVideoPlayer();
        setVideoThumbnail();

        // isAutoPlay is cleared after first use, so a later onCreateView on the same instance only
        // shows the current progress instead of starting the download again.
        if (isAutoPlay) {
            downloadVideo();
            isAutoPlay = false;
        } else {
            refreshPercent();
        }

        initEvent();
        return view;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        info("onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        info("onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        info("onResume");
        // Resume and pause go to the manager registered under this player's key, so only this
        // page's playback is affected; non-video pages return early.
        resumeVideoPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        info("onPause");
        pauseVideoPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        info("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        info("onDestroy");

        // destroyVideoPlayer clears the player callback before releasing, so no player event
        // reaches this fragment during teardown.
        destroyVideoPlayer();
    }


    private void initView() {
        // The image view is switched to a software layer before any drawable is set on it.
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (type == 1) {
            imageView.setVisibility(View.GONE);
            videoRl.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            imageView.setVisibility(View.VISIBLE);
            videoRl.setVisibility(View.GONE);

            // The original-image button shows only for incoming images when isOri was requested
            // and no local copy of the "o" URL is recorded; for example, isOri true with no
            // mapping shows the button, and a recorded mapping hides it.
            final String oImageUrl = ImageUtils.getImageForType(imageUrl, "o");
            final String oImageLocalUrl = JytEnvConfigs.getInstance().getOImage2LocalUrl(oImageUrl);
            debug("原图oImageUrl" + oImageUrl + "      localCacheUrl" + oImageLocalUrl + "       show" + isOri);
            oriText.setText("查看原图");
            if (isOut) {
                btnOriImage.setVisibility(View.GONE);
            } else {
                btnOriImage.setVisibility(isOri && Validators.isEmpty(oImageLocalUrl) ? View.VISIBLE : View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
            videoRl.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the downloaded flag and shows the covering background view; the background catches
     * taps until videoCompleteDownload hides it, and refreshVideoPath, run after this, may set the
     * flag again.
     */
    private void resetVideoView() {
        if (type != 1) {
            return;
        }

        hasDownloadVideo = false;
        videoBackgroundView.setVisibility(View.VISIBLE);

        info("视频封面保存地址：" + saveThumbnailPath + "，视频地址保存地址：" + saveVideoPath);
    }


    private void destroyVideoPlayer() {
        if (type != 1) {
            return;
        }

        if (videoPlayer == null) {
            return;
        }
        // Clearing the callback before releaseAllVideos keeps player events from reaching this
        // fragment while its videos are released.
        videoPlayer.setVideoAllCallBack(null);
        CustomVideoManager.releaseAllVideos(videoPlayer.getKey()); //释放所有
    }


    private void pauseVideoPlayer() {
        if (type != 1) {
            return;
        }

        if (videoPlayer == null) {
            return;
        }
        CustomVideoManager currentVideoManager = CustomVideoManager.instance().get(videoPlayer.getKey());
        if (currentVideoManager != null) {
            currentVideoManager.onPause(videoPlayer.getKey());
        }
    }

    private void resumeVideoPlayer() {
        if (type != 1) {
            return;
        }

        if (videoPlayer == null) {
            return;
        }
        CustomVideoManager currentVideoManager = CustomVideoManager.instance().get(videoPlayer.getKey());
        if (currentVideoManager != null) {
            currentVideoManager.onResume(videoPlayer.getKey());
        }
    }


    /**
     * Resolves a local thumbnail file once: a cached path is kept, a local imageUrl is used as is,
     * a remote imageUrl is downloaded by Glide, and with no imageUrl a frame at time 0 is taken
     * from the video.
     */
    private void refreshThumbnailPath() {
        if (type != 1) {
            return;
        }

        if (!Validators.isEmpty(saveThumbnailPath)) {
            info("视频封面地址本地已经存在，无需重新获取");
            return;
        }

        if (!Validators.isEmpty(imageUrl)) {
            //获得封面的地址
            if (!imageUrl.startsWith("http")) {
                saveThumbnailPath = imageUrl;
            } else {
                // Glide.with(this) ties the download to this fragment's lifecycle; on success the
                // path is stored and setVideoThumbnail runs again to replace the placeholder,
                // while a failure is ignored and the placeholder stays.
                Glide.with(this).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        saveThumbnailPath = resource.getAbsolutePath();
                        info("视频封面本地保存的地址：" + saveThumbnailPath);
                        setVideoThumbnail();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
            }
        } else {
            // The frame is cached in videoDir as the MD5 of the encoded video URL plus ".jpg", so
            // a file that already exists is reused without decoding the video again; a failed save
            // clears the path so setVideoThumbnail falls back to the placeholder.
            String documentUrl = FileUtils.encodeDocumentUrl(videoUrl);
            String fileName = SecurityUtils.encodeByMD5(documentUrl) + ".jpg";
            saveThumbnailPath = videoDir + fileName;
            if (!new File(saveThumbnailPath).exists()) {
                Bitmap videoFrame = FileUtils.getVideoThumbnail(videoUrl, 0L);
                if (videoFrame != null && !FileUtils.saveVideoThumbnail(saveThumbnailPath, videoFrame)) {
                    saveThumbnailPath = "";
                }
            }
        }
        info("视频封面本地保存的地址：" + saveThumbnailPath);
    }

    /**
     * Works out where the video lives locally and whether it is complete; this sets
     * hasDownloadVideo, which decides between playing at once and downloading.
     */
    private void refreshVideoPath() {
        if (type != 1) {
            return;
        }

        if (!Validators.isEmpty(videoUrl)) {
            long realSize = 0;
            if (photoImg != null) {
                realSize = photoImg.getRealSize();
            }
            // A video URL not starting with "http" is treated as a local file and counts as
            // downloaded as soon as it exists.
            if (!videoUrl.startsWith("http")) {
                saveVideoPath = videoUrl;
                File videoFile = new File(saveVideoPath);
                if (videoFile.exists()) {
                    hasDownloadVideo = true;
                }
            } else {
                String suffix = FileUtils.getExtension(videoUrl);  //获取后缀名字
                debug("要打开的视频类型：" + suffix);
                String fileUrl = videoUrl;
                fileUrl = FileUtils.encodeDocumentUrl(fileUrl);
                debug("--视频网络地址：" + fileUrl);
                // The local name is the MD5 of the encoded URL plus its extension, e.g. a URL
                // ending in ".mp4" becomes "<md5>.mp4" in videoDir, so every page for the same URL
                // finds the same file.
                String fileName = SecurityUtils.encodeByMD5(fileUrl) + (Validators.isEmpty(suffix) ? "" : "." + suffix);
                saveVideoPath = videoDir + fileName;
                File videoFile = new File(saveVideoPath);
                String msgKey = photoImg == null ? "" : photoImg.getMsgId();
                // An existing file counts as complete if its size equals realSize, or if realSize
                // is 0 and no download task is registered for this message; this keeps a file
                // still being written by a running task from being taken as finished.
                if (videoFile.exists() && ((realSize == 0 && (ViewImageActivity.videoDownloadTaskMap == null || ViewImageActivity.videoDownloadTaskMap.isEmpty() || ViewImageActivity.videoDownloadTaskMap.get(msgKey) == null)) || FileUtils.getFileSize(videoFile) == realSize)) {
                    hasDownloadVideo = true;
                }
            }
        }

        info("视频本地保存的地址：" + saveVideoPath);
        info("视频是否已下载完成：" + hasDownloadVideo);
    }


    private void initVideoPlayer() {
        if (type != 1) {
            return;
        }

        // On screens with a notch the return button is moved down by the status bar height so it
        // is not covered.
        if (DisplayUtils.hasNotch(context)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoReturnBtn.getLayoutParams();
            layoutParams.topMargin = AppConstants.statusBarHeight;
            videoReturnBtn.setLayoutParams(layoutParams);
        }

        info("原视频地址：" + videoUrl);
        // The player starts on the remote URL; videoCompleteDownload later points it at the local
        // file.
        videoPlayer.setUp(videoUrl, true, "");
        videoPlayer.setIsTouchWiget(false);//全局控制手势滑动
        videoPlayer.setThumbPlay(true);//封面模式

        // Every callback here only logs the player event.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                info("onStartPrepared");
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                info("onPrepared");
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                info("onClickStartIcon");
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                info("onClickStartError");
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                info("onClickStop");
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                info("onClickStopFullscreen");
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                info("onClickResume");
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                info("onClickResumeFullscreen");
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                info("onClickSeekbar");
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                info("onClickSeekbarFullscreen");
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                info("onAutoComplete");
            }

            @Override
            public void onComplete(String url, Object... objects) {
                info("onComplete");
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                info("onEnterFullscreen");
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                info("onQuitFullscreen");
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                info("onQuitSmallWidget");
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
                info("onEnterSmallWidget");
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                info("onTouchScreenSeekVolume");
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
                info("onTouchScreenSeekPosition");
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
                info("onTouchScreenSeekLight");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                info("onPlayError");
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                info("onClickStartThumb");
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                info("onClickBlank");
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                info("onClickBlankFullscreen");
            }
        });

        // Position and the tag built from TAG and msgId identify this player among the pages of
        // the viewer.
        videoPlayer.setPlayPosition(position);
        videoPlayer.setPlayTag(TAG + msgId);
    }

    /**
     * Builds a new ImageView on every call and hands it to the player as its cover; it runs from
     * onCreateView and again from the Glide thumbnail callback, and uses the loading placeholder
     * when the file cannot be decoded.
     */
    private void setVideoThumbnail() {
        if (type != 1) {
            return;
        }

        if (videoPlayer == null) {
            return;
        }

        ImageView imageView = new ImageView(context);
        Bitmap previewBitmap = BitmapUtils.getBitmapFromFile(saveThumbnailPath);
        if (previewBitmap != null) {
            imageView.setImageBitmap(previewBitmap);
        } else {
            imageView.setImageResource(R.mipmap.jyt_loading_square);
        }
        videoPlayer.setThumbImageView(imageView);
    }


    /**
     * Shows the current download state without starting anything: a finished video is made
     * playable, a running task has its percent shown with play buttons hidden, and otherwise the
     * play buttons are shown.
     */
    private void refreshPercent() {
        if (type != 1) {
            return;
        }

        if (hasDownloadVideo) {
            videoCompleteDownload();
        } else {
            final DownLoadDocTask downLoadDocTask = ViewImageActivity.videoDownloadTaskMap.get(msgId);
            if (downLoadDocTask != null) {
                info("正在下载视频");
                videoPercentTv.setVisibility(View.VISIBLE);
                setPercentText(downLoadDocTask.getPercent());
                videoPlayer.getBigPlayBtn().setVisibility(View.GONE);
                videoPlayer.getSmallPlayBtn().setVisibility(View.GONE);

                // Rebinding the task's callbacks sends its progress and completion to this view
                // instead of the one that started the download.
                setDownloadCallback(downLoadDocTask);
            } else {
                info("还未开始下载视频");
                videoPercentTv.setVisibility(View.GONE);
                videoPlayer.getBigPlayBtn().setVisibility(View.VISIBLE);
                videoPlayer.getSmallPlayBtn().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on auto-play or a tap in the center square: a finished video is made playable at once,
     * otherwise the play buttons are hidden and a download is joined or started.
     */
    private void downloadVideo() {
        if (type != 1) {
            return;
        }

        if (hasDownloadVideo) {
            info("视频已下载，直接播放");
            completeVideoDownload();
        } else {
            videoPercentTv.setVisibility(View.VISIBLE);
            videoPlayer.getBigPlayBtn().setVisibility(View.GONE);
            videoPlayer.getSmallPlayBtn().setVisibility(View.GONE);

            // With no registered task, a file at saveVideoPath is a leftover that refreshVideoPath
            // did not accept as complete, so it is deleted and the count starts at 0%.
            if (ViewImageActivity.videoDownloadTaskMap.get(msgId) == null) {
                File videoFile = new File(saveVideoPath);
                if (videoFile.exists()) {
                    FileUtils.deleteFile(videoFile.getAbsolutePath());
                }
                setPercentText(0);
            } else {
                setPercentText(ViewImageActivity.videoDownloadTaskMap.get(msgId).getPercent());
            }
            downloadingVideo();
        }
    }

    /**
     * Points the player at the local file, removes the covering background and the percent text,
     * and shows the play buttons; refreshPercent calls it directly without posting any event.
     */
    private void videoCompleteDownload() {
        hasDownloadVideo = true;
        videoPlayer.setUp(saveVideoPath, true, "");
        videoBackgroundView.setVisibility(View.GONE);
        videoPercentTv.setVisibility(View.GONE);
        videoPlayer.getBigPlayBtn().setVisibility(View.VISIBLE);
        videoPlayer.getSmallPlayBtn().setVisibility(View.VISIBLE);
    }

    /**
     * Marks the video playable and posts a VideoPercentMessage for msgId on EventBus so other
     * subscribers learn of the completion.
     */
    private void completeVideoDownload() {
        videoCompleteDownload();
        EventBus.getDefault().post(new VideoPercentMessage(1, msgId, 0.0));
    }

    /**
     * If the manager for the player's key is gone, for example after releaseAllVideos, the player
     * is set up again and then re-pointed to the local file before starting; this order matters
     * because initVideoPlayer sets the remote URL.
     */
    public void playVideo() {
        if (videoPlayer != null) {
            CustomVideoManager currentVideoManager = CustomVideoManager.instance().get(videoPlayer.getKey());
            if (currentVideoManager == null) {
                error("播放视频时发现videoManager为空，重新初始化播放器");
                initVideoPlayer();
                videoCompleteDownload();
            }
            videoPlayer.clickStartButton();
        }
    }

    private void setPercentText(int percent) {
        videoPercentTv.setText(percent + "%");

    }

    /**
     * Joins the task registered for msgId or creates one and registers it before it starts, so a
     * recreated page finds it; only a newly created task is executed, because an AsyncTask can run
     * only once.
     */
    private void downloadingVideo() {
        if (type != 1) {
            return;
        }

        boolean addTask = false;
        DownLoadDocTask downLoadDocTask = ViewImageActivity.videoDownloadTaskMap.get(msgId);
        if (downLoadDocTask == null) {
            addTask = true;
            downLoadDocTask = new DownLoadDocTask(new WeakReference<>(context), false, null);
            ViewImageActivity.videoDownloadTaskMap.put(msgId, downLoadDocTask);
        } else {
            setPercentText(downLoadDocTask.getPercent());
        }
        setDownloadCallback(downLoadDocTask);
        if (addTask) {
            Params params = new Params(FileUtils.encodeDocumentUrl(videoUrl));
            Params params2 = new Params(saveVideoPath);
            // The thread pool executor lets this download run alongside other AsyncTasks instead
            // of queuing on the default serial executor; the first parameter is the encoded source
            // URL and the second the destination path.
            downLoadDocTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params, params2);
        }
    }

    /**
     * Replaces the task's callbacks, so the fragment that bound last receives them; success,
     * failure and cancel all remove msgId from the map so a later tap starts a fresh download.
     */
    private void setDownloadCallback(final DownLoadDocTask downLoadDocTask) {
        if (downLoadDocTask == null) {
            return;
        }

        downLoadDocTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                debug("视频下载成功");
                if (ViewImageActivity.videoDownloadTaskMap != null) {
                    ViewImageActivity.videoDownloadTaskMap.remove(msgId);
                }

                completeVideoDownload();
            }
        });

        downLoadDocTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                debug("视频下载失败");
                if (ViewImageActivity.videoDownloadTaskMap != null) {
                    ViewImageActivity.videoDownloadTaskMap.remove(msgId);
                }
                ToastUtils.displayTextLong(ToastUtils.WARNING, "视频下载失败");
                // A failed download deletes the partial file so a later check cannot mistake it
                // for a complete video.
                FileUtils.deleteFile(saveVideoPath);
                videoPercentTv.setVisibility(View.GONE);
                videoPlayer.getBigPlayBtn().setVisibility(View.GONE);
                videoPlayer.getSmallPlayBtn().setVisibility(View.GONE);
            }
        });

        downLoadDocTask.setCallback(new DownLoadDocTask.Callback() {
            @Override
            public void onProgress(int percent) {
                info("onProgress：" + percent);
                setPercentText(percent);
            }

            @Override
            public void onCanceled(String saveFilePath) {
                if (ViewImageActivity.videoDownloadTaskMap != null) {
                    ViewImageActivity.videoDownloadTaskMap.remove(msgId);
                }
                FileUtils.deleteFile(saveFilePath);
                videoPercentTv.setVisibility(View.GONE);
                videoPlayer.getBigPlayBtn().setVisibility(View.GONE);
                videoPlayer.getSmallPlayBtn().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires taps: a tap on the image closes via videoCallback, and a long press rebuilds the image
     * menu and shows it, returning false so the event is not consumed.
     */
    private void initEvent() {
        imageView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (videoCallback != null) {
                    videoCallback.closeVideo();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                result = null;
                createImageDialogItems();
                decodeImage(bitmapForSave);
                return false;
            }
        });

        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (videoCallback != null) {
                    videoCallback.closeVideo();
                }
            }
        };
        videoReturnBtn.setOnClickListener(noDoubleClickListener);
        videoBackgroundView.setOnClickListener(noDoubleClickListener);

        // The background has both a click listener that closes and this touch listener; returning
        // true on ACTION_DOWN inside the centered square consumes the gesture so the close click
        // does not fire. For example, width 1080 and dp60 180 give leftDp 450, so x from 450 to
        // 630 counts; height 1920 gives topDp 870, so y from 870 to 1050.
        videoBackgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    float width = v.getWidth();
                    float height = v.getHeight();
                    info("onTouch---x：" + x + "，y：" + y + "，width：" + width + "，height：" + height);
                    float leftDp = (width - dp60) / 2;  //距离左边的距离
                    float topDp = (height - dp60) / 2;   //距离上面的距离
                    if (leftDp <= x && x <= width - leftDp && topDp <= y && y <= height - topDp) {
                        info("点击了播放按钮");
                        downloadVideo();
                        return true;
                    }
                }
                return false;
            }
        });

        // A long press on the player or on its cover opens the video menu, and a click on the
        // cover starts playback.
        if (videoPlayer != null) {
            videoPlayer.setLongClickCallback(new VideoPlayer.LongClickCallback() {
                @Override
                public void onLongClick() {
                    createVideoDialogItems();
                }
            });

            if (videoPlayer.getThumbImageViewLayout() != null) {
                videoPlayer.getThumbImageViewLayout().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        createVideoDialogItems();
                        return true;
                    }
                });

                videoPlayer.getThumbImageViewLayout().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        videoPlayer.clickStartButton();
                    }
                });
            }
        }

        // Switches imageUrl to the "o" form and downloads it; progress comes back through
        // ProgressInterceptor, sendProgress and the handler, starting from the "0%" shown here.
        btnOriImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oriText.setText("0%");
                imageUrl = ImageUtils.getImageForType(imageUrl, "o");
                debug("点击原图后的图片地址" + imageUrl);
                downLoadImage();
            }
        });
    }

    /**
     * Passes progress through the handler so the button text is updated on the handler's thread
     * rather than on the thread that reports progress.
     */
    private void sendProgress(int progress) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    /**
     * The handler is created in a field initializer, so it binds to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int progress = (int) msg.obj;
                    // At 100 the text reads "已完成" and the button hides after 1000 ms; any other
                    // value keeps the button visible with the percentage, e.g. 42 shows "42%".
                    if (progress == 100) {
                        oriText.setText("已完成");
                        oriText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnOriImage.setVisibility(View.GONE);
                            }
                        }, 1000);
                    } else {
                        btnOriImage.setVisibility(View.VISIBLE);
                        oriText.setText(progress + "%");
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Rebuilds both lists from scratch so entries from an earlier long press or the video menu do
     * not remain; the popup itself is shown later by decodeImage.
     */
    private void createImageDialogItems() {
        itemNameList.clear();
        itemClickList.clear();

        if (canTransfer) {
            itemNameList.add("转发");
            itemClickList.add(new OnPopupItemClick() {
                @Override
                public void onClick() {
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    // Transfer needs a host activity that implements Callback; otherwise the item
                    // does nothing.
                    if (!(context instanceof Callback)) {
                        return;
                    }

                    File cacheFile = getCacheFile();
                    String path = "";
                    // A remote image is forwarded by its "m" form URL, a local one by the cached
                    // file path; the last argument is true when the URL is in its "o" form.
                    if (imageUrl.startsWith("http")) {
                        path = ImageUtils.getImageForType(imageUrl, "m");
                    } else {
                        path = cacheFile != null ? cacheFile.getAbsolutePath() : "";
                    }
                    String tempPath = cacheFile != null ? cacheFile.getAbsolutePath() : "";
                    ((Callback) context).transferImg(path, tempPath, imageUrl.contains("/o."));
                }
            });
        }

        // GIF URLs get no edit entry.
        boolean isGif = FileUtils.isGif(imageUrl);  //gif 不能编辑
        if (canEditImg && !isGif) {
            itemNameList.add("编辑");
            itemClickList.add(new OnPopupItemClick() {
                @Override
                public void onClick() {
                    // from is 1 in the three chat modes and 0 otherwise; the item does nothing
                    // until a cached file exists, and the edited result goes to the public DCIM
                    // directory when read permission is granted, else to the edit directory, with
                    // request code 22.
                    int from = businessType == CHAT_WATCH || businessType == CHAT_HISTORY_WATCH || businessType == CHAT_MERGE_WATCH ? 1 : 0;
                    File cacheFile = getCacheFile();
                    if (cacheFile == null) {
                        return;
                    }
                    Uri uri = Uri.fromFile(cacheFile);
                    String tempSaveFilePath = FileUtils.getImageEditDir(getContext()) + System.currentTimeMillis() + ".jpg";
                    boolean isRead = PermissionManager.checkReadExternalPermission(context);
                    String saveFilePath = isRead ? FileUtils.getPublicDcimDir(getContext()) + System.currentTimeMillis() + ".jpg" : tempSaveFilePath;
                    IMGEditActivity.startActivityForResult(context, from, uri, tempSaveFilePath, saveFilePath, 22);
                }
            });
        }

        itemNameList.add("保存图片");
        // The bitmap is extracted again on each press, so the loaded image replaces the placeholder.
        // For a TransitionDrawable, layer 1 holds the loaded image; for a GIF, only the first frame is taken.
        bitmapForSave = null;
        if (bitmapForSave == null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                TransitionDrawable td = (TransitionDrawable) drawable;
                if (td.getNumberOfLayers() > 1) {
                    Drawable currentDrawable = td.getDrawable(1);  //背景层是0
                    if (currentDrawable instanceof BitmapDrawable) {
                        bitmapForSave = ((BitmapDrawable) currentDrawable).getBitmap();
                    }
                }
            } else if (drawable instanceof GifDrawable) {
                bitmapForSave = ((GifDrawable) drawable).getFirstFrame();
            } else if (drawable instanceof BitmapDrawable) {
                bitmapForSave = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmapForSave = BitmapUtils.drawableToBitmap(drawable);
            }
        }
        itemClickList.add(new OnPopupItemClick() {
            @Override
            public void onClick() {
                // Saves to the public image directory when read permission is granted, else to the
                // download directory, under the current time in milliseconds plus ".jpg".
                String path = imageDownloadDir;
                boolean isRead = PermissionManager.checkReadExternalPermission(context);
                path = isRead ? sdCardImageDir : path;
                String pathName = path + new Date().getTime() + ".jpg";
                //避免在图片ImageView报错情况下，进行图片保存操作出现空指针错误
                boolean isSaveSuc = false;
                // A cached file is copied byte for byte; only without one is the extracted bitmap
                // encoded as PNG.
                if (filePic != null) {
                    isSaveSuc = BitmapUtils.savePicCache2FileName(filePic.getPath(), pathName);
                } else {
                    isSaveSuc = BitmapUtils.saveBitmap2FileName(bitmapForSave, pathName, Bitmap.CompressFormat.PNG);
                }

                if (isSaveSuc) {
                    // Scanning the new file lets the gallery list it right away.
                    MediaScannerConnection.scanFile(context, new String[]{pathName}, null, null);
                    ToastUtils.displayTextShort(ToastUtils.SUCCESS, "成功保存到相册");
                } else {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "图片保存失败");
                }
            }
        });

        // Jumping to the chat also goes through the host Callback and does nothing when the host
        // does not implement it.
        if (canLocate) {
            itemNameList.add("定位到聊天位置");
            itemClickList.add(new OnPopupItemClick() {
                @Override
                public void onClick() {
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    if (!(context instanceof Callback)) {
                        return;
                    }

                    ((Callback) context).jumpToChat(msgId);
                }
            });
        }
    }

    /**
     * Shows nothing until the video is downloaded, so a long press on an unfinished video opens no
     * menu; unlike the image menu, this method shows its popup itself.
     */
    private void createVideoDialogItems() {
        if (!hasDownloadVideo) {
            return;
        }

        itemClickList.clear();
        itemNameList.clear();

        if (canTransfer) {
            itemNameList.add("转发");
            itemClickList.add(new OnPopupItemClick() {
                @Override
                public void onClick() {
                    transferVideoMsg();
                }
            });
        }

        if (canSave) {
            itemNameList.add("保存视频");

            itemClickList.add(new OnPopupItemClick() {
                @Override
                public void onClick() {
                    //提供一个习惯性的视频保存地址
                    String saveFilePath = createSaveVideoPath(context);
                    if (!Validators.isEmpty(saveVideoPath)) {
                        if (BitmapUtils.savePicCache2FileName(saveVideoPath, saveFilePath)) {
                            FileUtils.notifyRefreshAlbum(context, saveFilePath);
                            ToastUtils.displayTextLong(ToastUtils.SUCCESS, "保存视频成功");
                        } else {
                            ToastUtils.displayTextLong(ToastUtils.ERROR, "保存视频失败");
                        }
                    } else {
                        ToastUtils.displayTextLong(ToastUtils.ERROR, "保存视频失败");
                    }
                }
            });
        }

        if (canLocate) {
            itemNameList.add("定位到聊天位置");
            itemClickList.add(new OnPopupItemClick() {
                @Override
                public void onClick() {
                    locationVideoMsg();
                }
            });
        }

        String[] items = itemNameList.toArray(new String[]{});
        PopupWindowUtils.show(context, items, itemClickList, true, null, true).show();
    }

    /**
     * Sends the current video to the transfer flow; it first ensures a thumbnail file exists by
     * taking a frame at time 0 under the same MD5 name refreshThumbnailPath uses.
     */
    private void transferVideoMsg() {
        //没有缓存地址，缓存一下保存视频封面，避免错误
        if (Validators.isEmpty(saveThumbnailPath)) {
            String fileUrl = videoUrl;
            fileUrl = FileUtils.encodeDocumentUrl(fileUrl);
            String fileName = SecurityUtils.encodeByMD5(fileUrl) + ".jpg";
            saveThumbnailPath = videoDir + fileName;
            Bitmap videoFrame = FileUtils.getVideoThumbnail(videoUrl, 0L);
            if (videoFrame != null && !FileUtils.saveVideoThumbnail(saveThumbnailPath, videoFrame)) {
                saveThumbnailPath = "";
            }
        }

        // Size is read from the local file and also formatted for display; the new id names the
        // compressed thumbnail and the outgoing message.
        long realFileSize = FileUtils.getFileSize(new File(saveVideoPath));
        String showFileSize = FileSize.format(realFileSize);
        String tempSaveFileName = UUIDUtils.createId();

        String realPath = saveVideoPath;
        String thumbnailPath = saveThumbnailPath;
        String picTips = "";
        // When both the video and its thumbnail are remote URLs they are forwarded as they are,
        // and only the picture tips come from the local thumbnail; otherwise the thumbnail is
        // compressed into the chat image directory under the new id.
        if (!Validators.isEmpty(videoUrl) && videoUrl.startsWith("http")
                && !Validators.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            info("网络视频，无需重新上传");
            realPath = videoUrl;
            thumbnailPath = imageUrl;
            picTips = ImageUtils.getImageTips(saveThumbnailPath);
        } else {
            info("非网络视频，需重新上传");
            picTips = compressVideoThumbnail(tempSaveFileName, saveThumbnailPath);
        }

        sendVideoMsg(tempSaveFileName, realPath, thumbnailPath, picTips, realFileSize, showFileSize, FileUtils.getVideoDuration(saveVideoPath));
    }

    /**
     * Builds a TransferVideoMsg and posts it on EventBus; an empty id is replaced by a new UUID,
     * and that id fills both of its id slots in the constructor.
     */
    public void sendVideoMsg(String tempSaveFileName, String realPath, String thumbnailPath, String picTips, long realFileSize, String showFileSize, long duration) {
        //初始化UUID
        if (Validators.isEmpty(tempSaveFileName)) {
            tempSaveFileName = UUIDUtils.createId();
        }
        TransferVideoMsg videoMsg = new TransferVideoMsg(tempSaveFileName, chatName, tempSaveFileName, realPath, thumbnailPath);
        videoMsg.setPicTips(picTips);
        videoMsg.setRealFileSize(realFileSize);
        videoMsg.setShowFileSize(showFileSize);
        videoMsg.setDuration(duration);

        EventBus.getDefault().post(videoMsg);
    }


    /**
     * Returns an empty string when there is no context; otherwise picks the public directory when
     * read permission is granted, else videoDir, and appends the current time in milliseconds and
     * ".mp4".
     */
    private String createSaveVideoPath(Context context) {
        if (context == null) {
            return "";
        }

        String path = videoDir;
        boolean isRead = PermissionManager.checkReadExternalPermission(context);
        path = isRead ? sdCardImageDir : path;
        return path + System.currentTimeMillis() + ".mp4";
    }

    private void locationVideoMsg() {
        if (videoCallback != null) {
            videoCallback.locationVideoMsg(msgId);
        }
    }

    /**
     * Returns an empty string when there is no thumbnail path; otherwise returns the tips produced
     * by ImageCuttingUtils for the compressed copy.
     */
    private String compressVideoThumbnail(String tempSaveFileName, String saveThumbnailPath) {
        String picTips = "";
        if (!Validators.isEmpty(saveThumbnailPath)) {
            Uri uri = Uri.fromFile(new File(saveThumbnailPath));
            picTips = ImageCuttingUtils.compressAndCutImage(context, imageTempDir, chatImageDir, tempSaveFileName, uri.getPath(), false);
        }
        return picTips;
    }

    /**
     * Shows the image popup built by createImageDialogItems.
     */
    private void decodeImage(final Bitmap data) {
        initDialog();
    }

    private void dealQRResult() {
    }

    /**
     * Labels become an array while the click list is passed as is, so the two must stay
     * index-aligned.
     */
    private void initDialog() {
        String[] items = itemNameList.toArray(new String[]{});
        PopupWindowUtils.show(context, items, itemClickList, true, null, true).show();
    }


    /**
     * 将ISO-8859-1可编码的字符串按GB2312重新解码
     */
    private String recode(String s) {
        String formart = "";

        try {
            // If every character fits ISO-8859-1, its bytes are read again as GB2312; otherwise
            // the string is returned unchanged, and if the encoding is unsupported the empty
            // initial value is returned.
            boolean isAsciiString = Charset.forName("ISO-8859-1").newEncoder().canEncode(s);
            if (isAsciiString) {
                formart = new String(s.getBytes("ISO-8859-1"), "GB2312");
                LogUtils.debug(TAG, "ISO8859-1：" + formart);
            } else {
                formart = s;
                LogUtils.debug(TAG, "stringExtra：" + s);
            }
            return formart;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return formart;
    }


    /**
     * Null until a local image file is known.
     */
    public File getCacheFile() {
        return filePic;
    }

    /**
     * Public save that reuses an already extracted bitmap, falling back to extraction only when
     * none exists; the target directory and name are chosen as in the popup save action.
     */
    public void saveImg() {
        //避免在图片ImageView报错情况下，进行图片保存操作出现空指针错误
        if (bitmapForSave == null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                TransitionDrawable td = (TransitionDrawable) drawable;
                if (td.getNumberOfLayers() > 1) {
                    Drawable currentDrawable = td.getDrawable(1);  //背景层是0
                    if (currentDrawable instanceof BitmapDrawable) {
                        bitmapForSave = ((BitmapDrawable) currentDrawable).getBitmap();
                    }
                }
            } else if (drawable instanceof GifDrawable) {
                bitmapForSave = ((GifDrawable) drawable).getFirstFrame();
            } else if (drawable instanceof BitmapDrawable) {
                bitmapForSave = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmapForSave = BitmapUtils.drawableToBitmap(drawable);
            }
        }

        String path = imageDownloadDir;
        boolean isRead = PermissionManager.checkReadExternalPermission(context);
        path = isRead ? sdCardImageDir : path;
        String pathName = path + new Date().getTime() + ".jpg";
        boolean succeed = false;
        if (filePic != null) {
            succeed = BitmapUtils.savePicCache2FileName(filePic.getPath(), pathName);
        } else {
            succeed = BitmapUtils.saveBitmap2FileName(bitmapForSave, pathName, Bitmap.CompressFormat.PNG);
        }

        if (succeed) {
            FileUtils.notifyRefreshAlbum(context, pathName);
            ToastUtils.displayTextShort(ToastUtils.SUCCESS, "成功保存到相册");
        } else {
            ToastUtils.displayTextShort(ToastUtils.ERROR, "图片保存失败");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        debug("onViewCreated");
        // For outgoing images local copies are tried in order: "o" under the local id, then "l";
        // only when neither exists is the image downloaded, using the "l" form unless the "o" URL
        // already maps to a local file.
        if (isOut) {
            final String oImageLocalPath = chatImageDir + photoImg.getLocalId() + "/" + "o";
            final File oImageFile = new File(oImageLocalPath);
            if (oImageFile.exists()) {
                filePic = oImageFile;
            } else {
                final String lImageLocalPath = chatImageDir + photoImg.getLocalId() + "/" + "l";
                final File lImageFile = new File(lImageLocalPath);
                if (lImageFile.exists()) {
                    filePic = lImageFile;
                } else {
                    final String oImage = ImageUtils.getImageForType(imageUrl, "o");

                    if (Validators.isEmpty(JytEnvConfigs.getInstance().getOImage2LocalUrl(oImage))) {
                        imageUrl = ImageUtils.getImageForType(imageUrl, "l");
                    }
                    downLoadImage();
                }
            }
            // showPic runs in every outgoing case, showing the local file or starting a network
            // load of imageUrl.
            showPic();
        } else {
            final String oImage = ImageUtils.getImageForType(imageUrl, "o");
            final String oImageLocalUrl = JytEnvConfigs.getInstance().getOImage2LocalUrl(oImage);
            // Incoming images use the "l" form unless the original was requested and a local copy
            // of the "o" URL is recorded.
            if (!isOri || Validators.isEmpty(oImageLocalUrl)) {
                imageUrl = ImageUtils.getImageForType(imageUrl, "l");
            }
            downLoadImage();
        }
    }

    /**
     * Displays either the network URL or the cached file; for a cached "o" URL the local path is
     * recorded in JytEnvConfigs, which later makes initView hide the original button and onCreate
     * start on the original.
     */
    private void showPic() {
        if (filePic == null) {
            debug("未缓存的图片地址" + imageUrl);
            ImageLoader.getImageLoader().loadNet(imageView, imageUrl, new IImageLoader.Options(R.mipmap.jyt_loading_square, R.mipmap.jyt_icon_error));
        } else {
            debug("已缓存的图片url地址" + imageUrl);
            if (imageUrl.contains("/o.")) {
                JytEnvConfigs.getInstance().setOImage2LocalUrl(imageUrl, filePic.getAbsolutePath());
            }
            debug("已缓存的图片地址" + filePic.getAbsolutePath());
            ImageLoader.getImageLoader().loadStorage(imageView, filePic, new IImageLoader.Options(R.mipmap.jyt_loading_square, R.mipmap.jyt_icon_error));
        }
        // The progress listener for this URL is dropped once the picture is handed to the view.
        ProgressInterceptor.removeListener(imageUrl);

    }

    /**
     * Registers a progress listener keyed by URL before Glide starts, then loads the image as a
     * file; success stores filePic and displays it, and failure hides the original button and
     * displays from the network.
     */
    private void downLoadImage() {
        try {

            final RequestOptions options = new RequestOptions().placeholder(R.mipmap.jyt_loading_square).error(R.mipmap.jyt_icon_error).dontAnimate();

            ProgressInterceptor.addListener(imageUrl, new ProgressListener() {

                @Override
                public void onProgress(int progress) {
                    // The listener reads imageUrl when progress arrives, and only "o" form
                    // downloads report progress to the button.
                    if (imageUrl.contains("/o.")) {
                        sendProgress(progress);
                    }
                }
            });
            GlideApp.with(context).asFile().load(imageUrl).apply(options).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    info("onResourceReady");
                    filePic = resource;
                    showPic();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    error("onLoadFailed--errorDrawable：" + errorDrawable);
                    btnOriImage.setVisibility(View.GONE);
                    showPic();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three log helpers skip empty messages and prefix tagName so each instance's lines can be
     * told apart.
     */
    private void debug(String message) {
        if (Validators.isEmpty(message)) {
            return;
        }

        LogUtils.debug(TAG, tagName + "--" + message);
    }

    private void info(String message) {
        if (Validators.isEmpty(message)) {
            return;
        }
        LogUtils.info(TAG, tagName + "--" + message);
    }

    private void error(String message) {
        if (Validators.isEmpty(message)) {
            return;
        }
        LogUtils.error(TAG, tagName + "--"  + message);
    }


    /**
     * Implemented by the host activity for image transfer and jumping to a chat; the fragment
     * checks the activity with instanceof first, so the actions do nothing when it does not
     * implement this interface.
     */
    public interface Callback {
        void transferImg(String path, String tempPath, boolean isOri);

        void jumpToChat(String msgId);
    }


}
