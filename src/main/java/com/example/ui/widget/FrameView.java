/*
 * Shows an idle image, which is the last frame of a looping frame animation, and plays that
 * animation for a given number of milliseconds. A Handler counts the time down in steps of at most
 * one second. When the time runs out it stops the animation, restores the idle frame and calls the
 * FrameEndListener. The drawable and idle frame are set up in onFinishInflate, so start, stop and
 * isRunning need the view to have finished inflating first.
 */
package com.example.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.ui.R;

public class FrameView extends RelativeLayout {
    private ImageView frameIv;
    private AnimationDrawable animationDrawable;
    private Drawable frame;
    private final static int HANDLER_FRAME_VIEW = 100;
    private long time;
    private Context context;
    private int mBackgroundColor;
    private int mFrameImage;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message takes off one second and schedules the next for at most a second. For
            // example, start(2500) fires at 1000 ms leaving 1500, then at 2000 ms leaving 500,
            // then at 2500 ms it stops and ends.
            if (time > 1000) {
                time = time - 1000;
                handler.sendEmptyMessageDelayed(HANDLER_FRAME_VIEW, getTime());
            }
            else {
                stop();
                if (listener != null) {
                    listener.end();
                }
            }
            // Returning false lets the Handler's own handleMessage also run, which does nothing
            // here.
            return false;
        }
    });


    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FrameView);
        mBackgroundColor = ta.getResourceId(R.styleable.FrameView_frame_background_color,
                ContextCompat.getColor(context, R.color.color_play_sound));
        // Whatever is given here is cast to AnimationDrawable in onFinishInflate, so it must be an
        // animation-list resource.
        mFrameImage = ta.getResourceId(R.styleable.FrameView_frame_image, R.drawable.play_sound_bg);
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.frame_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameIv = (ImageView) findViewById(R.id.frameIv);
        animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context,mFrameImage);
        // The last frame doubles as the still image shown whenever the animation is not running.
        frame = animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1);
        frameIv.setBackgroundDrawable(frame);
        // Looping keeps the frames cycling for the whole countdown, however long it is.
        animationDrawable.setOneShot(false);
    }

    public void start(long time) {
        // Clears any countdown already pending, so calling start again restarts the timer instead
        // of running two chains.
        handler.removeMessages(HANDLER_FRAME_VIEW);
        frameIv.setBackgroundDrawable(animationDrawable);
        this.time = time % 1000 > 0 ? time / 1000 + 1 : time / 1000;
        this.time = time;
        animationDrawable.start();
        handler.sendEmptyMessageDelayed(HANDLER_FRAME_VIEW, getTime());
    }

    /**
     * Caps each delay at one second, and the final step uses the leftover, such as 500 ms of 2500.
     */
    private long getTime() {
        return time > 1000 ? 1000 : time;
    }

    /**
     * Only a finished countdown calls the listener. Calling stop directly, or stopping on detach,
     * ends quietly without calling it.
     */
    public void stop() {
        animationDrawable.stop();
        frameIv.setBackgroundDrawable(frame);
        handler.removeMessages(HANDLER_FRAME_VIEW);
    }

    public boolean isRunning() {
        return animationDrawable.isRunning();
    }

    /**
     * On by default, so removing the view from the window stops the animation and drops any
     * pending countdown message.
     */
    private boolean autoCancel = true;

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoCancel) {
            stop();
        }
    }

    private FrameEndListener listener;

    public void setListener(FrameEndListener listener) {
        this.listener = listener;
    }

    public interface FrameEndListener {
        void end();
    }
}
