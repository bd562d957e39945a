/*
 * Runs a hold-to-record video screen. Pressing the start button begins a recording through
 * WXLikeVideoRecorder. Sliding more than 20 pixels above the button and releasing discards the
 * recording, and releasing under one second discards it with a hint. Any other release hands the
 * file path to SendVideoActivity. Camera, audio and storage permissions gate init, which opens the
 * camera, builds the recorder and attaches the touch listener; onPause releases the camera and
 * onResume reopens it. The touch listener, the recorder's stop callback and the maxTimeCheck
 * runnable all lead to recordEnd, sharing the last touch event, the recording flags and a
 * main-thread handler that hides the progress bar or clears the tip text.
 */
package com.selmelia.jalvilio.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilio.wk.api.video.utils.FileUtil;
import com.jalvilio.wk.api.video.wxlikevideo.camera.CameraHelper;
import com.jalvilio.wk.api.video.wxlikevideo.recorder.WXLikeVideoRecorder;
import com.jalvilio.wk.api.video.wxlikevideo.views.CameraPreviewView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.SendVideoActivity;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.PermissionUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class NewRecordVideoActivity extends BaseActivity {

    private static final String TAG = "NewRecordVideoActivity";

    /**
     * Values for the FROM_WHERE extra; init reads it with CLASS_TYPE as the default, and recordEnd
     * forwards it unchanged to SendVideoActivity.
     */
    public static final int CLASS_TYPE = 0;
    public static final int LEARNING_TYPE = 1;

    /**
     * Output video size in pixels, passed to the recorder in init.
     */
    private static final int OUTPUT_WIDTH = 320;
    private static final int OUTPUT_HEIGHT = 240;


    /**
     * Intent extra key for the caller type, read in init and written again on the intent to
     * SendVideoActivity.
     */
    public static final String FROM_WHERE = "fromWhere";

    public static final long RECORD_MAX_TIME_LENGTH = 8000L;

    /**
     * Upward slide threshold in pixels, measured from the button's top edge because event.getY()
     * is relative to the view: a touch at y = -21 counts as a cancel, but y = -20 does not.
     */
    private static int UP_SLIDE_SPACE = 20;

    @InjectView(R.id.camera_preview)
    private CameraPreviewView cameraPreviewView;
    @InjectView(R.id.button_start)
    private Button startBtn;
    @InjectView(R.id.progress)
    private View progress;
    @InjectView(R.id.tipText)
    private TextView tipText;

    /**
     * Focus is tracked in mAudioFocus so that requestAudioFocus and abandonAudioFocus each act
     * only when the flag calls for it; the focus listener also updates the flag.
     */
    private AudioManager mAudioManager;
    private boolean mAudioFocus;

    /**
     * Opened in init, released on every onPause by releaseCamera, and reopened in onResume while
     * mRecorder exists.
     */
    private Camera mCamera;

    /**
     * Icon shown beside the slide-up hint, loaded once in init.
     */
    private Drawable leftDrawable;
    private Animation mProgressScale;

    /**
     * Clears the tip text 3 seconds after createTimer; it is cancelled and dropped whenever a new
     * hint or the end of a recording replaces it.
     */
    private Timer showTimer;

    private WXLikeVideoRecorder mRecorder;

    /**
     * Caller type from the FROM_WHERE extra, defaulting to CLASS_TYPE.
     */
    private int type = CLASS_TYPE;

    /**
     * Becomes false only when init cannot attach the preview; init then shows a toast and
     * finishes.
     */
    private boolean isOpenedCamera = true;

    /**
     * Set by the recorder's audio-failure callback and reset on each ACTION_DOWN; while it is
     * true, move and up events are ignored.
     */
    private boolean audioInitFailed = false;

    /**
     * Last touch event seen by the button listener, kept so the recorder's stop callback can pass
     * it to recordEnd; lastY feeds the synthetic move events of maxTimeCheck.
     */
    private MotionEvent event;
    private float lastY;
    /**
     * Wall-clock start in milliseconds, set by startRecord and used by getVideoTimeLength only
     * when mRecorder is null.
     */
    private long startTime;

    /**
     * Taken from the starting intent and passed on to SendVideoActivity.
     */
    private String groupId;
    private String groupName;

    //顶部取消栏
    @InjectView(R.id.cancelBtn)
    private TextView cancelBtn;
    @InjectView(R.id.cancelLayout)
    private RelativeLayout cancelLayout;

    /**
     * Permission flags, read in onCreate and set to true in onRequestPermissionsResult as grants
     * arrive; init runs there only once all three are true. READ_EXTERNAL_STORAGE is requested but
     * has no flag.
     */
    private boolean cameraPermission = false;

    private boolean voicePermission = false;

    private boolean SDPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_recorder);

        //权限数组
        String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Request code 999 ties this request to the check in onRequestPermissionsResult.
        boolean bPermission = PermissionManager.requestPermissions(this, permissions, 999);

        cameraPermission = PermissionManager.isAllowed(this, Manifest.permission.CAMERA);
        voicePermission = PermissionManager.isAllowed(this, Manifest.permission.RECORD_AUDIO);
        SDPermission = PermissionManager.isAllowed(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LogUtils.debug(TAG, "onCreate()--cameraPermission：" + cameraPermission + "，voicePermission：" + voicePermission + "，SDPermission：" + SDPermission);

        // When this condition fails, init is left to onRequestPermissionsResult, once the camera,
        // audio and write grants are all in.
        if(bPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.init();
        }

        //close the player
        ClosePlayer();

        // The cancel button only closes the screen; the touch listener disables it while a finger
        // is down.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array leaves the flags as they are and does not call init.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (requestCode == 999) {
            LogUtils.debug(TAG, "权限请求回调");
            // Each denied permission gets its own toast, and a granted one only sets its flag;
            // nothing here sets a flag back to false.
            for (int i = 0; i < permissions.length; i++) {
                String permiss = permissions[i];
                switch (permiss) {
                    case Manifest.permission.CAMERA:
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.showPermissionsToast(this, new String[] { Manifest.permission.CAMERA });
                        } else {
                            cameraPermission = true;
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.showPermissionsToast(this, new String[] { Manifest.permission.RECORD_AUDIO });
                        } else {
                            voicePermission = true;
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.showPermissionsToast(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
                        } else {
                            SDPermission = true;
                        }
                        break;
                    default:
                        break;
                }
            }


            // All three must be true, and grants found by onCreate's checks count as well as
            // grants in this result.
            if(cameraPermission && voicePermission && SDPermission) {
                this.init();
            }

            LogUtils.debug(TAG, "onRequestPermissionsResult()--cameraPermission：" + cameraPermission + "，voicePermission：" + voicePermission + "，SDPermission：" + SDPermission);
        }
    }

    /**
     * Opens the default camera and builds a recorder that writes to /jalvilio/videos/ under a
     * fresh id. It then wires the recorder's callbacks, reads the intent extras, takes audio
     * focus, prepares the progress bar and hint assets, and attaches the preview. The button
     * listener comes last, so when the camera is null or the preview fails the activity finishes
     * before any press can start recording.
     */
    private void init() {

        int cameraId = CameraHelper.getDefaultCameraID();
        mCamera = CameraHelper.getCameraInstance(cameraId);
        if (mCamera == null) {
            ToastUtils.displayTextShort(this, "打开相机失败");
            finish();
            return;
        }

        mRecorder = new WXLikeVideoRecorder(this, "/jalvilio/videos/", UUIDUtils.createId());
        mRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT); //设置输出视频的尺寸

        // An audio init failure flags the press and takes recordEnd's interrupt branch, which
        // posts interruptRecord and a toast to the handler.
        mRecorder.setOnAudioInitFailedListener(new WXLikeVideoRecorder.OnAudioInitFailedListener() {
            @Override
            public void audioInitFailed() {
                audioInitFailed = true;

                recordEnd(null, true, 0);
            }
        });

        // stamp is passed as the recording length; recordEnd uses it when it is positive and falls
        // back to getVideoTimeLength otherwise. Without a stored touch event nothing happens,
        // because recordEnd reads the finger position from that event.
        mRecorder.setOnStopRecordListener(new WXLikeVideoRecorder.OnStopRecordListener() {
            @Override
            public void stopRecord(long stamp) {
                LogUtils.debug(TAG, "getVideoTimeLength():" + getVideoTimeLength());
                if (event != null)
                    recordEnd(event, false, stamp);
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("groupId");
            groupName = intent.getStringExtra("groupName");
            type = intent.getIntExtra(FROM_WHERE, CLASS_TYPE);
        }

        //音频管理器
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //申请获取音频焦点
        requestAudioFocus();

        //顶部进度条隐藏
        progress.setVisibility(View.GONE);
        // Cancel bar height is set from 96 converted by DisplayUtils.getRealPx.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cancelLayout.getLayoutParams();
        params.height = DisplayUtils.getRealPx(this, 96);

        //按下后上滑取消的提示图标
        leftDrawable = SkinResourcesUtils.getDrawable(R.drawable.icon_record_up);

        //进度条曲线动画
        mProgressScale = AnimationUtils.loadAnimation(NewRecordVideoActivity.this, R.anim.progress_scale);

        // A failing setCamera is caught, so the check below can report it and finish instead of
        // crashing.
        try {
            cameraPreviewView.setCamera(mCamera, cameraId);
        } catch (Exception e) {
            LogUtils.debug(TAG, "preview failed");
            isOpenedCamera = false;
        }

        if (!isOpenedCamera) {
            ToastUtils.displayTextShort(NewRecordVideoActivity.this, "打开相机失败，请允许摄像头权限");

            finish();
            return;
        }

        mRecorder.setCameraPreviewView(cameraPreviewView);		//设置相机预览视图

        // Attached only after the camera, preview and recorder are in place.
        startBtn.setOnTouchListener(VIDEO_BUTTON_TOUCH);

        // Clears the hint: empty text, fully transparent background and text color, and no icon.
        setTipText("", "#00000000", "#00000000", null);
    }

    @Override
    public void onBackPressed() {
        // Discards the recorder's current file before leaving; this does nothing when there is no
        // recorder or no path.
        deleteVideoFile();

        abandonAudioFocus();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mAudioManager stays null until init runs, so focus is only requested after the
        // permissions are granted.
        if (mAudioManager != null) {
            requestAudioFocus();
        }

        // Reopens the camera released in onPause. A non-null mRecorder means init has run; a
        // failure here is only logged.
        if (mRecorder != null && mCamera == null) {
            int cameraId = CameraHelper.getDefaultCameraID();
            mCamera = CameraHelper.getCameraInstance(cameraId);
            if (mCamera != null) {
                try {
                    cameraPreviewView.setCamera(mCamera, cameraId);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "preview failed");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //取消音频焦点
        abandonAudioFocus();

        if (mRecorder != null) {
            // isRecording is read before stopRecording, so the file of a recording cut off by the
            // pause can be deleted.
            boolean isRecording = mRecorder.isRecording();
            mRecorder.stopRecording();
            LogUtils.debug(TAG, "onPause--stopRecording");
            if (isRecording)
                FileUtil.deleteFile(mRecorder.getFilePath());
        }

        // The camera is released on every pause and opened again in onResume. Clearing mRecorder
        // when finishing makes later length queries use the wall-clock fallback.
        releaseCamera();
        if (isFinishing()) {
            mRecorder = null;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing window focus interrupts any recording in progress before the superclass is told.
        if (!hasFocus) {
            interruptRecord();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 中断录像
     */
    public void interruptRecord() {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        LogUtils.debug(TAG, "录像被中断");
        startBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.bg_record_unpress));
        setTipText("", "#00000000", "#00000000", null);
        closeProgress();

        if (mRecorder != null) {
            boolean isRecording = mRecorder.isRecording();
            mRecorder.stopRecording();
            LogUtils.debug(TAG, "interruptRecord--stopRecording");
            if (isRecording)
                FileUtil.deleteFile(mRecorder.getFilePath());
        }
    }


    /**
     * 释放camera
     */
    private void releaseCamera() {
        // The preview callback is cleared and the preview stopped before release; mCamera is set
        // to null so onResume knows to reopen it.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Shows the bar in the skin color and starts the progress_scale animation; closeProgress
     * undoes this through the handler.
     */
    private void initProgress() {
        int color = SkinResourcesUtils.getColor(R.color.skin_color);
        progress.setBackgroundColor(color);
        progress.setVisibility(View.VISIBLE);
        progress.startAnimation(mProgressScale);
    }



    private void closeProgress() {
        LogUtils.debug(TAG, "重置进度条");
        // Message 0 takes the handler's else branch, which stops the animation and hides the bar.
        handler.sendEmptyMessage(0);

    }

    /**
     * A Handler built with no Looper binds to the thread that creates it, here the thread that
     * constructs the activity. A what of 1 comes from createTimer's TimerTask on the Timer thread
     * and clears the hint; any other value hides the progress bar.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setTipText("", "#00000000", "#00000000", null);
            } else {
                progress.clearAnimation();
                progress.setVisibility(View.GONE);
            }

        }
    };

    /**
     * 设置进度条颜色
     */
    public void setProgressColor(String color) {
        // color must be a string that Color.parseColor accepts, such as "#F43059"; any other
        // string makes it throw IllegalArgumentException.
        progress.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 设置提示文字及其背景色、文字色
     */
    public void setTipText(String s, String bgColor, String txColor, Drawable d) {
        // The drawable's bounds are set to its minimum size because setCompoundDrawables, unlike
        // the WithIntrinsicBounds variant, does not size it; 5 dp of padding separates it from the
        // text.
        if (d == null) {
            tipText.setCompoundDrawables(null, null, null, null);
            tipText.setCompoundDrawablePadding(0);
        } else {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tipText.setCompoundDrawables(d, null, null, null);
            tipText.setCompoundDrawablePadding((int) DisplayUtils.getPxByDp(this, 5));
        }
        tipText.setText(s);
        // Both colors go through Color.parseColor, so "#00000000" yields a fully transparent color
        // and hides the text and background.
        tipText.setTextColor(Color.parseColor(txColor));
        tipText.setBackgroundColor(Color.parseColor(bgColor));
    }

    /**
     * 设置提示文字及其背景色、文字色
     */
    public void setTipText(String s, int bgColor, int txColor, Drawable d) {
        if (d == null) {
            tipText.setCompoundDrawables(null, null, null, null);
            tipText.setCompoundDrawablePadding(0);
        } else {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tipText.setCompoundDrawables(d, null, null, null);
            tipText.setCompoundDrawablePadding((int) DisplayUtils.getPxByDp(this, 5));
        }
        tipText.setText(s);
        tipText.setTextColor(txColor);
        tipText.setBackgroundColor(bgColor);
    }

    /**
     * 3秒后清空提示文字
     */
    public void createTimer() {
        // Only one timer is live at a time: the previous one is cancelled, so each new hint gets a
        // full 3000 ms before the handler clears it.
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        showTimer = new Timer(); 		//每次都重新创建一个Timer
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 3000);
    }

    /**
     * Returns microseconds. With a recorder it returns the recorder's timestamp; without one it
     * uses the wall clock, so 1500 ms after startRecord gives 1500 * 1000 = 1,500,000.
     */
    public long getVideoTimeLength() {
        if (mRecorder == null) {
            long endTime = System.currentTimeMillis();
            LogUtils.debug(TAG, "当前时间：" + endTime);
            return (endTime - startTime) * 1000;// 返回微秒数
        }
        return mRecorder.getTimestamp();
    }



    /**
     * 开始录像
     */
    private boolean startRecord() {
        if (mRecorder.isRecording()) {
            ToastUtils.displayTextShort(this, "正在录制中…");
            return false;
        }
        if (prepareVideoRecorder()) {
            // A file already at the recorder's path is deleted before recording into that path.
            deleteVideoFile();
            try {
                boolean isStarted = mRecorder.startRecording();
                if (!isStarted) {
                    ToastUtils.displayTextShort(this, "录制失败…");
                    return false;
                }
                LogUtils.debug(TAG, "视频路径：" + mRecorder.getFilePath());
                startTime = System.currentTimeMillis();
                LogUtils.debug(TAG, "开始时间：" + startTime);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, "录制失败，可能是语音权限没开");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断sd卡是否可用
     */
    private boolean prepareVideoRecorder() {

        if (!FileUtil.isSDCardMounted()) {
            ToastUtils.displayTextShort(this, "SD卡不可用");
            return false;
        }

        return true;
    }

    public void deleteVideoFile() {
        if (mRecorder == null)
            return;
        String path = mRecorder.getFilePath();
        if (path == null)
            return;

        FileUtil.deleteFile(path);
    }


    /**
     * 录制结束
     */
    private void recordEnd(MotionEvent event, boolean interruptRecord, long timeLength) {
        if (interruptRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    interruptRecord();
                    ToastUtils.displayTextShort(NewRecordVideoActivity.this, "无法获取录音权限");
                }
            });
        } else {
            // time is always computed but is used only when timeLength is 0 or less.
            long time = getVideoTimeLength();
            LogUtils.debug(TAG, "视频时长：" + time + "微秒");
            if (showTimer != null) {
                showTimer.cancel();
                showTimer = null;
            }
            startBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.bg_record_unpress));

            closeProgress();

            if (mRecorder != null) {
                mRecorder.stopRecording();
                LogUtils.debug(TAG, "recordEnd--stopRecording");
            }

            // y is relative to the button's top, so a finger above the button gives a negative y;
            // for example y = -30 gives a distance of 30, which is over 20, so the file is
            // deleted.
            int y = (int) (event.getY() - 0);
            // 向上滑动距离
            int ABS_DISTANCE = -y;
            if (ABS_DISTANCE > UP_SLIDE_SPACE) {
                // 向上滑动超过一定距离,取消操作
                LogUtils.debug(TAG, "录像被取消");
                deleteVideoFile();
                setTipText("", "#00000000", "#00000000", null);
            } else if ((timeLength <= 0 ? time : timeLength) < 1000 * 1000) {
                LogUtils.debug(TAG, "录像时间太短");
                // 录像时间太短
                deleteVideoFile();
                createTimer();
                setTipText("手指不要放开", "#f43059", "#ffffff", null);
            } else {
                LogUtils.debug(TAG, "录像成功,保存中...");
                setTipText("", "#00000000", "#00000000", null);

                Intent intent = new Intent(NewRecordVideoActivity.this, SendVideoActivity.class);
                // The path is added only when a recorder exists; type, groupId and groupName are
                // always forwarded.
                if (mRecorder != null) {
                    intent.putExtra("videoPath", mRecorder.getFilePath());
                }
                intent.putExtra(NewRecordVideoActivity.FROM_WHERE, type);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                startActivity(intent);
                finish();
            }
        }
    }


    // A finger held still sends no move events, so this sends one each 100 ms while recording.
    private final Runnable maxTimeCheck = new Runnable() {
        @Override
        public void run() {
            // The runnable stops rescheduling itself once recording ends or the recorder is gone.
            // The synthetic event has x 0 and the last seen y, so a finger held above the button
            // still counts as a cancel when the limit hits.
            if (mRecorder != null && mRecorder.isRecording()) {
                long now = SystemClock.uptimeMillis();
                VIDEO_BUTTON_TOUCH.onTouch(startBtn, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, lastY, 0));
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Drives the whole press. Down starts recording, moves update the cancel hint and enforce the
     * length limit, up ends the recording, and cancel interrupts it. Returning true keeps the view
     * receiving the rest of the gesture.
     */
    private View.OnTouchListener VIDEO_BUTTON_TOUCH = new View.OnTouchListener() {

        // Both flags live on this listener and are reset on each ACTION_DOWN.
        private boolean isForceStop = false;   // 是否已因超时强制停止录制
        private boolean isCancelRecord = false;   //是否取消录像

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            NewRecordVideoActivity.this.event = event;
            lastY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The recorder is re-initialised on every press, and the per-press flags are
                    // reset. The cancel button stays disabled until ACTION_UP or ACTION_CANCEL.
                    mRecorder.initRecorder();
                    cancelBtn.setEnabled(false);

                    LogUtils.debug(TAG, "MotionEvent.ACTION_DOWN");

                    audioInitFailed = false;
                    isCancelRecord = false;
                    isForceStop = false;

                    // If the start fails, the button and hint stay unchanged and maxTimeCheck is
                    // not scheduled.
                    if (startRecord()) {
                        initProgress();
                        startBtn.setBackgroundResource(R.drawable.bg_record_pressed);
                        createTimer();
                        setTipText("上滑取消", getResources().getColor(R.color.color_transparent), SkinResourcesUtils.getColor(R.color.skin_color), leftDrawable);
                        handler.removeCallbacks(maxTimeCheck);
                        // The first check comes at 8100 ms, matching the 8.1 s limit below;
                        // removeCallbacks keeps a single chain of checks running.
                        handler.postDelayed(maxTimeCheck, 8100);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (audioInitFailed) {
                        return false;
                    }

                    if (isForceStop) {
                        return false;
                    }

                    if (mRecorder == null) {
                        LogUtils.debug(TAG, "mRecorder为空");
                        return false;
                    }

                    if (!mRecorder.isRecording()) {
                        LogUtils.debug(TAG, "没有在录制");
                        return false;
                    }

                    // 向上滑动距离
                    int offset = (int) (0 - event.getY());
                    // A negative getY means the finger is above the button; for example y = -40
                    // gives an offset of 40, which is over 20. The hint and bar color change only
                    // when the state flips, not on every move.
                    if (offset > UP_SLIDE_SPACE) {
                        // 向上滑动超过一定距离,取消操作
                        if (!isCancelRecord) {
                            isCancelRecord = true;
                            LogUtils.debug(TAG, "录制取消");
                            createTimer();
                            setTipText("松手取消", "#f43059", "#ffffff", null);
                            setProgressColor("#F43059");
                        }
                    } else {
                        if (isCancelRecord) {
                            isCancelRecord = false;
                            LogUtils.debug(TAG, "正常录像");
                            createTimer();
                            setTipText("上滑取消", getResources().getColor(R.color.color_transparent), SkinResourcesUtils.getColor(R.color.skin_color), leftDrawable);
                            int color = SkinResourcesUtils.getColor(R.color.skin_color);
                            progress.setBackgroundColor(color);
                        }
                    }

                    LogUtils.debug(TAG, "getVideoTimeLength():" + getVideoTimeLength());
                    // Times here are in microseconds, so 8100000L is 8.1 s. The limit is checked
                    // on move events and, while recording, by maxTimeCheck from 8.1 s on, and
                    // isForceStop makes sure recordEnd runs once per press.
                    if (getVideoTimeLength() >= 8100000L &&  !isForceStop) {   // 超过最大时长，退出录制
                        isForceStop = true;
                        // recordEnd gets 0, so it measures the length itself and stops the
                        // recorder; the later ACTION_UP then only resets the button and hint.
                        recordEnd(event, false, 0);
                        return false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    cancelBtn.setEnabled(true);
                    LogUtils.debug(TAG, "MotionEvent.ACTION_UP");
                    if (audioInitFailed) {
                        return false;
                    }
                    if (isForceStop) {   //已超时强制停止录制
                        startBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.bg_record_unpress));
                        setTipText("", "#00000000", "#00000000", null);
                    } else {
                        recordEnd(event, false, 0);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelBtn.setEnabled(true);
                    LogUtils.debug(TAG, "MotionEvent.ACTION_CANCEL");
                    // After a forced stop, recordEnd has already handled the recording, so nothing
                    // is interrupted here.
                    if (!isForceStop) {
                        interruptRecord();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * 申请获取音频焦点
     */
    private void requestAudioFocus() {
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);

        if (!mAudioFocus) {
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        // Abandons focus only while the flag says it is held, then clears the flag.
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        if (mAudioFocus) {
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }

    /**
     * 获取音频焦点时的监听器
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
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
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    break;
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = "+ focusChange);
                    break;
            }
        }

    };

}
