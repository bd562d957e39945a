/*
 * Drives hold-to-talk voice recording from a button's touch events: pressing checks network,
 * storage and microphone permission, takes transient audio focus, stops any playing MediaPlayer
 * and starts the VoiceRecorder. Sliding the finger more than UP_SLIDE_SPACE pixels above the
 * button switches to cancel mode, and lifting either discards the file or reports it through
 * OnRecordFinishedListener. A CountDownTimer and an elapsed-time check during moves both force a
 * stop once maxTimeLength seconds pass. All timing work (volume polling, delayed layout changes,
 * result callbacks) runs on one Handler, and the flags isInterrupt, isRecordEnd and
 * isVoiceForceStop decide which touch phases still act.
 */
package com.velvotro.landing.voice;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;

/**
 * 录音控制层
 */
public class VoiceRecorderModel {
    private String TAG = VoiceRecorderModel.class.getSimpleName();

    private Context context;

    /**
     * 语音播放器（防止语音播放时录音)
     */
    private MediaPlayer mediaPlayer;

    private final RelativeLayout topParentLayout;
    private final Button voiceButton;

    private SpeakingRelativeLayout speakingLayout;// 录音动画布局
    private static int RECORD_MAX_TIME_LENGTH = 60;// 录音最大时长 单位秒
    /**
     * Holds two meanings: while recording it is the start time from System.currentTimeMillis(),
     * used by the move check; after a stop it is overwritten with the file length in ms, which is
     * what onSuccess receives.
     */
    private long recordTimeLength = 0;// 录音时长（毫秒），录音中为开始时间戳
    /**
     * Restored by recordTimeOut and interruptRecord; recordEnd instead restores the text captured
     * at the press.
     */
    private String beforeText = "按住    说话"; // 语音按钮原始文字
    /**
     * Pixels above the button's top edge; getY of -150 gives an upward distance of 150, which
     * exceeds 100 and means cancel.
     */
    private static int UP_SLIDE_SPACE = 100; // 向上滑动时取消录音距离
    /**
     * Delay between amplitude samples, and also the delay before the first sample after start.
     */
    private static final int POLL_INTERVAL = 300; // 音量轮询间隔 单位毫秒

    /**
     * Set by any failed press check, a start error or setInterrupt; while true, move, up and
     * cancel events do nothing, and each new press clears it first.
     */
    private boolean isInterrupt = false;// 录音是否被阻断
    /**
     * False only between recordEnd and the Runnable it posts 50 ms later; a press in that window
     * is rejected.
     */
    private boolean isRecordEnd = true; // 录音是否完毕

    /**
     * 是否有麦克风权限
     */
    private boolean hasVoicePermission = false;

    private OnPermissionListener onPermissionListener;

    /**
     * Always replaced by the constructor argument; the static value is just the field's initial
     * value.
     */
    private int maxTimeLength = RECORD_MAX_TIME_LENGTH;

    private VoiceRecorder voiceRecorder;
    private OnRecordFinishedListener onRecordFinishedListener;
    private OnRecordStartListener onRecordStartListener;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper and all
     * posted tasks run there.
     */
    private Handler handler = new Handler();
    /**
     * Marks that the timer or the move check already finished the recording, so the following up
     * or cancel event clears it instead of finishing a second time.
     */
    private boolean isVoiceForceStop;
    private CountDownTimer recordTimer;

    private boolean mAudioFocus;
    private AudioManager mAudioManager;

