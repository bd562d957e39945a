/*
 * Plays a voice clip from a local file or an http link while animating a pair of ImageViews and
 * counting down in a TextView. playVoiceByUrl downloads a remote clip to localUrl on a background
 * thread when it is not cached, then posts back through handler to playVoiceByLocalUrl. That
 * method toggles: tapping the playing clip stops it, and tapping another clip resets the old pair
 * and starts the new one. One MediaPlayer, isPlaying, the remembered button pair,
 * animationDrawable and countDownTimer are shared by pause, stop and the completion listener,
 * which reset the same UI. Audio focus is requested before playback and abandoned when it ends;
 * losing focus pauses.
 */
package com.velvotro.landing.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.VoiceCountDownTimer;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;

public class MediaPlayerModel {
    private String TAG = "MediaPlayerModel";

    /**
     * The animation of the afterBtn currently playing; stopped whenever playback ends.
     */
    private AnimationDrawable animationDrawable;
    private VoiceCountDownTimer countDownTimer;
    /**
     * The button pair of the clip now playing. Both are set when playback starts and nulled by
     * completion or a start error.
     */
    private ImageView beforeImageBtn;
    private ImageView afterImageBtn;

    /**
     * A single player is reused across clips and is replaced by a new one after an
     * IllegalStateException.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Toggle flag: true from start until stop, pause, completion or error.
     */
    private boolean isPlaying;
    /**
     * beforeBtnPauseId is the idle image set whenever playback ends, and beforeBtnPlayId is shown
     * while playing.
     */
    private int beforeBtnPauseId;
    private int beforeBtnPlayId;
    private int btnImgId;
    private int btnAnimId;
    /**
     * Bound to the looper of the thread that builds this model, so the posted playback after a
     * download runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * type：0 使用大图标资源，其他使用小图标资源
     */
    public MediaPlayerModel(Context context, int type) {
        // mAudioManager has to be set before any focus call; its field is declared near the end of
        // the class.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        refreshResId(type);
    }

    public MediaPlayerModel(Context context) {
        this(context, 0);
    }

    /**
     * Type 0 picks the big blue icon set and any other value picks the small set.
     */
    private void refreshResId(int type) {
        if (type == 0) {
            beforeBtnPauseId = R.drawable.icon_edit_voice_pause_blue;
            beforeBtnPlayId = R.drawable.icon_edit_voice_play_blue;
            btnImgId = R.drawable.icon_edit_voice_ing_three;
            btnAnimId = R.drawable.voice_big_playing_animlist;
        } else {
            beforeBtnPauseId = R.drawable.icon_edit_voice_pause;
            beforeBtnPlayId = R.drawable.icon_edit_voice_play;
            btnImgId = R.drawable.icon_edit_voice_min_ing_three;
            btnAnimId = R.drawable.voice_small_playing_animlist;
        }
    }

    /**
     * 播放语音倒计时
     *
     * @param timeTv     显示时间的textview
     * @param timeLength 时长
     */
    private void setTimer(TextView timeTv, long timeLength) {
        // Lengths that are already whole seconds, such as 5000, are kept. Others, such as 4300,
        // are replaced by DateUtils.getTimeSecond's result times 1000.
        if (timeLength % 1000 != 0) {
            timeLength = DateUtils.getTimeSecond(timeLength, 90, true) * 1000;
        }
        LogUtils.debug(TAG, "转换后的时长：" + timeLength);
        // The timer runs one second longer than the clip and ticks every 1000 ms, so 5000 ms gives
        // a 6000 ms timer; the starting display value comes from setInitTimeLength.
        countDownTimer = new VoiceCountDownTimer(timeLength + 1000, 1000);
        countDownTimer.setInitTimeLength(timeLength);
        countDownTimer.setTimeTv(timeTv);
        countDownTimer.start();
    }

