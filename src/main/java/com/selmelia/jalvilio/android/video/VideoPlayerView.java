/*
 * Shows a cover image, a play button and a sector progress indicator over a MyVideoView, and plays
 * either local files or web videos downloaded into the video directory. setVideoPath stores the
 * paths and fills the cover. playVideo then finds a local file, downloading it first when needed,
 * and hands it to startPlayVideo, which takes audio focus, sets muting and starts the view after a
 * delay. stopVideo and pauseVideo undo this: they drop the pending start, release focus and unmute
 * the music stream. The focus listener and the request and release helpers share the mAudioFocus
 * flag.
 */
package com.selmelia.jalvilio.android.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.DownLoadVideoTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.VideoRecordUtil;

import java.io.File;

/**
 * VideoView的布局,功能说明：
 * 播放 播放源:
 * 1:如果是本地路径，文件存在则播放本地，否则提示文件不存在
 * 2:如果是网络地址，之前下载的文件存在则直接播放
 * 3:如果未下载且没有网络，提示“请先连接Wifi或蜂窝网络”
 * 4:如果有网络，下载成功后播放；下载失败则提示重新下载
 *
 *显示视频：
  （1）：如果videoThumbnailPath有值，加载缩略图
  （2）：如果videoThumbnailPath为空，读取本地封面，不存在则截取第一帧作为缩略图
 */
public class VideoPlayerView extends RelativeLayout {
    private final static String TAG = "VideoPlayerView";
    private MyVideoView videoView;
    private ImageView playBtn;
    private ImageView background;
    private SectorProgressView progressBar;
    private String videoPath;
    private String videoThumbnailPath;
    private Context context;
    private AudioManager audioManager;
    /**
     * Read only by the download success callback: when true, a finished download shows the play
     * button instead of starting playback.
     */
    private boolean isCanceled = false;
    /**
     * Whether this view holds audio focus. requestAudioFocus and abandonAudioFocus use it to skip
     * repeated requests or releases, and the focus listener keeps it in step with the system.
     */
    private boolean mAudioFocus;

    /**
     * startPlayVideo reads this to decide whether the music stream is muted, so it must be set
     * before playback starts to take effect.
     */
    private boolean isFullScreen = false;

    /**
     * Static, so every instance shares one handler; removeCallbacks with this instance's
     * startRunnable touches only its own pending start.
     */
    private final static Handler handler = new Handler();

    /**
     * The delayed start posted by startPlayVideo, kept so stop and pause can remove it.
     */
    private Runnable startRunnable;

