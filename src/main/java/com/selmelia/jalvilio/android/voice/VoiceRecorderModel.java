/*
 * Drives a hold-to-talk voice button: pressing starts a VoiceRecorder, sliding the finger up past
 * a threshold marks the take as cancelled, and releasing either discards the file or reports it
 * through OnRecordFinishedListener. The touch listener runs the press checks (network, SD card,
 * microphone permission), takes transient audio focus, stops any playing MediaPlayer and calls
 * startRecord. startRecord schedules an amplitude poll every 300 ms and a 60-second countdown.
 * Release, the countdown, or a move event after 60 seconds end the take. The flags isInterrupt,
 * isRecordEnd and isVoiceForceStop are shared between these paths so each take is ended only once.
 */
package com.selmelia.jalvilio.android.voice;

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

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ToastUtils;

/**
 * 语音录音相关model
 */
public class VoiceRecorderModel {
    private String TAG = VoiceRecorderModel.class.getSimpleName();

    /**
     * Holds the start timestamp in milliseconds while recording, then is overwritten with the
     * recorded length reported by VoiceRecorder once the take ends.
     */
    private long recordTimeLength = 0;
    // 向上滑动多少距离后取消录音
    private static int UP_SLIDE_SPACE = 100;
    // 录音最大时间(秒)
    private static int RECORD_MAX_TIME_LENGTH = 60;
    
    /**
     * Fallback button label; the constructor replaces it with the button's trimmed text, and the
     * timeout and interrupt paths restore the button to it.
     */
    private String beforeText = "按住    说话";
    
    private final Context context;
    
    private final RelativeLayout topParentLayout;
    
    private final Button voiceButton;
    
    private SpeakingRelativeLayout speakingLayout;
    
    private MediaPlayer mediaPlayer;
    /**
     * 是否因中断原因取录音
     */
    private boolean isInterrupt = false;

    /**
     * 当前录音是否已经结束，避免重复执行结束流程的循环调用
     */
    private boolean isRecordEnd = true;
    /**
     * 是否有录音权限
     */
    private boolean hasVoicePermission = false;
    
    private OnPermissionListener onPermissionListener;
    
    private OnRecordFinishedListener onRecordFinishedListener;
    
    private OnRecordStartListener onRecordStartListener;
    
    /**
     * 录音倒记时委托
     */
    private CountDownTimer recordTimer = new CountDownTimer(RECORD_MAX_TIME_LENGTH * 1000, 1000){
        @Override  
        public void onTick(long millisUntilFinished) {
        }

        // Fires once 60 seconds after startRecord restarts the timer. Setting isVoiceForceStop
        // first makes the following move, up or cancel event skip its own end handling.
        @Override
        public void onFinish() {
            isVoiceForceStop = true;
            recordTimeOut();
            ToastUtils.displayTextShort(context, "亲，录音时长最多60秒哦");
        }

    };
    
    /**
     * Created without a Looper, so it posts to the thread that builds this model; the poll, show
     * and finish runnables all run there.
     */
    private Handler handler = new Handler();

    private static final int POLL_INTERVAL = 300;

    /**
     * 录音声音轮询实现
     */
    private Runnable pollTask = new Runnable() {

        // Reschedules itself every 300 ms until stopRecord removes it from the handler.
        public void run() {
            float amplitude = voiceRecorder.getAmplitude();
            updateAmplitude(amplitude);
            handler.postDelayed(pollTask, POLL_INTERVAL);
        }
    };
    
    private VoiceRecorder voiceRecorder ;
    
    private boolean isVoiceForceStop;
    
    /**
     * Adding the speaking layout needs a non-null topParentLayout. A null button is tolerated here
     * but not by initVoiceButton.
     */
    public VoiceRecorderModel(Context context, RelativeLayout topParentLayout, Button voiceButton) {
        this.context = context;
        this.topParentLayout = topParentLayout;
        this.voiceButton = voiceButton;
        if(voiceButton != null){
            beforeText = voiceButton.getText().toString().trim();
        }
        checkVoicePermission();
        initSpeakingLayout();
        voiceRecorder = new VoiceRecorder();
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }
    /**
     * 检查录音权限
     */
    public void checkVoicePermission(){
      hasVoicePermission = PermissionManager.checkPermission(context, Manifest.permission.RECORD_AUDIO);
        LogUtils.debug(TAG, "是否有录音权限：" + hasVoicePermission);
    }

