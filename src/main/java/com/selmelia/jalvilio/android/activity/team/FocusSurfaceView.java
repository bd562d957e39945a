/*
 * A camera preview SurfaceView that tells single taps from double taps by counting ACTION_DOWN
 * events and checking the count after a 200 ms delay. On a single tap it switches the camera to
 * auto-focus mode, starts one auto-focus run and plays a focus-ring animation centred on the touch
 * point; onAutoFocus then puts the camera back into continuous video focus. A double tap reaches
 * the DoubleClick listener only when front-camera support has been set and a listener is present.
 * setCamera must be called before the first tap, and init must be called once the view sits in a
 * RelativeLayout, because the tap path uses the camera, the ring view and the animation directly.
 */
package com.selmelia.jalvilio.android.activity.team;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvilio.wk.api.video.wxlikevideo.camera.CameraHelper;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.List;

public class FocusSurfaceView extends SurfaceView implements Camera.AutoFocusCallback
{
    public static final String TAG = FocusSurfaceView.class.getSimpleName();

    private Camera camera;
    private Context context;
    private ImageView mFocusAnimationView;
    private Animation mFocusAnimation;
    /**
     * Gates the double-tap action; while false, a double tap only resets the counter.
     */
    private boolean supportFrontCamera = false;
    private DoubleClick mDoubleClick;

    /**
     * Milliseconds between a press and the check of clickCount; presses inside this window are
     * counted together.
     */
    private static final long DOUBLE_CLICK_INTERVAL = 200;

    /**
     * 连续点击次数
     */
    private int clickCount = 0;
    /**
     * Created with no looper argument, so it binds to the thread that constructs the view, and the
     * delayed tap check runs there.
     */
    private Handler handler = new Handler();

    public FocusSurfaceView(Context context)
    {
        super(context);
        this.context = context;
    }

    public FocusSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public FocusSurfaceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setCamera(Camera camera)
    {
        this.camera = camera;
    }

    public void setSupportFrontCamera(boolean supportFrontCamera)
    {
        this.supportFrontCamera = supportFrontCamera;
    }

    public void setDoubleClick(DoubleClick mDoubleClick)
    {
        this.mDoubleClick = mDoubleClick;
    }

    /**
     * The cast requires the parent to be a RelativeLayout. The ring starts invisible and centred,
     * and each single tap moves it to the touch point.
     */
    public void init()
    {
        RelativeLayout parent = (RelativeLayout)this.getParent();
        View initFocusView = new View(context);
        parent.addView(initFocusView);

        mFocusAnimationView = new ImageView(context);
        mFocusAnimationView.setVisibility(View.INVISIBLE);
        mFocusAnimationView.setImageResource(R.drawable.ms_video_focus_icon);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(mFocusAnimationView, pp);

        mFocusAnimation = AnimationUtils.loadAnimation(context, R.anim.focus_animation);
        // Hides the ring when the animation ends so it does not stay over the preview.
        mFocusAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mFocusAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                // do nothing
            }
        });
    }

    /**
     * The touch point is used only to place the ring; it is not passed to the camera here. Any
     * running focus is cancelled first so that the new autoFocus call starts a fresh run.
     */
    private void focusOnTouch(float x, float y)
    {
        LogUtils.debug(TAG, "focusOnTouch x = " + x + "y = " + y);

        // 设置自动对焦
        camera.cancelAutoFocus();
        CameraHelper.setCameraFocusMode(Camera.Parameters.FOCUS_MODE_AUTO, camera);
        // 开始聚焦，完成后回调onAutoFocus
        camera.autoFocus(this);

        // 对焦动画
        mFocusAnimation.cancel();
        // Stopping and clearing the animation lets a tap during a running ring restart it from the
        // beginning.
        mFocusAnimationView.clearAnimation();

        // Centres the ring on the touch: an 80x80 ring at touch (300, 500) gets left 260, top 460,
        // right 340, bottom 540.
        int left = (int)(x - (mFocusAnimationView.getWidth() / 2f));
        int top = (int)(y - (mFocusAnimationView.getHeight() / 2f));
        int right = left + mFocusAnimationView.getWidth();
        int bottom = top + mFocusAnimationView.getHeight();

        // layout() places the view directly for now without changing its RelativeLayout params.
        mFocusAnimationView.layout(left, top, right, bottom);
        mFocusAnimationView.setVisibility(View.VISIBLE);

        mFocusAnimationView.startAnimation(mFocusAnimation);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Each press increments the counter and posts its own delayed check that carries that
        // press's coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            clickCount++;
            final float touchX = event.getX();
            final float touchY = event.getY();
            // 延时后根据点击次数区分单击和双击
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Trace: a single press leaves the count at 1 when its check runs, so it
                    // focuses. Two presses 100 ms apart make the count 2 before the first check
                    // fires, which takes the double-tap branch. Three quick presses give 3, which
                    // matches neither branch and only resets.
                    if (clickCount == 1)
                    {
                        List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
                        // Both branches focus; the supported-mode check only adds a log line when
                        // auto focus is not listed.
                        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                        {
                            focusOnTouch(touchX, touchY);
                        }
                        else
                        {
                            LogUtils.debug(TAG, "不支持自动对焦");
                            focusOnTouch(touchX, touchY);
                        }
                    }
                    else if (clickCount == 2)
                    {
                        if(supportFrontCamera && mDoubleClick != null)
                        {
                            mFocusAnimation.cancel();
                            mFocusAnimationView.clearAnimation();
                            mFocusAnimationView.setVisibility(View.INVISIBLE);
                            mDoubleClick.onDoubleClick();
                        }
                    }

                    //释放资源
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, DOUBLE_CLICK_INTERVAL);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs when an auto-focus run ends and restores continuous video focus whether or not the run
     * succeeded.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        // 聚焦结束后恢复为连续对焦模式
        CameraHelper.setCameraFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera);
    }

    /**
     * Package-private callback; it runs on the handler's thread after the ring is hidden.
     */
    interface DoubleClick{
        void onDoubleClick();
    }
}
