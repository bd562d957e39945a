/*
 * Shows one page of the preview pager: a still image or a video, chosen by the type carried in the
 * ImageItem argument (0 image, 1 video, anything else shows neither). The factory packs the item
 * and its position into the arguments, and onCreate unpacks them. onCreateView binds the views and
 * prepares the video in a fixed order, and onViewCreated starts the image load. Each video helper
 * returns unless type is 1, and the image loader returns unless type is 0, so an instance drives
 * only one of the two views. Taps and the return button are forwarded to the host through
 * VideoCallback.
 */
package com.selmelia.jyt.tool.activity.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.CustomVideoManager;
import com.selmelia.jyt.tool.utils.BitmapUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.view.VideoPlayer;
import com.selmelia.jyt.tool.view.photoview.OnViewTapListener;
import com.selmelia.jyt.tool.view.photoview.PhotoView;

import java.io.File;

public class PreviewImageFragment extends Fragment {
    private static final String TAG = PreviewImageFragment.class.getSimpleName();

    /**
     * Captures this instance's toString() at construction, so log lines from different fragment
     * instances in the same pager can be told apart.
     */
    private String tagName = toString();

    private static final String IMAGE_ITEM = "imageItem";
    private static final String POSITION = "position";
    /**
     * Set from imageItem.type in onCreate, and stays 0 when no item was passed.
     */
    private int type;
    private ImageItem imageItem;
    /**
     * Source for both Glide and the video player, replaced by setImageUrl.
     */
    private String imageUrl;
    /**
     * The pager position from the arguments, later handed to the player as its play position.
     */
    private int position;

    /**
     * Hosting activity, captured in onCreate and used as the context for Glide, the notch check
     * and the cover ImageView.
     */
    private Activity context;

    @BindView(R.id.imageView)
    PhotoView imageView;

    @BindView(R.id.videoRl)
    RelativeLayout videoRl;
    @BindView(R.id.videoPlayer)
    VideoPlayer videoPlayer;
    @BindView(R.id.returnBtnRl)
    RelativeLayout videoReturnBtn;

    private String videoDir;
    /**
     * Cache file for the video's cover frame. It is computed by refreshThumbnailPath and reset to
     * empty when saving fails.
     */
    private String saveThumbnailPath;
    private String saveVideoPath;

    /**
     * Host hooks; this may be null, so every call site checks it before invoking.
     */
    private VideoCallback videoCallback;

    /**
     * Putting the item in the arguments lets it be restored when the system recreates the
     * fragment, which a constructor parameter would not survive.
     */
    public static PreviewImageFragment newInstance(ImageItem imageItem, int position) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(IMAGE_ITEM, imageItem);
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Swaps the source and reloads at once, with a visible effect only for images, since loadImage
     * returns for any other type. It uses the activity and the bound PhotoView, so it needs
     * onCreate and onCreateView to have run.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        loadImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.info(TAG, tagName + "--onCreate");
        this.context = this.getActivity();
        videoDir = FileUtils.getVideoDir(this.getContext());

        if (getArguments() != null) {
            imageItem = (ImageItem) getArguments().getSerializable(IMAGE_ITEM);
            // Without an item, the other fields keep their defaults: type 0, a null URL and
            // position 0.
            if (imageItem == null) {
                return;
            }
            type = imageItem.type;
            imageUrl = imageItem.imagePath;
            position = getArguments().getInt(POSITION);
        }

        destroyVideoPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.info(TAG, tagName + "--onCreateView");
        View v = inflater.inflate(R.layout.jyt_viewimage_fragment, container, false);
        // Binding must come before the init calls below, since each of them dereferences the bound
        // fields.
        ButterKnife.bind(this, v);