    /**
     * 语音控制器构造
     *
     * @param context           上下文
     * @param topParentLayout   父类布局
     * @param voiceButton       语音按钮
     * @param recordMaxTimeSize 最大录音时长（秒）
     */
    public VoiceRecorderModel(Context context, RelativeLayout topParentLayout, Button voiceButton, int recordMaxTimeSize) {
        this.context = context;
        this.topParentLayout = topParentLayout;
        this.voiceButton = voiceButton;
        // Must be assigned before initTimer, which reads it to size the countdown.
        this.maxTimeLength = recordMaxTimeSize;

        if (voiceButton != null) {
            // Trimmed text captured once here is what timeout and interrupt paths restore.
            beforeText = voiceButton.getText().toString().trim();
        }

        // Only an initial value; the permission is checked again on every press.
        checkVoicePermission();

        initTimer();

        // Adds the animation layout into topParentLayout, so that layout must already exist.
        initSpeakingLayout();

        voiceRecorder = new VoiceRecorder();

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 检查录音权限
     */
    private void checkVoicePermission() {
        hasVoicePermission = PermissionManager.checkPermission(context,
                Manifest.permission.RECORD_AUDIO);

        LogUtils.debug(TAG, "是否有录音权限：" + hasVoicePermission);
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Counts down the full limit, e.g. 60 s gives 60000 ms with 1 s ticks; it is (re)started
        // only in startRecord.
        recordTimer = new CountDownTimer(maxTimeLength * 1000, 1000) {

            public void onFinish() {
                // Set before recordTimeOut so the later finger lift clears the flag instead of
                // calling recordEnd.
                isVoiceForceStop = true;

                recordTimeOut();

                ToastUtils.displayTextShort(ToastUtils.WARNING, "亲，录音时长最多" + maxTimeLength + "秒哦");
            }

            // Ticks are ignored; only expiry matters.
            public void onTick(long millisUntilFinished) {
            }
        };
    }

    /**
     * 初始化语音按钮（录音控制)
     */
    public void initVoiceButton(MediaPlayer mediaPlayer, OnPermissionListener onPermissionListener, OnRecordFinishedListener onRecordFinishedListener) {
        // The player is only stopped when a press starts recording; this class never starts it.
        this.mediaPlayer = mediaPlayer;
        this.onPermissionListener = onPermissionListener;
        this.onRecordFinishedListener = onRecordFinishedListener;

        // Recording only responds to touches after this call, so it must follow construction.
        voiceButton.setOnTouchListener(VOICE_BUTTON_TOUCH);
    }

    /**
     * Called on every press, before the network, storage and permission checks, so it fires even
     * when no recording starts.
     */
    public void setOnRecordStartListener(OnRecordStartListener onRecordStartListener) {
        this.onRecordStartListener = onRecordStartListener;
    }

    /**
     * 初始化语音布局
     */
    private void initSpeakingLayout() {

        speakingLayout = new SpeakingRelativeLayout(context);

        topParentLayout.addView(speakingLayout);

    }

    // 录音监听
    private View.OnTouchListener VOICE_BUTTON_TOUCH = new View.OnTouchListener() {
        // Captured at each successful press and put back by recordEnd.
        private String voiceButtonText; // 语音按钮改动之前的文本
        // Tracks which side of the cancel threshold the finger is on, so the layout is switched
        // only when the threshold is crossed.
        private boolean isCancel; // 是否可以取消录音

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // 已按住, 准备录制

                if (onRecordStartListener != null) {
                    onRecordStartListener.onStart();
                }
                // Cleared per press so a previous failure or setInterrupt does not block the new
                // attempt.
                isInterrupt = false;

                // 检测是否有网络
                if (!ContextUtils.isNetworkAvailable(v.getContext())) {
                    // Early returns consume the press without starting anything and leave
                    // isInterrupt set so the rest of the gesture is ignored.
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "请先连接Wifi或蜂窝网络");
                    isInterrupt = true;
                    return true;
                }

                // 判断sd卡是否存在
                if (!ContextUtils.hasSdCard()) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    isInterrupt = true;
                    return true;
                }


                if (isInterrupt) return true;

                // 检查录音权限
                checkVoicePermission();

                // 无麦克风权限
                if (!hasVoicePermission) {
                    // Set before handing off to the permission callback so the remaining move and
                    // up events of this gesture are skipped.
                    isInterrupt = true;

                    // 开启权限管理界面
                    if (onPermissionListener != null) {
                        onPermissionListener.checkPermission();
                    }

                    return true;
                }

                // A press during the 50 ms finishing window of the previous recording is rejected.
                if (!isRecordEnd) {
                    isInterrupt = true;
                    return true;
                }
                if (!isInterrupt && isRecordEnd) {

                    // 请求获得焦点
                    requestAudioFocus();

                    // 初始化强制停止录音标志
                    isVoiceForceStop = false;
                    // 记录原先文本内容
                    voiceButtonText = voiceButton.getText().toString();
                    // 改变录音按钮文字描述
                    voiceButton.setText("松开    结束");
                    LogUtils.debug(TAG, "准备录音");
                    speakingLayout.showProgress();
                    // Stops and resets playback so it does not play while the microphone records.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 正在播放语音

                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }

