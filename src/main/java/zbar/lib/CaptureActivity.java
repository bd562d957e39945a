/*
 * Runs a camera QR-code scanning screen that can also decode a code from an image picked in the
 * album. onCreate reads intent flags and sizes a square scan window. onResume opens the camera
 * either at once or later from surfaceCreated; initCamera then maps the window into
 * camera-resolution coordinates, creates the CaptureActivityHandler and starts the scan-line
 * animation. A decoded string, from the camera or from the album worker thread after recode, goes
 * to handleDecode, which beeps, vibrates and either returns it to the caller or passes it on.
 * onPause tears down the handler, flash light, camera driver and animation.
 */
package zbar.lib;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ImageContextUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.QrCodeUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.PermissionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import zbar.lib.camera.CameraManager;
import zbar.lib.decode.CaptureActivityHandler;
import zbar.lib.decode.InactivityTimer;

/**
 * 二维码扫描界面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private static final int QR_ALBUM = 2000;

    /**
     * Flash button states read by flashStatus; the click handler only toggles between SHOWING and
     * OPENED, and any other state leaves the button hidden.
     */
    private static final int DEFAULT = 0;// 默认状态

    private static final int SHOWING = 1;// 可显示
    private static final int OPENED = 2;// 已开启
    private static final int CLOSED = 3;// 已关闭

    @InjectView(R.id.capture_containter)
    private RelativeLayout mContainer;
    @InjectView(R.id.capture_preview)
    private SurfaceView surfaceView;
    @InjectView(R.id.capture_crop_layout)
    private RelativeLayout mCropLayout;
    @InjectView(R.id.capture_scan_line)
    private ImageView scanLine;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    /**
     * Crop rectangle in camera-resolution pixels. It stays zero until initCamera succeeds and is
     * read back through the public getters.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Defaults to true, so unless the caller passes false, a decoded result is returned to the
     * caller instead of being handled here.
     */
    private boolean externalProcessing = true;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * Non-null only between a successful initCamera and the next onPause, which quits it and
     * clears it.
     */
    private CaptureActivityHandler handler;
    private boolean hasSurface;
    private SurfaceHolder surfaceHolder;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private static final float BEEP_VOLUME = 0.50f;
    private static final long VIBRATE_DURATION = 200L;

    private boolean isFromWebView;

    private boolean isFromWeex;

    /**
     * Becomes true on the first album click, so the permission request is made at most once; later
     * clicks without permission only show a toast.
     */
    private boolean albumClick = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here without reaching the superclass.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case QR_ALBUM:

                Uri uri = data.getData();
                // Only file-scheme URIs are decoded from a local path; for any other scheme the
                // case returns without doing anything.
                if("file".equalsIgnoreCase(uri.getScheme())) {
                    final String photo_path = uri.getPath();
                    // The image decode runs off the main thread, so handleDecode is called from
                    // this worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String qrCode = QrCodeUtils.handleQrCodeFromLocal(photo_path);
                                if (Validators.isEmpty(qrCode)) {
                                    // A Toast needs a Looper, so the message is shown from the
                                    // main thread and this worker ends.
                                    runOnUiThread(() -> ToastUtils.displayTextShort(CaptureActivity.this, "未检测到二维码,请选择带二维码的图片"));
                                    return;
                                }
                                LogUtils.debug(TAG, "onActivityResult：" + qrCode);
                                //处理编码问题
                                qrCode = recode(qrCode);

                                if (qrCode != null) {
                                    handleDecode(qrCode);
                                } else {
                                    ToastUtils.displayTextShort(CaptureActivity.this, "图片格式有误");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }

                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If every character fits in ISO-8859-1, each character is turned back into its single byte
     * and the bytes are read again as GB2312. This restores text whose GB2312 bytes were earlier
     * read as Latin-1. Other strings pass through unchanged. If the conversion throws, the empty
     * string is returned.
     */
    private String recode(String str) {
        String formart = "";

        try {
            boolean ISO = Charset.forName("ISO-8859-1")
                    .newEncoder().canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
                LogUtils.debug(TAG, "ISO8859-1" + formart);
            } else {
                formart = str;
                LogUtils.debug(TAG, "stringExtra" + str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return formart;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scanner);
        PermissionManager.cameraPermission(this);

        // These steps run after the layout is set. initData takes the SurfaceHolder that onResume
        // later uses, and initView sets hasSurface to false before the first onResume.
        initData();
        initTitle();
        initView();
        initReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that come with no permissions are ignored.
        if (permissions != null && permissions.length != 0) {
            // Only the first grant result is checked. Granting sets hasSurface, so the next
            // onResume calls initCamera directly instead of waiting for surfaceCreated.
            if (requestCode == 4) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasSurface = true;
                } else {
                    ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用扫一扫");
                }
            } else if (requestCode == 3) {
                // The album opens only if every requested permission was granted; one denial shows
                // the toast instead.
                boolean granted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    openAlbum();
                } else {
                    ToastUtils.displayTextShort(this, "没有文件读写权限，无法正常使用相册");
                }
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        isFromWebView = intent.getBooleanExtra("is_from_webview", false);
        isFromWeex = intent.getBooleanExtra("is_from_weex", false);
        // Missing extras fall back to false for both source flags and to true for
        // externalProcessing.
        externalProcessing = intent.getBooleanExtra("externalProcessing", true);

        surfaceHolder = surfaceView.getHolder();
    }

    private void initTitle() {
        title.setText("扫一扫");
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void openAlbum() {
        ImageContextUtils.getMediaStoreImageForSingle(CaptureActivity.this, QR_ALBUM);
    }

    @InjectView(R.id.top_mask)
    private View topMask;

    private int dp4;
    private int colorBlack;
    @InjectView(R.id.activity_qr_scan_warn)
    private TextView scanTipTv;

    @InjectView(R.id.flashLightIv)
    private TextView flashLightTv;
    private Drawable flashOpenDrawable;
    private Drawable flashCloseDrawable;
    @InjectView(R.id.albumIv)
    private TextView albumIv;

    /**
     * Starts as SHOWING, so the first click turns the light on.
     */
    private int state = SHOWING;
    private boolean hasFlash = false;

    private void initView() {
        CameraManager.init(getApplication());
        dp4 = (int) DisplayUtils.getPxByDp(4);
        colorBlack = Color.parseColor("#000000");

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        hasFlash = hasFlash();
        int screenWidth =  getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCropLayout.getLayoutParams();
        // The scan window is a square whose side is 246/375 of the screen width. For example, a
        // 1080-pixel-wide screen gives 246 * 1080 / 375.0 = 708.48, which is truncated to 708 px
        // for both width and height.
        int cropLayoutWidth = (int) ((246 * screenWidth) / 375.0);
        layoutParams.height = layoutParams.width = cropLayoutWidth;
        mCropLayout.setLayoutParams(layoutParams);

        ShapeUtils.setRectangleShape(scanTipTv, colorBlack, dp4, 0,0,51);

        flashOpenDrawable = getResources().getDrawable(R.drawable.icon_saoma_lighton);
        flashCloseDrawable = getResources().getDrawable(R.drawable.icon_saoma_lightoff);

        flashLightTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each click flips the torch through CameraManager and the state together, then
                // flashStatus redraws the label and icon to match the new state.
                if(state == SHOWING) {
                    openLight();
                    state = OPENED;
                } else if(state == OPENED) {
                    closeLight();
                    state = SHOWING;
                }

                flashStatus();
            }
        });

        albumIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                boolean hasPermission = PermissionManager.checkReadExternalPermission(CaptureActivity.this);
                // The first click without permission only asks for it. Any grant is handled in
                // onRequestPermissionsResult under request code 3.
                if(!albumClick && !hasPermission) {
                    PermissionManager.readExternalPermission(CaptureActivity.this);
                    albumClick = true;
                    return;
                }else if(!albumClick) {
                    albumClick = true;
                }
                // A click after the first, with permission still denied, shows a toast and does
                // not ask again.
                if(!hasPermission) {
                    ToastUtils.displayTextShort(CaptureActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                openAlbum();
            }
        });

    }

    private ObjectAnimator animator;

    private void initAnimation() {
        // The line moves from the top of the crop window to its height minus the line's own
        // height, so it stops at the bottom edge. For a 708 px window and a 6 px line it travels
        // 702 px every 4 seconds, restarting from the top forever.
        animator = ObjectAnimator.ofFloat(scanLine , "translationY" , 0, mCropLayout.getLayoutParams().height - scanLine.getHeight());
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    private void startAnim() {
        // The animator is built once, on first use, so the scan line's measured height is read
        // only at that moment; later calls restart the same animator.
        if(animator == null) {
            initAnimation();
        }
        scanLine.setVisibility(View.VISIBLE);
            animator.start();
        LogUtils.debug(TAG, "扫描线startAnim");
    }

    private void stopAnim() {
        if(animator != null) {
            animator.cancel();
        }
        scanLine.setVisibility(View.GONE);
        LogUtils.debug(TAG, "扫描线stopAnim");

    }

    private void openLight() {
        CameraManager.get().openLight();
    }

    private void closeLight() {
        CameraManager.get().offLight();
    }

    /**
     * Besides updating the button, the CLOSED case also restarts the scan-line animation.
     */
    private void flashStatus() {
        flashLightTv.setVisibility(View.VISIBLE);
        switch (state) {
            case SHOWING:
                flashLightTv.setText("照亮");
                flashLightTv.setCompoundDrawablesWithIntrinsicBounds(null,
                        flashOpenDrawable, null, null);
                break;
            case OPENED:
                flashLightTv.setText("熄灭");
                flashLightTv.setCompoundDrawablesWithIntrinsicBounds(null,
                        flashCloseDrawable, null, null);
                break;
            case CLOSED:
                flashLightTv.setVisibility(View.INVISIBLE);
                startAnim();
                break;
            default:
                flashLightTv.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // If the surface already exists, the camera opens now. Otherwise the callback is
        // registered and surfaceCreated opens it once the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(CaptureActivity.this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The beep is turned off whenever the ringer is silent or on vibrate; vibration is
        // switched back on at every resume.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and clearing the handler makes the next initCamera create a fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        // The flash state is reset to SHOWING and the light switched off before the driver closes,
        // so the button shows the "light on" choice when the screen returns.
        state = SHOWING;
        flashStatus();
        closeLight();
        CameraManager.get().closeDriver();

        stopAnim();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (darkLightReceiver != null) {
            ReceiverUtils.unregisterReceiver(this, darkLightReceiver);
            darkLightReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 扫描成功给出解析结果
     * @param result 扫描成功后的结果
     */
    public void handleDecode(String result) {
        // The inactivity timer is notified first, then the user gets sound and vibration feedback
        // before the result is dispatched.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        LogUtils.debug(TAG, "扫描结果："+result);
        // When externalProcessing is false, the result is handled here with the logged-in user and
        // the web-view flag, and the screen stays open. Otherwise the result goes back to the
        // caller under the "resultQrUrl" extra and the screen finishes.
        if (!externalProcessing) {
            BaseActivityUtils.dealQRScanResult(this, getLoginedUser(), result, isFromWebView);
        } else {
            Intent intent = new Intent();
            intent.putExtra("resultQrUrl", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // The resolution's x and y are swapped, so width is the camera's y value and height
            // its x value.
            int width = point.y;
            int height = point.x;

            // Each view position is scaled from the container's size to the camera size,
            // multiplying before dividing so integer division truncates only once. Example: with a
            // 1920x1080 resolution, a 1080x2160 container and a window at top 600, y = 600 * 1920
            // / 2160 = 533.
            int x = mCropLayout.getLeft() * width / mContainer.getWidth();
            int y = mCropLayout.getTop() * height / mContainer.getHeight();

            // With the same numbers, a 708 px window gives cropWidth = 708 * 1080 / 1080 = 708 and
            // cropHeight = 708 * 1920 / 2160 = 629.
            int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
            int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();

            // The locals shadow the fields, so the setters are what store the values in the
            // fields.
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }

        startAnim();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This guard stops a second initCamera when onResume has already opened the camera for an
        // existing surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated again.
        hasSurface = false;

    }

    /**
     * Returns null while the camera is not running.
     */
    public Handler getHandler() {
        return handler;
    }

    private void initBeepSound() {
        // The player is created once and reused across resumes. It is skipped when the beep is
        // off, and it stays null if loading the sound fails.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With a null player, playBeepSoundAndVibrate still vibrates but plays no sound.
                mediaPlayer = null;
            }
        }
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to the start lets the next start call play the whole beep again.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        // Sound plays only when the ringer was normal at the last resume and the player loaded;
        // vibration lasts VIBRATE_DURATION, 200 ms.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private BroadcastReceiver darkLightReceiver;

    private void initReceiver() {
    }

}