    /**
     * 绑定按钮触摸事件
     */
    public void initVoiceButton(MediaPlayer mediaPlayer, OnPermissionListener onPermissionListener, OnRecordFinishedListener onRecordFinishedListener){
        this.mediaPlayer = mediaPlayer;
        this.onPermissionListener = onPermissionListener;
        this.onRecordFinishedListener =  onRecordFinishedListener;
        // Recording is only wired up here, so presses do nothing until this is called; the player
        // given here is stopped when a press starts.
        voiceButton.setOnTouchListener(VOICE_BUTTON_TOUCH);
    }
    
    
    public void setOnRecordStartListener(OnRecordStartListener onRecordStartListener){
        this.onRecordStartListener = onRecordStartListener;
    }
    
    private View.OnTouchListener VOICE_BUTTON_TOUCH = new View.OnTouchListener() {
        // 按下前按钮上的文字
        private String voiceButtonText;
        // 是否取消录音
        private boolean isCancel;

        // Press reasons that return true mark the take interrupted, so its move, up and cancel
        // events return early. Other paths return false, which leaves the Button's own touch
        // handling running.
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                
                if(onRecordStartListener != null){
                    onRecordStartListener.onStart();
                }
                isInterrupt = false;
                // 检测网络变量状态
                if (!ContextUtils.hasNetwork(view.getContext())) {
                    ToastUtils.displayTextShort(view.getContext(), "请先连接Wifi或蜂窝网络");
                    isInterrupt = true;
                    return true;
                }

                // 检测是否有SD卡
                if (!ContextUtils.hasSdCard()) {
                    ToastUtils.displayTextShort(view.getContext(), "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    isInterrupt = true;
                    return true;
                }

                if (isInterrupt) {
                    return true;
                }
                // 检测录音权限
                checkVoicePermission();
                if(!hasVoicePermission){
                    isInterrupt = true;
                    if(onPermissionListener != null){
                        onPermissionListener.checkPermission();
                    }
                    return true;
                }
                
                // Because isRecordEnd is false only during the 50 ms between an end and its
                // delayed finish, a press in that window is refused and marked interrupted.
                if (isInterrupt || ! isRecordEnd) {
                    isInterrupt = true;
                    return false;
                }

                requestAudioFocus();

                // 还原是否强制停止录音
                isVoiceForceStop = false;
                // 保存按钮原文字
                voiceButtonText = voiceButton.getText().toString();
                voiceButton.setText("松开    结束");

                LogUtils.debug(TAG, "准备录音");
                speakingLayout.showProgress();

                // 停止正在播放的媒体
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // 开始录音
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                
                // After a forced stop or during the end delay, moves are ignored so the take
                // cannot be ended twice.
                if(isInterrupt || isVoiceForceStop || ! isRecordEnd){
                    return false;
                }

                // getY is relative to the button, so it is negative above the button's top edge;
                // for getY = -150, height is 150, above 100, and the take shows as cancelling.
                int height = (int) (0 - event.getY());

                // 判断是否上滑取消录音
                if (height > UP_SLIDE_SPACE) {
                    // isCancel changes only when the finger crosses the threshold, so the layout
                    // is switched once per crossing rather than on every move.
                    if (!isCancel) {
                        isCancel = true;
                        LogUtils.debug(TAG, "取消录音");
                        if (!isVoiceForceStop) {
                            speakingLayout.showCancelSpeaking();
                        }
                    }
                } else {
                    if (isCancel) {
                        isCancel = false;
                        LogUtils.debug(TAG, "正常录音");
                        speakingLayout.showSpeaking();
                    }
                }

                long currentValue = System.currentTimeMillis();
                LogUtils.debug(TAG, "当前录音时间:" + (currentValue - recordTimeLength));
                // Uses the start timestamp: integer division means 60,999 ms gives 60 and does not
                // trigger, while 61,000 ms gives 61 and ends the take here.
                if ((currentValue - recordTimeLength) / 1000 > RECORD_MAX_TIME_LENGTH && !isVoiceForceStop) {
                    isVoiceForceStop = true;
                    recordEnd(event);

                    ToastUtils.displayTextShort(context, "亲，录音时长最多60秒哦");
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                
                if(isInterrupt || ! isRecordEnd){
                    return false;
                }
                LogUtils.debug(TAG, "MotionEvent.ACTION_UP;isVoiceForceStop:" + isVoiceForceStop);

                // 是强制结束录音（已经执行录音结束事件），则此处不在执行
                if (isVoiceForceStop) {
                    isVoiceForceStop = false;
                } else {
                    recordEnd(event);
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                
                if(isInterrupt || ! isRecordEnd){
                    return false;
                }
                
                LogUtils.debug(TAG, "MotionEvent.ACTION_CANCEL;isVoiceForceStop:" + isVoiceForceStop);

                // 是强制结束录音（已经执行录音结束事件），则此处不在执行
                if (isVoiceForceStop) {
                    isVoiceForceStop = false;
                } else {
                    recordEnd(event);
                }

            }
            return false;
        }

        /**
         * 录音录音结束相关数据状态恢复
         * 
         * @param event
         */
        private void recordEnd(MotionEvent event) {
            // Ends a take from a gesture event. Slid up past the threshold, the file is deleted.
            // Otherwise the reported length is clamped to 60,000 ms, and under 1,000 ms the file
            // is deleted and an error is shown. The listener is called 50 ms later only for a kept
            // take.
            boolean temp = false;
            // 防止因其它情况导致的重复执行结束流程
            isRecordEnd = false;
            abandonAudioFocus();
            if(recordTimer != null){
                recordTimer.cancel();
            }
            voiceButton.setText(voiceButtonText);

            // The cancel decision uses the finger position in the ending event, not the isCancel
            // flag set during moves.
            int height = (int) (0 - event.getY());

            // 判断是否上滑取消录音
            if (height > UP_SLIDE_SPACE) {
                stopRecord();
                deleteVoiceFile();

                LogUtils.debug(TAG, "录音被取消");
                speakingLayout.showCancelText();
            } else {

                // 录音结束
                stopRecord();

                // 获取音频时长
                recordTimeLength = getVoiceFileLength();
                // 逻辑上去保证时间最大为MAX_TIME_LENGTH
                if (recordTimeLength > (RECORD_MAX_TIME_LENGTH * 1000)) {
                    recordTimeLength = RECORD_MAX_TIME_LENGTH * 1000;
                }

                LogUtils.debug(TAG, "录音时间：" + recordTimeLength);
                // For example a reported 800 ms take is deleted and shown as too short, while
                // 1,200 ms is kept.
                if (recordTimeLength < 1000) {
                    deleteVoiceFile();

                    LogUtils.debug(TAG, "显示录音时间太短");
                    speakingLayout.showErrorText();
                } else {
                    // 显示录音完成，正在保存
                    LogUtils.debug(TAG, "录音成功,保存中...");
                    speakingLayout.showSuccessText();
                    temp = true;
                }

            }

            
            // temp is reassigned above, so a final copy is needed for the anonymous Runnable to
            // capture it.
            final boolean castTemp = temp;
            // isRecordEnd turns back to true only inside this delayed task, which closes the
            // window in which new presses and gestures are refused.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtils.debug(TAG, "隐藏录音区");
                    speakingLayout.hideVoiceSpeak();

                    // 语音回调
                    if(castTemp){
                        String fileName = getVoiceFileName();
                        LogUtils.debug(TAG, "语音完成回调");
                        if(onRecordFinishedListener != null){
                            // Reads the field when the task runs, after clamping; the third
                            // argument is always an empty string here.
                            onRecordFinishedListener.onSuccess(fileName, recordTimeLength, "");
                        }
                    }
                    isRecordEnd = true;
                }

            }, 50);
        }
    };

    private void initSpeakingLayout() {
        // The speaking layout is created once per model and added to the parent, so building two
        // models adds two layouts.
        speakingLayout = new SpeakingRelativeLayout(context);
        topParentLayout.addView(speakingLayout);
    }
    /**
     * 更新音量
     * 
     * @param amplitude
     */
    private void updateAmplitude(float amplitude) {
        // Maps the recorder's amplitude to a bitmap through ImageUtils and swaps the speaking
        // layout's image each poll.
        LogUtils.debug(TAG, "更新音量" + amplitude);
        // 更新音量
        speakingLayout.getSpeakVoice().setImageBitmap(ImageUtils.getVoiceBitmap(context, amplitude));
    }
    /**
     * 开始录音
     */
    private void startRecord() {
        try {
            // Repeats the permission check; without permission the take is torn down through
            // interruptRecord before the recorder starts.
            if(!hasVoicePermission){
                ToastUtils.displayTextShort(context, "没有麦克风权限，无法正常使用录音");
                interruptRecord();
                return;
            }
            voiceRecorder.start();

            // Timestamp taken after start returns, so elapsed-time checks on move exclude the
            // recorder's start-up time.
            recordTimeLength = System.currentTimeMillis();
            LogUtils.debug(TAG, "开始录音时间:" + recordTimeLength);
            if (isInterrupt) {
                interruptRecord();
                return;
            }
            // Switches from the progress view to the speaking view 50 ms later on the handler's
            // thread.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtils.debug(TAG, "开始录音");
                    speakingLayout.showSpeaking();
                }

            }, 50);

            handler.postDelayed(pollTask, POLL_INTERVAL);
            
            // cancel then start restarts the full 60-second countdown for each take.
            if(recordTimer != null){
                recordTimer.cancel();
                recordTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.displayTextShort(context, "录音错误，请确保录音权限已被授予");
            isInterrupt = true;
            interruptRecord();
        }
    }
    /**
     * 结束录音
     */
    private void stopRecord() {
        // Removing the poll first stops amplitude updates before the recorder stops; the image is
        // then reset to the zero-amplitude bitmap.
        handler.removeCallbacks(pollTask);
        voiceRecorder.stop();

        LogUtils.debug(TAG, "录音结束");

        speakingLayout.getSpeakVoice().setImageBitmap(ImageUtils.getVoiceBitmap(context, 0.0F));
    }

    /**
     * 删除录音文件
     */
    private void deleteVoiceFile(){
        voiceRecorder.deleteVoiceFile();

    }
    /**
     * 获取录音时长(便于显示提示信息)
     * @return
     */
    private long getVoiceFileLength(){
        return voiceRecorder.getVoiceFileLength();
    }

    /**
     * 获取录音文件名
     * @return
     */
    private String getVoiceFileName(){
        return voiceRecorder.getVoiceFileName();
    }

    /**
     * Timeout path run by the countdown: it restores beforeText, stops and clamps like recordEnd,
     * and always reports success after 50 ms. It does not apply the slide-up or one-second rules
     * and leaves isRecordEnd unchanged.
     */
    private void recordTimeOut() {
        LogUtils.debug(TAG, "录音超时，强制结束");
        abandonAudioFocus();
        voiceButton.setText(beforeText);

        // 录音结束
        stopRecord();

        // 获取音频时长
        recordTimeLength = getVoiceFileLength();

        LogUtils.debug(TAG, "录音时间：" + recordTimeLength);
        // 逻辑上去保证时间最大为MAX_TIME_LENGTH
        if (recordTimeLength > (RECORD_MAX_TIME_LENGTH * 1000)) {
            recordTimeLength = RECORD_MAX_TIME_LENGTH * 1000;
        }

        // 显示录音完成，正在保存
        LogUtils.debug(TAG, "录音成功,保存中...");
        speakingLayout.showSuccessText();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtils.debug(TAG, "隐藏录音区");
                speakingLayout.hideVoiceSpeak();

                // 语音回调
                String fileName = getVoiceFileName();
                LogUtils.debug(TAG, "语音完成回调");
                if(onRecordFinishedListener != null){
                    onRecordFinishedListener.onSuccess(fileName, recordTimeLength, "");
                }
            }

        }, 50);
    }

    /**
     * 语音录音结束回调
     * 
     */
    public static interface OnRecordFinishedListener {
        /**
         * Receives the recorder's file name, the length clamped to at most 60,000 ms, and an
         * invoker string.
         */
        void onSuccess(String fileName, long recordTimeLength, String invoker);
    }


    private AudioManager mAudioManager;

    /**
     * True while this model believes it holds audio focus; requestAudioFocus skips the request
     * when it is already set.
     */
    private boolean mAudioFocus;

    /**
     * Focus changes only update mAudioFocus; recording is not paused or stopped when focus is
     * lost.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // 失去焦点时只记录状态
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    break;
                // 重新获得焦点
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
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };

    private void requestAudioFocus() {
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        if (!mAudioFocus) {
            // Requests transient focus on the music stream so other players can resume when it is
            // abandoned; a refused request is only logged and recording still goes ahead.
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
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
        mAudioFocus = false;
    }
    /**
     * 中断录音
     */
    public void interruptRecord() {
        // Public teardown for an aborted take: releases focus, restores beforeText, stops the
        // recorder and poll, hides the layout, deletes the file, zeroes the length and cancels the
        // countdown, without calling any listener.
        LogUtils.debug(TAG, "录音被阻断");

        abandonAudioFocus();
        
        voiceButton.setText(beforeText);

        stopRecord();
        speakingLayout.hideVoiceSpeak();
        deleteVoiceFile();
        recordTimeLength = 0;
        
        if(recordTimer != null){
            recordTimer.cancel();
        }
    }
    
    public static interface OnPermissionListener{
        /**
         * Called on a press when the microphone permission is missing; the press is abandoned, so
         * the user must press again after permission is granted.
         */
        public void checkPermission();
    }
    
    public static interface OnRecordStartListener{
        /**
         * Called at the start of every press, before any of the network, SD card or permission
         * checks.
         */
        public void onStart();
    }
}