        initView();
        // This must run before setVideoThumbnail, which builds a File from saveThumbnailPath; for
        // a video item, a null path would make that constructor throw a NullPointerException.
        refreshThumbnailPath();
        initVideoPlayer();
        setVideoThumbnail();
        initEvent();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image load waits until the view exists, because the Glide target writes straight
        // into the bound PhotoView.
        loadImage();
    }

    @Override
    public void onDestroyView() {
        // Releases the player by its key before the view is torn down; for images it returns at
        // once.
        destroyVideoPlayer();
        super.onDestroyView();
    }

    private void initView() {
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // type 1: video, type 0: image
        if (type == 1) {
            imageView.setVisibility(View.GONE);
            videoRl.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            imageView.setVisibility(View.VISIBLE);
            videoRl.setVisibility(View.GONE);
        } else {
            // An unknown type hides both views, leaving the page blank.
            imageView.setVisibility(View.GONE);
            videoRl.setVisibility(View.GONE);
        }
    }

    private void destroyVideoPlayer() {
        if (type != 1) {
            return;
        }
        // videoPlayer stays null until onCreateView binds it, so calls made earlier, such as the
        // one in onCreate, return here.
        if (videoPlayer == null) {
            return;
        }
        // Video resources are released through CustomVideoManager under the player's key, the same
        // key that pause and resume look up.
        CustomVideoManager.releaseAllVideos(videoPlayer.getKey());
    }

    private void pauseVideoPlayer() {
        if (type != 1) {
            return;
        }
        if (videoPlayer == null) {
            return;
        }
        // Pause and resume look up the manager registered under the player's key and do nothing
        // when none is found.
        CustomVideoManager customVideoManager = CustomVideoManager.instance().get(videoPlayer.getKey());
        if (customVideoManager != null) {
            customVideoManager.onPause(videoPlayer.getKey());
        }
    }

    private void resumeVideoPlayer() {
        if (type != 1) {
            return;
        }
        if (videoPlayer == null) {
            return;
        }
        CustomVideoManager customVideoManager = CustomVideoManager.instance().get(videoPlayer.getKey());
        if (customVideoManager != null) {
            customVideoManager.onResume(videoPlayer.getKey());
        }
    }

    private void refreshThumbnailPath() {
        if (type != 1) {
            return;
        }
        // A path already computed by this instance is reused, so a view recreated after
        // onDestroyView skips the hashing and the disk check.
        if (!Validators.isEmpty(saveThumbnailPath)) {
            LogUtils.info(TAG, "视频封面地址本地已经存在，无需重新获取");
            return;
        }
        // The cache name is the MD5 of the encoded URL, so the same video always maps to the same
        // file: videoDir, then the digest, then .jpg.
        String urlMd5 = SecurityUtils.encodeByMD5(FileUtils.encodeDocumentUrl(imageUrl));
        saveThumbnailPath = videoDir + urlMd5 + ".jpg";
        LogUtils.info(TAG, "视频封面本地地址：" + saveThumbnailPath);
        File thumbnailFile = new File(saveThumbnailPath);
        if (!thumbnailFile.exists()) {
            LogUtils.info(TAG, "视频封面本地文件不存在，重新生成");
            // 重新生成
            Bitmap duration = FileUtils.getVideoThumbnail(imageUrl, 0);
            if (duration != null) {
                boolean result = FileUtils.saveVideoThumbnail(saveThumbnailPath, duration);
                if (!result) {
                    // A failed save clears the path instead of leaving it pointing at a file that
                    // was not written.
                    saveThumbnailPath = "";
                } else {
                    LogUtils.info(TAG, "视频封面重新生成成功");
                }
            }
        }
    }

    private void initVideoPlayer() {
        if (type != 1) {
            return;
        }
        // On notched screens the return button is pushed down by the status bar height so the
        // cutout does not cover it.
        if (DisplayUtils.hasNotch(context)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoReturnBtn.getLayoutParams();
            layoutParams.topMargin = AppConstants.statusBarHeight;
            videoReturnBtn.setLayoutParams(layoutParams);
        }
        videoPlayer.setUp(imageUrl, true, "");
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setThumbPlay(true);
        // 监听
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                // Every callback in this listener only logs its own name, so it traces the
                // player's events without changing playback.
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

        // The page's pager position and this class's TAG are attached to the player together.
        videoPlayer.setPlayPosition(position);
        videoPlayer.setPlayTag(TAG);

    }

    private void initEvent() {
        imageView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A tap on the still image goes to the host, and is dropped when no callback has
                // been set.
                if (videoCallback != null) {
                    videoCallback.click();
                }
            }
        });
        videoReturnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (videoCallback != null) {
                    videoCallback.closeVideo();
                }
            }
        });
        // The click handler is attached only when the player exposes a thumbnail layout; a click
        // starts playback through the player's start-button logic.
        if (videoPlayer != null && videoPlayer.getThumbImageViewLayout() != null) {
            videoPlayer.getThumbImageViewLayout().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    videoPlayer.clickStartButton();
                }
            });
        }
    }

    private void setVideoThumbnail() {
        if (type != 1) {
            return;
        }
        // A new ImageView is built for each call and given to the player as its cover. This local
        // shadows the PhotoView field of the same name.
        ImageView imageView = new ImageView(context);
        Bitmap bitmap;
        // Reads the cached frame when the file exists; otherwise it regenerates and caches the
        // frame the same way refreshThumbnailPath does.
        if (new File(saveThumbnailPath).exists()) {
            bitmap = BitmapUtils.getBitmapFromFile(saveThumbnailPath);
        } else {
            bitmap = FileUtils.getVideoThumbnail(imageUrl, 0);
            if (bitmap != null) {
                boolean result = FileUtils.saveVideoThumbnail(saveThumbnailPath, bitmap);
                if (!result) {
                    saveThumbnailPath = "";
                }
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // When neither source yields a bitmap, the loading placeholder stands in as the cover.
            imageView.setImageResource(R.mipmap.jyt_loading_square);
        }
        videoPlayer.setThumbImageView(imageView);
    }

    private void loadImage() {
        if (type != 0) {
            return;
        }
        // The request is sized to 480 by 480 pixels, so a large photo is decoded scaled down
        // instead of at full resolution. A SimpleTarget has no view to measure and otherwise asks
        // for the original size. dontAnimate turns off transition animation.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.jyt_loading_square)
                .dontAnimate()
                .error(R.mipmap.jyt_icon_error)
                .override(480, 480);

        // Glide.with(context) ties the request to the activity's lifecycle. The target writes the
        // placeholder, the error image or the final bitmap straight into the PhotoView as each
        // stage arrives.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)// 设置配置参数
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Callbacks the host supplies through setVideoCallback. In this class, click comes from a tap
     * on the image and closeVideo from the video return button.
     */
    public interface VideoCallback {

        void closeVideo();

        void locationVideoMsg(String saveVideoDir);

        void click();

    }
}
