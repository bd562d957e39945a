/*
 * Turns a press-and-hold button into a voice recorder: touching down starts a VoiceRecorder,
 * dragging right past a fixed distance arms cancel, and lifting either discards the file or
 * reports it through OnRecordFinishedListener. The touch listener, the countdown timer and the
 * audio-focus listener all share the flags isInterrupt, isRecordEnd, isVoiceForceStop and
 * canChangeSecond, which decide which touch events still act. initVoiceButton must be called after
 * construction to attach the listener. Every end path stops the recorder and its animations and
 * gives up audio focus; the finished callback is posted 50 ms later on the handler.
 */
package com.selmelia.jyt.tool.voice;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ToastUtils;

public class VoiceRecorderModel {
    private String TAG = VoiceRecorderModel.class.getSimpleName();
    private Context context;
    private VoiceRecorder voiceRecorder;
    private final RelativeLayout topParentLayout;
    private final RelativeLayout voiceButton;
    private final RelativeLayout voiceDeleteBtn;
    private final ImageView voiceDeleteIcon;
    private final TextView voiceTxt;
    private final View shadeArea;
    private final LottieAnimationView leftLottie;
    private final LottieAnimationView rightLottie;
    private MediaPlayer mediaPlayer;
    /**
     * Holds two meanings in turn: during a recording it is the start time in epoch milliseconds
     * set by startRecord, and after an end it is the clip length in milliseconds reported to the
     * listener.
     */
    private long recordTimeLength=0L;
    private OnPermissionListener onPermissionListener;
    private OnRecordStartListener onRecordStartListener;
    private OnRecordFinishedListener onRecordFinishedListener;
    /**
     * Idle label that interruptRecord and recordTimeOut put back; the constructor replaces it with
     * the text view's own text when that is not blank.
     */
    private String beforeText="按住说话";
    /**
     * Set when a press fails a precondition or recording throws; while true, MOVE, UP and CANCEL
     * events do nothing, until the next DOWN resets it.
     */
    private boolean isInterrupt = false; //录音是否被阻断

    /**
     * False from the moment a recording ends until the delayed callback runs, so a new press
     * inside that 50 ms window does not start another recording.
     */
    private boolean isRecordEnd = true; //一次录音事件是否成功结束
    private boolean hasVoicePermission=false;
    private AudioManager mAudioManager;
    private boolean mAudioFocus;

    private static int RECORD_MAX_TIME_LENGTH = 60 ; //默认最大录音时长，可以通过构造函数传入
    /**
     * Compared with the raw touch x in the button's own coordinates, so the cancel zone is any
     * point more than 300 px to the right of the button's left edge.
     */
    private static int UP_SLIDE_SPACE = 300; //触发取消发送的滑动距离
    /**
     * Cleared while the finger is in the cancel zone so timer ticks do not overwrite the cancel
     * hint.
     */
    private boolean canChangeSecond = true; //是否可以改变文字显示的秒数
    private CountDownTimer recordTimer;
    private int maxTimeLength = RECORD_MAX_TIME_LENGTH;//最大录音时长
    /**
     * Marks that the timer or the move check already ended this recording, so the following UP or
     * CANCEL only clears the flag instead of ending it a second time.
     */
    private boolean isVoiceForceStop; //录音是否已被终止一次
    private String timeStr; //时间字符串
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds this
     * model.
     */
    private Handler handler = new Handler();



