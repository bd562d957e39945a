/*
 * Plays one voice message at a time and keeps the two image views and the countdown text of that
 * message in step with playback. playVoiceByUrl turns an http URL into a local cache path,
 * downloading the file on a worker thread first if it is missing, then hands off to
 * playVoiceByLocalUrl, which either starts or stops playback. The shown buttons, the running
 * animation, the countdown timer, the isPlaying flag and the side type are shared state. The
 * completion listener, the failure path, pause, stop and the audio focus listener all reset that
 * state the same way. Audio focus is requested before playback and given up on each path that ends
 * it.
 */
package com.selmelia.jyt.tool.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.VoiceCountDownTimer;

import java.io.File;

/**
 * @ClassName : MediaPlayerModel
 * @Description : 播放录音通用类
 */
public class MediaPlayerModel {

    private String TAG = "MediaPlayerModel";

    /** 计时器 */
    private VoiceCountDownTimer countDownTimer;

    /** 媒体播放器 */
    private MediaPlayer mediaPlayer;

    /** 消息处理器，通过主线程处理播放界面的更新操作 */
    private Handler handler;

    /** 在播放录音的之前的图片Btn */
    private ImageView beforeImageBtn;

    /** 在播放录音的之后的图片Btn */
    private ImageView afterImageBtn;

    /** 在播放的动画 */
    private AnimationDrawable animationDrawable;

    /** 正在播放标识 */
    private boolean isPlaying;

    /** 左边播放之前的Btn图片，暂停录音 */
    private int leftBeforeBtnPauseId;

    /** 左边播放之前的Btn图片，开始录音 */
    private int leftBeforeBtnPlayId;

    /** 左边播放之后，没开始播放的图片 */
    private int leftAfterBtnImgId;

    /** 左边播放之后，播放的动画 */
    private int leftAfterBtnAnimId;

    /** 右边播放之前的Btn图片，暂停录音 */
    private int rightBeforeBtnPauseId;

    /** 右边播放之前的Btn图片，开始录音 */
    private int rightBeforeBtnPlayId;

    /** 右边播放之后，没开始播放的图片 */
    private int rightAfterBtnImgId;

    /** 右边播放之后，播放的动画 */
    private int rightAfterBtnAnimId;

    /** 当前播放的类型，0为左边，1为右边 */
    private int type = -1;

    /**
     * Obtained once in the constructor from the given context and used only to request and abandon
     * focus.
     */
    private AudioManager mAudioManager;

    /** 当前AudioFocus标识 */
    private boolean mAudioFocus;

    /**
     * Must run on a thread with a Looper, usually the main thread, because new Handler() binds to
     * the calling thread's looper and the download result is posted back through it.
     */
    public MediaPlayerModel(Context context) {

        mediaPlayer = new MediaPlayer();

        handler = new Handler();

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Resource ids are loaded before any play call can happen, since every UI reset reads
        // them.
        initRes();
    }

    /**
     * 初始化资源
     */
    private void initRes() {
        // Left-side (type 0) resources: the before-button pause and play icons, the idle
        // after-icon and the animation-list drawable that runs during playback.
        leftBeforeBtnPauseId = R.mipmap.jyt_icon_chat_left_voice_pause;
        leftBeforeBtnPlayId = R.mipmap.jyt_icon_chat_left_voice_play;
        leftAfterBtnImgId = R.mipmap.jyt_icon_chat_left_voice_three;
        leftAfterBtnAnimId = R.drawable.jyt_chat_left_voice_anim;

        // Right-side (type 1) resources, in the same roles as the left set.
        rightBeforeBtnPauseId = R.mipmap.jyt_icon_chat_right_voice_pause;
        rightBeforeBtnPlayId = R.mipmap.jyt_icon_chat_right_voice_play;
        rightAfterBtnImgId = R.mipmap.jyt_icon_chat_right_voice_three;
        rightAfterBtnAnimId = R.drawable.jyt_chat_right_voice_anim;
    }

