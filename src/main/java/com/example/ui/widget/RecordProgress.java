/*
 * Circular record button that draws a countdown ring around an icon. A tap while idle goes to a
 * RecordProgressListener, and startRunning begins a timed run. A java.util.Timer task ticks every
 * PROGRESS_REFRESH milliseconds on its own thread, turns elapsed time into progress on a 0–10000
 * scale and posts it through mProgressHandler. Ring updates, the mIsRunning reset and
 * RecordProgressCallback notifications therefore happen on the handler's thread. A run ends when
 * the deadline passes (success) or when stopProgress is called (stop); both cancel the timer and
 * empty the ring. setContinuedTime must be called before startRunning, because both the deadline
 * and the progress ratio use it.
 */
package com.example.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RecordProgress extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "RecordProgress";
    /**
     * Message.what tag for every progress message; the handler returns false for any other what
     * value.
     */
    private static final int FLAG_RECORD_PROGRESS = 1;
    /**
     * Timer period in milliseconds, which gives about 50 ring updates per second.
     */
    private static final int PROGRESS_REFRESH = 20;

    /**
     * Event codes carried in Message.arg1; the handler acts on RUNNING, SUCCESS and STOP.
     */
    public static final int PROGRESS_START = 1;
    public static final int PROGRESS_RUNNING = 2;
    public static final int PROGRESS_SUCCESS = 3;
    public static final int PROGRESS_STOP = 4;

    /**
     * When false, tapping a running widget does nothing; when true, the tap stops the run.
     */
    private boolean mIsExecutionClick = false;
    /**
     * Set in startRunning and cleared by the handler when it processes a SUCCESS or STOP message.
     */
    private boolean mIsRunning = false;
    /**
     * Widget's own enable flag, read by onClick and written by setEnabled.
     */
    private boolean mIsEnabled = true;
    private CircleProgress mCircleProgress;
    private ImageView mCoreIcon;
    /**
     * Resource ids that stay 0 when their attribute is absent; the two background ids are passed
     * to setBackgroundResource.
     */
    private int mRecordIcon;
    private int mRecordBackgroundColor;
    private int mRecordUnBackgroundColor;
    private float mRecordContentWidth;
    private float mRecordContentHeight;
    private int mRecordProgressBackgroundColor;
    private Timer mUpdateProgressTimer;
    private ProgressTimerTask mProgressTimerTask;

    /**
     * Absolute deadline in epoch milliseconds rather than the click time: startRunning stores the
     * current time plus mContinuedTime.
     */
    private long mClickCurrentTime;
    /**
     * Run length in milliseconds, used as the denominator of the progress ratio.
     */
    private long mContinuedTime;
    private RecordProgressCallback mRecordProgressCallback;
    private RecordProgressListener mRecordProgressListener;

    public RecordProgress(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public RecordProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecordProgress(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        // With attrs null, as for code construction, every field takes its default; the TypedArray
        // is recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordProgress);
        mRecordIcon = typedArray.getResourceId(R.styleable.RecordProgress_record_icon, 0);
        // The background attributes are read as resource ids because they go to
        // setBackgroundResource, while the ring colour is read as a resolved colour that falls
        // back to white.
        mRecordBackgroundColor = typedArray.getResourceId(R.styleable.RecordProgress_record_background_color, 0);
        mRecordUnBackgroundColor = typedArray.getResourceId(R.styleable.RecordProgress_record_un_background_color, 0);
        mRecordProgressBackgroundColor = typedArray.getColor(R.styleable.RecordProgress_record_progress_background_color, ContextCompat.getColor(context, android.R.color.white));
        // Content size defaults to 100dp in pixels, and onFinishInflate sizes both children from
        // it.
        mRecordContentWidth = typedArray.getDimension(R.styleable.RecordProgress_record_conent_width, DisplayUtil.dip2px(context, 100));
        mRecordContentHeight = typedArray.getDimension(R.styleable.RecordProgress_record_conent_height, DisplayUtil.dip2px(context, 100));
        typedArray.recycle();
        // Children are looked up only in onFinishInflate, which the framework calls after XML
        // inflation.
        LayoutInflater.from(context).inflate(R.layout.view_record_progress, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCoreIcon = (ImageView) findViewById(R.id.core_icon);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mCoreIcon.getLayoutParams();
        layoutParams.width = (int) mRecordContentWidth;
        layoutParams.height = (int) mRecordContentHeight;
        mCoreIcon.setLayoutParams(layoutParams);
        mCircleProgress = (CircleProgress) findViewById(R.id.circle_progress);
        // The icon's layout params are fetched again and applied to the ring, so both children get
        // the content width and height.
        layoutParams = (MarginLayoutParams) mCoreIcon.getLayoutParams();
        layoutParams.width = (int) mRecordContentWidth;
        layoutParams.height = (int) mRecordContentHeight;
        mCircleProgress.setLayoutParams(layoutParams);
        // A max of 10000 matches the scale used by the timer task and successProgress, so each
        // value maps straight to a fraction of the ring.
        mCircleProgress.setMax(10000);
        mCircleProgress.setFinishedStrokeColor(mRecordProgressBackgroundColor);
        // Stroke width and icon padding scale with the content width: at 200px the stroke is about
        // 9.1px and the padding is 25px.
        mCircleProgress.setFinishedStrokeWidth(mRecordContentWidth / 22);
        mCircleProgress.setUnfinishedStrokeWidth(mRecordContentWidth / 22);
        mCoreIcon.setImageResource(mRecordIcon);
        mCoreIcon.setBackgroundResource(mRecordBackgroundColor);
        int padding = (int) (mRecordContentWidth / 8);
        mCoreIcon.setPadding(padding, padding, padding, padding);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A disabled widget ignores every tap, whatever its run state.
        if (!mIsEnabled) {
            return;
        }
        // While running, a tap stops the run only after setExecutionClick(true). While idle, the
        // tap is only reported to the listener, and onClick never calls startRunning itself.
        if (mIsRunning) {
            if (mIsExecutionClick) {
                stopProgress();
            }
        } else {
            if (mRecordProgressListener != null) {
                mRecordProgressListener.recordProgressClick(view);
            }
        }
    }

    public boolean ismIsRunning() {
        return mIsRunning;
    }

    /**
     * The deadline is set before the timer starts because the first tick runs at once and compares
     * against it. With mContinuedTime 0, that first tick already meets the deadline and reports
     * success. The start callback fires on the caller's thread right after scheduling.
     */
    public void startRunning() {
        mIsRunning = true;
        mClickCurrentTime = System.currentTimeMillis() + mContinuedTime;
        startProgressTimer();
        recordProgressStart();
    }

    /**
     * Changes the ring's scale, but the timer still sends values on a 0–10000 scale, so a
     * different max changes how much of the ring they fill. Does nothing before the ring is bound.
     */
    public void setMaxProgress(int maxProgress) {
        if (mCircleProgress != null) {
            mCircleProgress.setMax(maxProgress);
        }
    }

    /**
     * Sets the ring directly; during a run, the next tick overwrites the value.
     */
    public void setProgress(int progress) {
        if (mCircleProgress != null) {
            mCircleProgress.setProgress(progress);
        }
    }

    public void setExecutionClick(boolean mIsExecutionClick) {
        this.mIsExecutionClick = mIsExecutionClick;
    }


    /**
     * Call before startRunning. A later change leaves the current deadline where it is but alters
     * the ratio in later ticks.
     */
    public void setContinuedTime(long mContinuedTime) {
        this.mContinuedTime = mContinuedTime;
    }

    /**
     * Overrides View.setEnabled without calling super, so the framework's enabled state is left
     * unchanged; only the onClick gate and the icon background follow the flag. Before
     * onFinishInflate, only the flag is stored.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
        if (mCoreIcon != null) {
            mCoreIcon.setBackgroundResource(this.mIsEnabled ? mRecordBackgroundColor : mRecordUnBackgroundColor);
        }
    }

    /**
     * Receives taps made while no run is active.
     */
    public interface RecordProgressListener {
        void recordProgressClick(View v);
    }

    /**
     * startRunning fires the start notification, and the handler fires stop and success.
     */
    public interface RecordProgressCallback {
        void recordProgressStart();

        void recordProgressStop();

        void recordProgressSuccess();
    }

    /**
     * Any earlier timer is cancelled first. A cancelled java.util.Timer cannot be reused, so each
     * run gets a new Timer and task, and the first tick has no delay.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        Log.w(TAG, "开启定时器");
        mUpdateProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        mUpdateProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_REFRESH);
    }

    /**
     * Null-guarded, so it can be called when no timer exists. Cancelling alone posts no message,
     * so mIsRunning stays true and no callback fires; stopProgress adds the STOP message.
     */
    public void cancelProgressTimer() {
        Log.w(TAG, "关闭定时器");
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Ends a run early; after the timer is cancelled, the STOP message empties the ring, clears
     * mIsRunning and calls recordProgressStop on the handler's thread.
     */
    public void stopProgress() {
        cancelProgressTimer();
        sendProgressMessage(0, PROGRESS_STOP);
    }

    /**
     * Called from the timer thread once the deadline passes. Cancelling from inside the task stops
     * further ticks, and the SUCCESS message carries the finish over to the handler's thread.
     */
    private void successProgress() {
        cancelProgressTimer();
        sendProgressMessage(10000, PROGRESS_SUCCESS);
    }


    /**
     * Built during view construction with no Looper argument, so it binds to the constructing
     * thread's Looper and keeps view calls off the Timer thread.
     */
    private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case FLAG_RECORD_PROGRESS:
                    int progress = 0;
                    // Only RUNNING reads arg2. SUCCESS and STOP leave progress at 0, so the 10000
                    // sent by successProgress is ignored and the ring ends up empty.
                    switch (message.arg1) {
                        case PROGRESS_RUNNING:
                            progress = message.arg2;
                            break;
                        case PROGRESS_SUCCESS:
                            mIsRunning = false;
                            recordProgressSuccess();
                            break;
                        case PROGRESS_STOP:
                            mIsRunning = false;
                            recordProgressStop();
                            break;
                    }
                    // Runs for every event, after any callback has returned.
                    mCircleProgress.setProgress(progress);
                    return true;
            }
            return false;
        }
    });


    /**
     * arg1 holds the event code and arg2 the progress value; obtainMessage takes a message from
     * the pool.
     */
    private void sendProgressMessage(int progress, int type) {
        Message message = mProgressHandler.obtainMessage();
        message.what = FLAG_RECORD_PROGRESS;
        message.arg2 = progress;
        message.arg1 = type;
        mProgressHandler.sendMessage(message);
    }

    private void recordProgressStart() {
        if (mRecordProgressCallback != null) {
            mRecordProgressCallback.recordProgressStart();
        }
    }

    private void recordProgressStop() {
        if (mRecordProgressCallback != null) {
            mRecordProgressCallback.recordProgressStop();
        }
    }

    /**
     * Empties the ring before notifying, and the handler empties it again after this returns.
     */
    private void recordProgressSuccess() {
        mCircleProgress.setProgress(0.0F);
        if (mRecordProgressCallback != null) {
            mRecordProgressCallback.recordProgressSuccess();
        }
    }

    public void setRecordProgressListener(RecordProgressListener mRecordProgressListener) {
        this.mRecordProgressListener = mRecordProgressListener;
    }

    public void setRecordProgressCallback(RecordProgressCallback recordProgressCallback) {
        this.mRecordProgressCallback = recordProgressCallback;
    }

    /**
     * Runs on the Timer's own thread and reads the deadline and duration written by startRunning
     * and setContinuedTime; all view work is posted to the handler.
     */
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // When mContinuedTime is 0, the deadline equals the start time, so this branch is
            // taken and the division below is not reached on that tick.
            if (currentTime >= mClickCurrentTime) {
                successProgress();
                Log.w(TAG, "执行中完成");
            } else {
                // 已用时间占总时长的比例，换算为 0~10000 的进度
                double progress = 1 - ((double) (mClickCurrentTime - currentTime) / (double) mContinuedTime);
                // Example: a 5000ms run with 2000ms left gives 1 - 2000/5000 = 0.6, sent as 6000,
                // which fills 60% of the ring at max 10000.
                sendProgressMessage((int) (progress * 10000), PROGRESS_RUNNING);
            }
        }
    }
}
