/*
 * A RelativeLayout that records a short video while its button is held down, the way a voice
 * message is recorded in a chat app. The constructor reads the output size and folder from XML
 * attributes, opens the default camera, and attaches it to both the preview view and the recorder.
 * Touches on the button drive everything: a press starts recording, sliding up toggles a cancel
 * state, and release goes through recordEnd, which either deletes the file or releases the camera
 * and passes the path to OnRecordSendListener. The shared handler clears the tip text and hides
 * the progress bar. The maxTimeCheck runnable replays a move event so that the nine-second limit
 * goes through the same touch path.
 */
package com.jalvilio.wk.api.video.wxlikevideo.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilio.wk.api.video.R;
import com.jalvilio.wk.api.video.utils.DisplayUtils;
import com.jalvilio.wk.api.video.utils.FileUtil;
import com.jalvilio.wk.api.video.utils.LogUtils;
import com.jalvilio.wk.api.video.utils.ToastUtils;
import com.jalvilio.wk.api.video.wxlikevideo.camera.CameraHelper;
import com.jalvilio.wk.api.video.wxlikevideo.recorder.WXLikeVideoRecorder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 模拟微信发语音的录制视频
 */
public class VideoRecordView extends RelativeLayout {

	private static final String TAG = VideoRecordView.class.getSimpleName();
	private Timer showTimer;
	private TextView tipText;
	private TextView returnBtn;
	private View progress;
	private Button startBtn; // 录制按钮
	private Drawable leftDrawable;
	private Animation mProgressScale;
	private Camera mCamera;
	private Context context;
	private WXLikeVideoRecorder mRecorder; // 录像实例

	private boolean isInitSuccess = false; // 录像初始化是否成功
	private boolean hasSDCard = false;

	private static final int CANCEL_RECORD_OFFSET = -20; // 取消录制偏移量
	private float mDownY; // 按下点Y坐标
	/**
	 * Updated on every move so that maxTimeCheck can replay the finger's last position and keep
	 * the cancel decision consistent.
	 */
	private float mLastY; // 最近一次触摸点Y坐标
	/**
	 * Milliseconds, compared against getVideoTimeLength().
	 */
	private static final long MAX_RECORD_TIME = 9000; // 录制最大时间
	private String videoPath; // 录制的视频存放地址

	private OnRecordSendListener onRecordSendListener;

	/**
	 * TimerTask runs on a Timer thread, so it posts message 1 here to clear the tip on the
	 * handler's thread. Any other value, such as the 0 sent by closeProgress, stops the progress
	 * animation and hides the bar.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 提示区置为空白
					setTipText("", "#00000000", "#00000000", null);
					break;
				default:
					progress.clearAnimation();
					progress.setVisibility(View.GONE);
					break;
			}
		}
	};
	private int outWidth;
	private int outHeight;
	private String folder;


	public VideoRecordView(Context context) {
		this(context,null);
	}

	public VideoRecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VideoRecordView);
		// Values default to 320 and 240 when the attributes are absent.
		outWidth=obtainStyledAttributes.getInteger(R.styleable.VideoRecordView_vrv_width,320);//默认宽度
		outHeight=obtainStyledAttributes.getInteger(R.styleable.VideoRecordView_vrv_height,240);//默认高度
		folder=obtainStyledAttributes.getString(R.styleable.VideoRecordView_vrv_path);
		// A missing or empty path attribute both fall back to "/wk/videos".
		if(folder==null){//默认路径
			folder = "/wk/videos";
		}else if("".equals(folder)){
			folder = "/wk/videos";
		}
		obtainStyledAttributes.recycle();

		this.context = context;

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		mLayoutInflater
				.inflate(R.layout.video_record, this);
		// 打开相机
		int cameraId = CameraHelper.getDefaultCameraID();
		mCamera = CameraHelper.getCameraInstance(cameraId);
		// The cast requires an Activity context; the early return skips loading the animation,
		// creating the recorder and looking up the views.
		if (mCamera == null) {
			LogUtils.debug(TAG, "打开相机失败！");
			ToastUtils.displayTextShort(context, "无法打开相机，即将关闭页面");
			((Activity) context).finish();
			return;
		}
		mProgressScale = AnimationUtils.loadAnimation(context,
				R.anim.progress_scale);

		leftDrawable = context.getResources().getDrawable(R.drawable.icon_record_up);
		mRecorder = new WXLikeVideoRecorder(context, folder, null);
		mRecorder.setOutputSize(outWidth, outHeight);

		tipText = (TextView) findViewById(R.id.tipText);
		returnBtn = (TextView) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		startBtn = (Button) findViewById(R.id.button_start);

		CameraPreviewView cameraPreviewView = (CameraPreviewView) findViewById(R.id.camera_preview);
		cameraPreviewView.setCamera(mCamera, cameraId);
		mRecorder.setCameraPreviewView(cameraPreviewView);

		setTipText("", "#00000000", "#00000000", null);
		startBtn.setOnTouchListener(VIDEO_BUTTON_TOUCH);
		// Card availability is checked only once here; startRecord relies on this stored value.
		if (FileUtil.isSDCardMounted()) {
			hasSDCard = true;
		} else {
			hasSDCard = false;
			LogUtils.debug(TAG, "SD卡不可用！");
		}
	}

	/**
	 * 设置提示区文字和背景色，通过parseColor(color)转为颜色
	 * 
	 * @param text
	 *            :文字内容
	 * @param bgColor
	 *            :背景色
	 * @param txtColor
	 *            ：文字颜色
	 * @param drawable
	 *            :图标，为null时表示不显示图标
	 */
	public void setTipText(String text, String bgColor, String txtColor,
			Drawable drawable) {
		// A null drawable clears any icon and its padding. Otherwise the bounds must be set,
		// because setCompoundDrawables draws with the drawable's existing bounds. The bounds use
		// its minimum size, with 5 dp of padding.
		if (drawable == null) {
			tipText.setCompoundDrawables(null, null, null, null);
			tipText.setCompoundDrawablePadding(0);
		} else {
			// 设置图标的边界大小
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tipText.setCompoundDrawables(drawable, null, null, null);
			tipText.setCompoundDrawablePadding((int) DisplayUtils
					.getPxByDp((Activity) context, 5));
		}
		tipText.setText(text);
		// parseColor accepts "#AARRGGBB", so "#00000000" is fully transparent; a malformed string
		// throws IllegalArgumentException.
		tipText.setTextColor(Color.parseColor(txtColor));
		tipText.setBackgroundColor(Color.parseColor(bgColor));
	}