    /**
     * 设置播放录音的计时器
     * 
     * @param v
     * @param timeLength
     */
    private void setTimer(final TextView v, long timeLength) {
        // 转化为整秒
        if (timeLength % 1000 != 0) {
            // A length that is not a whole number of seconds is converted through DateUtils and
            // multiplied back by 1000; a value such as 5000 ms skips this step.
            timeLength = DateUtils.getTimeSecond(timeLength,
                    90, true) * 1000;
        }

        LogUtils.debug(TAG, "转换后的时长：" + timeLength);

        // 总时长多留400毫秒
        countDownTimer = new VoiceCountDownTimer(timeLength + 400, 1000);
        // The timer runs 400 ms longer than the length it displays: for 5000 ms the countdown
        // total is 5400 with a 1000 ms tick, while the initial length stays 5000.
        countDownTimer.setInitTimeLength(timeLength);
        countDownTimer.setTimeTv(v);
        // Each call replaces countDownTimer, so stopTimer only reaches the most recent one.
        countDownTimer.start();
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            // onFinish is called directly before cancel so the timer's finishing work runs even
            // when playback stops early; before the first play the timer is null and this is
            // skipped.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    /**
     * 通过录音文件URL播放录音
     * 
     * @param context
     * @param voiceUrl
     * @param timeLength
     * @param beforeBtn
     * @param afterBtn
     * @param timeTv
     * @param path
     * @param type
     */
    public void playVoiceByUrl(final Context context, final String voiceUrl, final long timeLength, final ImageView beforeBtn,
            final ImageView afterBtn, final TextView timeTv, final String path,
            final int type) {
        // A URL that Validators.isEmpty rejects does nothing and leaves any current playback
        // running.
        if (Validators.isEmpty(voiceUrl)) {
            return;
        }

        // url不为空
        if (voiceUrl.startsWith("http")) {
            // 录音是网络路径
            File file = new File(path);
            // 文件不存在
            if (!file.exists()) {
                // A remote voice whose cache file at path is missing is downloaded on a background
                // thread, and the cached file is played on the handler's thread once loadVoiceUrl
                // returns.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.loadVoiceUrl(voiceUrl, path);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the download left no file at path, playVoiceByLocalUrl
                                // returns early and nothing plays.
                                playVoiceByLocalUrl(context, path, timeLength, beforeBtn, afterBtn,
                                        timeTv, type);
                            }
                        });
                    }
                });
                thread.setName("mediaDownload");
                thread.start();
            } else {
                // 文件已经存在了
                playVoiceByLocalUrl(context, path, timeLength, beforeBtn, afterBtn, timeTv, type);

            }
        } else {
            // A URL that does not start with http is treated as a local file path, and path is not
            // used.
            playVoiceByLocalUrl(context, voiceUrl, timeLength, beforeBtn, afterBtn, timeTv, type);
        }

    }

    /**
     * 播放录音
     * 
     * @param context
     * @param path
     * @param timeLength
     * @param beforeBtn
     * @param afterBtn
     * @param timeTv
     * @param type
     */
    private void playVoiceByLocalUrl(Context context, String path, long timeLength,
            final ImageView beforeBtn, final ImageView afterBtn, TextView timeTv, int type) {

        // A missing view or empty path ends the call before focus or UI state is touched.
        if (Validators.isEmpty(path) || beforeBtn == null || afterBtn == null || timeTv == null) {
            return;
        }

        File file = new File(path);
        // A missing local file is only logged, and any earlier playback keeps going.
        if (!file.exists()) {
            LogUtils.debug(TAG, "语音文件不存在");
            return;
        }

        // 请求音频焦点
        requestAudioFocus();

        // 重置
        try {
            // A playing player is stopped and reset back to idle, where setDataSource may be
            // called again. If it is in a state where these calls throw IllegalStateException, it
            // is released and replaced with a new one.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            // 重置播放器
            mediaPlayer = new MediaPlayer();
        }

        // 当点击两条以上声音消息时，应该把上一个声音消息状态恢复到初始状态
        // 之前点击图片是空时，则不需要去更新状态
        if (this.afterImageBtn != null && afterBtn != this.afterImageBtn) {

            // 将正在播放标识置为false
            this.isPlaying = false;

            // 修改播放按钮的状态
            if (this.type == 0) {
                // A different message was tapped while another was marked active. The old
                // message's views go back to idle and isPlaying is cleared, so the code below
                // takes the start branch for the new one.
                beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
            } else if (this.type == 1) {
                beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
            }
            // 停止动画
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            // 取消动画
            this.afterImageBtn.clearAnimation();

            // 恢复默认图片
            if (this.type == 0) {
                this.afterImageBtn.setImageResource(leftAfterBtnImgId);
            } else if (this.type == 1) {
                this.afterImageBtn.setImageResource(rightAfterBtnImgId);
            }

            // 停止计时器
            stopTimer();
        }

        // isPlaying is still true here only when the same message is tapped again while it plays,
        // which acts as stop. The player was already stopped above, so only the UI, timer and
        // focus are restored. Example: tap A (plays), tap A again (stops), tap B while A plays (A
        // restored above, B starts).
        if (isPlaying) {

            // 将正在播放标识置为false
            isPlaying = false;

            // 修改播放按钮的状态
            if (this.type == 0) {
                beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
            } else if (this.type == 1) {
                beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
            }
            // 停止动画
            if (animationDrawable != null) {
                animationDrawable.stop();
            }

            // 换成对应的图片-----请求焦点之后，需要设置动画，暂停的时候，需要取消焦点
            if (afterImageBtn != null) {
                // 取消动画
                afterImageBtn.clearAnimation();

                // 恢复默认图片
                if (this.type == 0) {
                    this.afterImageBtn.setImageResource(leftAfterBtnImgId);
                } else if (this.type == 1) {
                    this.afterImageBtn.setImageResource(rightAfterBtnImgId);
                }
            }

            // 停止计时器
            stopTimer();

            // 取消焦点
            abandonAudioFocus();
        } else {

            // 请求音频焦点
            requestAudioFocus();

            // The side is stored so later resets know which icon set to restore; a value other
            // than 0 or 1 leaves every image unchanged.
            this.type = type;

            // 修改播放按钮的状态
            if (this.type == 0) {
                beforeBtn.setImageResource(leftBeforeBtnPlayId);
                // 开启动画
                afterBtn.setImageResource(leftAfterBtnAnimId);
            } else if (this.type == 1) {
                beforeBtn.setImageResource(rightBeforeBtnPlayId);
                // 开启动画
                afterBtn.setImageResource(rightAfterBtnAnimId);
            }

            // The drawable is the animation-list resource just set on afterBtn; it is kept so the
            // stop paths can halt it.
            this.animationDrawable = (AnimationDrawable)afterBtn.getDrawable();

            animationDrawable.start();

            // 开启计时器
            setTimer(timeTv, timeLength);

            // State is committed before the player is prepared, so the catch block and the
            // completion listener can undo it.
            isPlaying = true;

            beforeImageBtn = beforeBtn;
            afterImageBtn = afterBtn;

            try {
                // prepare is synchronous and blocks the calling thread, which on the download path
                // is the handler's thread.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {

                        // Resetting returns the player to idle so the next play can set a new data
                        // source.
                        player.reset();

                        isPlaying = false;

                        // 修改播放按钮的状态
                        if (MediaPlayerModel.this.type == 0) {
                            beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
                        } else if (MediaPlayerModel.this.type == 1) {
                            beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
                        }
                        // The stored views are cleared, so a later tap is not treated as switching
                        // away from this message and stop() does nothing until the next play.
                        beforeImageBtn = null;

                        // 停止动画
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        // 取消动画
                        afterImageBtn.clearAnimation();

                        // 恢复默认图片
                        if (MediaPlayerModel.this.type == 0) {
                            afterImageBtn.setImageResource(leftAfterBtnImgId);
                        } else if (MediaPlayerModel.this.type == 1) {
                            afterImageBtn.setImageResource(rightAfterBtnImgId);
                        }
                        afterImageBtn = null;

                        // 停止计时器
                        stopTimer();

                        // 修改播放按钮的状态
                        if (MediaPlayerModel.this.type == 0) {
                            beforeBtn.setImageResource(leftBeforeBtnPauseId);
                            afterBtn.setImageResource(leftAfterBtnImgId);
                        } else if (MediaPlayerModel.this.type == 1) {
                            beforeBtn.setImageResource(rightBeforeBtnPauseId);
                            afterBtn.setImageResource(rightAfterBtnImgId);
                        }

                        // 取消焦点
                        abandonAudioFocus();
                    }
                });
            } catch (Exception e) {
                // A failure while setting the source, preparing or starting is logged, the player
                // is reset to idle, a short warning is shown, and the same UI, timer and focus
                // cleanup as on completion runs.
                LogUtils.error("error.out", e.getMessage(), e);
                mediaPlayer.reset();
                ToastUtils.displayTextShort(ToastUtils.WARNING, "播放似乎有点问题，请稍后再试！");
                // 将正在播放标识置为false
                isPlaying = false;

                // 修改播放按钮的状态
                if (this.type == 0) {
                    beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
                } else if (this.type == 1) {
                    beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
                }
                beforeImageBtn = null;

                // 停止动画
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                // 取消动画
                afterImageBtn.clearAnimation();

                // 恢复默认图片
                if (this.type == 0) {
                    afterImageBtn.setImageResource(leftAfterBtnImgId);
                } else if (this.type == 1) {
                    afterImageBtn.setImageResource(rightAfterBtnImgId);
                }
                afterImageBtn = null;

                // 停止计时器
                stopTimer();

                // 修改播放按钮的状态
                if (this.type == 0) {
                    beforeBtn.setImageResource(leftBeforeBtnPauseId);
                    afterBtn.setImageResource(leftAfterBtnImgId);
                } else if (this.type == 1) {
                    beforeBtn.setImageResource(rightBeforeBtnPauseId);
                    afterBtn.setImageResource(rightAfterBtnImgId);
                }

                // 取消焦点
                abandonAudioFocus();
            }
        }
    }

    /**
     * 释放MediaPlayer
     */
    public void release() {

        // Stops the player if needed, then releases it; focus is abandoned whether or not this
        // throws.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            mediaPlayer.release();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer = null;
        }

        // 移除焦点
        abandonAudioFocus();

    }

    /**
     * 获取到mediaPlayer
     * 
     * @return
     */
    public MediaPlayer getMediaPlayer() {
        // Returns the current instance, which pause and playVoiceByLocalUrl may replace with a new
        // one, so the result should not be cached.
        return this.mediaPlayer;
    }

    /**
     * 暂停播放
     */
    public void pause() {

        // Stops and resets instead of calling MediaPlayer.pause, so the playback position is not
        // kept, and the UI is reset only if something was playing. The focus listener calls this
        // on focus loss, and focus is abandoned in every case.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();

                // 将正在播放标识置为false
                isPlaying = false;

                if (type == 0) {
                    beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
                } else if (type == 1) {
                    beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
                }

                // 停止动画
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }

                // 取消动画
                afterImageBtn.clearAnimation();

                // 恢复默认图片
                if (type == 0) {
                    afterImageBtn.setImageResource(leftAfterBtnImgId);
                } else if (type == 1) {
                    afterImageBtn.setImageResource(rightAfterBtnImgId);
                }

                // 停止计时器
                stopTimer();
            }

        } catch (IllegalStateException e) {
            // If the player was in an illegal state, the UI is reset anyway and the player is
            // released and replaced with a fresh one.
            e.printStackTrace();

            // 将正在播放标识置为false
            isPlaying = false;

            // 修改播放按钮的状态
            if (type == 0) {
                beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
            } else if (type == 1) {
                beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
            }

            // 停止动画
            if (animationDrawable != null) {
                animationDrawable.stop();
            }

            // 取消动画
            afterImageBtn.clearAnimation();

            // 恢复默认图片
            if (type == 0) {
                afterImageBtn.setImageResource(leftAfterBtnImgId);
            } else if (type == 1) {
                afterImageBtn.setImageResource(rightAfterBtnImgId);
            }

            // 停止计时器
            stopTimer();

            // 重置播放器
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }

        // 取消焦点
        abandonAudioFocus();
    }

    /**
     * 停止播放
     */
    public void stop() {

        // Acts only while a message is marked active. After completion or a failed start
        // afterImageBtn is null, so stop() then does nothing. Unlike the completion path, it keeps
        // the stored views.
        if (afterImageBtn != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // 将正在播放标识置为false
            isPlaying = false;

            // 修改播放按钮的状态
            if (type == 0) {
                beforeImageBtn.setImageResource(leftBeforeBtnPauseId);
            } else if (type == 1) {
                beforeImageBtn.setImageResource(rightBeforeBtnPauseId);
            }

            // 停止动画
            if (animationDrawable != null) {
                animationDrawable.stop();
            }

            // 取消动画
            afterImageBtn.clearAnimation();

            // 恢复默认图片
            if (type == 0) {
                afterImageBtn.setImageResource(leftAfterBtnImgId);
            } else if (type == 1) {
                afterImageBtn.setImageResource(rightAfterBtnImgId);
            }

            // 停止计时器
            stopTimer();

            // 移除焦点
            abandonAudioFocus();
        }

    }

    /**
     * 申请音频焦点
     */
    private void requestAudioFocus() {

        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);

        // The flag stops repeat requests. A transient gain on the music stream is requested, and a
        // denied request is only logged while playback still goes ahead.
        if (!mAudioFocus) {
            int result = mAudioManager.requestAudioFocus(afChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    /**
     * 释放放音频焦点
     */
    private void abandonAudioFocus() {

        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);

        // Abandons only when focus is marked as held, so the many stop paths reach AudioManager
        // once.
        if (mAudioFocus) {
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }

    /**
     * 音频焦点改变的监听
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // The listener is created during field initialization, before the constructor body runs,
        // so it exists for the first focus request.
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any gain marks focus as held. A can-duck loss only clears the flag and keeps
            // playing, while transient and permanent losses call pause, which stops, resets the UI
            // and abandons focus.
            switch (focusChange) {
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
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                    mAudioFocus = false;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    pause();
                    mAudioFocus = false;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    pause();
                    mAudioFocus = false;
                    break;

                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };
}