                    // startRecord may still abort via interruptRecord if permission is missing or
                    // start throws.
                    startRecord();

                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 已移动

                // Only an active, not yet force-stopped recording reacts to movement.
                if (!isInterrupt && !isVoiceForceStop && isRecordEnd) {

                    // 向上滑动可取消
                    double upDistance = 0 - event.getY();

                    // The int cast truncates, e.g. an upward distance of 100.9 becomes 100 and
                    // does not cancel.
                    if ((int) upDistance > UP_SLIDE_SPACE) {
                        // 提示用户已可以取消录音
                        if (!isCancel) {
                            isCancel = true;
                            LogUtils.debug(TAG, "取消录音");
                            if (!isVoiceForceStop) {
                                speakingLayout.showCancelSpeaking();
                            }
                        }
                    } else {
                        // 提示用户继续录音
                        if (isCancel) {
                            isCancel = false;
                            LogUtils.debug(TAG, "正常录音");
                            speakingLayout.showSpeaking();
                        }
                    }


                    // 检测录音已经超过最大时长,强制停止录音
                    long currentTimeLength = System.currentTimeMillis();
                    LogUtils.debug(TAG, "当前录音时间:" + (currentTimeLength - recordTimeLength));

                    // Example: started at 1000000, now 1061500, elapsed 61500 ms, 61 seconds
                    // exceeds 60 so the recording is finished here even if the timer has not
                    // fired.
                    if ((currentTimeLength - recordTimeLength) / 1000 > maxTimeLength && !isVoiceForceStop) {
                        // 提示已经超过最大录音时长,强制停止录音

                        isVoiceForceStop = true;

                        // recordEnd also decides cancel or keep from this move event's position.
                        recordEnd(event);

                        String tips = "亲，录音时长最多" + maxTimeLength + "秒哦";
                        ToastUtils.displayTextShort(ToastUtils.WARNING, tips);
                    }

                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 已经抬起，准备结束

                if (!isInterrupt && isRecordEnd) {

                    LogUtils.debug(TAG, "MotionEvent.ACTION_UP;isVoiceForceStop:" + isVoiceForceStop);

                    // 检测是否强制停止录音了
                    if (isVoiceForceStop) {
                        // The recording was already finished by the timer or the move check; only
                        // the flag is reset for the next press.
                        isVoiceForceStop = false;
                    } else {
                        // The release position decides between cancel and save inside recordEnd.
                        recordEnd(event);
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // MotionEvent.ACTION_CANCEL, 由于电话等原因事件被系统收回
                if (!isInterrupt && isRecordEnd) {

                    LogUtils.debug(TAG, "MotionEvent.ACTION_CANCEL;isVoiceForceStop:" + isVoiceForceStop);

                    // A system-taken gesture (for example an incoming call) is finished the same
                    // way as a finger lift.
                    if (isVoiceForceStop) {
                        isVoiceForceStop = false;
                    } else {
                        recordEnd(event);
                    }
                }
            }
            // Returning false lets the Button's own touch handling run as well.
            return false;
        }

        /**
         * 录音结束
         */
        private void recordEnd(MotionEvent event) {
            // Blocks new presses until the posted Runnable below resets it.
            isRecordEnd = false;

            // 放弃焦点
            abandonAudioFocus();

            // 1.取消定时器
            if (recordTimer != null) {
                // Prevents the countdown from firing recordTimeOut after this recording has
                // already ended.
                recordTimer.cancel();
            }

            // 2.设置录音按钮为原始状态
            voiceButton.setText(voiceButtonText);
            // 3.停止录制音频, 先判断滑动距离
            double upDistance = 0 - event.getY();
            final boolean temp;
            // Uses only the final event's position, not isCancel, so the finger's last place
            // decides the outcome.
            if ((int) upDistance > UP_SLIDE_SPACE) { // 大于可取消距离范围
                // 停止录制
                stopRecord();
                // 删除录制的音频文件
                deleteVoiceFile();
                LogUtils.debug(TAG, "录音被取消");
                // 显示取消录制的文本提醒
                speakingLayout.showCancelText();
                // Final so the delayed Runnable can read the outcome.
                temp = false;
            } else { // 停止录音
                // 停止录制
                stopRecord();

                // Duration comes from the recorder's file, not from the start timestamp.
                recordTimeLength = getVoiceFileLength();

                // Clamps to the limit, e.g. 60350 ms with a 60 s limit becomes 60000.
                if (recordTimeLength > maxTimeLength * 1000) {
                    recordTimeLength = maxTimeLength * 1000;
                }

                LogUtils.debug(TAG, "录音时间：" + recordTimeLength);
                // Recordings under one second are deleted, e.g. 800 ms shows the error text and no
                // callback fires.
                if (recordTimeLength < 1000) { // 录音时间太短
                    // 删除录制的音频文件
                    deleteVoiceFile();
                    LogUtils.debug(TAG, "显示录音时间太短");
                    speakingLayout.showErrorText();
                    temp = false;
                } else { // 录音成功
                    LogUtils.debug(TAG, "录音成功,保存中...");
                    speakingLayout.showSuccessText();
                    temp = true;
                }
            }

            // 消息提示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "隐藏录音区");
                    speakingLayout.hideVoiceSpeak();

                    // Only a kept recording reaches onSuccess; both branches reopen the button for
                    // a new press.
                    if (temp) {
                        String fileName = getVoiceFileName();

                        LogUtils.debug(TAG, "语音完成回调");
                        if (onRecordFinishedListener != null) {
                            // The third argument is always an empty string here.
                            onRecordFinishedListener.onSuccess(fileName, recordTimeLength, "");
                        }

                        isRecordEnd = true;
                    } else {
                        isRecordEnd = true;
                    }
                }
            }, 50);

        }
    };

    // 周期轮询录音
    private Runnable pollTask = new Runnable() {

        public void run() {
            // Samples the recorder's current level and reschedules itself every POLL_INTERVAL
            // until stopRecord removes it.
            float amplitude = voiceRecorder.getAmplitude();
            updateAmplitude(amplitude);
            handler.postDelayed(pollTask, POLL_INTERVAL);
        }
    };

    /**
     * 更新录音中图片的状态
     *
     * @param amplitude 音量大小
     */
    private void updateAmplitude(float amplitude) {

        LogUtils.debug(TAG, "更新音量" + amplitude);
        // ImageUtils maps the level to a bitmap; stopRecord passes 0 to reset the image.
        speakingLayout.getSpeakVoice().setImageBitmap(ImageUtils.getVoiceBitmap(context, amplitude));
    }

    /**
     * 录音提示框方法、录音开始方法。
     */
    private void startRecord() {
        try {

            // Checked again here so a missing permission stops before the recorder starts.
            if (!hasVoicePermission) {
                ToastUtils.displayTextShort(ToastUtils.WARNING, "没有麦克风权限，无法正常使用录音");

                interruptRecord();
            } else {

                // The start timestamp is taken only after the recorder starts, so elapsed time
                // excludes start-up delay.
                voiceRecorder.start();

                // 获得录音开始时间
                recordTimeLength = System.currentTimeMillis();

                LogUtils.debug(TAG, "开始录音时间:" + recordTimeLength);

                // Lets setInterrupt, called while the recorder starts, abort this recording at
                // once.
                if (isInterrupt) {
                    interruptRecord();
                } else {
                    // 延迟显示录音布局
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.debug(TAG, "开始录音");
                            speakingLayout.showSpeaking();
                        }
                    }, 50);

                    // 开始发送音量轮询
                    handler.postDelayed(pollTask, POLL_INTERVAL);

                    // 启动录音定时器
                    if (recordTimer != null) {
                        recordTimer.cancel();
                        // Cancelling first restarts the countdown from the full limit rather than
                        // continuing an earlier run.
                        recordTimer.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtils.displayTextShort(ToastUtils.WARNING, "录音错误，请确保录音权限已被授予");

            // Makes the rest of the gesture's events do nothing after a failed start.
            isInterrupt = true;
            interruptRecord();
        }
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // 停止音量轮询
        handler.removeCallbacks(pollTask);

        // 停止录音
        voiceRecorder.stop();

        // The volume image is reset after the recorder stops so a late level cannot be shown.
        LogUtils.debug(TAG, "录音结束");
        // 重置语音动画
        speakingLayout.getSpeakVoice().setImageBitmap(ImageUtils.getVoiceBitmap(context, 0));


    }

    /**
     * 删除录音文件
     */
    private void deleteVoiceFile() {
        voiceRecorder.deleteVoiceFile();
    }

    /**
     * 获得录音的时间
     *
     * @return 录音时间
     */
    private long getVoiceFileLength() {
        // Milliseconds as reported by VoiceRecorder; callers clamp it to the limit.
        return voiceRecorder.getVoiceFileLength();
    }

    /**
     * 获得保存的录音文件名字
     *
     * @return 返回文件名字
     */
    private String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    /**
     * 录音超时
     */
    private void recordTimeOut() {
        // Timer path: always keeps the file, with no cancel or minimum-length check, and leaves
        // isRecordEnd untouched.
        LogUtils.debug(TAG, "录音超时，强制结束");

        // Focus is released before the recorder stops, as in recordEnd.
        abandonAudioFocus();

        // 设置录音按钮为原始状态
        voiceButton.setText(beforeText);

        // 停止录音
        stopRecord();

        recordTimeLength = getVoiceFileLength();// 录音时间;

        LogUtils.debug(TAG, "录音时间：" + recordTimeLength);
        // Clamped the same way as in recordEnd so the callback never reports more than the limit.
        if (recordTimeLength > maxTimeLength * 1000) {
            recordTimeLength = maxTimeLength * 1000;
        }

        LogUtils.debug(TAG, "录音成功,保存中...");
        speakingLayout.showSuccessText();

        // 消息提示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "隐藏录音区");
                speakingLayout.hideVoiceSpeak();

                String fileName = getVoiceFileName();

                LogUtils.debug(TAG, "语音完成回调");
                if (onRecordFinishedListener != null) {
                    onRecordFinishedListener.onSuccess(fileName, recordTimeLength, "");
                }
            }
        }, 50);


    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Keeps mAudioFocus in step with system focus changes so requestAudioFocus knows
            // whether to ask again.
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
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    break;
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };

    private void requestAudioFocus() {
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);

        // Skips the request while the flag says focus is held; a loss reported to the listener
        // clears it so the next press asks again.
        if (!mAudioFocus) {
            // Requested as transient on the music stream, so other players are told the pause is
            // short.
            int result = mAudioManager.requestAudioFocus(afChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    private void abandonAudioFocus() {
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        // Always releases the focus request, even after a transient loss; repeated calls are harmless.
        mAudioManager.abandonAudioFocus(afChangeListener);
        // Cleared so the next press requests focus again.
        mAudioFocus = false;
    }

    /**
     * 录音被阻断
     */
    public void interruptRecord() {
        // Public abort: releases focus, stops the recorder, hides the layout, deletes the file and
        // cancels the timer, with no callback.
        LogUtils.debug(TAG, "录音被阻断");

        // 放弃焦点
        abandonAudioFocus();

        // 设置录音按钮为原始状态
        voiceButton.setText(beforeText);

        // 停止录音
        stopRecord();

        // 语音布局消失
        speakingLayout.hideVoiceSpeak();

        // 清除录音文件
        deleteVoiceFile();

        // Resets the timestamp or length so nothing stale remains after the abort.
        recordTimeLength = 0;

        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    /**
     * 语音录制完成回调
     */
    public interface OnRecordFinishedListener {
        /**
         * Receives the recorder's file name and the clamped length in ms.
         */
        void onSuccess(String fileName, long recordLength, String text);
    }

    /**
     * 语音权限回调
     */
    public interface OnPermissionListener {
        /**
         * Called on a press when RECORD_AUDIO is not granted; the press is consumed without
         * recording.
         */
        void checkPermission();
    }

    /**
     * 开始录音回调
     */
    public interface OnRecordStartListener {
        /**
         * Fired at the start of every press, before any check.
         */
        void onStart();
    }

    /**
     * Read right after the recorder starts, and by the move, up and cancel handlers; the next
     * press clears it.
     */
    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

}