	private void startRecord() {
		// A second press while already recording is ignored.
		if (mRecorder.isRecording()) {
			LogUtils.debug(TAG, "正在录制中…");
			return;
		}
		if (hasSDCard) {
			// On failure isInitSuccess stays false, so the touch listener ignores the later UP and
			// MOVE events of this gesture.
			if (!mRecorder.startRecording()) {
				isInitSuccess = false;
				LogUtils.debug(TAG, "录制失败…");
				ToastUtils.displayTextShort(context, "摄像头初始化失败");
				return;
			} else {
				isInitSuccess = true;
				// The path is captured at start so that later deletion or the send callback refers
				// to this recording.
				videoPath = mRecorder.getFilePath();
				LogUtils.debug(TAG, "开始录制");
				startBtn.setBackgroundResource(R.drawable.bg_record_pressed);
				setTipText("上滑取消", "#00000000", "#0ec587", leftDrawable);
				createTimer();
				initProgress();
				// Removing first leaves only one pending limit check per recording.
				handler.removeCallbacks(maxTimeCheck);
				handler.postDelayed(maxTimeCheck, MAX_RECORD_TIME);
			}
		} else {
			ToastUtils.displayTextShort(context, "没有SD卡");
		}

	}

	/**
	 * 重置按钮
	 */
	private void stopRecord() {
		// Cancels maxTimeCheck before stopping the recorder so the limit cannot fire after the
		// stop; the file itself is kept or deleted by the caller.
		LogUtils.debug(TAG, "结束录制");
		startBtn.setBackgroundResource(R.drawable.bg_record_unpress);
		closeProgress();
		handler.removeCallbacks(maxTimeCheck);
		mRecorder.stopRecording();
	}