    public VoiceRecorderModel(Context context, RelativeLayout topParentLayout, RelativeLayout voiceButton,
            RelativeLayout voiceDeleteBtn, ImageView voiceDeleteIcon, TextView voiceTxt, View shadeArea, LottieAnimationView leftLottie, LottieAnimationView rightLottie, int maxTimeLength) {
        this.context = context;
        this.topParentLayout = topParentLayout;
        this.voiceButton = voiceButton;
        this.voiceDeleteBtn = voiceDeleteBtn;
        this.voiceDeleteIcon = voiceDeleteIcon;
        this.voiceTxt = voiceTxt;

        this.shadeArea = shadeArea;
        this.leftLottie = leftLottie;
        this.rightLottie = rightLottie;
        this.maxTimeLength = maxTimeLength;

        // Only a non-blank label replaces the default; a blank or whitespace-only label keeps the
        // built-in text.
        if(voiceButton != null && !Validators.isEmpty(voiceTxt.getText() .toString().trim())) {
            beforeText=voiceTxt.getText() .toString().trim();
        }
        voiceButton.setBackgroundResource(R.drawable.jyt_voice_bg);
        // Permission is read once here and read again on every press, so a grant made later is
        // seen on the next touch.
        checkVoicePermission();
        initTimer();

        voiceRecorder = new VoiceRecorder();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void checkVoicePermission(){
        hasVoicePermission = PermissionManager.checkPermission(context, Manifest.permission.RECORD_AUDIO);
        LogUtils.debug(TAG, "是否有录音权限：" + hasVoicePermission);
    }
    /**
     * 初始化计时器
     */
    private void initTimer() {
        // The timer lasts the whole allowed length and ticks every second; it is restarted by each
        // startRecord, so one instance serves every recording.
        recordTimer = new CountDownTimer(maxTimeLength * 1000, 1000) {//最大录音maxTimeLength秒，间隔1s
            @Override
            public void onTick(long l) {
                // onTick receives the milliseconds still left, so the elapsed time is the total
                // minus that: with a 60 s limit and 57000 ms left, 3000 ms is formatted.
                timeStr = DateUtils.videoDurationFormat(maxTimeLength * 1000 - l);

                if(canChangeSecond) {
                    voiceTxt.setText(timeStr);
                }
            }

            @Override
            public void onFinish() {
                // Set before ending so the finger-up that follows skips recordEnd.
                isVoiceForceStop = true;
                recordTimeOut();
                ToastUtils.displayTextShort(ToastUtils.WARNING, "亲，录音时长最多" + maxTimeLength + "秒哦");
            }
        };
    }
    /**
     * 初始化录音按钮
     * @param mediaPlayer
     * @param onPermissionListener
     * @param onRecordFinishedListener
     */
    public void initVoiceButton(MediaPlayer mediaPlayer,  OnPermissionListener onPermissionListener, OnRecordFinishedListener onRecordFinishedListener) {
        this.mediaPlayer = mediaPlayer;
        this.onPermissionListener = onPermissionListener;
        this.onRecordFinishedListener = onRecordFinishedListener;
        // The listener returns false for events it handles, so the view's own onTouchEvent decides
        // whether the gesture continues; being clickable makes it claim the DOWN, so MOVE and UP
        // keep arriving.
        voiceButton.setClickable(true);
        voiceButton.setOnTouchListener(VOICE_BUTTON_TOUCH);
    }

    public void setOnRecordStartListener(OnRecordStartListener onRecordStartListener) {
        this.onRecordStartListener = onRecordStartListener;
    }

    private View.OnTouchListener VOICE_BUTTON_TOUCH = new View.OnTouchListener() {

        private String voiceButtonText;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The checks below run in order, network, SD card, then microphone permission, and the
            // first that fails flags the press as interrupted and consumes the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //按下时执行操作
                if(null != onRecordStartListener) {
                    onRecordStartListener.onStart();
                }

                if(null != shadeArea) {
                    shadeArea.setVisibility(View.VISIBLE);
                }

                voiceButton.setBackgroundResource(R.drawable.jyt_voice_click_bg);
                if(voiceDeleteBtn.getVisibility() ==View.GONE) {
                    voiceDeleteBtn.setBackgroundResource(R.drawable.jyt_voice_delete_com_bg);
                    voiceDeleteIcon.setImageResource(R.mipmap.jyt_voice_delete);
                    voiceDeleteBtn.setVisibility(View.VISIBLE);
                }

                isInterrupt = false;
                if (!ContextUtils.isNetworkAvailable(v.getContext())) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "请先连接Wifi或蜂窝网络");
                    isInterrupt = true;
                    return true;
                }

