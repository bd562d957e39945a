/*
 * Records a short portrait video while the user holds the start button, compresses it, loops the
 * result on screen and hands the file paths back to the caller. onCreate asks for camera, audio
 * and storage permissions and runs init once they are held; init wires the buttons and start
 * animation, and the surface callback opens and configures the camera once the preview surface
 * exists. Pressing the start button runs startRecord, which takes fresh paths from createRecordDir
 * and builds the recorder in setConfigRecord; lifting the finger, the recorder's duration limit, a
 * long hold or the surface going away all lead to recordEnd, which stops the recorder and
 * compresses the temporary file. The path fields, mCameraId, isRecordEnd and startRecordTime are
 * shared across these steps, and saving returns recordTime, videoPath and videoThumbnail extras
 * with RESULT_OK.
 */
package com.selmelia.jalvilio.android.activity.team;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iceteck.silicompressorr.VideoCompress;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.PermissionUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.VideoRecordUtil;
import com.selmelia.jalvilio.android.view.CircularProgressView;
import com.selmelia.jalvilio.android.view.RecordVideoView;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class TeamVideoRecordActivity extends BaseActivity {
	
	private static final String TAG = "TeamVideoRecordActivity";
	/**
	 * Intent extra key read in init with getLongExtra, so callers pass a long in milliseconds;
	 * without it the 8000 ms default applies.
	 */
	public static final String PARAM_MAX_TIME = "maxRecordTime";
	
	/** 录像时间长度，默认8秒 */
	public static final long RECORD_MAX_TIME_LENGTH = 8000;
	
	@InjectView(R.id.videoView)
	private RecordVideoView videoView;
	@InjectView(R.id.record_surfaceView)
	private FocusSurfaceView surfaceView;
	@InjectView(R.id.startLayout)
	private RelativeLayout startLayout;
	@InjectView(R.id.operationLayout)
	private LinearLayout operationLayout;
	@InjectView(R.id.deleteBtn)
	private Button deleteBtn;
	@InjectView(R.id.startBtn)
	private Button startBtn;
	@InjectView(R.id.saveBtn)
	private Button saveBtn;
	@InjectView(R.id.cancelBtn)
	private Button cancelBtn;
	@InjectView(R.id.cameraSwitchBtn)
	private Button cameraSwitchBtn;
	@InjectView(R.id.progress)
	private CircularProgressView progress;
	
	private Camera mCamera;
	/**
	 * Camera id for the next open: 0 goes through Camera.open() and 1 through Camera.open(1);
	 * setConfigRecord also uses it to choose the profile and orientation hint, and surfaceCreated
	 * reopens with it so the chosen side survives a surface rebuild.
	 */
	private int mCameraId = 0; //默认后置
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Non-null only between setConfigRecord and stopRecord, so surfaceDestroyed treats a non-null
	 * value as a take in progress.
	 */
	private MediaRecorder mediaRecorder;
	
	// 相机数据
	private String tempVideoPath = "";											// 中间视频文件路径
	/**
	 * All three paths are filled by createRecordDir for each take and share one uuid;
	 * deleteVideoFile, the save button and playback all read them, so a new take replaces the
	 * previous paths.
	 */
	private String convertVideoPath = "";										// 压缩视频文件路径
	private String videoThumbnailPath = "";										// 压缩视频缩略图文件路径
	/** 录像error监听 */
	private MediaRecorder.OnErrorListener onErrorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			// Resetting returns the recorder to its idle state after an error; the later
			// stopRecord still stops and releases it, with any exception from stop caught there.
			if (mr != null) {
				try {
					mr.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/** 录像Info监听 */
	private MediaRecorder.OnInfoListener onInfoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			LogUtils.debug(TAG, "onInfo--what：" + what + "，extra：" + extra);
			// MEDIA_RECORDER_INFO_MAX_DURATION_REACHED is raised once the limit from
			// setMaxDuration is hit. recordEnd gets maxRecordTime, so the clip is kept unless that
			// limit is under 1000 ms.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				LogUtils.debug(TAG, "onInfoListener--Maximum Duration Reached");
				recordEnd(maxRecordTime);
			}
		}
	};
    /**
     * Played on startBtn after a successful start; its end, not the touch, starts the progress
     * ring, so the ring is timed from a moment when recording is known to be running.
     */
    private Animation mStartAnimation;
    private boolean openCamera = false;
    
    private boolean cameraPermission = false; // 相机权限
    private boolean voicePermission = false; // 录音权限
    private boolean SDPermission = false; // 存储权限
    
    /**
     * Recording limit in milliseconds: cast to int for setMaxDuration, used as the progress ring
     * length and, plus 1000, as the hold time at which ACTION_MOVE forces the take to end.
     */
    private long maxRecordTime = RECORD_MAX_TIME_LENGTH;
    private boolean isNavigationTransparent = false;
    private boolean hasNavigationBar = false; // 是否带有物理按键或虚拟按键，沉浸式视图
    /**
     * True from the start of compression until the delete button or a compression failure clears
     * it; the start button's touch listener ignores every event while it is set.
     */
    private boolean isRecordEnd = false; // 录像是否结束
	/**
	 * Wall-clock time of the last successful start in ms, or 0 after a failed start; the ring
	 * length, ACTION_UP, ACTION_MOVE and surfaceDestroyed all measure the take from it.
	 */
	private long startRecordTime;
    /**
     * Lets ACTION_UP and ACTION_MOVE skip a gesture whose ACTION_DOWN failed to start recording.
     */
    private boolean startRecordSuccess = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在setContentView(view)之前调用，否则报错
		initFullScreen(); // 全屏
		
		setContentView(R.layout.activity_team_recorder);
		
		ClosePlayer();
		// Cancel deletes any files of the current take before closing, so nothing is returned to
		// the caller; the button is disabled while a take is recording.
		cancelBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				//取消录制
				deleteVideoFile();
				finish();
			}
		});
		
		// 请求权限
		boolean requestGranted = PermissionManager.requestPermissions(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 999);
		
		// Flags start from the current grant state; onRequestPermissionsResult can only turn them
		// to true.
		cameraPermission = PermissionManager.isAllowed(this, Manifest.permission.CAMERA);
		voicePermission = PermissionManager.isAllowed(this, Manifest.permission.RECORD_AUDIO);
		SDPermission = PermissionManager.isAllowed(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		LogUtils.debug(TAG, "onCreate()--cameraPermission：" + cameraPermission + "，voicePermission：" + voicePermission + "，SDPermission：" + SDPermission);
		
		// Below Android M permissions are granted at install time, so init runs straight away;
		// otherwise init runs here only if requestPermissions reports true, and is otherwise left
		// to onRequestPermissionsResult for request code 999.
		if (requestGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			init();
		}
	}
    
    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    	// An empty result array arrives when the request is interrupted; returning keeps the flags
    	// as they are and init does not run.
    	if (permissions == null || permissions.length == 0) {
			return;
		}
    	
		if (requestCode == 999) {
			LogUtils.debug(TAG, "权限请求回调");
			/************ 判断请求结果 ************/
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				switch (permission) {
					case Manifest.permission.CAMERA:
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							PermissionUtils.showPermissionsToast(this, new String[]{Manifest.permission.CAMERA});
						} else {
							cameraPermission = true;
						}
						break;
					case Manifest.permission.RECORD_AUDIO:
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							PermissionUtils.showPermissionsToast(this, new String[]{Manifest.permission.RECORD_AUDIO});
						} else {
							voicePermission = true;
						}
						break;
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							PermissionUtils.showPermissionsToast(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
						} else {
							SDPermission = true;
						}
						break;
				}
			}
			
			// init needs all three flags; after a denial the camera surface and controls that init
			// makes visible stay hidden.
			if (cameraPermission && voicePermission && SDPermission) {
				init();
			}
			LogUtils.debug(TAG, "onRequestPermissionsResult()--cameraPermission：" + cameraPermission + "，voicePermission：" + voicePermission + "，SDPermission：" + SDPermission);
		}
		
	}
    
	/**
	 * On KitKat and later the status and navigation bars become translucent and
	 * isNavigationTransparent is set, which initView needs before it moves the bottom controls up.
	 */
	private void initFullScreen() {
        // 去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // 设置全屏  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置Android 4.4 沉浸式虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	isNavigationTransparent = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
    
    private void init() {
		// Together with isNavigationTransparent this decides in initView whether bottom margins
		// grow by the navigation bar height.
		hasNavigationBar = DisplayUtils.checkDeviceHasNavigationBar(this);
		// 最大录制时长通过intent传递
		maxRecordTime = getIntent().getLongExtra(PARAM_MAX_TIME, RECORD_MAX_TIME_LENGTH);
		
		surfaceView.setVisibility(View.VISIBLE);
		operationLayout.setVisibility(View.VISIBLE);
    	// The AudioManager must be set before requestAudioFocus, which dereferences it here and on
    	// each playback.
    	mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    	requestAudioFocus();
    	// 长按录制，放开播放
    	startBtn.setOnTouchListener(VIDEO_BUTTON_TOUCH);
    	// 删除
    	deleteBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
    			// Returns the screen to camera mode: hides playback and result buttons, shows the
    			// start controls and camera surface, and clears isRecordEnd so the start button
    			// accepts touches again; with the files deleted, startPlayVideo finds nothing to
    			// play.
    			videoView.setVisibility(View.GONE);
				deleteBtn.setVisibility(View.GONE);
				saveBtn.setVisibility(View.GONE);
				startLayout.setVisibility(View.VISIBLE);
				surfaceView.setVisibility(View.VISIBLE);
				isRecordEnd = false;
				cameraSwitchBtn.setVisibility(View.VISIBLE);
				// 删除文件
				deleteVideoFile();
			}
		});
    	saveBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// Only the intermediate file is removed; the compressed video and thumbnail stay
				// on disk for the caller, which gets their paths in the result.
				deleteTempFile();
				LogUtils.debug(TAG, "录像成功,保存中...");
				
				// The returned length is the compressed file's playback duration in ms as read
				// from the video view, not the measured hold time.
				long videoDuration = videoView.getDuration();
				LogUtils.debug(TAG, "视频时长：" + videoDuration);
				Intent intent = new Intent();
				intent.putExtra("recordTime", videoDuration);
				intent.putExtra("videoPath", convertVideoPath);
				intent.putExtra("videoThumbnail", videoThumbnailPath);
				TeamVideoRecordActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
    	// The switch button shows only when the device reports exactly two cameras.
    	setCameraSwitchBtn();
    	cameraSwitchBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				//切换摄像头 0:后置，1:前置
				if (mCameraId == 0) {
					switchCamera(1);
				} else {
					switchCamera(0);
				}
			}
		});
    	mStartAnimation = AnimationUtils.loadAnimation(this, R.anim.record_start_animation);
        mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	// 按钮
            	startBtn.setBackgroundResource(R.drawable.icon_jp_camera);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// 按钮
            	startBtn.setBackgroundResource(R.drawable.icon_jp_cameraing);
            	
            	// 转圈动画时间
            	long progressTime = 0;
            	// 录制时间
            	long mStartTime = startRecordTime;
            	long currentTime = System.currentTimeMillis();
            	
            	LogUtils.debug(TAG, "视频开始时间：" + mStartTime + "，按钮动画结束时间：" + currentTime);
            	
            	// Ring length is the limit corrected by the gap between the real start and this
            	// moment. Example with maxRecordTime 8000: recording started at 10000 and the
            	// animation ends at 10300, so the ring runs 8000 - 300 = 7700 ms and completes
            	// about when the recorder's own limit fires. With startRecordTime 0 the default
            	// 8000 ms is used instead of maxRecordTime.
            	if (mStartTime != 0) {
            		if (mStartTime < currentTime) {
            			// 当前时间大于真实开始时间，则把录制的时间减少一点，这样可以保证视频录制的时间正确
            			progressTime = maxRecordTime - (currentTime - mStartTime);
            		} else if (mStartTime > currentTime) {
            			// 当前时间小于真实开始时间，则把录制的时间增加一点，这样可以保证视频录制的时间正确
            			progressTime = maxRecordTime + (mStartTime - currentTime);
            		} else {
            			progressTime = maxRecordTime;
            		}
            	} else {
            		progressTime = RECORD_MAX_TIME_LENGTH;
            	}
            	
            	LogUtils.debug(TAG, "转圈进度条总时间：" + progressTime);
            	progress.setDuration(progressTime);
            	progress.startAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        
		// initView comes last, so the surface callback that opens the camera is registered only
		// after the buttons and animation exist.
		initView();
	}
    
  	private void initView() {
    	// Margins change only when the bars are translucent and the device has a navigation bar;
    	// otherwise the layout's own values stay.
    	if (hasNavigationBar && isNavigationTransparent) {
			int navBarHeight = DisplayUtils.getNavigationBarHeight(this);
			float pxMargin = DisplayUtils.getPxByDp(7.5F);
			float pxBottom = DisplayUtils.getPxByDp(50F);
			// 底部
			LinearLayout.LayoutParams deleteBtnParam = (LinearLayout.LayoutParams) deleteBtn.getLayoutParams();
			// Delete and save buttons sit navBarHeight plus the 50 dp offset above the bottom, the
			// start layout just navBarHeight. Example: a 126 px bar and 50 dp equal to 150 px give
			// delete and save a 276 px bottom margin.
			deleteBtnParam.setMargins(0, 0, (int) pxMargin, (int) (navBarHeight+pxBottom));
			LinearLayout.LayoutParams startLayoutParam = (LinearLayout.LayoutParams) startLayout.getLayoutParams();
			startLayoutParam.setMargins(0, 0, 0, navBarHeight);
			LinearLayout.LayoutParams saveBtnParam = (LinearLayout.LayoutParams) saveBtn.getLayoutParams();
			saveBtnParam.setMargins((int) pxMargin, 0, 0, (int) (navBarHeight+pxBottom));
		}
		initSurfaceView();
		initVideoPlayer();
    }
    
  	private void initVideoPlayer() {
  		// Looping is set once the compressed file is prepared; an IllegalStateException from
  		// setLooping is only printed.
  		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtils.debug(TAG, "视频准备播放");
				try {
	  				mp.setLooping(true);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
  		
  		// Returning true marks the error handled, so the video view shows no error dialog and does
  		// not call the completion listener afterwards.
  		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.debug(TAG, "播放中出现错误what：" + what + "，extra：" + extra);
				videoView.stopPlayback();
				return true;
			}
		});
  		
  		// Restarting on completion replays the clip through startPlayVideo, which also re-requests
  		// audio focus.
  		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtils.debug(TAG, "播放完毕");
				startPlayVideo();
			}
		});
  	}
  	
  	private void initSurfaceView() {
    	mSurfaceHolder = surfaceView.getHolder();
    	// Push buffers is the type older platform versions need for a camera preview surface;
    	// later versions set it automatically and ignore the call.
    	mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	mSurfaceHolder.setKeepScreenOn(true);
        // The camera is opened from surfaceCreated, not from init, because setPreviewDisplay needs
        // a surface that exists.
        mSurfaceHolder.addCallback(mSurfaceCallBack);
    }
    
    private void setCameraSwitchBtn() {
    	cameraSwitchBtn.setVisibility(View.GONE);
    	if (isSupportFrontCamera()) {
    		cameraSwitchBtn.setVisibility(View.VISIBLE);
		}
	}

    /** 切换摄像头 */
    private void switchCamera(int cameraId) {
    	// Ids other than 0 and 1 are ignored and leave the current camera running.
    	switch (cameraId) {
		case 0:
			mCameraId = 0;
			initCamera(mCameraId);
			break;
		case 1:
			mCameraId = 1;
			initCamera(mCameraId);
			break;
		default:
			break;
		}
    }
    
    /** 打开相机 */
	private void initCamera(int cameraId) {
		// 关闭显示
		if (mCamera != null) {
			// The previous camera is released first, since opening a camera that is still held
			// throws.
			stopCamera();
		}
		
		// 打开相机
		openCamera = false;
		try {
			// Camera.open() with no argument opens the first back-facing camera; for id 1 the
			// numeric open is used.
			if (cameraId == 0) {
				mCamera = Camera.open();
			} else {
				mCamera = Camera.open(cameraId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Open failed or threw: the toast tells the user, and the camera surface, controls and
		// switch button are hidden so no take can begin.
		if (mCamera == null) {
			openCamera = false;
			ToastUtils.displayTextShort(this, "未能获取到相机");
			surfaceView.setVisibility(View.GONE);
			operationLayout.setVisibility(View.GONE);
			cameraSwitchBtn.setVisibility(View.GONE);
		} else {
			openCamera = true;
			// 设置相机参数
			setCameraParams();
		}
	}
	
	/** 设置相机参数 */
	private void setCameraParams() {
		try {
			if (mCamera != null) {
				// Rotates the preview 90 degrees for a portrait screen; setConfigRecord applies an
				// orientation hint to the file separately.
				mCamera.setDisplayOrientation(90); // 设置竖屏
				mCamera.setPreviewDisplay(mSurfaceHolder); // 设置surface预览
				Camera.Parameters parameters = mCamera.getParameters(); //获取相机参数
				
				// Screen height and width are passed swapped because camera sizes are given in
				// landscape while the preview is shown rotated into portrait.
				Camera.Size previewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), DisplayUtils.getDisplayMetrics().heightPixels, DisplayUtils.getDisplayMetrics().widthPixels);
				parameters.setPreviewSize(previewSize.width, previewSize.height); //设置预览大小，尺寸必须是配置里指定的一个
				LogUtils.debug(TAG, "相机预览size：" + previewSize.width + "，" + previewSize.height);
			    // 判断是否支持视频连续自动对焦
			    String focusMode = getFocusMode(parameters.getSupportedFocusModes());
			    if(focusMode != null) {
			    	parameters.setFocusMode(focusMode);
			    }
			    // Portrait scene mode is tried only for the front camera and only when the device
			    // lists it.
			    if (mCameraId == 1) { // 前置
			    	// 人像模式
			    	if (isSupported(parameters.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_PORTRAIT)) {
			    		parameters.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
			    		LogUtils.debug(TAG, "人像模式");
					}
				}
			    // 自动白平衡（这里使用自动白平衡）
			    if (isSupported(parameters.getSupportedWhiteBalance(), Camera.Parameters.WHITE_BALANCE_AUTO)) {
			    	parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
				}
			    // 稳定视频开启
			    if ("true".equals(parameters.get("video-stabilization-supported"))) {
			    	parameters.set("video-stabilization", "true");
			    }
			    // 设置录制提示
			    parameters.setRecordingHint(true);
			    // 设置稳定视频录制（api 15要求）
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			    	if (parameters.isVideoStabilizationSupported()) {
				    	parameters.setVideoStabilization(true);
				    }
				}
			    mCamera.setParameters(parameters);
			}
			// The focus view is set up with the opened camera after parameters are applied; its
			// double-tap clicks the switch button, so it passes through the same no-double-click
			// guard.
			surfaceView.init();
			surfaceView.setCamera(mCamera);
			surfaceView.setSupportFrontCamera(isSupportFrontCamera());
			surfaceView.setDoubleClick(new FocusSurfaceView.DoubleClick() {
				@Override
				public void onDoubleClick() {
					cameraSwitchBtn.performClick();
				}
			});
			// Any exception from the steps above, including a failed setParameters, is caught
			// below and only logged, and the preview then stays off.
			mCamera.startPreview();
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
	}
	
	private String getFocusMode(List<String> supportedFocusModes) {
		// On the listed models continuous-picture focus is preferred; otherwise the order is
		// continuous-video, then auto, and null leaves the focus mode as the camera reports it.
		if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3"))
				&& isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		}
		if (isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		}
		if (isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		}
		return null;
	}
	
    /** 判断是否支持前置摄像头 */
   	public static boolean isSupportFrontCamera() {
   		// True only for exactly two cameras; a device with one camera or with more than two gets
   		// no switch button.
   		return (2 == Camera.getNumberOfCameras());
   	}
   	
   	/** 判断当前参数是否支持 */
	private boolean isSupported(List<String> supportedModes, String mode) {
		// Null-safe because the camera returns null lists for parameters it does not support.
		return supportedModes != null && supportedModes.contains(mode);
	}
   	
    /**
     * First picks, among sizes whose width/height ratio is within 0.05 of width/height, the one
     * with height nearest the target; if none matches the ratio, the nearest height alone. Example
     * for a 1080x1920 screen called as (1920, 1080): target ratio 1.778; 1280x720 (diff 360) and
     * 1920x1080 (diff 0) both match, so 1920x1080 wins. Null sizes give null.
     */
    private android.hardware.Camera.Size getOptimalPreviewSize(List<android.hardware.Camera.Size> sizes, int width, int height) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) width / height;
		if (sizes == null) {
			return null;
		}
		
		android.hardware.Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = height;
		
		// Try to find an size match aspect ratio and size
		for (android.hardware.Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			// Strict less-than keeps the first of equally close sizes in list order.
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		
		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (android.hardware.Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
    
    private void stopCamera() {
		if (mCamera != null) {
			// Clearing the callback before stopPreview stops frame delivery to a camera about to
			// be released; mCamera is nulled so later checks see no camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
    
    /*******************相机录制*********************/
    
    public boolean startRecord() {
		// Audio permission is checked again at each press since it can be revoked in settings
		// while the screen is open.
		boolean voicePermission = PermissionManager.isAllowed(this, Manifest.permission.RECORD_AUDIO);
    	LogUtils.debug(TAG, "startRecord--是否有录音权限：" + voicePermission);
    	if (!voicePermission) {
			ToastUtils.displayTextShort(this, "没有录音权限，请在权限管理中开启");
			return false;
		}
        /**创建存储文件夹*/
        if (!createRecordDir()) {
			return false;
		}
        try {
			// 1.在设置MediaRecorder配置前先解锁相机，调用相机的unlock()方法unlock camera to media recorder
        	// 2.设置相机配置（当前）
            // 3.设置录制音频配置（必须在相机配置之后）
        	setConfigRecord();
            // prepare must come after all setters in setConfigRecord; start then writes to the
            // temporary file until stopRecord or the duration limit.
            mediaRecorder.prepare();//4.准备录制
            mediaRecorder.start();//5.开始录制
            return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the half-built recorder is released and the camera relocked, since
			// setConfigRecord unlocked it for the recorder and this activity must take it back for
			// preview.
			stopRecord();
			if (mCamera != null) {
				try {
					mCamera.lock();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} 
        return false;
	}
	
    /**
	 * 停止录制：
	 * 1. stop()
	 * 2. reset()
	 * 3. release the recorder
	 */
    public void stopRecord() {
    	if (mediaRecorder != null) {
			// Detaching the error listener first keeps errors raised during teardown from reaching
			// onErrorListener.
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setPreviewDisplay(null);
			try {
				// stop throws when the recorder got no valid data or was never started; the
				// exception is printed and reset and release still run.
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
                mediaRecorder.reset();
				mediaRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulling marks that no take is active; startRecord builds a new recorder each time.
			mediaRecorder = null;
		}
	}
	
	/**
	 * 创建录制文件配置（存储路径、文件名，压缩后视频路径、文件名，视频缩略图路径、文件名）
	 */
    private boolean createRecordDir() {
    	/**必须检测SD*/
    	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
    		ToastUtils.displayTextShort(this, "请查看您的SD卡是否存在");
    		return false;
    	}
		String dirPath = FileUtils.getVideoDir(this);
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {//不存在就创建
			dirFile.mkdirs();
		}
		// 产生随机uuid
		String uuid = UUIDUtils.createId();
		String finalVideoName = uuid + ".mp4"; // 压缩视频文件
		String tempVideoName = uuid + "_temp.mp4"; // 中间文件
		String fileImageName = uuid + ".jpg"; // 视频缩略图
		
		File tempVideoFile = new File(dirFile, tempVideoName);
		File convertVideoFile = new File(dirFile, finalVideoName);
		/**创建存储图片文件*/
		File videoThumbnailFile = new File(dirFile, fileImageName);
		
        // Only paths are stored; no file exists until the recorder and the compressor write them.
        tempVideoPath = tempVideoFile.getAbsolutePath();
        convertVideoPath = convertVideoFile.getAbsolutePath();
        videoThumbnailPath = videoThumbnailFile.getAbsolutePath();
        
        return true;
    }
	
    /**
	 * 1.在设置MediaRecorder配置前先解锁相机，调用相机的unlock()方法unlock camera to media recorder
	 * 2.设置相机配置（必须在setOutputFile之前）
	 * 3.设置录制音频配置
	 */
    private void setConfigRecord() {
		/**** 1 ****/
		mCamera.unlock();
		
		// The camera was unlocked just above so this new recorder can take it over; a fresh
		// recorder is built for every take.
		mediaRecorder = new MediaRecorder();
		mediaRecorder.reset();
		
		mediaRecorder.setCamera(mCamera);//1.指定Camera 
		mediaRecorder.setOnErrorListener(onErrorListener);
		mediaRecorder.setOnInfoListener(onInfoListener);
		mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());//2.指定使用SurfaceView预览 
		
		/**** 2 && 3****/
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);//3.设置声音源（Set audio source） 
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//4.设置视频源（Set video source） 
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//5.设置视频输出格式（Set output format）
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//6.设置音频编码
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//7.设置视频编码
		// The cast keeps the low 32 bits, so maxRecordTime must stay within int range to be
		// applied as given.
		mediaRecorder.setMaxDuration((int) maxRecordTime);//设置视频最大录制时间（毫秒）
		
		CamcorderProfile mProfile;
		// The back camera uses the default-camera profile lookups and the front camera the per-id
		// ones; 480p is preferred and QUALITY_HIGH is the fallback.
		if (mCameraId == 0) { //后置
			if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
				mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
				LogUtils.debug(TAG, "mProfile为后置，QUALITY_480P");
			} else {
				mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
				LogUtils.debug(TAG, "mProfile为后置，QUALITY_HIGH");
			}
		} else {
			if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)) {
				mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P);
				LogUtils.debug(TAG, "mProfile为前置，QUALITY_480P");
			} else {
				mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
				LogUtils.debug(TAG, "mProfile为前置，QUALITY_HIGH");
			}
		}
		LogUtils.debug(TAG, "mProfile.videoBitRate：" + mProfile.videoBitRate 
				+ "，mProfile.videoFrameRate：" + mProfile.videoFrameRate 
				+ "，mProfile.audioBitRate：" + mProfile.audioBitRate
				+ "，mProfile.audioSampleRate：" + mProfile.audioSampleRate
				+ "，mProfile.videoFrameWidth:" + mProfile.videoFrameWidth
				+ "，mProfile.videoFrameHeight：" + mProfile.videoFrameHeight);
		mediaRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
		// Video bitrate is capped at 2,500,000 bit/s: a profile of 12,000,000 is set to 2,500,000,
		// one of 1,800,000 is kept. Audio bitrate, sample rate and frame rate come straight from
		// the profile.
		if (mProfile.videoBitRate > 100 * 25000) { 
			mediaRecorder.setVideoEncodingBitRate(100 * 25000 );
		} else {
			mediaRecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
		}
		mediaRecorder.setAudioSamplingRate(mProfile.audioSampleRate);
		mediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
	    // The hint only tags the file for players to rotate on playback: 90 for the back and 270
	    // for the front camera.
	    if (mCameraId == 0) {
	    	mediaRecorder.setOrientationHint(90);//录制正常
	    } else {
            mediaRecorder.setOrientationHint(270);//录制反向
		}
	    // The frame size comes from the QUALITY_HIGH profile of the current camera, not from
	    // mProfile chosen above, so bitrate and size may come from different profiles.
	    CamcorderProfile profile =  CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
		mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
		
		/**** 4 ****/
        mediaRecorder.setOutputFile(tempVideoPath); // 临时文件
	}
  	
  	/*******************生命周期*********************/
  	
  	@Override
  	protected void onBackPress() {
  		// onBackPress is the base class hook; playback stops and all files of the take are removed
  		// before the base handling runs.
  		LogUtils.debug(TAG, "onBackPressed");
  		stopPlayVideo(); // stop play
  		deleteVideoFile(); // delete temp video file
  		super.onBackPress();
  	}
  	
  	@Override
  	protected void onResume() {
		super.onResume();

		// Playback resumes only when the preview of a finished take is showing; in camera mode the
		// surface callback reopens the camera instead.
		if (videoView.getVisibility() == View.VISIBLE) {
			// 开始播放视频
			startPlayVideo();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// 释放音频焦点
		abandonAudioFocus();
		
        // Only stopPlayback here; onResume restarts playback from the compressed file.
        if (videoView.getVisibility() == View.VISIBLE) {
        	videoView.stopPlayback();
		}
	}
  	
  	@Override
  	public void onWindowFocusChanged(boolean hasFocus) {
  		super.onWindowFocusChanged(hasFocus);
  		LogUtils.debug(TAG, "onWindowFocusChanged--hasFocus：" + hasFocus);
  	}
  	
  	/***********************视频相关*************************/
	
  	/** 录制结束 */
	private void recordEnd(long recordTime) {
		// Reached from onInfoListener at the recorder's limit, from ACTION_UP after the lift, from
		// ACTION_MOVE on a forced stop and from surfaceDestroyed; recordTime is the measured
		// length and only decides the one-second cutoff.
		LogUtils.debug(TAG, "视频时长：" + recordTime + "毫秒");
		startBtn.setBackgroundResource(R.drawable.icon_jp_camera);
		cancelBtn.setEnabled(true);
		progress.stopAnim();
		// The recorder is stopped and released before the compressor reads tempVideoPath.
		stopRecord();
		
		// Under 1000 ms the take is discarded: a 400 ms hold, for example, deletes all three files
		// and returns to camera mode.
		if (recordTime < 1000) { // 录制时间太短
			LogUtils.debug(TAG, "录像时间太短");
			deleteVideoFile(); // 删除文件
			cameraSwitchBtn.setVisibility(View.VISIBLE);
		} else {
			// compressVideoLow reads the raw temp file and writes the compressed copy to
			// convertVideoPath, the file that is played and returned to the caller.
			VideoCompress.compressVideoLow(tempVideoPath, convertVideoPath, new VideoCompress.CompressListener() {
				@Override
				public void onSuccess() {
					LogUtils.debug(TAG, "视频结束压缩时间：" + System.currentTimeMillis());
					// The dialog opened in onStart is closed before the result buttons and player
					// appear; the thumbnail is drawn from the compressed file, so it has to follow
					// a successful compression.
					ProgressDialogUtils.instance(TeamVideoRecordActivity.this).dismiss(TeamVideoRecordActivity.this);
					
					deleteBtn.setVisibility(View.VISIBLE);
					saveBtn.setVisibility(View.VISIBLE);
					
					videoView.setVisibility(View.VISIBLE);
					surfaceView.setVisibility(View.GONE);
					saveThumbnailPic();
					startPlayVideo();
				}
				
				@Override
				public void onStart() {
					// Setting isRecordEnd here blocks the start button while compression runs and
					// until delete resets it.
					isRecordEnd = true;
					startLayout.setVisibility(View.GONE);
					ProgressDialogUtils.instance(TeamVideoRecordActivity.this).show("请稍后...", false);
					LogUtils.debug(TAG, "视频开始压缩时间：" + System.currentTimeMillis());
				}
				
				@Override
				public void onFail() {
					LogUtils.debug(TAG, "视频压缩失败时间：" + System.currentTimeMillis());
					// On failure the screen returns to camera mode, touches are accepted again and
					// the take's files are removed.
					startLayout.setVisibility(View.VISIBLE);
					isRecordEnd = false;
					cameraSwitchBtn.setVisibility(View.VISIBLE);
					deleteVideoFile(); // 删除文件
				}
				
				@Override
				public void onProgress(float percent) {
					LogUtils.debug(TAG, "视频压缩进度：" + percent + "%");
				}
			});
		}
	}
  	
  	/** 播放视频  */
  	private void startPlayVideo() {
  		LogUtils.debug(TAG, "播放视频地址：" + convertVideoPath);
  		// 判断是否存在
  		File videoFile = new File(convertVideoPath);
  		// Playback depends on the compressed file; after delete or a failed compression it is gone
  		// and nothing plays.
  		if (!videoFile.exists()) {
  			LogUtils.debug(TAG, "视频播放失败：视频不存在");
  			return;
		}
		requestAudioFocus();
		videoView.setVideoPath(convertVideoPath);
		videoView.start();
  	}
  	
  	/** 停止播放视频  */
  	private void stopPlayVideo() {
  		// Audio focus is given up even if nothing was playing.
  		if (videoView.isPlaying()) {
  			videoView.stopPlayback();
		}
  		// 释放焦点
  		abandonAudioFocus();
 	}
  	
  	/** 保存视频缩略图  */
  	private void saveThumbnailPic() {
  		// convertVideoPath is empty until the first createRecordDir; a null bitmap below writes no
  		// thumbnail file.
  		if (Validators.isEmpty(convertVideoPath)) {
  			LogUtils.debug(TAG, "缩略图保存失败：视频不存在");
  			return;
		}
  		Bitmap bitmap = VideoRecordUtil.getVideoThumbnail(convertVideoPath);
  		if (bitmap != null) {
  			VideoRecordUtil.createVideoThumbnail(videoThumbnailPath, bitmap);
  			LogUtils.debug(TAG, "缩略图保存成功，缩略图大小：" + bitmap.getWidth() + "X" + bitmap.getHeight());
  		}
	}
  	
  	/** 删除录制文件 */
  	private void deleteVideoFile() {
  		// Each path is deleted only if set; the fields keep their values, so a second call targets
  		// the same, already removed, files.
  		if (!Validators.isEmpty(tempVideoPath)) {
  			FileUtils.deleteFile(tempVideoPath);
		}
  		if (!Validators.isEmpty(convertVideoPath)) {
  			FileUtils.deleteFile(convertVideoPath);
		}
  		if (!Validators.isEmpty(videoThumbnailPath)) {
  			FileUtils.deleteFile(videoThumbnailPath);
		}
	}
  	
  	/** 删除中间录制文件 */
  	private void deleteTempFile() {
  		// Used by save, which keeps the compressed video and thumbnail.
  		if(!Validators.isEmpty(tempVideoPath)) {
  			FileUtils.deleteFile(tempVideoPath);
  		}
  	}
  	
  	/*===================================视频播放焦点设置==================================*/
  	
	private AudioManager mAudioManager;
	/**
	 * Tracks whether focus is held, so requestAudioFocus asks only when it is not held and
	 * abandonAudioFocus releases only when it is; the listener below updates it on gains and
	 * losses caused by other apps.
	 */
	private boolean mAudioFocus;
	
  	/**
  	 * AudioFocusChange  监听
  	 */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	@Override
	public void onAudioFocusChange(int focusChange) {
      switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
			mAudioFocus = true;
			break;
		// All three gain kinds count as holding focus and all three loss kinds as not holding it;
		// other codes are only logged.
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			mAudioFocus = true;
			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
			mAudioFocus = true;
			break;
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
		default:
			LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
			break;
      }
    }
  };
  
  private void requestAudioFocus() {
  	LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
  	// Skipped while focus is held; transient focus on the music stream asks other apps to pause
  	// during the preview. A refused request is logged and mAudioFocus stays false, so the next
  	// playback asks again.
  	if (!mAudioFocus) {
			int result = mAudioManager.requestAudioFocus(afChangeListener, 
	     	// Use the music stream.
	     	AudioManager.STREAM_MUSIC,
	     	// Request transient focus.
	     	AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mAudioFocus = true;
			} else {
				LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
			}
		}
  }
  
  private void abandonAudioFocus() {
  	LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
		if (mAudioFocus) {
			mAudioManager.abandonAudioFocus(afChangeListener);
			mAudioFocus = false;
		}
	}
  	
	/*===================================OnTouchListener==================================*/
	
	// 按住录制，手指松开结束录制
	private View.OnTouchListener VIDEO_BUTTON_TOUCH = new View.OnTouchListener() {
		private boolean isForceStop = false; // 防止，既定时间内停止，触发两次ACTION_UP
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// 视频已经录制结束（加入判断：stopRecord方法传入值小于1000毫秒却触发ACTION_UP造成异常）
			if (isRecordEnd) {
				// Returning false while a finished take is shown makes the view drop the gesture,
				// so no second take starts over the preview.
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A false return below makes the button ignore the rest of the gesture, so no
				// ACTION_UP arrives for a failed start.
				boolean recorder = startRecord();
				if (recorder) {
					LogUtils.debug(TAG, "录制视频启动成功");
					startRecordSuccess = true;
					startRecordTime = System.currentTimeMillis();
					// 开启动画
					mStartAnimation.cancel();
					startBtn.clearAnimation();
					startBtn.startAnimation(mStartAnimation);
					// 转动画不能放在这里执行，因为录制视频现在还没开启，很有可能出现录制时间还没播放完，已经转完了
					cancelBtn.setEnabled(false); // 不可点击
					cameraSwitchBtn.setVisibility(View.GONE);
				} else {
					LogUtils.debug(TAG, "录制视频启动失败");
					startRecordSuccess = false;
					startRecordTime = 0;
					return false;
				}
				LogUtils.debug(TAG, "MotionEvent.ACTION_DOWN");
				isForceStop = false;
				break;
			case MotionEvent.ACTION_UP:
				LogUtils.debug(TAG, "MotionEvent.ACTION_UP");
                // After a forced stop in ACTION_MOVE the lift does nothing, because recordEnd has
                // already run.
                if (isForceStop) { // 已达最大时长被强制停止
					break;
				}
                if (!startRecordSuccess) {
					return false;
				}
                long currentTime = System.currentTimeMillis();
    			long recordTime = currentTime - startRecordTime;
                long delayTime = 0;
    			// Shorter holds run on until one second has passed. Example: a lift after 400 ms
    			// gives delayTime 600; recordEnd(400) runs 600 ms later and, 400 being under 1000,
    			// discards the take. A 2500 ms hold stops at once and is kept.
    			if (recordTime < 1000) { // 大于一秒正常结束，否则等一秒
    				delayTime = 1000 - recordTime;
    				mStartAnimation.cancel();
        			startBtn.clearAnimation();
        			progress.stopAnim();
				}
    			
    			// 结束录制
    			final long time = recordTime;
                 // The stop runs after delayTime; time holds the measured length, not the padded
                 // one.
                 handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					    recordEnd(time);
					}
				}, delayTime);
				break;
			// Only logged; the take then ends through the recorder's limit or surfaceDestroyed.
			case MotionEvent.ACTION_CANCEL:
				LogUtils.debug(TAG, "MotionEvent.ACTION_CANCEL");
				break;
			case MotionEvent.ACTION_MOVE:
				if (isForceStop) {
					return false;
				}
				if (!startRecordSuccess) {
					return false;
				}
				LogUtils.debug(TAG, "MotionEvent.ACTION_MOVE");
                long recordingTime = System.currentTimeMillis() - startRecordTime;
                LogUtils.debug(TAG, "当前录制时长：" + recordingTime);

                // 超过最大时长一秒仍未松开则强制结束
                if (recordingTime >= maxRecordTime + 1000 && !isForceStop) {
                	LogUtils.debug(TAG, "ACTION_MOVE--Maximum Duration Reached");
                	isForceStop = true;
                	recordEnd(recordingTime);
                	return false;
				}
                break;
			}
			// Returning true consumes the event so the button keeps receiving the rest of the
			// gesture.
			return true;
		}
	};
    
  private SurfaceHolder.Callback mSurfaceCallBack = new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
          // The Surface has been created, now tell the camera where to draw the preview.
    	  LogUtils.debug(TAG, "surfaceCreated");
          // The holder from the callback replaces the one saved in initSurfaceView before
          // initCamera uses it as preview display.
          mSurfaceHolder = holder;
          surfaceView.requestFocus();
          surfaceView.requestFocusFromTouch();
          // Opening here means the camera is reopened each time the surface is created again, with
          // the side kept in mCameraId.
          initCamera(mCameraId);
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
    	  LogUtils.debug(TAG, "surfaceDestroyed");
    	  // A take still recording when the screen goes away ends here, as on release, before its
    	  // camera is taken back and released.
    	  if (mediaRecorder != null) {
    		  mStartAnimation.cancel();
    		  startBtn.clearAnimation();
    		  recordEnd(System.currentTimeMillis() - startRecordTime);
    	  }
    	  // lock takes the camera back from the recorder; stopCamera then releases it while the
    	  // surface is gone.
    	  if (mCamera != null) {
    	        mCamera.lock(); // 收回相机使用权后再释放
    	  }
          stopCamera();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
          LogUtils.debug(TAG, "surfaceChanged--format：" + format + "，width：" + w + "，height：" + h);
          // Only the holder reference is refreshed; the preview size is not recomputed on surface
          // changes.
          mSurfaceHolder = holder;
      }
  };
    
}