	private OnTouchListener VIDEO_BUTTON_TOUCH = new OnTouchListener() {

		// Tracks whether the finger is currently past the cancel offset, so that the tip, timer
		// and colour change only when the threshold is crossed.
		private boolean isCancel = false;
		// Set when the length limit ends the recording; the following ACTION_UP then only resets
		// the button and tip instead of ending the recording a second time.
		private boolean isVoiceForceStop = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getY();
                    mLastY = mDownY;
                    startRecord();
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.debug(TAG, "MotionEvent.ACTION_UP");
                    // A release after a failed start, or with no card, does nothing.
                    if(!isInitSuccess || !hasSDCard){
                        break;
                    }
                    if (isVoiceForceStop) {
                        startBtn.setBackgroundResource(R.drawable.bg_record_unpress);
                        isVoiceForceStop = false;
                        setTipText("", "#00000000", "#00000000", null);// 重置提示区
                        break;
                    }
                    recordEnd(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mLastY = event.getY();
                    // Move events arriving after the recording has stopped are not consumed.
                    if (!mRecorder.isRecording()) {
                        return false;
                    }
                    if(!isInitSuccess){
                        return false;
                    }
                    if(!hasSDCard){
                        return false;
                    }
                    //手势向上移动
                    if (event.getY() - mDownY < CANCEL_RECORD_OFFSET) { // 上滑取消
                        if (!isCancel) {
                            isCancel = true;
                            LogUtils.debug(TAG, "取消录制视频");
                            setTipText("松手取消", "#f43059", "#ffffff", null);
                            createTimer();
                            setProgressColor("#F43059");
                        }
                    } else {
                        if (isCancel) {
                            isCancel = false;
                            LogUtils.debug(TAG, "正常录像");
                            setTipText("上滑取消", "#00000000", "#0ec587", leftDrawable);
                            createTimer();
                            setProgressColor("#0EC587");
                        }
                    }
                    // Measured from the recorder's start time using the wall clock.
                    long time = getVideoTimeLength();
                    LogUtils.debug(TAG, "getVideoTimeLength():" + time);

                    // The length is checked while the finger moves and when the limit elapses. The
                    // flag ensures the forced end runs once per gesture.
                    if (time >= MAX_RECORD_TIME && !isVoiceForceStop) {
                        LogUtils.debug(TAG, "强制停止");
                        isVoiceForceStop = true;
                        recordEnd(event);
                    }
                    break;
                default:
                    break;
            }
			return true;
		}
	};

	/**
	 * Builds a synthetic ACTION_MOVE at x 0 and the last known Y, then feeds it to the touch
	 * listener. This enforces the limit even if the finger has not moved. If the elapsed time has
	 * reached MAX_RECORD_TIME, the forced-stop branch runs, and the recording is cancelled or kept
	 * depending on where the finger was last seen.
	 */
	private Runnable maxTimeCheck = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, mLastY, 0);
			VIDEO_BUTTON_TOUCH.onTouch(startBtn, e);
			e.recycle();
		}
	};

	/**
	 * Decides among three outcomes using the event's Y and the elapsed time. Past the offset, the
	 * recording is cancelled and deleted. Under 1000 ms, for example 800 ms, the file is deleted,
	 * a warning is shown, and the warning is cleared a second later. Otherwise the recording is
	 * kept and sent.
	 */
	private void recordEnd(MotionEvent event) {
		// Stops a pending 3-second clear so that it cannot blank the tip set below.
		if (showTimer != null) {
			showTimer.cancel();
			showTimer = null;
		}
		if (event.getY() - mDownY < CANCEL_RECORD_OFFSET) {
			LogUtils.debug(TAG, "录像被取消");
			setTipText("", "#00000000", "#00000000", null);// 重置提示区
			stopRecord();
			deleteVideoFile();
		} else if (getVideoTimeLength() < 1000) {
			LogUtils.debug(TAG, "录像时间太短");
			stopRecord();
			deleteVideoFile();
			setTipText("手指不要放开", "#f43059", "#ffffff", null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtils.debug(TAG, "重置提示区");
					setTipText("", "#00000000", "#00000000", null);// 重置提示区
				}
			}, 1000);
		} else {
			LogUtils.debug(TAG, "录像成功,保存中...");
			setTipText("", "#00000000", "#00000000", null);// 重置提示区
			stopRecord();
			if (videoPath == null) {
				LogUtils.debug(TAG, "视频录制失败，地址为空");
				return;
			}

			// 视频录制成功，释放相机
			releaseCamera();
			if (onRecordSendListener != null) {
				onRecordSendListener.onRecordSend(videoPath);
			}
		}
	}

	/**
	 * Each call cancels the previous timer and starts a new one. After 3000 ms it sends message 1,
	 * which clears the tip.
	 */
	public void createTimer() {
		if (showTimer != null) {
			showTimer.cancel();
		}
		showTimer = new Timer();
		showTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 提示区置为空白
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 3000);
	}

	public long getVideoTimeLength() {
		// Only meaningful once startRecording has set the recorder's start time.
		return (System.currentTimeMillis() - mRecorder.getStartTime());
	}

	/**
	 * 初始化进度条
	 */
	private void initProgress() {
		LogUtils.debug(TAG, "初始化进度条");
		setProgressColor("#0EC587");
		progress.setVisibility(View.VISIBLE);
		progress.startAnimation(mProgressScale); // 开始动画
	}

	/**
	 * 重置进度条
	 */
	private void closeProgress() {
		LogUtils.debug(TAG, "重置进度条");
		// Message 0 falls to the default case, which clears the animation and hides the bar on the
		// handler's thread.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 设置进度条颜色
	 */
	public void setProgressColor(String color) {
		progress.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 释放相机
	 */
	public void releaseCamera() {
		if (mCamera != null) {
			// Detaching the preview callback before stopping keeps frames from arriving during
			// release. Nulling the field makes repeated calls do nothing.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 删除视频文件
	 */
	public void deleteVideoFile() {
		// Deletes whatever path the most recent successful start recorded.
		FileUtil.deleteFile(videoPath);
	}

	/**
	 * 中断录制，正在录制的视频文件会被删除
	 */
	public void interruptRecord() {
		if (showTimer != null) {
			showTimer.cancel();
			showTimer = null;
		}
		setTipText("", "#00000000", "#00000000", null);// 重置提示区
		if (mRecorder != null) {
			// The state is read before stopping, so the file is deleted only if a recording was
			// actually in progress.
			boolean isRecording = mRecorder.isRecording();
			mRecorder.stopRecording();
			if (isRecording) {
				deleteVideoFile();
			}
		}
	}

	public void setOnRecordSendListener(
			OnRecordSendListener onRecordSendListener) {
		this.onRecordSendListener = onRecordSendListener;
	}

	/**
	 * Called once for each kept recording, after the camera has been released, with the path
	 * captured when that recording started.
	 */
	public interface OnRecordSendListener {

		/**
		 * 获取录制视频地址
		 */
		public void onRecordSend(String videoPath);
	}
}