    /**
     * CountDownTimer.cancel never calls onFinish, so onFinish is called directly first to run the
     * timer's end-of-count handling.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    /**
     * 通过网络资源链接播放
     *
     * @param context        上下文
     * @param url            链接
     * @param initTimeLength 初始时长，毫秒ms为单位
     * @param beforeBtn      播放按钮1（最前）
     * @param afterBtn       播放按钮2（动画）
     * @param timeTv         计时用的textview
     * @param localUrl       对应的本地文件url
     */
    public void playVoiceByUrl(final Context context, final String url, final long initTimeLength, final ImageView beforeBtn, final ImageView afterBtn, final TextView timeTv, final String localUrl) {
        if (Validators.isEmpty(url)) {
            return;
        }
        // Any URL starting with "http" is treated as remote and localUrl is its cache path; any
        // other URL is used directly as a file path.
        if (url.startsWith("http")) {
            File f = new File(localUrl);
            if (!f.exists()) {
                // Downloads off the calling thread. If the download leaves no file,
                // playVoiceByLocalUrl only logs and returns.
                Thread mediaDownloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.loadVoiceUrl(url, localUrl);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playVoiceByLocalUrl(context, localUrl, initTimeLength, beforeBtn, afterBtn, timeTv);
                            }
                        });
                    }
                });
                mediaDownloadThread.setName("mediaDownload");
                mediaDownloadThread.start();
            } else {
                playVoiceByLocalUrl(context, localUrl, initTimeLength, beforeBtn, afterBtn, timeTv);
            }
        } else {
            playVoiceByLocalUrl(context, url, initTimeLength, beforeBtn, afterBtn, timeTv);
        }
    }

    /**
     * Acts as a toggle driven by isPlaying and by which afterBtn is remembered. It does nothing
     * when the path is empty, a view is null or the file is missing.
     */
    private void playVoiceByLocalUrl(Context context, String videoUri, long initTimeLength, final ImageView beforeBtn, final ImageView afterBtn, final TextView timeTv) {

        if (Validators.isEmpty(videoUri) || beforeBtn == null || afterBtn == null || timeTv == null) {
            return;
        }

        File file = new File(videoUri);
        if (!file.exists()) {
            LogUtils.debug(TAG, "语音文件不存在");
            return;
        }

        requestAudioFocus();
        try {
            // stop and reset return the player to its idle state so setDataSource can be called
            // again. If isPlaying throws, the player is released and replaced instead.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // A different clip was tapped while another's buttons are remembered. The old pair is
        // reset and isPlaying cleared, so the branch below starts the new clip instead of toggling
        // off.
        if (afterImageBtn != null && afterBtn != afterImageBtn) {
            isPlaying = false;
            beforeImageBtn.setImageResource(beforeBtnPauseId);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            afterImageBtn.clearAnimation();
            afterImageBtn.setImageResource(btnImgId);
            stopTimer();
        }

        // The same clip was tapped while playing. The player was already stopped above, so only
        // the UI, timer and focus remain to be released.
        if (isPlaying) {
            isPlaying = false;
            beforeImageBtn.setImageResource(beforeBtnPauseId);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (afterImageBtn != null) {
                afterImageBtn.clearAnimation();
                afterImageBtn.setImageResource(btnImgId);
            }
            stopTimer();
            abandonAudioFocus();
        } else {
            requestAudioFocus();
            beforeBtn.setImageResource(beforeBtnPlayId);
            afterBtn.setImageResource(btnAnimId);
            // The cast holds because btnAnimId was just set on afterBtn as its image.
            animationDrawable = (AnimationDrawable) afterBtn.getDrawable();
            animationDrawable.start();
            // The countdown starts before prepare, so a failed start has to stop the timer again
            // in the catch.
            setTimer(timeTv, initTimeLength); // 开始读秒
            isPlaying = true;
            beforeImageBtn = beforeBtn;
            afterImageBtn = afterBtn;
            try {
                mediaPlayer.setDataSource(videoUri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // On completion the player is reset for the next clip and both the remembered and
                // the captured buttons go back to idle images.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.reset();

                        isPlaying = false;
                        beforeImageBtn.setImageResource(beforeBtnPauseId);
                        beforeImageBtn = null;
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        afterImageBtn.clearAnimation();
                        afterImageBtn.setImageResource(btnImgId);
                        afterImageBtn = null;
                        stopTimer();

                        beforeBtn.setImageResource(beforeBtnPauseId);
                        afterBtn.setImageResource(btnImgId);
                        abandonAudioFocus();
                    }
                });
            } catch (Exception e) {
                // Any failure in setDataSource, prepare or start resets the player, shows a toast
                // and undoes the UI started above.
                LogUtils.error("error.out", e.getMessage(), e);
                mediaPlayer.reset();
                ToastUtils.displayTextShort(ToastUtils.WARNING, "播放似乎有点问题，请稍后再试！");

                isPlaying = false;
                beforeImageBtn.setImageResource(beforeBtnPauseId);
                beforeImageBtn = null;
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                afterImageBtn.clearAnimation();
                afterImageBtn.setImageResource(btnImgId);
                afterImageBtn = null;
                stopTimer();

                beforeBtn.setImageResource(beforeBtnPauseId);
                afterBtn.setImageResource(btnImgId);
                abandonAudioFocus();
            }
        }
    }

    /**
     * A released MediaPlayer cannot be reused, and this method creates no new one.
     */
    public void release() {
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
        abandonAudioFocus();
    }

    /**
     * The returned instance can be swapped after an IllegalStateException, so a stored reference
     * may stop being the one in use.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops and resets rather than pausing, so a later play starts from the beginning. Focus is
     * abandoned in every case.
     */
    public void pause() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();

                isPlaying = false;
                beforeImageBtn.setImageResource(beforeBtnPauseId);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                afterImageBtn.clearAnimation();
                afterImageBtn.setImageResource(btnImgId);
                stopTimer();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();

            isPlaying = false;
            beforeImageBtn.setImageResource(beforeBtnPauseId);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            afterImageBtn.clearAnimation();
            afterImageBtn.setImageResource(btnImgId);
            stopTimer();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        abandonAudioFocus();
    }

    /**
     * Acts only while a clip's buttons are remembered; after completion afterImageBtn is null, so
     * this does nothing.
     */
    public void stop() {
        if (afterImageBtn != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            isPlaying = false;
            beforeImageBtn.setImageResource(beforeBtnPauseId);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            afterImageBtn.clearAnimation();
            afterImageBtn.setImageResource(btnImgId);
            stopTimer();

            abandonAudioFocus();
        }
    }

    /**
     * 获得音频的焦点
     */
    private void requestAudioFocus() {
        // Asks for transient focus on the music stream only when focus is not already held. A
        // refusal is logged, and callers still go on to play.
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        if (!mAudioFocus) {
            // 请求焦点
            int mAudioResult = mAudioManager.requestAudioFocus(afChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);// 短暂获得焦点

            // 是否获得焦点
            if (mAudioResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + mAudioResult);
            }
        }
    }

    /**
     * 放弃焦点
     */
    private void abandonAudioFocus() {
        // Abandons focus only if it is held, so repeated calls are harmless.
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        if (mAudioFocus) {
            // 放弃焦点
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }

    /**
     * Set by a granted request or a gain event, and cleared by abandonAudioFocus or a loss event.
     */
    private boolean mAudioFocus;
    private AudioManager mAudioManager;
    /**
     * 焦点监听者
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // 重获焦点
                case AudioManager.AUDIOFOCUS_GAIN: {
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                    mAudioFocus = true;
                }
                break;
                // 暂时性失去焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    pause();
                    mAudioFocus = false;
                }
                break;
                // 永久性失去焦点
                case AudioManager.AUDIOFOCUS_LOSS: {
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    pause();
                    mAudioFocus = false;
                }
                break;
                // 暂时获得焦点
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mAudioFocus = true;
                }
                break;
                // 暂时获得焦点，其他方可降低音量继续播放
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mAudioFocus = true;
                }
                break;
                // 暂时性失去焦点，可降低音量继续播放
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                }
                break;
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };
}