                if (!ContextUtils.hasSdCard()) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    isInterrupt = true;
                    return true;
                }

                if (isInterrupt){
                    return true;
                }

                // Permission is checked before audio focus is requested, so a refused press never
                // takes focus from other apps.
                checkVoicePermission();

                if(!hasVoicePermission) { //先检测权限，再请求焦点
                    isInterrupt = true;
                    if(onPermissionListener != null) {
                        onPermissionListener.checkPermission();
                    }
                    return true;
                }

                // isRecordEnd blocks a new recording while the previous one's delayed callback is
                // still pending.
                if (!isInterrupt && isRecordEnd) {
                    requestAudioFocus();
                    isVoiceForceStop = false;
                    // Saved so recordEnd can put back exactly the label shown before the timer
                    // replaced it.
                    voiceButtonText = voiceTxt.getText().toString();

                    LogUtils.debug(TAG, "准备录音");
                    // Any playback through the shared player is stopped and reset so it is not
                    // captured in the new recording.
                    if(null != mediaPlayer &&mediaPlayer .isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    startRecord();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //移动时执行操作
                if (!isInterrupt && !isVoiceForceStop && isRecordEnd) {
                    // Right of the threshold shows the cancel hint and highlights the delete
                    // button; back inside, it restores the elapsed time and normal colours, so the
                    // user can slide in and out before lifting.
                    if((int)event.getX() >UP_SLIDE_SPACE) {
                        canChangeSecond = false;
                        voiceTxt.setTextColor(context.getResources().getColor(R.color.jyt_color_666666));
                        voiceTxt.setText("松开取消发送");
                        voiceDeleteBtn.setBackgroundResource(R.drawable.jyt_voice_delete_click_bg);
                        voiceDeleteIcon.setImageResource(R.mipmap.jyt_voice_delete_click);
                        LogUtils.debug(TAG, "取消录音");
                    }else{
                        canChangeSecond = true;
                        voiceTxt.setText(timeStr);
                        voiceTxt.setTextColor(context.getResources().getColor(R.color.jyt_color_head));
                        voiceDeleteBtn.setBackgroundResource(R.drawable.jyt_voice_delete_com_bg);
                        voiceDeleteIcon.setImageResource(R.mipmap.jyt_voice_delete);
                        LogUtils.debug(TAG, "正常录音");
                    }


                    long current = System.currentTimeMillis();
                    LogUtils.debug(TAG, "当前录音时间:" +(current -  recordTimeLength));
                    //判断当前录音时间是否超过最大录音时长
                    if ((current - recordTimeLength) / 1000 > maxTimeLength && !isVoiceForceStop) {
                        isVoiceForceStop = true;
                        recordEnd(event);
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "亲，录音时长最多" + maxTimeLength + "秒哦");
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if(null != shadeArea) {
                    shadeArea.setVisibility(View.GONE);
                }
                voiceButton.setBackgroundResource(R.drawable.jyt_voice_bg);
                if(voiceDeleteBtn.getVisibility() ==View.VISIBLE) {
                    voiceDeleteBtn.setVisibility(View.GONE);
                }
                //抬起时执行操作
                if (!isInterrupt && isRecordEnd) {
                    LogUtils.debug(TAG, "MotionEvent.ACTION_UP;isVoiceForceStop:" + isVoiceForceStop);
                    // If the timer or move check already ended the recording, the lift only clears
                    // the flag for the next press.
                    if(isVoiceForceStop) {
                        isVoiceForceStop = false;
                    }else{
                        recordEnd(event);
                    }
                }
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                if(null != shadeArea) {
                    shadeArea.setVisibility(View.GONE);
                }
                voiceButton.setBackgroundResource(R.drawable.jyt_voice_bg);
                if(voiceDeleteBtn.getVisibility() ==View.VISIBLE) {
                    voiceDeleteBtn.setVisibility(View.GONE);
                }
                // A system CANCEL, such as a parent taking over the gesture, ends the recording
                // exactly as a lift does, still judged by the last x position.
                if (!isInterrupt && isRecordEnd) {
                    LogUtils.debug(TAG, "MotionEvent.ACTION_CANCEL;isVoiceForceStop:" + isVoiceForceStop);
                    if(isVoiceForceStop) {
                        isVoiceForceStop = false;
                    }else{
                        recordEnd(event);
                    }
                }
            }
            return false;
        }

        // Ends the recording using the given event's x to choose between discard and keep, then
        // reports on the handler 50 ms later; isRecordEnd stays false until that post runs.
        private void recordEnd(MotionEvent event) {
            //录音结束
            isRecordEnd = false;
            abandonAudioFocus();

            //录音结束后，取消倒计时
            if(recordTimer != null) {
                recordTimer.cancel();
            }

            boolean temp = false;
            voiceTxt.setText(voiceButtonText);
            if((int)event.getX() >UP_SLIDE_SPACE) {
                stopRecord();
                deleteVoiceFile();
                LogUtils.debug(TAG, "录音被取消");
            }else{
                //放开录音
                stopRecord();
                // recordTimeLength now switches from the start timestamp to the clip length in
                // milliseconds reported by the recorder.
                recordTimeLength = getVoiceFileLength();
                // Caps the reported length at the limit: with a 60 s limit a file measured at
                // 60400 ms is reported as 60000.
                if(recordTimeLength > maxTimeLength * 1000) {
                    recordTimeLength = maxTimeLength * 1000;
                }
                LogUtils.debug(TAG, "录音时间：" + recordTimeLength);
                // Clips under one second are deleted and never reported, so only clips of 1000 ms
                // or more reach onSuccess.
                if (recordTimeLength < 1000) {
                    deleteVoiceFile();
                    LogUtils.debug(TAG, "显示录音时间太短");
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "说话时间太短");
                } else {
                    LogUtils.debug(TAG, "录音成功,保存中...");
                    temp = true;
                }
            }
            // Copied to a final local so the anonymous Runnable can read it.
            final boolean finalTemp = temp;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "隐藏录音区");

                    if ( finalTemp ) {
                        String  fileName = getVoiceFileName();
                        LogUtils.debug(TAG, "语音完成回调");

                        if(null != onRecordFinishedListener) {
                            onRecordFinishedListener.onSuccess(fileName,recordTimeLength,"");
                        }
                        // Both branches reopen recording; on success it happens only after the
                        // listener has been called.
                        isRecordEnd = true;
                    } else {
                        isRecordEnd = true;
                    }
                }
            }, 50);
        }
    };

    private void startRecord(){
        try{
            // Reads the field cached at the last permission check, not the live permission state.
            if(!hasVoicePermission) {
                ToastUtils.displayTextShort(ToastUtils.WARNING, "没有麦克风权限，无法正常使用录音");
                interruptRecord();
                return;
            }
            voiceRecorder.start();
            // Start time for the elapsed-time check in ACTION_MOVE.
            recordTimeLength =  System.currentTimeMillis();
            LogUtils.debug(TAG, "开始录音时间:" +recordTimeLength);
            voiceTxt.setTextColor(context.getResources().getColor(R.color.jyt_color_head));
            leftLottie.setVisibility(View.VISIBLE);
            rightLottie.setVisibility(View.VISIBLE);
            leftLottie.playAnimation();
            rightLottie.playAnimation();

            // Handles an interrupt flag raised after the press began, for example through
            // setInterrupt, by stopping and deleting what was just started.
            if(isInterrupt) {
                interruptRecord();
                return;
            }
            if(recordTimer != null) {
                canChangeSecond = true;
                // Cancelling first restarts the countdown from the full length.
                recordTimer.cancel();
                recordTimer.start();//开始倒计时
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.displayTextShort(ToastUtils.WARNING, "录音错误，请确保录音权限已被授予");
            // Setting the flag makes the rest of the gesture skip recordEnd, since the recording
            // was already torn down here.
            isInterrupt = true;
            interruptRecord();
        }
    }



    private void stopRecord(){
        // The UI is reset before the recorder is stopped, so the label greys out and the
        // animations stop on every end path.
        voiceTxt.setTextColor(context.getResources().getColor(R.color.jyt_color_999999));
        leftLottie.setVisibility(View.GONE);
        rightLottie.setVisibility(View.GONE);
        leftLottie.cancelAnimation();
        rightLottie.cancelAnimation();
        voiceRecorder.stop();
        LogUtils.debug(TAG, "录音结束");
    }

    private void deleteVoiceFile(){
        voiceRecorder.deleteVoiceFile();
    }

    private long getVoiceFileLength (){
       return  voiceRecorder.getVoiceFileLength();
    }

    private String  getVoiceFileName(){
        return  voiceRecorder.getVoiceFileName();
    }

    /**
     * Runs when the countdown finishes: the file is always kept and reported, with its length
     * capped at the limit, and isRecordEnd is not touched because no recordEnd runs.
     */
    private void recordTimeOut() {
        LogUtils.debug(TAG, "录音超时，强制结束");
        abandonAudioFocus();
        voiceTxt.setText(beforeText);
        stopRecord();
        recordTimeLength = getVoiceFileLength();
        LogUtils.debug(TAG, "录音时间：" + recordTimeLength);
        if(recordTimeLength > maxTimeLength * 1000) {
            recordTimeLength = maxTimeLength * 1000;
        }

        LogUtils.debug(TAG, "录音成功,保存中...");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "隐藏录音区");
                String fileName = getVoiceFileName();
                LogUtils.debug(TAG, "语音完成回调");

                if(null != onRecordFinishedListener) {
                    onRecordFinishedListener.onSuccess(fileName, recordTimeLength, "");
                }
            }
        }, 50);
    }

    /**
     * Keeps mAudioFocus in step with system changes: either gain kind sets it, each loss kind
     * clears it, and other codes are only logged.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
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

    /*
     * 请求声音焦点
     */
    private void requestAudioFocus() {
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        // Skips the request while focus is already held; a refused request is only logged and
        // recording still goes ahead.
        if (!mAudioFocus) {
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    /*
     * 放弃声音焦点
     */
    private void abandonAudioFocus() {
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        // The focus request is always released, even after a transient loss, so repeated end
        // paths can call this safely in sequence.
        mAudioManager.abandonAudioFocus(afChangeListener);
        // Cleared so the next press asks for focus again.
        mAudioFocus = false;
    }
    /*
     * 录音被打断
     */
    public void interruptRecord() {
        LogUtils.debug(TAG, "录音被阻断");
        abandonAudioFocus();
        voiceTxt.setText(beforeText);
        stopRecord();
        deleteVoiceFile();
        recordTimeLength = 0;
        //录音被打断，取消倒计时
        if(recordTimer != null) {
            recordTimer.cancel();
        }
    }
    /**
     * Lets the owner block or release the touch handling of the current gesture; the next
     * ACTION_DOWN sets it back to false.
     */
    public void setInterrupt(boolean interrupt) {
        this.isInterrupt = interrupt;
    }
    /**
     * Called instead of recording when microphone permission is missing, so the host can ask for
     * it.
     */
    public interface OnPermissionListener {
        void checkPermission();
    }

    public interface OnRecordStartListener {
        void onStart();
    }

    /**
     * onSuccess gets the recorder's file name, the length in milliseconds capped at the limit, and
     * text, which this class always sends as an empty string.
     */
    public interface OnRecordFinishedListener {
        void onSuccess(String localPath, long recordTime, String text);
    }
}