    /**
     * Every gain code sets the flag and every loss code clears it; other codes are only logged.
     * Playback itself is not paused or resumed here.
     */
    OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focus) {
            switch (focus) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    break;
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focus);
                    break;
            }
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and binds the children by id; the layout must hold these
     * four ids with the matching view types, or the casts fail.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LogUtils.debug(TAG,"初始化VideoPlayerView");
        View view = LayoutInflater.from(context).inflate(R.layout.video_player_view, this);
        videoView = (MyVideoView) view.findViewById(R.id.videoView);
        background = (ImageView) view.findViewById(R.id.background);
        progressBar = (SectorProgressView) view.findViewById(R.id.progress);
        playBtn = (ImageView) view.findViewById(R.id.playVideo);
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    public void setPlayBtnVisible(int visibility) {
        playBtn.setVisibility(visibility);
    }

    public void setBackgroundVisible(int visibility) {
        background.setVisibility(visibility);
    }

    public void stopVideo() {
        // The pending start is removed first so that a delayed start cannot begin playback after
        // the stop.
        handler.removeCallbacks(startRunnable);
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        abandonAudioFocus();
        /**
         * 取消静音，恢复系统默认
         */
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void resume() {
        // Delegates to VideoView.resume and, unlike playVideo, does not touch audio focus or
        // muting.
        videoView.resume();
    }

    public void pauseVideo() {
        // Same cleanup as stopVideo, except the player is paused rather than stopped.
        handler.removeCallbacks(startRunnable);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        abandonAudioFocus();
        /**
         * 取消静音，恢复系统默认
         */
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void setVideoPath(String videoThumbnailPath, final String videoPath) {
        // A null video path leaves both stored paths and the cover unchanged.
        if (videoPath == null) {
            return;
        }
        this.videoPath = videoPath;
        this.videoThumbnailPath = videoThumbnailPath;
        // With no thumbnail path, the cover comes from a file derived from the video path. The
        // file is decoded if present; otherwise a frame taken from the video is shown and written
        // to that file for later calls.
        if (Validators.isEmpty(videoThumbnailPath)) {
            String thumbPath = FileUtils.getVideoCoverByVideo(videoPath);
            File file = new File(thumbPath);
            Bitmap bitmap;
            if (file.exists()) {//已有本地封面则直接读取
                bitmap = BitmapFactory.decodeFile(thumbPath);
                if (bitmap != null) {
                    LogUtils.debug(TAG, "缩略图大小：" + bitmap.getWidth() + "X" + bitmap.getHeight());
                    background.setImageBitmap(bitmap);
                }
            } else {
                //系统自带的方法
                bitmap = VideoRecordUtil.getVideoThumbnail(videoPath);
                if (bitmap != null) {
                    LogUtils.debug(TAG, "缩略图大小：" + bitmap.getWidth() + "X" + bitmap.getHeight());
                    background.setImageBitmap(bitmap);
                    VideoRecordUtil.createVideoThumbnail(thumbPath, bitmap);
                }
            }
        } else {
            // Any path starting with http, https included, loads as a URI and anything else as a
            // local file; the gray placeholder shows until loading finishes.
            if (videoThumbnailPath.startsWith("http")) {
            	Glide.with(context).load(Uri.parse(videoThumbnailPath)).placeholder(R.color.color_gray_content).into(background);
            } else {
                Glide.with(context).load(new File(videoThumbnailPath)).placeholder(R.color.color_gray_content).into(background);
            }

        }
    }

    public void playVideo() {
    	if(videoPath == null){
    		return;
    	}
        //保存的视频本地路径
        final String savePath;
        String localVideoPath = videoPath;
        //网络视频先判断本地是否已下载
        if (videoPath.startsWith("http")) {
        	// The local copy is named after the last path segment without its extension. A URL
        	// ending in /v/abc.mp4 gives abc.mp4 in the video directory, so the same URL finds the
        	// earlier download. With no dot in that segment, an id from UUIDUtils.createId() names
        	// the file instead.
        	int index = videoPath.lastIndexOf("/");
        	String fileName = "";
        	if(index != -1){
        		fileName = videoPath.substring(index + 1);
        	}
        	int index2 = fileName.lastIndexOf(".");
        	String videoId = "";
        	if(index2 != -1){
        		videoId = fileName.substring(0, index2);
        	}
            savePath = FileUtils.getVideoDir(context) + (videoId.equals("") ? UUIDUtils.createId() : videoId) + "." + "mp4";
            File file = new File(savePath);
            if (file.exists()) {
                startPlayVideo(savePath);//存在则直接播放
            } else {//不存在则下载
                // Without a network there is no download: a toast is shown and no state changes.
                if (!ContextUtils.hasNetwork(context)) {
                    ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
                    return;
                }
                DownLoadVideoTask downLoadVideoTask = new DownLoadVideoTask(context, false, progressBar);
                // On failure or cancellation the callbacks restore the play button and hide
                // progressBar. A successful, uncancelled download goes straight to startPlayVideo.
                downLoadVideoTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                    @Override
                    public void successCallback(Results rs) {
                        if (!isCanceled) {
                            startPlayVideo(savePath);//下载成功再播放
                        } else {
                            playBtn.setVisibility(VISIBLE);
                            progressBar.setVisibility(INVISIBLE);
                        }

                    }
                });
                downLoadVideoTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                    @Override
                    public void failCallback(Results rs) {
                        playBtn.setVisibility(VISIBLE);
                        progressBar.setVisibility(INVISIBLE);
                        ToastUtils.displayTextShort(context, "视频下载失败，请重新下载");
                    }
                });
                // The arguments are the source URL, then the target file, which is the same
                // savePath the success callback plays from.
                downLoadVideoTask.execute(new Params(videoPath), new Params(savePath));
            }
        } else {//本地路径是否可以播放
            // A local path is played only if the file exists; otherwise the user is asked to
            // record or download it again.
            File file = new File(videoPath);
            if (file.exists()) {
                LogUtils.debug(TAG, "视频本地位置：" + localVideoPath);
                startPlayVideo(localVideoPath);
            } else {
                ToastUtils.displayTextShort(context, "视频文件不存在,请重新录制或下载");
            }

        }
    }

    /**
     * Focus and muting are set before the URI is loaded. The start is posted 500 ms later after
     * any earlier pending start is removed, so repeated calls leave at most one delayed start per
     * view.
     */
    private void startPlayVideo(final String videoPath) {
        /*请求音频焦点*/
    	requestAudioFocus();
    	/*
    	 * 全屏播放时不静音，非全屏播放时静音
    	 */
        if(isFullScreen){
        	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }else{
        	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        videoView.setVideoURI(Uri.parse(videoPath));
        //延迟500毫秒后显示并开始播放
        handler.removeCallbacks(startRunnable);
        startRunnable = new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(VISIBLE);
                videoView.start();
            }
        };
        handler.postDelayed(startRunnable, 500);

        /**
         * 准备完成的回调
         */
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //延迟500毫秒后隐藏背景图
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        background.setVisibility(View.GONE);
                    }
                }, 500);

                try {
					// setLooping can throw IllegalStateException in some player states. The
					// exception is only printed, so the cover is still scheduled to hide.
					mp.setLooping(true);// 设置视频循环播放
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
            }
        });
        /**
         * 播放出错的回调
         */
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The view falls back to the cover and play button and releases focus and muting
                // as stopVideo does; returning true reports the error to VideoView as handled.
                LogUtils.debug(TAG, "播放中出现错误");
                videoView.setVisibility(GONE);
                background.setVisibility(VISIBLE);
                playBtn.setVisibility(VISIBLE);
                videoView.stopPlayback();
                abandonAudioFocus();
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                return true;
            }
        });
        /**
         * 播放完毕的回调，重新开始播放
         */
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.debug(TAG, "播放完毕");
                // Completion reloads the same URI and starts again from the beginning, without the
                // delay or the focus request.
                videoView.setVideoURI(Uri.parse(videoPath));
                videoView.start();
            }
        });
    }
    
    public void resumePlay(){
    	// The cover is shown again before replaying and stays up until the next preparation hides
    	// it.
    	background.setVisibility(View.VISIBLE);
    	playVideo();
    }

    private void requestAudioFocus() {
        int ret;
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        // Transient focus is requested only when not already held. A refused request leaves the
        // flag false, so the next start tries again.
        if (!mAudioFocus) {
            ret = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + ret);
            }
        }


    }

    private void abandonAudioFocus() {
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        // Focus is released only while held, so repeated stop or pause calls make one release
        // call.
        if (mAudioFocus) {
            audioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }

    public SectorProgressView getProgressBar() {
        return progressBar;
    }

    public MyVideoView getVideoView() {
        return videoView;
    }

    public ImageView getPlayBtn() {
        return playBtn;
    }

    public ImageView getbackGround() {
        return background;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(boolean isCanceled) {
        // This affects only a download still in progress; playback that has already started is not
        // stopped.
        this.isCanceled = isCanceled;
    }

    public void setIsFullScreen(boolean isFullScreen) {
    	this.isFullScreen = isFullScreen;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }
}
